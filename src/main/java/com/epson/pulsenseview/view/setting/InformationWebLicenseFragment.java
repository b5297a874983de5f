/*
 * Displays a license page bundled in the app's assets inside a WebView, and picks the asset folder
 * from the stored "language" preference. onCreateView inflates the layout, hooks the header back
 * button and drops the settings mask on a fresh creation. onActivityCreated then finds the WebView
 * and loads the page, so it depends on the view already being inflated. The header button and the
 * hardware back key both hand closing to the parent InformationFragment via onChildFragmentClosed,
 * and onDestroy tears the WebView down and deletes its database files.
 */
package com.epson.pulsenseview.view.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;

public class InformationWebLicenseFragment extends BaseFragment implements IHardKeyListener, IView {
    private AQuery aq;
    private String url = null;
    /**
     * Assigned in onActivityCreated and set back to null in onDestroy; the null checks in onResume
     * and onDestroy skip WebView work while it is absent.
     */
    private WebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_information_web_license, container, false);
        FragmentActivity fragmentActivity = getActivity();
        aq = new AQuery(fragmentActivity, view);
        aq.id(R.id.webview_header_back_button).clicked(this, "onButtonBackClicked");
        // The mask is removed only on a fresh creation, not when the fragment is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            SettingBaseMaskFragment.removeMask(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        SettingBaseMaskFragment.resumeMask(this);
        if (webView != null) {
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Only an entering open transition and an exiting close transition get the slide
        // resources. Anything else uses the base class result, which may be null, and
        // OnClickStopper.unlock is attached only to a non-null animation.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_in_left);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_right);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (animation != null) {
            OnClickStopper.unlock(animation);
        }
        return animation;
    }

    public void onButtonBackClicked(final View view) {
        LogUtils.d("onButtonBackClicked");
        // The parent must be an InformationFragment; any other parent ends in BadLogicException.
        Fragment targetFragment = getParentFragment();
        if (targetFragment instanceof InformationFragment) {
            ((InformationFragment)targetFragment).onChildFragmentClosed(this);
            return;
        }
        if (targetFragment instanceof InformationWebLicenseFragment) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof InformationFragment) {
                ((InformationFragment) parentFragment).onChildFragmentClosed(this);
                return;
            }
        }
        throw new BadLogicException("InformationFragment not found.");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("onActivityCreated");
        // Rebuilt on the activity so that the WebView id is looked up in the activity's view
        // hierarchy rather than in the inflated view.
        aq = new AQuery(getActivity());
        webView = aq.id(R.id.webview).getWebView();
        String language = PreferencesUtils.getString("language");
        LogUtils.d("language:" + language);
        if (language == null) {
            LogUtils.d("language: is null");
            url = String.format("file:///android_asset/information/html/%s/license.html", "en-US");
        }
        else {
            url = String.format("file:///android_asset/information/html/%s/license.html", language);
        }
        LogUtils.d(url);

        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
        // Clears the cache including disk files, waits 100 ms, then detaches both clients and the
        // context-menu registration. The view is removed from its parent before it is destroyed,
        // and the field is nulled so a repeat call skips everything.
        if (webView != null) {
            webView.clearCache(true);

            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);

            ViewGroup vewGroup = (ViewGroup) webView.getParent();
            if (vewGroup != null) {
                vewGroup.removeView(webView);
            }

            webView.destroy();
            webView = null;

            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // The parent is cast without a check, so a parent that is not an InformationFragment
        // raises ClassCastException; false is returned after notifying it.
        InformationFragment infomationFragment = (InformationFragment) getParentFragment();
        infomationFragment.onChildFragmentClosed(this);
        return false;
    }

    /**
     * Empty, because this screen makes no HTTP requests and has nothing to refresh.
     */
    @Override
    public void showError(String message) {
    }

    @Override
    public void onHttpComplete(LocalError error, WebResponseEntity response) {
    }

    @Override
    public void updateView() {
    }

}
