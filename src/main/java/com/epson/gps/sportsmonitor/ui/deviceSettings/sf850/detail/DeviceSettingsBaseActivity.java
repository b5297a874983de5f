/*
 * Hosts the settings detail fragments: it keeps the activity title in step with whichever fragment
 * fills the container, and sends back presses from the key and the Up button through that
 * fragment's dismiss check.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;

public abstract class DeviceSettingsBaseActivity extends DialogHost implements FragmentManager.OnBackStackChangedListener {

 @Override
 public final void onContentReady(Bundle savedInstanceState) {
  //record when the fragment back stack changes so the title can be updated
  getFragmentManager().addOnBackStackChangedListener(this);

  // Up is handled as a back press in handleOptionsItem.
  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 }

 /* ************************************************************************
  * Call Home button in options menu.
  */
 @Override
 public boolean handleOptionsItem(MenuItem item) {
  switch (item.getItemId()) {
   case android.R.id.home:
    this.handleBackPress();
    return true;

   default:
    return super.handleOptionsItem(item);
  }
 }

 /* ************************************************************************
  * Back stack events
  */
 @Override
 public void onBackStackChanged() {
  // After any push or pop the title comes from the fragment now in the container, but only if it
  // implements TitledResultListener; otherwise the old title stays.
  Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
  if (fragment instanceof TitledResultListener) {
   this.setTitle(((TitledResultListener) fragment).getTitle());
  }
 }

 /* ************************************************************************
  * Back button actions
  */
 @Override
 public final void handleBackPress() {
  Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
  // Back proceeds only when the fragment in the container is a BaseFragment2 that does not block
  // dismissal, so back does nothing when the container is empty or holds any other fragment.
  if (fragment instanceof BaseFragment2 && !((BaseFragment2) fragment).isDismissBlocked()) {
   super.handleBackPress();
  }
 }

}
