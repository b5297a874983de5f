/*
 * Routes clicks from a view to the owning pace fragment, running inside the click handling that
 * BlockUIViewClickListener provides with a shared BlockUiStatus.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

// Saves the settings when the 'Save' button is clicked.
final class ActionClickListener extends BlockUIViewClickListener {

    /**
     * Fragment that receives the save request.
     */
    final TargetPaceFragment2 owner;
    /**
     * The block status goes to the superclass, which receives each click before onClicked.
     */
    public ActionClickListener(TargetPaceFragment2 owner, BlockUiStatus blockStatus) {
        super(blockStatus);
        this.owner = owner;
    }

    @Override
    public final void onClicked(View view) {
        // Clicks from views with any other id are ignored.
        if (view.getId() == R.id.btn_save_pace) {
            owner.onSaveClicked();
        }
    }
}
