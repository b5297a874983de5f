/*
 * Builds a row of settings icons from a device-settings object and pages through them one icon at
 * a time with a single button. setDeviceSettings stores the settings and its two item lists.
 * refreshIcons walks both lists in order, inflates an icon layout for each recognised item and
 * picks drawables by mapping the item's stored values through PaceSwitchMap tables. setPosition
 * then leaves only the icon at the shared position visible and updates the page indicator. Each
 * click on the next button calls showNextPage, which moves the position forward and wraps to the
 * first icon; setDeviceSettings must run before refreshIcons, which reads the lists it stores.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.epson.gps.common.app.widget.PageIndicator;
import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.SettingsRecord;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.PaceSwitchMap;

import java.util.ArrayList;
import java.util.List;

public final class DeviceIconPager extends FrameLayout {
	/**
	 * Read only in the constructor, to look up the inflater service and to inflate the pager
	 * layout.
	 */
	private Context context;

	/**
	 * The only view that takes clicks; each click moves forward one page through
	 * ForwardingClickListener.
	 */
	private View nextButton;
	/**
	 * Holds every icon view built by refreshIcons; all of them stay attached, and paging only
	 * changes their visibility.
	 */
	private ViewGroup iconContainer;

	/**
	 * Given the page count after each refresh and the current index after each setPosition call.
	 */
	private PageIndicator pageIndicator;
	/**
	 * Icon views in the order they were added to iconContainer, so a list index is also the page
	 * number that setPosition and the indicator use.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();

	/**
	 * Index into pageViews of the visible icon; reset to 0 on each refresh and wrapped back to 0
	 * after the last page.
	 */
	int position;

	/**
	 * Taken from the settings' blocks; each item yields at most one icon, in list order, before
	 * any secondary item.
	 */
	private List<Command2> primaryItems;
	/**
	 * Taken from the settings' entries; their icons come after all primary icons.
	 */
	private List<SettingsRecord> secondaryItems;
	/**
	 * Also read directly for the heart-rate and unit icons, whose values come from fields of this
	 * object rather than from the item being drawn.
	 */
	private GpsSettings deviceSettings;

	/**
	 * Inflates every icon layout built in refreshIcons.
	 */
	private LayoutInflater inflater;

	/**
	 * Builds the frame's contents at once, so the button, icon container and indicator exist
	 * before any other method runs; no icons appear until settings are set and refreshIcons is
	 * called.
	 */
	public DeviceIconPager(Context context) {
		super(context);
		this.context = context;
		// set layout
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout to the frame and returns the frame
		// itself, which the lookups below search.
		ViewGroup view = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.b_device_icon_pager, this);
		nextButton = view.findViewById(R.id.next_button);
		iconContainer = (ViewGroup) view.findViewById(R.id.icons);
		pageIndicator = (PageIndicator) view.findViewById(R.id.pageIndicator);
		nextButton.setOnClickListener(new ForwardingClickListener());
	}

	// 機器設定のセット
	public final void setDeviceSettings(GpsSettings mDeviceSettings) {
		// Only stores references; the icons on screen change at the next refreshIcons call, not
		// here. A null argument throws NullPointerException on the next line when its fields are
		// read.
		this.deviceSettings = mDeviceSettings;
		// The lists are held by reference, and both are walked again on every refreshIcons call.
		primaryItems = deviceSettings.blocks;
		secondaryItems = deviceSettings.entries;
	}

	// ページ更新処理
	public final void refreshIcons() {
		// Rebuilds from scratch: old icons and old page entries are dropped first, so calling
		// refresh twice does not duplicate icons.
		iconContainer.removeAllViews();
		pageViews.clear();
		// Reset before rebuilding so the position never points past a shorter new list;
		// setPosition(0) at the end applies it.
		this.position = 0;
		// Primary items are walked first, so their icons get the lowest page numbers. If
		// setDeviceSettings was never called the list is still null and the loop throws.
		for (Command2 setting : primaryItems) {
			View view = null;

			// A null entry is skipped and makes no page, so the page count can be smaller than the
			// list size.
			if (setting != null) {
				// The mode picks the layout and which stored values choose the icons; a mode not
				// listed here leaves view null, so the item gets no page.
				switch (setting.getMode()) {
					case ItemCategory.CATEGORY_2:
						// Inflated without a parent and attached later by addView, so the
						// container's default layout parameters apply rather than the layout
						// root's own layout attributes.
						view = inflater.inflate(R.layout.b_device_one_icon, null);
						ImageView base = (ImageView) view.findViewById(R.id.bg);

						// 1つのアイコンのみ表示
						int spIndex = PaceSwitchMap.sportIndex[setting.getSecondSetting() - 1];
						// spIndex is the entry of PaceSwitchMap.sportIndex at the item's second
						// setting minus one, so a second setting of 1 reads entry 0. That entry
						// picks the single-icon drawable: an entry of 4 selects the bike drawable,
						// and any number outside 1 to 35 falls to the run drawable, so an unknown
						// value still shows an icon.
						int paceIcon;
						switch (spIndex) {
							case 1:
								paceIcon = R.drawable.g_pace_01_run;
								break;
							case 2:
								paceIcon = R.drawable.g_pace_02_walk;
								break;
							case 3:
								paceIcon = R.drawable.g_pace_03_hiking;
								break;
							case 4:
								paceIcon = R.drawable.g_pace_04_bike;
								break;
							case 5:
								paceIcon = R.drawable.g_pace_05_mountain_bike;
								break;
							case 6:
								paceIcon = R.drawable.g_pace_06_trekking;
								break;
							case 7:
								paceIcon = R.drawable.g_pace_07_swim;
								break;
							case 8:
								paceIcon = R.drawable.g_pace_08_extreme_swim;
								break;
							case 9:
								paceIcon = R.drawable.g_pace_09_bodyboard;
								break;
							case 10:
								paceIcon = R.drawable.g_pace_10_ski;
								break;
							case 11:
								paceIcon = R.drawable.g_pace_11_snowboard;
								break;
							case 12:
								paceIcon = R.drawable.g_pace_12_golf;
								break;
							case 13:
								paceIcon = R.drawable.g_pace_13_tennis;
								break;
							case 14:
								paceIcon = R.drawable.g_pace_14_badminton;
								break;
							case 15:
								paceIcon = R.drawable.g_pace_15_basketball;
								break;
							case 16:
								paceIcon = R.drawable.g_pace_16_ultimate;
								break;
							case 17:
								paceIcon = R.drawable.g_pace_17_baseball;
								break;
							case 18:
								paceIcon = R.drawable.g_pace_18_soccer;
								break;
							case 19:
								paceIcon = R.drawable.g_pace_19_football;
								break;
							case 20:
								paceIcon = R.drawable.g_pace_20_windsurfing;
								break;
							case 21:
								paceIcon = R.drawable.g_pace_21_extreme_windsurfing;
								break;
							case 22:
								paceIcon = R.drawable.g_pace_22_kitesurfing;
								break;
							case 23:
								paceIcon = R.drawable.g_pace_23_pole;
								break;
							case 24:
								paceIcon = R.drawable.g_pace_24_skating;
								break;
							case 25:
								paceIcon = R.drawable.g_pace_25_windmill;
								break;
							case 26:
								paceIcon = R.drawable.g_pace_26_rugby;
								break;
							case 27:
								paceIcon = R.drawable.g_pace_27_surfing;
								break;
							case 28:
								paceIcon = R.drawable.g_pace_28_submarine;
								break;
							case 29:
								paceIcon = R.drawable.g_pace_29_market;
								break;
							case 30:
								paceIcon = R.drawable.g_pace_30_country;
								break;
							case 31:
								paceIcon = R.drawable.g_pace_31_hand_cycle;
								break;
							case 32:
								paceIcon = R.drawable.g_pace_32_skate_board;
								break;
							case 33:
								paceIcon = R.drawable.g_pace_33_mow;
								break;
							case 34:
								paceIcon = R.drawable.g_pace_34_hockey;
								break;
							case 35:
								paceIcon = R.drawable.g_pace_35_ping_pong;
								break;
							default:
								paceIcon = R.drawable.g_pace_01_run;
								break;

						}
						// In the one-icon layout the bg image is the only picture, so this choice
						// alone decides what the page shows.
						base.setImageResource(paceIcon);

						break;
					case ItemCategory.CATEGORY_3:
						// 2つのアイコンを表示
						view = inflater.inflate(R.layout.b_device_two_icons, null);
						// In the two-icon layout the bg image is the upper icon and the bottom
						// image the lower one.
						ImageView top = (ImageView) view.findViewById(R.id.bg);
						ImageView bottom = (ImageView) view.findViewById(R.id.bottom);

						// The upper icon follows the second setting and uses the 2nd drawable set;
						// the lower follows the third setting and uses the 4th set. Both go
						// through the same sportIndex table, so equal settings give the same sport
						// in the two sets.
						int topSpIndex = PaceSwitchMap.sportIndex[setting.getSecondSetting() - 1];
						int topPaceIcon;
						switch (topSpIndex) {
							case 1:
								topPaceIcon = R.drawable.g_pace_2nd_01_run;
								break;
							case 2:
								topPaceIcon = R.drawable.g_pace_2nd_02_walk;
								break;
							case 3:
								topPaceIcon = R.drawable.g_pace_2nd_03_hiking;
								break;
							case 4:
								topPaceIcon = R.drawable.g_pace_2nd_04_bike;
								break;
							case 5:
								topPaceIcon = R.drawable.g_pace_2nd_05_mountain_bike;
								break;
							case 6:
								topPaceIcon = R.drawable.g_pace_2nd_06_trekking;
								break;
							case 7:
								topPaceIcon = R.drawable.g_pace_2nd_07_swim;
								break;
							case 8:
								topPaceIcon = R.drawable.g_pace_2nd_08_extreme_swim;
								break;
							case 9:
								topPaceIcon = R.drawable.g_pace_2nd_09_bodyboard;
								break;
							case 10:
								topPaceIcon = R.drawable.g_pace_2nd_10_ski;
								break;
							case 11:
								topPaceIcon = R.drawable.g_pace_2nd_11_snowboard;
								break;
							case 12:
								topPaceIcon = R.drawable.g_pace_2nd_12_golf;
								break;
							case 13:
								topPaceIcon = R.drawable.g_pace_2nd_13_tennis;
								break;
							case 14:
								topPaceIcon = R.drawable.g_pace_2nd_14_badminton;
								break;
							case 15:
								topPaceIcon = R.drawable.g_pace_2nd_15_basketball;
								break;
							case 16:
								topPaceIcon = R.drawable.g_pace_2nd_16_ultimate;
								break;
							case 17:
								topPaceIcon = R.drawable.g_pace_2nd_17_baseball;
								break;
							case 18:
								topPaceIcon = R.drawable.g_pace_2nd_18_soccer;
								break;
							case 19:
								topPaceIcon = R.drawable.g_pace_2nd_19_football;
								break;
							case 20:
								topPaceIcon = R.drawable.g_pace_2nd_20_windsurfing;
								break;
							case 21:
								topPaceIcon = R.drawable.g_pace_2nd_21_extreme_windsurfing;
								break;
							case 22:
								topPaceIcon = R.drawable.g_pace_2nd_22_kitesurfing;
								break;
							case 23:
								topPaceIcon = R.drawable.g_pace_2nd_23_pole;
								break;
							case 24:
								topPaceIcon = R.drawable.g_pace_2nd_24_skating;
								break;
							case 25:
								topPaceIcon = R.drawable.g_pace_2nd_25_windmill;
								break;
							case 26:
								topPaceIcon = R.drawable.g_pace_2nd_26_rugby;
								break;
							case 27:
								topPaceIcon = R.drawable.g_pace_2nd_27_surfing;
								break;
							case 28:
								topPaceIcon = R.drawable.g_pace_2nd_28_submarine;
								break;
							case 29:
								topPaceIcon = R.drawable.g_pace_2nd_29_market;
								break;
							case 30:
								topPaceIcon = R.drawable.g_pace_2nd_30_country;
								break;
							case 31:
								topPaceIcon = R.drawable.g_pace_2nd_31_hand_cycle;
								break;
							case 32:
								topPaceIcon = R.drawable.g_pace_2nd_32_skate_board;
								break;
							case 33:
								topPaceIcon = R.drawable.g_pace_2nd_33_mow;
								break;
							case 34:
								topPaceIcon = R.drawable.g_pace_2nd_34_hockey;
								break;
							case 35:
								topPaceIcon = R.drawable.g_pace_2nd_35_ping_pong;
								break;
							default:
								topPaceIcon = R.drawable.g_pace_2nd_01_run;
								break;

						}
						top.setImageResource(topPaceIcon);

						// The third setting is read only by the two- and three-icon modes; as with
						// the second, a value of 1 reads entry 0 of the table.
						int bottomSpIndex = PaceSwitchMap.sportIndex[setting.getThirdSetting() - 1];
						int bottomPaceIcon;
						switch (bottomSpIndex) {
							case 1:
								bottomPaceIcon = R.drawable.g_pace_4th_01_run;
								break;
							case 2:
								bottomPaceIcon = R.drawable.g_pace_4th_02_walk;
								break;
							case 3:
								bottomPaceIcon = R.drawable.g_pace_4th_03_hiking;
								break;
							case 4:
								bottomPaceIcon = R.drawable.g_pace_4th_04_bike;
								break;
							case 5:
								bottomPaceIcon = R.drawable.g_pace_4th_05_mountain_bike;
								break;
							case 6:
								bottomPaceIcon = R.drawable.g_pace_4th_06_trekking;
								break;
							case 7:
								bottomPaceIcon = R.drawable.g_pace_4th_07_swim;
								break;
							case 8:
								bottomPaceIcon = R.drawable.g_pace_4th_08_extreme_swim;
								break;
							case 9:
								bottomPaceIcon = R.drawable.g_pace_4th_09_bodyboard;
								break;
							case 10:
								bottomPaceIcon = R.drawable.g_pace_4th_10_ski;
								break;
							case 11:
								bottomPaceIcon = R.drawable.g_pace_4th_11_snowboard;
								break;
							case 12:
								bottomPaceIcon = R.drawable.g_pace_4th_12_golf;
								break;
							case 13:
								bottomPaceIcon = R.drawable.g_pace_4th_13_tennis;
								break;
							case 14:
								bottomPaceIcon = R.drawable.g_pace_4th_14_badminton;
								break;
							case 15:
								bottomPaceIcon = R.drawable.g_pace_4th_15_basketball;
								break;
							case 16:
								bottomPaceIcon = R.drawable.g_pace_4th_16_ultimate;
								break;
							case 17:
								bottomPaceIcon = R.drawable.g_pace_4th_17_baseball;
								break;
							case 18:
								bottomPaceIcon = R.drawable.g_pace_4th_18_soccer;
								break;
							case 19:
								bottomPaceIcon = R.drawable.g_pace_4th_19_football;
								break;
							case 20:
								bottomPaceIcon = R.drawable.g_pace_4th_20_windsurfing;
								break;
							case 21:
								bottomPaceIcon = R.drawable.g_pace_4th_21_extreme_windsurfing;
								break;
							case 22:
								bottomPaceIcon = R.drawable.g_pace_4th_22_kitesurfing;
								break;
							case 23:
								bottomPaceIcon = R.drawable.g_pace_4th_23_pole;
								break;
							case 24:
								bottomPaceIcon = R.drawable.g_pace_4th_24_skating;
								break;
							case 25:
								bottomPaceIcon = R.drawable.g_pace_4th_25_windmill;
								break;
							case 26:
								bottomPaceIcon = R.drawable.g_pace_4th_26_rugby;
								break;
							case 27:
								bottomPaceIcon = R.drawable.g_pace_4th_27_surfing;
								break;
							case 28:
								bottomPaceIcon = R.drawable.g_pace_4th_28_submarine;
								break;
							case 29:
								bottomPaceIcon = R.drawable.g_pace_4th_29_market;
								break;
							case 30:
								bottomPaceIcon = R.drawable.g_pace_4th_30_country;
								break;
							case 31:
								bottomPaceIcon = R.drawable.g_pace_4th_31_hand_cycle;
								break;
							case 32:
								bottomPaceIcon = R.drawable.g_pace_4th_32_skate_board;
								break;
							case 34:
								bottomPaceIcon = R.drawable.g_pace_4th_34_hockey;
								break;
							case 35:
								bottomPaceIcon = R.drawable.g_pace_4th_35_ping_pong;
								break;
							default:
								bottomPaceIcon = R.drawable.g_pace_4th_01_run;
								break;

						}
						bottom.setImageResource(bottomPaceIcon);
						break;
					case ItemCategory.CATEGORY_4:
						// 3つのアイコンを表示
						view = inflater.inflate(R.layout.b_device_three_icons, null);
						// The three-icon layout reuses the bg id for the centre image and the
						// bottom id for the right image, so those ids stand for different
						// positions than in the two-icon layout.
						ImageView left = (ImageView) view.findViewById(R.id.left);
						ImageView center = (ImageView) view.findViewById(R.id.bg);
						ImageView right = (ImageView) view.findViewById(R.id.bottom);

						// Only this mode reads the first setting. Left, centre and right follow
						// the first, second and third settings, each with its own drawable set
						// (3rd, triple_center, triple_right) and each falling back to that set's
						// run drawable.
						int leftSpIndex = PaceSwitchMap.sportIndex[setting.getFirstSetting() - 1];
						int leftPaceIcon;
						switch (leftSpIndex) {
							case 1:
								leftPaceIcon = R.drawable.g_pace_3rd_01_run;
								break;
							case 2:
								leftPaceIcon = R.drawable.g_pace_3rd_02_walk;
								break;
							case 3:
								leftPaceIcon = R.drawable.g_pace_3rd_03_hiking;
								break;
							case 4:
								leftPaceIcon = R.drawable.g_pace_3rd_04_bike;
								break;
							case 5:
								leftPaceIcon = R.drawable.g_pace_3rd_05_mountain_bike;
								break;
							case 6:
								leftPaceIcon = R.drawable.g_pace_3rd_06_trekking;
								break;
							case 7:
								leftPaceIcon = R.drawable.g_pace_3rd_07_swim;
								break;
							case 8:
								leftPaceIcon = R.drawable.g_pace_3rd_08_extreme_swim;
								break;
							case 9:
								leftPaceIcon = R.drawable.g_pace_3rd_09_bodyboard;
								break;
							case 10:
								leftPaceIcon = R.drawable.g_pace_3rd_10_ski;
								break;
							case 11:
								leftPaceIcon = R.drawable.g_pace_3rd_11_snowboard;
								break;
							case 12:
								leftPaceIcon = R.drawable.g_pace_3rd_12_golf;
								break;
							case 13:
								leftPaceIcon = R.drawable.g_pace_3rd_13_tennis;
								break;
							case 14:
								leftPaceIcon = R.drawable.g_pace_3rd_14_badminton;
								break;
							case 15:
								leftPaceIcon = R.drawable.g_pace_3rd_15_basketball;
								break;
							case 16:
								leftPaceIcon = R.drawable.g_pace_3rd_16_ultimate;
								break;
							case 17:
								leftPaceIcon = R.drawable.g_pace_3rd_17_baseball;
								break;
							case 18:
								leftPaceIcon = R.drawable.g_pace_3rd_18_soccer;
								break;
							case 19:
								leftPaceIcon = R.drawable.g_pace_3rd_19_football;
								break;
							case 20:
								leftPaceIcon = R.drawable.g_pace_3rd_20_windsurfing;
								break;
							case 21:
								leftPaceIcon = R.drawable.g_pace_3rd_21_extreme_windsurfing;
								break;
							case 22:
								leftPaceIcon = R.drawable.g_pace_3rd_22_kitesurfing;
								break;
							case 23:
								leftPaceIcon = R.drawable.g_pace_3rd_23_pole;
								break;
							case 24:
								leftPaceIcon = R.drawable.g_pace_3rd_24_skating;
								break;
							case 25:
								leftPaceIcon = R.drawable.g_pace_3rd_25_windmill;
								break;
							case 26:
								leftPaceIcon = R.drawable.g_pace_3rd_26_rugby;
								break;
							case 27:
								leftPaceIcon = R.drawable.g_pace_3rd_27_surfing;
								break;
							case 28:
								leftPaceIcon = R.drawable.g_pace_3rd_28_submarine;
								break;
							case 29:
								leftPaceIcon = R.drawable.g_pace_3rd_29_market;
								break;
							case 30:
								leftPaceIcon = R.drawable.g_pace_3rd_30_country;
								break;
							case 31:
								leftPaceIcon = R.drawable.g_pace_3rd_31_hand_cycle;
								break;
							case 32:
								leftPaceIcon = R.drawable.g_pace_3rd_32_skate_board;
								break;
							case 34:
								leftPaceIcon = R.drawable.g_pace_3rd_34_hockey;
								break;
							case 35:
								leftPaceIcon = R.drawable.g_pace_3rd_35_ping_pong;
								break;
							default:
								leftPaceIcon = R.drawable.g_pace_3rd_01_run;
								break;

						}
						left.setImageResource(leftPaceIcon);

						int centerSpIndex = PaceSwitchMap.sportIndex[setting.getSecondSetting() - 1];
						int centerPaceIcon;
						switch (centerSpIndex) {
							case 1:
								centerPaceIcon = R.drawable.g_pace_triple_center_01_run;
								break;
							case 2:
								centerPaceIcon = R.drawable.g_pace_triple_center_02_walk;
								break;
							case 3:
								centerPaceIcon = R.drawable.g_pace_triple_center_03_hiking;
								break;
							case 4:
								centerPaceIcon = R.drawable.g_pace_triple_center_04_bike;
								break;
							case 5:
								centerPaceIcon = R.drawable.g_pace_triple_center_05_mountain_bike;
								break;
							case 6:
								centerPaceIcon = R.drawable.g_pace_triple_center_06_trekking;
								break;
							case 7:
								centerPaceIcon = R.drawable.g_pace_triple_center_07_swim;
								break;
							case 8:
								centerPaceIcon = R.drawable.g_pace_triple_center_08_extreme_swim;
								break;
							case 9:
								centerPaceIcon = R.drawable.g_pace_triple_center_09_bodyboard;
								break;
							case 10:
								centerPaceIcon = R.drawable.g_pace_triple_center_10_ski;
								break;
							case 11:
								centerPaceIcon = R.drawable.g_pace_triple_center_11_snowboard;
								break;
							case 12:
								centerPaceIcon = R.drawable.g_pace_triple_center_12_golf;
								break;
							case 13:
								centerPaceIcon = R.drawable.g_pace_triple_center_13_tennis;
								break;
							case 14:
								centerPaceIcon = R.drawable.g_pace_triple_center_14_badminton;
								break;
							case 15:
								centerPaceIcon = R.drawable.g_pace_triple_center_15_basketball;
								break;
							case 16:
								centerPaceIcon = R.drawable.g_pace_triple_center_16_ultimate;
								break;
							case 17:
								centerPaceIcon = R.drawable.g_pace_triple_center_17_baseball;
								break;
							case 18:
								centerPaceIcon = R.drawable.g_pace_triple_center_18_soccer;
								break;
							case 19:
								centerPaceIcon = R.drawable.g_pace_triple_center_19_football;
								break;
							case 20:
								centerPaceIcon = R.drawable.g_pace_triple_center_20_windsurfing;
								break;
							case 21:
								centerPaceIcon = R.drawable.g_pace_triple_center_21_extreme_windsurfing;
								break;
							case 22:
								centerPaceIcon = R.drawable.g_pace_triple_center_22_kitesurfing;
								break;
							case 23:
								centerPaceIcon = R.drawable.g_pace_triple_center_23_pole;
								break;
							case 24:
								centerPaceIcon = R.drawable.g_pace_triple_center_24_skating;
								break;
							case 25:
								centerPaceIcon = R.drawable.g_pace_triple_center_25_windmill;
								break;
							case 26:
								centerPaceIcon = R.drawable.g_pace_triple_center_26_rugby;
								break;
							case 27:
								centerPaceIcon = R.drawable.g_pace_triple_center_27_surfing;
								break;
							case 28:
								centerPaceIcon = R.drawable.g_pace_triple_center_28_submarine;
								break;
							case 29:
								centerPaceIcon = R.drawable.g_pace_triple_center_29_market;
								break;
							case 30:
								centerPaceIcon = R.drawable.g_pace_triple_center_30_country;
								break;
							case 31:
								centerPaceIcon = R.drawable.g_pace_triple_center_31_hand_cycle;
								break;
							case 32:
								centerPaceIcon = R.drawable.g_pace_triple_center_32_skate_board;
								break;
							case 33:
								centerPaceIcon = R.drawable.g_pace_triple_center_33_mow;
								break;
							case 34:
								centerPaceIcon = R.drawable.g_pace_triple_center_34_hockey;
								break;
							case 35:
								centerPaceIcon = R.drawable.g_pace_triple_center_35_ping_pong;
								break;
							default:
								centerPaceIcon = R.drawable.g_pace_triple_center_01_run;
								break;

						}
						center.setImageResource(centerPaceIcon);

						int rightSpIndex = PaceSwitchMap.sportIndex[setting.getThirdSetting() - 1];
						int rightPaceIcon;
						switch (rightSpIndex) {
							case 1:
								rightPaceIcon = R.drawable.g_pace_triple_right_01_run;
								break;
							case 2:
								rightPaceIcon = R.drawable.g_pace_triple_right_02_walk;
								break;
							case 3:
								rightPaceIcon = R.drawable.g_pace_triple_right_03_hiking;
								break;
							case 4:
								rightPaceIcon = R.drawable.g_pace_triple_right_04_bike;
								break;
							case 5:
								rightPaceIcon = R.drawable.g_pace_triple_right_05_mountain_bike;
								break;
							case 6:
								rightPaceIcon = R.drawable.g_pace_triple_right_06_trekking;
								break;
							case 7:
								rightPaceIcon = R.drawable.g_pace_triple_right_07_swim;
								break;
							case 8:
								rightPaceIcon = R.drawable.g_pace_triple_right_08_extreme_swim;
								break;
							case 9:
								rightPaceIcon = R.drawable.g_pace_triple_right_09_bodyboard;
								break;
							case 10:
								rightPaceIcon = R.drawable.g_pace_triple_right_10_ski;
								break;
							case 11:
								rightPaceIcon = R.drawable.g_pace_triple_right_11_snowboard;
								break;
							case 12:
								rightPaceIcon = R.drawable.g_pace_triple_right_12_golf;
								break;
							case 13:
								rightPaceIcon = R.drawable.g_pace_triple_right_13_tennis;
								break;
							case 14:
								rightPaceIcon = R.drawable.g_pace_triple_right_14_badminton;
								break;
							case 15:
								rightPaceIcon = R.drawable.g_pace_triple_right_15_basketball;
								break;
							case 16:
								rightPaceIcon = R.drawable.g_pace_triple_right_16_ultimate;
								break;
							case 17:
								rightPaceIcon = R.drawable.g_pace_triple_right_17_baseball;
								break;
							case 18:
								rightPaceIcon = R.drawable.g_pace_triple_right_18_soccer;
								break;
							case 19:
								rightPaceIcon = R.drawable.g_pace_triple_right_19_football;
								break;
							case 20:
								rightPaceIcon = R.drawable.g_pace_triple_right_20_windsurfing;
								break;
							case 21:
								rightPaceIcon = R.drawable.g_pace_triple_right_21_extreme_windsurfing;
								break;
							case 22:
								rightPaceIcon = R.drawable.g_pace_triple_right_22_kitesurfing;
								break;
							case 23:
								rightPaceIcon = R.drawable.g_pace_triple_right_23_pole;
								break;
							case 24:
								rightPaceIcon = R.drawable.g_pace_triple_right_24_skating;
								break;
							case 25:
								rightPaceIcon = R.drawable.g_pace_triple_right_25_windmill;
								break;
							case 26:
								rightPaceIcon = R.drawable.g_pace_triple_right_26_rugby;
								break;
							case 27:
								rightPaceIcon = R.drawable.g_pace_triple_right_27_surfing;
								break;
							case 28:
								rightPaceIcon = R.drawable.g_pace_triple_right_28_submarine;
								break;
							case 29:
								rightPaceIcon = R.drawable.g_pace_triple_right_29_market;
								break;
							case 30:
								rightPaceIcon = R.drawable.g_pace_triple_right_30_country;
								break;
							case 31:
								rightPaceIcon = R.drawable.g_pace_triple_right_31_hand_cycle;
								break;
							case 32:
								rightPaceIcon = R.drawable.g_pace_triple_right_32_skate_board;
								break;
							case 34:
								rightPaceIcon = R.drawable.g_pace_triple_right_34_hockey;
								break;
							case 35:
								rightPaceIcon = R.drawable.g_pace_triple_right_35_ping_pong;
								break;
							default:
								rightPaceIcon = R.drawable.g_pace_triple_right_01_run;
								break;

						}
						right.setImageResource(rightPaceIcon);
						break;
					case ItemCategory.CATEGORY_5:
						// Heart-rate mode: the icon comes from the settings object's rate field,
						// not from any value stored in this item, so every item in this mode shows
						// the same icon.
						view = inflater.inflate(R.layout.b_device_one_icon, null);
						ImageView bg = (ImageView) view.findViewById(R.id.bg);

						// rate minus one indexes heartRateModeIndex; the entry picks one of three
						// drawables, and the first drawable also covers any other number.
						int redzoneIndex = PaceSwitchMap.heartRateModeIndex[deviceSettings.rate - 1];
						int heartRateIcon;
						switch (redzoneIndex) {
							case 1:
								heartRateIcon = R.drawable.g_hr_01_vary;
								break;
							case 2:
								heartRateIcon = R.drawable.g_hr_02_fixed;
								break;
							case 3:
								heartRateIcon = R.drawable.g_hr_03_auto;
								break;
							default:
								heartRateIcon = R.drawable.g_hr_01_vary;
								break;

						}
						bg.setImageResource(heartRateIcon);
						break;
					case ItemCategory.CATEGORY_6:
						view = inflater.inflate(R.layout.b_device_one_icon, null);
						ImageView background = (ImageView) view.findViewById(R.id.bg);

						// Works like the heart-rate branch but with the priority field and
						// unitIndex: an entry of 2 picks the second unit drawable, and anything
						// outside 1 to 3 shows the first.
						int unitIndex = PaceSwitchMap.unitIndex[deviceSettings.priority - 1];
						int unitIcon;
						switch (unitIndex) {
							case 1:
								unitIcon = R.drawable.g_unit_01_metric;
								break;
							case 2:
								unitIcon = R.drawable.g_unit_02_british;
								break;
							case 3:
								unitIcon = R.drawable.g_unit_03_us;
								break;
							default:
								unitIcon = R.drawable.g_unit_01_metric;
								break;

						}
						background.setImageResource(unitIcon);
						break;
					case ItemCategory.CATEGORY_7:
					// Three modes share one branch; the mode value itself minus one indexes
					// alarmModeIndex, so each mode can map to its own icon while sharing the
					// layout.
					case ItemCategory.CATEGORY_8:
					case ItemCategory.CATEGORY_9:
						view = inflater.inflate(R.layout.b_device_one_icon, null);
						ImageView mainImage = (ImageView) view.findViewById(R.id.bg);

						int alarmIndex = PaceSwitchMap.alarmModeIndex[setting.getMode() - 1];
						int alarmIcon;
						switch (alarmIndex) {
							case 1:
								alarmIcon = R.drawable.g_grp_alert;
								break;

							case 2:
								alarmIcon = R.drawable.g_grp_talk;
								break;

							case 3:
								alarmIcon = R.drawable.g_grp_combined;
								break;
							default:
								alarmIcon = R.drawable.g_grp_alert;
								break;
						}
						mainImage.setImageResource(alarmIcon);
						break;
				}
			}


			// null ではない場合のみ表示
			if (view != null) {
				// Adding to both in the same step keeps each view's index in pageViews equal to
				// its place among the container's children.
				pageViews.add(view);
				iconContainer.addView(view);
			}

		}

		// Secondary items are added after all primary icons and continue the same page numbering.
		// Like the primary list, this needs setDeviceSettings to have run first.
		for (SettingsRecord setting : secondaryItems) {
			View view = null;
			if (setting != null) {
				switch (setting.getMode()) {
					// Only two modes give an icon here; any other mode reaches the default branch,
					// keeps view null and adds no page.
					case DeviceKind.FIRST:
						view = inflater.inflate(R.layout.b_device_one_icon, null);
						ImageView mainImage = (ImageView) view.findViewById(R.id.bg);

						// getPaperSize minus one indexes viewModeIndex; the entry picks one of
						// five view drawables, and anything outside 1 to 5 shows the first.
						int viewIndex = PaceSwitchMap.viewModeIndex[setting.getPaperSize() - 1];
						int viewIcon;
						switch (viewIndex) {
							case 1:
								viewIcon = R.drawable.g_view_01;
								break;
							case 2:
								viewIcon = R.drawable.g_view_02;
								break;
							case 3:
								viewIcon = R.drawable.g_view_03;
								break;
							case 4:
								viewIcon = R.drawable.g_view_04;
								break;
							case 5:
								viewIcon = R.drawable.g_view_05;
								break;
							default:
								viewIcon = R.drawable.g_view_01;
								break;
						}
						mainImage.setImageResource(viewIcon);
						break;
					case DeviceKind.SECOND:
						// The dual layout's bg image shows the paper-size value and its bottom
						// image the quality value.
						view = inflater.inflate(R.layout.b_device_dual_icons, null);
						ImageView cancel = (ImageView) view.findViewById(R.id.bg);
						ImageView mark = (ImageView) view.findViewById(R.id.bottom);

						// Both values in this mode also go through viewModeIndex, so they share
						// its numbering with the single-icon mode above.
						int bypassIndex = PaceSwitchMap.viewModeIndex[setting.getPaperSize() - 1];
						int bypassIcon;
						switch (bypassIndex) {
							case 1:
								bypassIcon = R.drawable.g_bypass_01;
								break;
							case 2:
								bypassIcon = R.drawable.g_bypass_02;
								break;
							case 3:
								bypassIcon = R.drawable.g_bypass_03;
								break;
							case 4:
								bypassIcon = R.drawable.g_bypass_04;
								break;
							case 5:
								bypassIcon = R.drawable.g_bypass_05;
								break;
							default:
								bypassIcon = R.drawable.g_bypass_01;
								break;
						}
						cancel.setImageResource(bypassIcon);

						// A quality of 1 reads entry 0; an entry of 3, for example, selects the
						// third lap-cancel drawable, and anything outside 1 to 5 shows the first.
						int markIndex = PaceSwitchMap.viewModeIndex[setting.getQuality() - 1];
						int markIcon;
						switch (markIndex) {
							case 1:
								markIcon = R.drawable.g_lap_cancel_01;
								break;
							case 2:
								markIcon = R.drawable.g_lap_cancel_02;
								break;
							case 3:
								markIcon = R.drawable.g_lap_cancel_03;
								break;
							case 4:
								markIcon = R.drawable.g_lap_cancel_04;
								break;
							case 5:
								markIcon = R.drawable.g_lap_cancel_05;
								break;
							default:
								markIcon = R.drawable.g_lap_cancel_01;
								break;
						}
						mark.setImageResource(markIcon);
						break;
					default:
						break;
				}
			}
			if (view != null) {
				pageViews.add(view);
				iconContainer.addView(view);
			}
		}

		// Sized from pageViews, which counts only items that made a view, not the raw list sizes:
		// two recognised primary items and one recognised secondary item give three pages.
		pageIndicator.setCount(pageViews.size());
		// Applies the reset position, so the first icon shows and all others are gone. With no
		// icons, nothing shows and the indicator is still set to 0.
		setPosition(0);
	}

	/**
	 * Visibility is the whole paging mechanism: the chosen view is VISIBLE and every other one
	 * GONE, so hidden icons take no space in the frame. A position outside the list hides every
	 * icon; the calls in this class pass only 0 or a wrapped value.
	 */
	final void setPosition(int position) {
		this.position = position;
		for (int i = 0; i < pageViews.size(); i++) {
			View view = pageViews.get(i);
			if (i == this.position) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
		// The indicator gets the same index, keeping its marker in step with the visible icon.
		pageIndicator.setCurrentPosition(this.position);
	}

	// 次のページへ（最後のページの次は先頭に戻る）
	private void showNextPage() {
		// Wrap example: with three pages at position 2, next is 3, which is not less than 3, so
		// paging returns to page 0.
		int next = position + 1;
		// With no pages, next is 1 and the test gives 0, so setPosition runs over an empty list
		// and nothing changes on screen.
		setPosition(next >= pageViews.size() ? 0 : next);
	}

	/**
	 * An inner class, so the click can reach this pager's private paging state; it ignores which
	 * view was clicked.
	 */
	private class ForwardingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every click moves exactly one page forward; there is no way back except wrapping
			// past the last icon.
			showNextPage();
		}
	}
}
