/*
 * Hosts the device-registration flow in one fragment container. On first creation it places a
 * pairing fragment tagged with this screen's code; on recreation the system restores that fragment
 * instead. Back and up presses first ask the fragment whether leaving is blocked. The caller gets
 * RESULT_OK only when the fragment reports success through PairingAction; any other exit leaves
 * the result canceled.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;

/**
 * 機器登録の画面遷移
 */
public class ActivityPairing extends BaseActivity2 implements PairingAction {

    @Override
    public final void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The result starts as canceled, so every exit except onPairingSucceeded reports
        // RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.STR_HOME_02_14_01);
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        // A non-null bundle means the system is recreating the activity and restores the fragment
        // itself. Adding another one here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            Fragment f = new PairingFragment().setDisplayCode(getCode());
            tx.replace(R.id.fragment_container, f).commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean handleOptionsItem(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackPress();
            return true;
        }

        return super.handleOptionsItem(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = getFragmentManager();
        Fragment frag = fm.findFragmentById(R.id.fragment_container);
        // Results go to the fragment in the container, which acts on the request codes. The
        // container must hold a fragment at this point, or this call fails on a null reference.
        frag.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void handleBackPress() {
        final FragmentManager fm = getFragmentManager();
        final BaseFragment2 frag = (BaseFragment2) fm.findFragmentById(R.id.fragment_container);
        // The container's fragment must be a BaseFragment2. Asking it may also change its state,
        // such as turning a running scan into a cancel.
        if (frag.isDismissBlocked()) {
            // refuse to leave
            return;
        }

        // Reached only when the fragment allows leaving.
        super.handleBackPress();
    }

    @Override
    public final void finish2() {
        // finish2 closes the activity without changing the result, so the caller sees
        // RESULT_CANCELED.
        this.finish();
    }

    @Override
    public final void onPairingSucceeded() {
        // The result is set before finish so that the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);

        this.finish();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_container;
    }

}
