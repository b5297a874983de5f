/*
 * Binds event marker records to list rows that show time of day, pulse, memo and a feeling image,
 * and turns taps on a row's buttons into calls on one registered listener. getView inflates or
 * reuses a row, builds a ViewHolder of its child views and stores it as the row's tag. Every set*
 * helper reads that tag back, so a holder must be attached before any of them runs. One selected
 * position, changed through selectItem or selectNone, decides whether a row shows its input
 * buttons and the selected feeling image, and each change redraws the list. Each row's feeling
 * menu opens and closes on its own, with or without animation.
 */
package com.epson.pulsenseview.view.eventmarker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;
import java.util.List;

public class EventMarkerArrayAdapter extends ArrayAdapter<WorkEventMarkerWithPositionRecordsEntity> {

	/**
	 * Receives row actions by list position. The adapter calls it only when one has been set;
	 * otherwise it just logs a warning.
	 */
	public interface EventMarkerListItemListener {

		void onFeelingClicked(int position);

		void onFeelingMenuItemClicked(int position, EventMarkerFeeling eventMarkerFeeling);

		void onMemoClicked(int position);
	}

    private LayoutInflater mLayoutInflater;
	/**
	 * Single receiver for all rows. It stays null until setEventMarkerListItemListener is called,
	 * and each click handler checks for null before calling it.
	 */
	private EventMarkerListItemListener eventMarkerListItemListener;

	/**
	 * No list position can equal this value, so while it is set no row counts as selected.
	 */
	public static final int SELECT_NONE = -1;
	
	private int mSelectedItem = SELECT_NONE;

