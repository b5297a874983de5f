/*
 * Sends clicks on the list-edit toolbar's buttons to the toolbar's ToolbarActions listener, with
 * the BlockUiStatus passed to the BlockUIViewClickListener superclass.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class ToolbarClickListener extends BlockUIViewClickListener {

 final ViewToolbarListEdit toolbar;

 public ToolbarClickListener(ViewToolbarListEdit parent, BlockUiStatus blockUi) {
  super(blockUi);

  this.toolbar = parent;
 }

 @Override
 public final void onClicked(View v) {
  // Clicks from views with other ids are ignored; the listener is already in place, because
  // setListener assigns it before attaching this handler.
  switch (v.getId()) {
   case R.id.shopping_action_cancel:
    toolbar.listener.onClearSelection();
    break;
   case R.id.shopping_action_select_all:
    toolbar.listener.onSelectAll();
    break;
   case R.id.shopping_action_delete:
    toolbar.listener.onDeleteSelected();
    break;
   case R.id.shopping_action_done:
    toolbar.listener.onConfirm();
    break;
   case R.id.shopping_action_move_down:
    toolbar.listener.onMoveDown();
    break;
  }
 }
}
