/*
 * Hosts management of registered devices. It starts with a status fragment, and refreshState
 * pushes a pairing fragment onto the back stack above it. Back and up presses first let the
 * fragment veto leaving, then pop the back stack, and only then fall through to the base back
 * handling. A successful pairing brings the home screen forward instead of returning a result.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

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
import com.epson.gps.sportsmonitor.ui.home.ActivityHome;

/**
 * 登録機器の管理の画面遷移
 */
public class ActivityPairingManagement extends BaseActivity2 implements PairingAction, PairingStatusListener {

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.STR_HOME_02_14_01);
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        // Skipped on recreation because the system restores the fragment already in the container.
        if (savedInstanceState == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            Fragment f = new PairingStatusFragment().setDisplayCode(getCode());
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
        // The current fragment in the container receives every result; it may be the status or the
        // pairing fragment, depending on the back stack.
        frag.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void handleBackPress() {
        final FragmentManager fm = getFragmentManager();
        final BaseFragment2 frag = (BaseFragment2) fm.findFragmentById(R.id.fragment_container);
        if (frag.isDismissBlocked()) {
            // refuse to leave
            return;
        }

        // When popBackStackIfPresent reports true, the press counts as handled and the activity
        // stays open.
        if (popBackStackIfPresent()) {
            return;
        }

        super.handleBackPress();
    }

    @Override
    public final void onPairingSucceeded() {
        Intent i = new Intent(this, ActivityHome.class);
        // CLEAR_TOP closes activities above an existing home instance in its task, so home returns
        // to the top instead of being stacked again.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public final void finish2() {
        // finish2 does not close the activity; it only asks for a back-stack pop, which removes a
        // pairing fragment pushed by refreshState.
        popBackStackIfPresent();
    }

    @Override
    public final void refreshState() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // The pairing fragment here gets the fixed display code "0503" rather than this activity's
        // getCode().
        Fragment f = new PairingFragment().setDisplayCode("0503");
        // addToBackStack records the replace, so popping it brings the status fragment back.
        tx.addToBackStack(null).replace(R.id.fragment_container, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_container;
    }
}