	public EventMarkerArrayAdapter(Context context, int resource) {
		super(context, resource);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public EventMarkerArrayAdapter(Context context, int resource, List<WorkEventMarkerWithPositionRecordsEntity> objects) {
		super(context, resource, objects);

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setEventMarkerListItemListener(EventMarkerListItemListener eventMarkerListItemListener) {
		this.eventMarkerListItemListener = eventMarkerListItemListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkEventMarkerWithPositionRecordsEntity item = getItem(position);
		View view = convertView;
		if (view == null) {
			// A row is inflated only when no recycled row is passed in. With a null root, the
			// layout's own root layout params are not applied.
			view = mLayoutInflater.inflate(R.layout.layout_event_marker_item, null);
		}
		final View itemview = view;

		boolean isSelected = (position == mSelectedItem);
		
		LogUtils.d("View: position="+ position
				+",cur="+mSelectedItem
				+",convertView="+view.getClass().getName()+"@"+Integer.toHexString(view.hashCode()));
		// A new holder is built on every call, even for a recycled row. It is set as the tag
		// before the set* helpers below run, because they fetch it from the tag.
		ViewHolder holder = new ViewHolder(this);
		holder.setMemoButton((ImageButton) view.findViewById(R.id.memo_memo_add_btn));
		holder.setFeelingButton((ImageButton) view.findViewById(R.id.memo_feeling_add_btn));
		holder.setCloseButton((ImageButton) view.findViewById(R.id.memo_feeling_menu_close));
		holder.setFeeling1Button((ImageButton) view.findViewById(R.id.memo_feeling_btn01));
		holder.setFeeling2Button((ImageButton) view.findViewById(R.id.memo_feeling_btn02));
		holder.setFeeling3Button((ImageButton) view.findViewById(R.id.memo_feeling_btn03));
		holder.setFeeling4Button((ImageButton) view.findViewById(R.id.memo_feeling_btn04));
		holder.setFeeling5Button((ImageButton) view.findViewById(R.id.memo_feeling_btn05));
		holder.setMemoIcon((ImageView) view.findViewById(R.id.memo_icon));
		holder.setMemoText((TextView) view.findViewById(R.id.memo_text));
		holder.setFeelingImage((ImageView) view.findViewById(R.id.memo_feeling));
		holder.setFeelingMenu( view.findViewById(R.id.memo_feeling_menu));
		holder.setDetailInputBase((ImageView) view.findViewById(R.id.memo_base));
		holder.setPulseText((TextView) view.findViewById(R.id.memo_pulse));
		holder.setPulseUnitText((TextView) view.findViewById(R.id.memo_pulse_unit));
		holder.setDaytimeText((TextView) view.findViewById(R.id.memo_daytime));
		view.setTag(holder);

		String daytime = item.getDaytime();
		setDaytime(DateTimeConvertHelper.getReplacedLocalTimeZoneToDate(daytime, AppTimeZone.UTC), view);
		setPulse(item.getPulse(), item.getStatus(), view);
		setMemo(item.getMemo(), view);
		setFeeling(item.getFeeling(), isSelected, view);
		// Always closes the feeling menu without animation, so a recycled row does not keep a menu
		// that was left open at another position.
		setFeelingMenu(false, false, view);
		// INVISIBLE rather than GONE keeps the layout space of the memo button, input base and
		// feeling button.
		setInputVisibility(isSelected ? View.VISIBLE : View.INVISIBLE, view);
		
		// The handlers capture this call's position and row view. Binding the row again replaces
		// them, so a click reports the position that was last bound.
		holder.getMemoButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickMemoAtPosition(itemview, position);
			}
		});
		holder.getFeelingButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFeelingAtPosition(itemview, position);
			}
		});
		holder.getCloseButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFeelingMenu(false, true, itemview);
			}
		});
		holder.getFeeling1Button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFeelingMenuItemAtPosition(itemview, position, EventMarkerFeeling.Feeling1);
			}
		});
		holder.getFeeling2Button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFeelingMenuItemAtPosition(itemview, position, EventMarkerFeeling.Feeling2);
			}
		});
		holder.getFeeling3Button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFeelingMenuItemAtPosition(itemview, position, EventMarkerFeeling.Feeling3);
			}
		});
		holder.getFeeling4Button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFeelingMenuItemAtPosition(itemview, position, EventMarkerFeeling.Feeling4);
			}
		});
		holder.getFeeling5Button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFeelingMenuItemAtPosition(itemview, position, EventMarkerFeeling.Feeling5);
			}
		});
		
		return view;
	}

	final void onClickFeelingAtPosition(View v, int position) {
		// Feeling Clicked
		LogUtils.d("EventMarker Feeling Clicked at " + position);
		// The menu opens only when a listener exists; without one, the tap is only logged.
		if (eventMarkerListItemListener != null) {
			// Show Feeling Menu
			setFeelingMenu(true, true, v);
			eventMarkerListItemListener.onFeelingClicked(position);
		} else {
			LogUtils.w("Nothing to do.");
		}
	}

	/**
	 * Closes the menu with animation before reporting the chosen feeling, whether or not a
	 * listener is set.
	 */
	final void onClickFeelingMenuItemAtPosition(View v, int position, EventMarkerFeeling feeling) {
		// Feeling Menu Clicked
		setFeelingMenu(false, true, v);
		LogUtils.d("EventMarker Feeling Clicked at " + position + ", feeling = " + feeling.getFeeling());
		if (eventMarkerListItemListener != null) {
			eventMarkerListItemListener.onFeelingMenuItemClicked(position, feeling);
		} else {
			LogUtils.w("Nothing to do.");
		}
	}

	final void onClickMemoAtPosition(View v, int position) {
		// Memo Clicked
		LogUtils.d("EventMarker Memo Clicked at " + position);
		if (eventMarkerListItemListener != null) {
			eventMarkerListItemListener.onMemoClicked(position);
		} else {
			LogUtils.w("Nothing to do.");
		}
	}
	
	public void selectItem(int position) {
		mSelectedItem = position;
		// The redraw makes getView recompute isSelected for every visible row. For example,
		// selectItem(3) followed by selectNone() leaves no row showing its input buttons.
		notifyDataSetChanged();
	}
	
	public void selectNone() {
		mSelectedItem = SELECT_NONE;
		notifyDataSetChanged();
	}

	/**
	 * The holder comes from the view's tag, so view must be a row bound by getView. When animated,
	 * opening makes the menu visible as the animation starts. Closing hides it only when the
	 * animation ends, so it stays drawn while the closing animation plays.
	 */
	public void setFeelingMenu(boolean visibility, boolean useAnimation, View view) {

		final ViewHolder holder = (ViewHolder) view.getTag();
		Animation animation;
		if (useAnimation) {
			if (visibility) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_memo_feeling_menu_opening);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						holder.getFeelingMenu().setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			} else {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_memo_feeling_menu_closing);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						holder.getFeelingMenu().setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			holder.getFeelingMenu().startAnimation(animation);
		} else {
			if (visibility) {
				holder.getFeelingMenu().setVisibility(View.VISIBLE);
			} else {
				holder.getFeelingMenu().setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setDaytime(Date daytime, View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		// A null date leaves the text as it was. Both formats use AppTimeZone.UTC, the same zone
		// getView passed when it converted the record's string.
		if (daytime != null) {
			String format;
			if (EnvironmentPreferenceHelper.isTimeStyle24()) {
				format = DateTimeConvertHelper.getTime24(daytime, AppTimeZone.UTC);
			} else {
				format = DateTimeConvertHelper.getTime12HourMinuteWithAmPm(daytime, AppTimeZone.UTC);
			}
			holder.getDaytimeText().setText(format);
		}
	}

	public void setPulse(Long pulse, String status, View view) {
		/**
		 * set Pulse
		 */
		final ViewHolder holder = (ViewHolder) view.getTag();
		// Only the status string "1" selects the abnormal color; null or any other value uses the
		// normal one.
		boolean abnormal = status != null && "1".equals(status);
		int pulseColor = (abnormal) ? R.color.detail_text_memo_color_abnormal : R.color.detail_text_memo_color_normal;
		int color;
		color = Global.getContext().getResources().getColor(pulseColor);
		// A null pulse leaves the text and both colors unchanged.
		if (pulse != null) {
			// Pads to at least three characters, e.g. 72 becomes " 72" and 105 stays "105".
			String pulseFormat = String.format("%3d", pulse);
			TextView textView = holder.getPulseText();
			TextView unitView = holder.getPulseUnitText();
			if (textView != null) {
				textView.setText(pulseFormat);
				textView.setTextColor(color);
				unitView.setTextColor(color);
			}
		}
	}

	public void setMemo(String memo, View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		ImageView memoIcon = holder.getMemoIcon();
		TextView memoText = holder.getMemoText();

		// Null and empty memos are treated alike: the text is cleared, and the icon and text are
		// hidden but keep their space.
		if (memo != null && ! memo.isEmpty()) {
			memoText.setText(memo);
			memoIcon.setVisibility(View.VISIBLE);
			memoText.setVisibility(View.VISIBLE);
		} else {
			memoText.setText("");
			memoIcon.setVisibility(View.INVISIBLE);
			memoText.setVisibility(View.INVISIBLE);
		}
	}

	public void setFeeling(String feeling, boolean selected, View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		ImageView feelingImage = holder.getFeelingImage();
		ImageButton btn = holder.getFeelingButton();
		ImageButton menu = holder.getCloseButton();
		
		int baseId = 0;
		int selectedId = 0;
		int menuId = 0;
		
		// fromString maps null or an empty string to the default Feeling entry, and the codes "00"
		// to "40" to Feeling1 to Feeling5. Anything else maps to null, which leaves all three ids
		// at 0.
		EventMarkerFeeling marker = EventMarkerFeeling.fromString(feeling);
		if (marker != null) {
			// Feeling
			if (selected) {
				// Selected rows use selectedResId and other rows use resId. For example, "20"
				// unselected gives btn_memo_feeling_03_sel, and selected gives
				// btn_memo_feeling_03. The default entry has resId 0, so an unselected row without
				// a feeling gets id 0.
				baseId = marker.getSelectedResId();
			} else {
				baseId = marker.getResId();
			}
			
			// Selected Button
			selectedId = marker.getSelectedResId();
			if (selectedId == 0) {
				// Not defined image, use default
				selectedId = EventMarkerFeeling.Feeling.getSelectedResId();
			}
			
			// Feeling Menu Button
			menuId = marker.getSelectedResId();
		}
		
		// The log shows only whether each id is non-zero. A zero id passed to
		// setBackgroundResource below removes that button's background.
		LogUtils.d("EventMarker: feeling=" + feeling
				+ ",selected=" + selected
				+ ",Base=" + (baseId > 0)
				+ ",Selected=" + (selectedId > 0)
				+ ",Menu=" + (menuId > 0));

		// Feeling Strip
		feelingImage.setImageResource(baseId);

		// Feeling Selectable
		btn.setBackgroundResource(selectedId);

		// Feeling Menu
		menu.setBackgroundResource(menuId);
	}

	/**
	 * Applies one visibility to the memo button, input base and feeling button together. getView
	 * passes VISIBLE only for the selected position.
	 */
	public void setInputVisibility(int visibility, View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.getMemoButton().setVisibility(visibility);
		holder.getDetailInputBase().setVisibility(visibility);
		holder.getFeelingButton().setVisibility(visibility);
	}
}
