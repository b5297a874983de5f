/*
 * Popup menu for one row of the workout log list. Each choice first records the row's adapter
 * index in the fragment, then acts on that entry or, when the matching preference is false, shows
 * a guidance dialog instead. Dismissing the menu unchecks the row and clears the fragment's
 * reference to it.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.view.MenuItem;
import android.view.View;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.webview.WebViewBuilder;
import com.epson.gps.sportsmonitor.ui.widget.BlockingPopupMenu;

final class LogItemPopupMenu extends BlockingPopupMenu {

    private final int position;

    private final int listPosition;

    final FragmentGpsLogList fragment;

    public LogItemPopupMenu(FragmentGpsLogList fragment, View anchor, int position) {
        super(fragment, fragment.getActivity(), anchor);
        this.fragment = fragment;
        this.position = position;
        // ListView positions count header views and adapter indices do not; for example, with one
        // header view, position 3 maps to adapter index 2.
        listPosition = position - fragment.logListView.getHeaderViewsCount();
        getMenuInflater().inflate(R.menu.gpslog_item_list, getMenu());
    }

    @Override
    public boolean onItemSelected(MenuItem item) {
        // Set before the switch so both upload paths read the same index through the fragment.
        fragment.selectedIndex = listPosition;
        switch (item.getItemId()) {
        case R.id.menu_item_log_read:
            // When the preference is false the guidance dialog appears instead; it is not
            // cancelable, so the user must press its positive button.
            if (PreferenceHelper.getBooleanPreferenceOrDefault(R.string.prefkey_no_show_NeoRun_help, R.bool.preference_default_read)) {
                fragment.uploadEntry(fragment.adapter.getEntry(fragment.selectedIndex));
            } else {
                AlertDialogFragment guide = new AlertDialogFragment();
                guide.setMessageResource(R.string.guidance_workout_download);
                guide.setPositiveButton();
                guide.enableCustomView();
                guide.setCancelable(false);
                fragment.addDialog("FragmentGpsLogList:NOTIFY_GUIDANCE_BROWSE_WORKOUT", guide);
            }
            break;
        case R.id.menu_item_log_upload:
            if (PreferenceHelper.getBooleanPreferenceOrDefault(R.string.prefkey_no_show_upload_help, R.bool.preference_default_upload)) {
                fragment.startUploadActivity(fragment.selectedIndex);
            } else {
                AlertDialogFragment guide = new AlertDialogFragment();
                guide.setMessageResource(R.string.guidance_workout_upload);
                guide.setPositiveButton();
                guide.enableCustomView();
                guide.setCancelable(false);
                fragment.addDialog("FragmentGpsLogList:NOTIFY_GUIDANCE_UPLOAD", guide);
            }
            break;
        case R.id.menu_item_log_help:
            WebViewBuilder builder = new WebViewBuilder();
            builder.titleResId = R.string.title_faq;
            // Opens a bundled help page in the app's web view under the FAQ title.
            ActivityWebView.start(fragment, builder.withUrl("file:///android_res/raw/help.html"));
            break;
        default:
            break;
        }
        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    @Override
    public void onDismissed() {
        // Uses the raw list position, not listPosition, because the ListView checks rows by its
        // own positions, which include headers.
        fragment.logListView.setItemChecked(position, false);
        fragment.popupMenu = null;
    }

}
