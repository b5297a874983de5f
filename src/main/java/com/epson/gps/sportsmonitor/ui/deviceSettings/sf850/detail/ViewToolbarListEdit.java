/*
 * A toolbar for list editing that shows one button set per DetailViewState mode. The caller sets
 * mode and then calls refreshButtons, which looks the mode up in DetailViewStateSwitchMap and
 * shows or hides each button. setListener routes all five action buttons through a single
 * ToolbarClickListener, which forwards clicks to the ToolbarActions listener.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.sportsmonitor.R;

public class ViewToolbarListEdit extends FrameLayout {
 /**
  * Package-private so ToolbarClickListener can reach it; null until setListener is called.
  */
 ToolbarActions listener;

 private View defaultButtons;
 private View editButtons;
 private View selectAllButton;
 private View deleteButton;
 private View moveButton;
 private View cancelButton;
 private View doneButton;
 /**
  * Changing mode does nothing on screen until refreshButtons is called.
  */
 public int mode = DetailViewState.DEFAULT;

 public ViewToolbarListEdit(Context context, AttributeSet attrs) {
  super(context, attrs);

  // Inflating into this FrameLayout is what lets the findViewById calls below find the buttons as
  // children.
  LayoutInflater.from(context).inflate(R.layout.COMMON_toolbar_list_edit, this);

  defaultButtons = this.findViewById(R.id.shopping_action_items_default);
  editButtons = this.findViewById(R.id.shopping_action_items_edit);
  selectAllButton = this.findViewById(R.id.shopping_action_select_all);
  deleteButton = this.findViewById(R.id.shopping_action_delete);
  moveButton = this.findViewById(R.id.shopping_action_move_down);
  cancelButton = this.findViewById(R.id.shopping_action_cancel);
  doneButton = this.findViewById(R.id.shopping_action_done);
 }

 /**
  * One handler serves all five buttons and tells them apart by view id; this must run before
  * refreshButtons sees SELECT mode, because that case calls listener.canSelectAll.
  */
 public final void setListener(ToolbarActions listener, BlockUiStatus blockUi) {
  this.listener = listener;
  ToolbarClickListener clickHandler = new ToolbarClickListener(this, blockUi);
  selectAllButton.setOnClickListener(clickHandler);
  deleteButton.setOnClickListener(clickHandler);
  moveButton.setOnClickListener(clickHandler);
  cancelButton.setOnClickListener(clickHandler);
  doneButton.setOnClickListener(clickHandler);
 }

 /**
  * Update the buttons displayed according to the mode and selection state.
  */
 public final void refreshButtons() {
  // A mode of value n is looked up at index n - 1; a mode whose entry is 0 reaches the default
  // case and leaves every visibility as it was.
  switch (DetailViewStateSwitchMap.modeCases[mode - 1]) {
   case 1: // DetailViewState.DEFAULT
    defaultButtons.setVisibility(VISIBLE);
    editButtons.setVisibility(GONE);
    selectAllButton.setVisibility(GONE);
    deleteButton.setVisibility(GONE);
    moveButton.setVisibility(GONE);
    cancelButton.setVisibility(GONE);
    doneButton.setVisibility(GONE);
    break;

   case 2: // DetailViewState.SELECT
    defaultButtons.setVisibility(VISIBLE);
    editButtons.setVisibility(GONE);
    // Select-all is the only button that depends on the listener, so the SELECT layout can change
    // between calls as its answer changes.
    if (listener.canSelectAll()) {
     selectAllButton.setVisibility(VISIBLE);
    } else {
     selectAllButton.setVisibility(GONE);
    }
    deleteButton.setVisibility(GONE);
    moveButton.setVisibility(GONE);
    cancelButton.setVisibility(GONE);
    doneButton.setVisibility(GONE);
    break;

   case 3: // DetailViewState.EDIT
    defaultButtons.setVisibility(GONE);
    editButtons.setVisibility(VISIBLE);
    selectAllButton.setVisibility(GONE);
    deleteButton.setVisibility(VISIBLE);
    moveButton.setVisibility(GONE);
    cancelButton.setVisibility(VISIBLE);
    doneButton.setVisibility(VISIBLE);
    break;

   // Same as EDIT, with the move-down button also shown.
   case 4: // DetailViewState.EDIT_MOVE
    defaultButtons.setVisibility(GONE);
    editButtons.setVisibility(VISIBLE);
    selectAllButton.setVisibility(GONE);
    deleteButton.setVisibility(VISIBLE);
    moveButton.setVisibility(VISIBLE);
    cancelButton.setVisibility(VISIBLE);
    doneButton.setVisibility(VISIBLE);
    break;

   // Same as EDIT_MOVE, without the cancel button.
   case 5: // DetailViewState.EDIT_NO_CANCEL
    defaultButtons.setVisibility(GONE);
    editButtons.setVisibility(VISIBLE);
    selectAllButton.setVisibility(GONE);
    deleteButton.setVisibility(VISIBLE);
    moveButton.setVisibility(VISIBLE);
    cancelButton.setVisibility(GONE);
    doneButton.setVisibility(VISIBLE);
    break;

   // Only delete and done stay visible in the edit set.
   case 6: // DetailViewState.EDIT_NO_MOVE_CANCEL
    defaultButtons.setVisibility(GONE);
    editButtons.setVisibility(VISIBLE);
    selectAllButton.setVisibility(GONE);
    deleteButton.setVisibility(VISIBLE);
    moveButton.setVisibility(GONE);
    cancelButton.setVisibility(GONE);
    doneButton.setVisibility(VISIBLE);
    break;

   default:
    break;
  }
 }

}
