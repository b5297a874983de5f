/*
 * A preference-based detail screen that can push child screens into its own container and hand a
 * result back to the screen that opened it. A child opened with pushFragmentForResult gets this
 * fragment as its target; the child records its outcome with setResultData, and notifyTarget
 * delivers it either from popWithResult, which then posts a pop of the back stack, or from
 * isDismissBlocked when the user leaves with back. onActivityCreated picks the shared
 * BlockUiStatus and calls setupContent, and onOptionsItemSelected uses that status to ignore menu
 * taps while the UI is blocked.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;
import com.epson.gps.common.app.Dismissable;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceFragment;

/**
 * Base for settings detail preference fragments.
 */
public abstract class DetailPreferenceFragment extends CustomPreferenceFragment implements BlockUiStatusProvider, TitledResultListener{

 private Handler handler;
 protected BlockUiStatus blockUi;
 /**
  * Until setResultData runs, a notified target receives RESULT_CANCELED with null data.
  */
 private int resultCode = Activity.RESULT_CANCELED;
 private Intent resultData = null;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Needed by popWithResult to post the pop, so the fragment must be created first.
  handler = new Handler();
 }

 @Override
 public void onStop() {
  super.onStop();

  //hide the keyboard
  View root = getView();
  if (root != null) {
   View focused = root.findFocus();
   if (focused != null) {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
   }
  }
 }

 @Override
 public void onFragmentResult(int requestCode, int resultCode, Intent data) {
 }

 /**
  * The request code comes back unchanged to this fragment's onFragmentResult, or onActivityResult,
  * when the child notifies its target.
  */
 public final void pushFragmentForResult(Fragment fragment, int requestCode) {
  // Start the fragment as a target.
  fragment.setTargetFragment(this, requestCode);
  this.pushFragment(fragment);
 }

 public final void pushFragment(Fragment fragment) {
  FragmentTransaction transaction = getFragmentManager().beginTransaction();
  // We push onto the activity's container view.
  transaction.replace(getId(), fragment, fragment.getClass().getSimpleName());
  // The back stack entry is named after this pushing fragment, and the pushed fragment is tagged
  // with its own class name.
  transaction.addToBackStack(this.getClass().getSimpleName());
  transaction.commit();
 }

 /**
  * Any call marks the result as RESULT_OK, even when data is null.
  */
 public final void setResultData(Intent data) {
  synchronized (this) {
   resultCode = Activity.RESULT_OK;
   resultData = data;
  }
 }

 /**
  * The pop is posted to the handler, so it runs after the current call returns; if there is
  * nothing to pop, the posted task finishes the activity instead.
  */
 public final void popWithResult() {
  // Dispatch the result to the target, then pop this fragment off the back stack.
  notifyTarget();
  PopBackStackPreferenceTask task = new PopBackStackPreferenceTask(this);
  handler.post(task);
 }

 /**
  * When prepareToLeave allows leaving, the target is notified each time this runs, before the
  * superclass decides whether dismissal is blocked.
  */
 @Override
 public boolean isDismissBlocked() {
  if (!prepareToLeave()) {
   return true;
  }
  notifyTarget();
  return super.isDismissBlocked();
 }

 private void notifyTarget() {
  // When we tear down, we notify any target.
  Fragment target = getTargetFragment();
  if (target != null) {
   // Targets that implement TitledResultListener receive onFragmentResult; any other target
   // receives the same values through onActivityResult.
   if (target instanceof TitledResultListener) {
    ((TitledResultListener) target).onFragmentResult(getTargetRequestCode(), resultCode, resultData);
   } else {
    target.onActivityResult(getTargetRequestCode(), resultCode, resultData);
   }
  }
 }

 @Override
 public final void onActivityCreated(Bundle savedInstanceState) {
  Activity activity = getActivity();
  // When the activity reports it cannot be dismissed, blockUi stays null and setupContent is
  // skipped, which onOptionsItemSelected allows for.
  boolean canDismiss = true;
  if (activity instanceof Dismissable) {
   canDismiss = ((Dismissable) activity).canDismiss();
  }

  if (canDismiss) {
   // A BlockUiStatus from the parent fragment wins over the activity's, so nested screens share
   // one status; a new private one is used when neither provides it.
   Fragment parent = getParentFragment();
   if (parent != null && parent instanceof BlockUiStatusProvider) {
    this.blockUi = ((BlockUiStatusProvider) parent).getBlockUIStatus();
   } else if (activity instanceof BlockUiStatusProvider) {
    this.blockUi = ((BlockUiStatusProvider) activity).getBlockUIStatus();
   } else {
    this.blockUi = new BlockUiStatus();
   }

   // Runs before super.onActivityCreated, so subclasses build their content first.
   setupContent(savedInstanceState);
  }
  super.onActivityCreated(savedInstanceState);
 }

 /**
  * Setup this fragment's content.
  */
 protected void setupContent(Bundle savedInstanceState) {
 }

 @Deprecated
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  if (blockUi == null) {
   return super.onOptionsItemSelected(item);
  }
  // While the UI is free it is blocked during handling, then kept blocked only briefly if the item
  // was handled, or released if not; while already blocked, the tap is consumed without being
  // handled.
  if (!blockUi.isBlocked()) {
   blockUi.block();
   boolean isHandled = super.onOptionsItemSelected(item);
   if (isHandled) {
    blockUi.blockTemporarily();
   } else {
    blockUi.unblock();
   }
   return isHandled;
  } else {
   return true;
  }
 }

 @Override
 public boolean onPreferenceCheckedChanged(CustomPreference preference, boolean value) {
  // Checking a preference is accepted here without reaching the superclass; only unchecking is
  // passed on.
  if (value) {
   return true;
  } else {
   return super.onPreferenceCheckedChanged(preference, false);
  }
 }

 /* *************************************************************************************************
  * BlockUiStatusProvider implementation
  */
 @Override
 public BlockUiStatus getBlockUIStatus() {
  return blockUi;
 }

 /**
  * Subclasses return false to stay on screen; isDismissBlocked then reports blocked and no result
  * is delivered.
  */
 public boolean prepareToLeave() {
  return true;
 }
}
