/*
 * Shows paged migration tabs with confirm and cancel buttons, and sends the user home when the
 * locale moves to an unlisted country. onCreateView records the locale's country and inflates the
 * layout. onFragmentReady then wires both buttons to one HomeTabClickListener, fills a
 * SparseFragmentAdapter with four tabs and hooks up the pager and the indicator. onResume compares
 * the recorded country with the current one and either refreshes the visible tab or starts
 * ActivityHome. The static helpers act on a fragment passed in, reaching its tab adapter, parent
 * fragment and activity.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.epson.gps.common.app.widget.PageIndicator;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.RegionCodes;
import com.epson.gps.sportsmonitor.ui.BaseDialogFragment;
import com.epson.gps.sportsmonitor.ui.SparseFragmentAdapter;

import java.util.ArrayList;

public final class MigrationFragment extends BaseDialogFragment {
    /**
     * Country code of the locale last seen. It is set in onCreateView and read in onResume, which
     * the fragment lifecycle runs later.
     */
    private String country;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Filled in onFragmentReady; onResume and refreshPageLocale read it, so they need that method
     * to have run first.
     */
    SparseFragmentAdapter tabAdapter;
    ViewPager viewPager;
    PageIndicator pageIndicator;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        country = getResources().getConfiguration().locale.getCountry();
        return inflater.inflate(R.layout.home_layout2, container, false);
    }

    @Override
    public final void onFragmentReady(Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);

        View fragmentView = getView();

        confirmButton = (Button) fragmentView.findViewById(R.id.confirm_button);
        cancelButton = (Button) fragmentView.findViewById(R.id.cancel_button);

        // One listener instance serves both buttons.
        HomeTabClickListener listener = new HomeTabClickListener(this);
        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        tabAdapter = new SparseFragmentAdapter(getFragmentManager());
        // The pager slot is the HomePages number minus one, so the four tabs fill slots 0 to 3;
        // each tab gets its own display code.
        tabAdapter.putFragment(HomePages.FIRST - 1, new ThirdTabFragment().setDisplayCode("0204"));
        tabAdapter.putFragment(HomePages.SECOND - 1, new FirstTabFragment().setDisplayCode("0205"));
        tabAdapter.putFragment(HomePages.THIRD - 1, new SecondTabFragment().setDisplayCode("0206"));
        tabAdapter.putFragment(HomePages.FOURTH - 1, new TrademarkTabFragment().setDisplayCode("0207"));

        viewPager = (ViewPager) fragmentView.findViewById(R.id.tab_pager);
        viewPager.setAdapter(tabAdapter);
        // END - 1 is 4, so every page of the four-tab pager stays alive off screen and keeps its
        // state while the user pages.
        viewPager.setOffscreenPageLimit(HomePages.END - 1);
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        pageIndicator = (PageIndicator) fragmentView.findViewById(R.id.page_indicator);
        pageIndicator.setIndicatorDrawable(R.drawable.simple_page_indicator);
        // END - 1 gives four dots, one per tab.
        pageIndicator.setCount(HomePages.END - 1);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Nothing happens unless the locale's country differs from the stored one. The new country
        // is stored before the checks, so a later resume with the same locale does nothing, even
        // after a redirect.
        if (!country.contentEquals(getResources().getConfiguration().locale.getCountry())) {
            country = getResources().getConfiguration().locale.getCountry();
            // An empty country cannot match the list, so the method stops after storing it, with
            // no refresh and no redirect.
            if (country.isEmpty()) {
                return;
            }

            boolean validCountry = false;
            // Linear scan of RegionCodes.COUNTRIES; the first exact, case-sensitive match
            // refreshes the tab now shown and ends the loop.
            for (String supportedCountry : RegionCodes.COUNTRIES) {
                if (supportedCountry.equals(country)) {
                    // The item at the current pager slot must implement TabContent, or this cast
                    // throws ClassCastException.
                    TabContent currentFragment = (TabContent) tabAdapter.getItem(viewPager.getCurrentItem());
                    currentFragment.refresh();
                    validCountry = true;
                    break;
                }
            }
            // This fragment is not dismissed here; the branch only starts ActivityHome with its
            // own display code extra.
            if (!validCountry) {
                Intent intent = new Intent(getContext(), ActivityHome.class);
                intent.putExtra("Common:DISPLAY_CODE", "0202");
                startActivity(intent);
            }
        }
    }

    static void showMigrationConfirmDialog(MigrationFragment fragment) {
        MigrationDialogFragment dialogFragment = new MigrationDialogFragment();
        // Not cancelable, so the back button and touches outside do not dismiss the dialog.
        dialogFragment.setCancelable(false);
        fragment.showChildFragment("CONFIRM_MIGRATION", dialogFragment);
    }

    static void requestPrevious(MigrationFragment fragment) {
        Fragment parentFragment = fragment.getParentFragment();
        // The parent fragment and the activity are each told in turn, parent first. Each one that
        // implements TabVisibilityListener gets one call, and when neither does, nothing happens.
        if (parentFragment != null && parentFragment instanceof TabVisibilityListener) {
            ((TabVisibilityListener) parentFragment).onPreviousRequested();
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof TabVisibilityListener) {
            ((TabVisibilityListener) activity).onPreviousRequested();
        }
    }

    static void requestNext(MigrationFragment fragment) {
        Fragment parentFragment = fragment.getParentFragment();
        // Same dispatch as requestPrevious, parent fragment before activity, but with
        // onNextRequested.
        if (parentFragment != null && parentFragment instanceof TabVisibilityListener) {
            ((TabVisibilityListener) parentFragment).onNextRequested();
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof TabVisibilityListener) {
            ((TabVisibilityListener) activity).onNextRequested();
        }
    }

    /**
     * position is a pager slot, a HomePages number minus one. Unlike onResume, which calls refresh
     * on the current tab, this calls refreshLocale on the tab at the given slot.
     */
    static void refreshPageLocale(MigrationFragment fragment, int position) {
        ((TabContent) fragment.tabAdapter.getItem(position)).refreshLocale();
    }
}
