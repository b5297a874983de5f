/*
 * Fragment base that shares one BlockUiStatus with its host so that menu selections are refused
 * while an earlier one is still being handled. When the activity is created, it first asks a
 * Dismissable activity whether it can dismiss. If it can, the fragment adopts the status of a
 * parent fragment or activity that provides one, or else creates its own, and then calls onReady.
 * onOptionsItemSelected later uses that status as a gate around the superclass handler.
 */
package com.epson.gps.common.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * 画面（UI）の一時的な停止ができるFragment.
 *
 */
public abstract class BlockUiFragment extends BaseFragment2 implements BlockUiStatusProvider{
    /**
     * Stays null when a Dismissable activity answers false in onActivityCreated; onReady is then
     * never called either.
     */
    public BlockUiStatus blockUiStatus;

    @Override
    final public void onActivityCreated(Bundle savedInstanceState) {
        boolean ready = true;
        Activity activity = this.getActivity();
        if(activity instanceof Dismissable){
            ready = ((Dismissable)activity).canDismiss();
        }
        if(ready){
            Fragment parent = this.getParentFragment();
            // A parent fragment is checked before the activity, so nested fragments share the
            // enclosing fragment's status instead of a separate one.
            if(parent != null && parent instanceof BlockUiStatusProvider) {
                blockUiStatus = ((BlockUiStatusProvider)parent).getBlockUIStatus();
            }else if (activity instanceof BlockUiStatusProvider) {
                blockUiStatus = ((BlockUiStatusProvider)activity).getBlockUIStatus();
            }else{
                blockUiStatus = new BlockUiStatus();
            }
            onReady(savedInstanceState);
        }
        // The superclass call runs after onReady, and it runs even when the fragment was not
        // ready.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @Deprecated
    public boolean onOptionsItemSelected(MenuItem item) {
        // Blocking before calling super means that a second selection arriving during the handler
        // sees isBlocked() and is dropped.
        if(blockUiStatus != null && !blockUiStatus.isBlocked()) {
            blockUiStatus.block();
            boolean canRelease = super.onOptionsItemSelected(item);
            // When the handler reports true, the status goes to the temporary block instead of
            // clearing; a false result unblocks at once so that another item can be chosen.
            if (canRelease) {
                blockUiStatus.blockTemporarily();
            } else {
                blockUiStatus.unblock();
            }
            return canRelease;
        }else{
            // Reached when the status is blocked or still null; the selection counts as handled
            // and the superclass never sees it.
            return true;
        }
    }

    /**
     * Hook that runs only after blockUiStatus has been assigned, so subclasses may use it here.
     */
    protected void onReady(Bundle savedInstanceState){}

    @Override
    public BlockUiStatus getBlockUIStatus() {
        return blockUiStatus;
    }
}
