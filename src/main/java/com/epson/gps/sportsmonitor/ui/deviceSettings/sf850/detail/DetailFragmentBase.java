package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.epson.gps.common.app.BaseFragment;

/**
 * Base for detail view fragments.
 */
public abstract class DetailFragmentBase extends BaseFragment implements TitledResultListener {

 private Handler handler;
 /**
  * A fragment that never sets these reports RESULT_CANCELED with null data.
  */
 protected int resultCode = Activity.RESULT_CANCELED;
 protected Intent resultData = null;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  handler = new Handler();
 }

 @Override
 public void onStop() {
  super.onStop();

  //hide the keyboard
  View root = getView();
  // The keyboard is hidden only when a view inside this fragment still holds focus.
  if (root != null) {
   View focused = root.findFocus();
   if (focused != null) {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
   }
  }
 }

 @Override
 public void onFragmentResult(int requestCode, int resultCode, Intent resultData) {
 }

 public final void pushFragment(Fragment fragment) {
  FragmentTransaction transaction = getFragmentManager().beginTransaction();
  // We push onto the activity's container view.
  transaction.replace(getId(), fragment, fragment.getClass().getSimpleName());
  // The back stack entry is named after the pushing fragment's class.
  transaction.addToBackStack(this.getClass().getSimpleName());
  transaction.commit();
 }

 public final void finishWithResult() {
  //set the onActivityResult for the target
  dispatchResult();

  //post a task to pop this fragment off the back stack
  PopBackStackTask task = new PopBackStackTask(this);
  // Deferred so the current call returns before the fragment is removed. The handler is created in
  // onCreate, so this must not run before it.
  handler.post(task);
 }

 @Override
 public boolean isDismissBlocked() {
  if (!canNavigateBack()) return true;
  //set the onActivityResult for the target
  dispatchResult();
  return super.isDismissBlocked();
 }

 /**
  * Called before the result is dispatched when navigating out of
  * this fragment with the back button. Default behavior is to return true.
  */
 public boolean canNavigateBack() {
  return true;
 }

 private void dispatchResult() {
  Fragment target = getTargetFragment();
  if (target != null) {
   // TitledResultListener targets get onFragmentResult in place of onActivityResult. With no
   // target, nothing is sent.
   if (target instanceof TitledResultListener) {
    ((TitledResultListener) target).onFragmentResult(getTargetRequestCode(), resultCode, resultData);
   } else {
    target.onActivityResult(getTargetRequestCode(), resultCode, resultData);
   }
  }
 }
}
