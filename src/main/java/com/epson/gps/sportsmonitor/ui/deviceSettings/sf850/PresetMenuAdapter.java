/*
 * List adapter that turns string resource IDs into menu rows for ActivityDeviceSettingMenu,
 * reusing row views through MenuItemViewHolder.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.sportsmonitor.R;

import java.util.List;

/**
 * Adapter for menu item list.
 */
final class PresetMenuAdapter extends BaseAdapter {

  private final LayoutInflater inflater;
  /**
   * One resource ID per row; the caller's list is kept by reference, not copied.
   */
  private final List<Integer> presets;
  final ActivityDeviceSettingMenu menu;

  /**
   * Constructor.
   *
   * @param menu The menu activity.
   * @param context The context.
   * @param presets The item list containing string resource IDs.
   */
  public PresetMenuAdapter(ActivityDeviceSettingMenu menu, Context context, List presets) {
    this.menu = menu;
    inflater = (LayoutInflater)context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.presets = presets;
  }

  @Override
  public final int getCount() {
    return presets.size();
  }

  @Override
  public final Object getItem(int position) {
    return presets.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The row id is the position itself, so ids move when items shift.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    MenuItemViewHolder viewHolder;
    View view;
    // A row is inflated only when no recycled view is offered; its title view is stored in the tag
    // so reused rows skip findViewById.
    if (convertView == null) {
      viewHolder = new MenuItemViewHolder();
      view = inflater.inflate(R.layout.h10_dev_setting_menu_item, parent, false);
      viewHolder.titleView =
          (CustomTextView) view.findViewById(R.id.dev_setting_menu_title);
      view.setTag(viewHolder);
    } else {
      viewHolder = (MenuItemViewHolder)convertView.getTag();
      view = convertView;
    }
    // Every call rebinds the title, since a recycled row still shows the text for its previous
    // position.
    viewHolder.titleView.setTextId(presets.get(position));
    return view;
  }
}
