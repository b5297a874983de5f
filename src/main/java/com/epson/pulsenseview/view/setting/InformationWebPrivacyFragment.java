/*
 * Presents a privacy page stored in the app's assets inside a WebView, choosing the folder by the
 * "language" preference. onCreateView inflates the layout, connects the header back button and
 * removes the settings mask unless the fragment is being restored. onActivityCreated, which runs
 * after the view exists, locates the WebView and loads the chosen page. Both the header button and
 * the hardware back key report closing to the parent InformationFragment, and onDestroy releases
 * the WebView and deletes its database files.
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

public class InformationWebPrivacyFragment extends BaseFragment implements IHardKeyListener, IView {
    private AQuery aq;
    private String url = null;
    /**
     * Non-null only after onActivityCreated and before onDestroy; onResume and onDestroy test it
     * before use.
     */
    private WebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_information_web_privacy, container, false);
        FragmentActivity fragmentActivity = getActivity();
        aq = new AQuery(fragmentActivity, view);
        aq.id(R.id.webview_header_back_button).clicked(this, "onButtonBackClicked");
        // A saved-state restore keeps the mask, so removeMask is called only on a first creation.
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
        // The slide resources apply only to an entering open and an exiting close; the base class
        // handles the rest and may return null, in which case unlock is not attached.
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
        // If the parent is not an InformationFragment, BadLogicException is thrown.
        Fragment targetFragment = getParentFragment();
        if (targetFragment instanceof InformationFragment) {
            ((InformationFragment)targetFragment).onChildFragmentClosed(this);
            return;
        }
        if (targetFragment instanceof InformationWebPrivacyFragment) {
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
        // A new AQuery on the activity is used to look up the WebView id in the activity's view
        // hierarchy.
        aq = new AQuery(getActivity());
        webView = aq.id(R.id.webview_privacy).getWebView();
        String language = PreferencesUtils.getString("language");
        LogUtils.d("language:" + language);
        if(language == null) {
            LogUtils.d("language: is null");
            url = String.format("file:///android_asset/information/html/%s/privacy201506.html", "en-US");
        }
        else {
            url = String.format("file:///android_asset/information/html/%s/privacy201506.html", language);
        }
        LogUtils.d(url);

        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
        // The cache and its disk files are cleared, followed by a 100 ms pause, and the clients
        // and context-menu registration are released. The view is removed from its parent before
        // destroy, and the field is nulled so a second call does nothing.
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
        // Casts the parent directly, so a non-InformationFragment parent throws
        // ClassCastException; false is returned once the parent is told.
        InformationFragment infomationFragment = (InformationFragment) getParentFragment();
        infomationFragment.onChildFragmentClosed(this);
        return false;
    }

    /**
     * Intentionally empty; no HTTP work or view refresh happens on this screen.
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
