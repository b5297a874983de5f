/*
 * Guide page registered at BRANDING - 1, which is the page whose buttons the guide sets up when it
 * opens. It inflates a fixed layout. When the pager settles on it, it labels the next button as
 * next, shows that button and hides skip. It has nothing to refresh.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.common.app.widget.TitleView;
import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;

public final class InfoFragmentOne extends BaseFragment2 implements GuideStep {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_info_one, container, false);
    }

    @Override
    public final void updateButtons(ActivityInitialGuide guide) {
        ((TitleView) guide.nextButton).setTextId(R.string.txt_guide_button_next);
        // The constant conditions fix next as visible and skip as invisible whenever this page is
        // current.
        ViewUtils.setVisibilityAndEnabled(true ? View.VISIBLE : View.INVISIBLE, new View[]{guide.nextButton});
        ViewUtils.setVisibilityAndEnabled(false ? View.VISIBLE : View.INVISIBLE, new View[]{guide.skipButton});
    }

    @Override
    public final void showFragment() {
        // do nothing since there's no action needed here
    }
}
