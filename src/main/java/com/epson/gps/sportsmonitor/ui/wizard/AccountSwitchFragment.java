/*
 * Guide page that hosts one of two child fragments in its container, chosen by
 * LabelUtil.hasLabels(): the account editor when it is false and PageOneFragment when it is true.
 * Both children are created once in the constructor and reused. showFragment runs on every onStart
 * and whenever the guide refreshes this page, and updateButtons labels the next button from the
 * same check.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.common.app.widget.TitleView;
import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.LabelUtil;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;
import com.epson.gps.sportsmonitor.ui.account.AccountEditFragment;

/**
 * Represents a page with two modes depending on {@link LabelUtil#hasLabels()}.
 */
public final class AccountSwitchFragment extends BaseFragment2 implements GuideStep {

    /**
     * Kept as single instances so showFragment can compare them by identity with the container's
     * current child.
     */
    private Fragment accountFragment;
    private Fragment pageFragment;

    public AccountSwitchFragment() {
        super();
        accountFragment = new AccountEditFragment().setDisplayCode("0104");
        pageFragment = new PageOneFragment().setDisplayCode("0104");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame_content layout supplies the R.id.container view that showFragment fills.
        return inflater.inflate(R.layout.frame_content, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        showFragment();
    }

    @Override
    public final void showFragment() {
        Fragment f = null;
        FragmentManager fm = getChildFragmentManager();
        Fragment contentFragment = fm.findFragmentById(R.id.container);

        boolean hasNoLabels = !LabelUtil.hasLabels();
        if (hasNoLabels) {
            // A replace happens only when the container does not already hold the wanted instance.
            // Repeated calls, such as from onStart followed by the guide's refresh after
            // onAccountUpdated, therefore do not re-add it.
            if (contentFragment == null || contentFragment != accountFragment)
                f = accountFragment;
        }
        else if (contentFragment == null || contentFragment != pageFragment)
            f = pageFragment;

        if (f != null) {
            fm.beginTransaction()
                    .replace(R.id.container, f)
                    .commit();
        }
    }

    @Override
    public final void updateButtons(ActivityInitialGuide guide) {
        // Next reads "next" once labels exist and "done" otherwise; next is always shown and skip
        // hidden on this page.
        boolean hasLabels = LabelUtil.hasLabels();
        ((TitleView) guide.nextButton).setTextId(hasLabels ? R.string.txt_guide_button_next : R.string.txt_done);
        ViewUtils.setVisibilityAndEnabled(true ? View.VISIBLE : View.INVISIBLE, new View[]{guide.nextButton});
        ViewUtils.setVisibilityAndEnabled(false ? View.VISIBLE : View.INVISIBLE, new View[]{guide.skipButton});
    }
}
