/*
 * Shows a device's screen settings as a carousel that displays one page at a time.
 * setDeviceSettings takes the slot and block lists from the synced data, and rebuildPages turns
 * each entry into an icon page inside the container. Slot entries go through createItemView and
 * block entries through createAuxItemView; each looks the entry's type up in ItemMapHolder to pick
 * a layout and icons, or skips the entry. setPosition keeps one page visible and updates the
 * indicator, while the next button's NextClickListener advances the shared position field.
 * setDeviceSettings must run before rebuildPages, since the lists and settings are null until
 * then.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.epson.gps.common.app.widget.PageIndicator;
import com.epson.gps.config.QuadConfig;
import com.epson.gps.config.SettingsPacket;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.DetailIconResolver;

import java.util.ArrayList;

public final class CarouselView extends FrameLayout {

    public CarouselView(Context context) {
        super(context);

        this.context = context;
        // The system inflater is kept for item pages, which are inflated without a parent and
        // added to the container later in rebuildPages.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the carousel layout directly to this FrameLayout, so
        // the next button, container and indicator are looked up inside it.
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.design_detail_carousel_view, this);
        this.nextButton = v.findViewById(R.id.next);
        this.pageContainer = v.findViewById(R.id.container);
        this.indicator = v.findViewById(R.id.indicator);

        this.nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * Stores references to the slot and block lists without building pages, so rebuildPages must
     * be called afterwards for a change to show. Cases 4 and 5 of createItemView also read range
     * and rate from the stored settings.
     */
    public final void setDeviceSettings(SyncData syncData) {
        this.settings = syncData.screenSettings;

        this.displayItems = settings.slots;
        this.auxItems = settings.blocks;
    }

    /**
     * Rebuilds every page from scratch: slot pages come first, then block pages, each in list
     * order, and entries whose view is null are left out. For example, 3 slots with one skipped
     * and 2 blocks give 4 pages with indices 0 to 3, and the indicator count becomes 4.
     */
    public final void rebuildPages() {
        this.pageContainer.removeAllViews();
        this.pageViews.clear();
        this.position = 0;

        for (final QuadConfig item : displayItems) {
            final View view = createItemView(item);

            if (view != null) {
                this.pageViews.add(view);
                this.pageContainer.addView(view);
            }
        }

        for (final TripleConfig item : auxItems) {
            final View view = createAuxItemView(item);

            if (view != null) {
                this.pageViews.add(view);
                this.pageContainer.addView(view);
            }
        }

        this.indicator.setCount(this.pageViews.size());
        // Starts on the first page; with no pages this only updates the indicator.
        setPosition(0);
    }

    /**
     * Shows only page p and sets the rest to GONE, so hidden pages take no layout space. p is not
     * range-checked, so a value outside 0 to size minus one hides every page.
     */
    final void setPosition(int p) {
        this.position = p;

        for (int i = 0; i < this.pageViews.size(); ++i) {
            final View v = this.pageViews.get(i);

            if (i == this.position) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }

        this.indicator.setCurrentPosition(this.position);
    }

    private SettingsPacket settings;

    private Context context;
    private LayoutInflater inflater;

    private View nextButton;
    private ViewGroup pageContainer;
    private PageIndicator indicator;

    private ArrayList<QuadConfig> displayItems;
    private ArrayList<TripleConfig> auxItems;
    /**
     * Package-private together with position so NextClickListener can read them; position indexes
     * into pageViews.
     */
    ArrayList<View> pageViews = new ArrayList<>();
    int position;

    /**
     * Returns null for a null entry or for a type whose mapped case is not 1 to 8. That includes
     * unmapped types, whose table entry stays 0, and types mapped to 9 or 10. item.type must lie
     * between 1 and the number of ItemKind values, or the lookup throws.
     */
    private View createItemView(final QuadConfig item) {
        if (item == null) { return null; }

        int imageId;
        View ret = null;
        switch (ItemMapHolder.itemKindMap[item.type - 1]) {
            case 1: {
                ret = this.inflater.inflate(R.layout.item_1, null);
                imageId = DetailIconResolver.singleIcon(item.second);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                break;
            }

            case 2: {
                ret = this.inflater.inflate(R.layout.item_2, null);
                imageId = DetailIconResolver.doubleFirstIcon(item.second);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                imageId = DetailIconResolver.doubleSecondIcon(item.third);
                ((ImageView)ret.findViewById(R.id.display_item_2)).setImageResource(imageId);
                break;
            }

            case 3: {
                ret = this.inflater.inflate(R.layout.item_3, null);
                imageId = DetailIconResolver.tripleFirstIcon(item.first);
                ((ImageView)ret.findViewById(R.id.display_item_0)).setImageResource(imageId);
                imageId = DetailIconResolver.tripleSecondIcon(item.second);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                imageId = DetailIconResolver.tripleThirdIcon(item.third);
                ((ImageView)ret.findViewById(R.id.display_item_2)).setImageResource(imageId);
                break;
            }

            // Range and rate pages take their icon from the settings-wide range and rate fields
            // rather than from the entry itself.
            case 4: {
                ret = this.inflater.inflate(R.layout.item_1, null);
                imageId = DetailIconResolver.rangeIcon(this.settings.range);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                break;
            }

            case 5: {
                ret = this.inflater.inflate(R.layout.item_1, null);
                imageId = DetailIconResolver.rateIcon(this.settings.rate);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                break;
            }

            // Types mapped to 6, 7 and 8 share one layout and pick their icon from the type alone.
            case 6:
            case 7:
            case 8: {
                ret = this.inflater.inflate(R.layout.item_1, null);
                imageId = DetailIconResolver.iconForType(item.type);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                break;
            }

            default:
                return null;
        }

        return ret;
    }

    /**
     * Uses the same scheme as createItemView but is keyed through layoutKindMap, where only cases
     * 1 and 2 are set, so any other type yields no page.
     */
    private View createAuxItemView(final TripleConfig item) {
        if (item == null) { return null; }

        int imageId;
        View ret = null;

        switch (ItemMapHolder.layoutKindMap[item.type - 1]) {
            case 1: {
                ret = this.inflater.inflate(R.layout.item_1, null);
                imageId = DetailIconResolver.auxSingleIcon(item.first);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                break;
            }

            case 2: {
                ret = this.inflater.inflate(R.layout.aux_item_2, null);
                imageId = DetailIconResolver.auxDoubleFirstIcon(item.first);
                ((ImageView)ret.findViewById(R.id.display_item_1)).setImageResource(imageId);
                imageId = DetailIconResolver.auxDoubleSecondIcon(item.second);
                ((ImageView)ret.findViewById(R.id.display_item_2)).setImageResource(imageId);
                break;
            }

            default:
                return null;
        }

        return ret;
    }

}
