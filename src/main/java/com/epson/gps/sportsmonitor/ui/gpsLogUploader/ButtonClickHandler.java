/*
 * Handles clicks on the two icons of the GPS log list. The upload icon calls the fragment's
 * restartLoad, the browse icon calls startLoad, and any other view id is ignored.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class ButtonClickHandler extends BlockUIViewClickListener {

    public ButtonClickHandler(FragmentGpsLogList fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public final void onClicked(View widget) {
        switch (widget.getId()) {
            case R.id.l_gps_log_upload_icon:
            {
                this.fragment.restartLoad();
                break;
            }
            case R.id.l_gps_log_browse_icon:
            {
                fragment.startLoad();
                break;
            }
        }
    }


    final FragmentGpsLogList fragment;

}
