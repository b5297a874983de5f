/*
 * Shows the help site's index page in a WebView inside a settings panel that slides between an
 * open and a closed position. onCreateView wires the menu button and places the panel. It also
 * installs a WebViewClient that routes links through WebViewHelper.linkJumper and answers HTTP
 * auth from saved credentials; after a failed load it blanks the page and shows an error dialog
 * whose buttons toggle the panel. The mIsClose flag is the shared state: switchOpenClose flips it,
 * the back key reads it, and isMenuOpened exposes it.
 */
package com.epson.pulsenseview.view.setting;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.helper.WebViewHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;

public class HelpFragment extends BaseFragment implements IHardKeyListener {
    /**
     * Set in onCreateView and set to null in onDestroy, which is why onResume, onPause and
     * onDestroy check it for null before use.
     */
    WebView web;
    private boolean isClose = false;
    private AQuery aq;
    /**
     * True after switchOpenClose has slid the panel right and added the mask, false after it
     * slides back left; it starts false, matching the left placement done in onCreateView.
     */
    private boolean mIsClose = false;
    private HelpBaseFragmentListener helpBaseFragmentListener = null;

    private Bundle savedInstanceState;

    public interface HelpBaseFragmentListener {

        /**
         * キャンセルボタンをリスナーする
         */
        void onCancel();
    }

    public HelpFragment() {
        // Required empty public constructor
    }

    public void setHelpBaseFragmentListener(HelpBaseFragmentListener listener) {
        helpBaseFragmentListener = listener;
    }

    /**
     * Uses the highlighted selector for the info button while NewBadgeHelper reports a new badge,
     * otherwise the plain one.
     */
    private void setMenuButton() {
        if (NewBadgeHelper.getNewBadgeState()) {
            aq.id(R.id.btn_info).background(R.drawable.btn_menu_infomation_on_selector);
        } else {
            aq.id(R.id.btn_info).background(R.drawable.btn_menu_infomation_selector);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m());

        this.savedInstanceState = savedInstanceState;

        View view = inflater.inflate(R.layout.settings_help_view, container, false);

        FragmentActivity activity = getActivity();

        aq = new AQuery(activity, view);
        // AQuery finds the handler by its method name, so renaming onMenuButtonClicked silently
        // breaks the click instead of failing to compile.
        aq.id(R.id.btn_info).clicked(this, "onMenuButtonClicked");

        setMenuButton();

        // Placement and mask removal happen only under a SettingBaseFragment parent; with any
        // other parent the view keeps its layout position.
        if (getSettingBaseFragment() != null) {
            // 定位
            SettingAnimationHelper.moveLeft(view);
            SettingBaseMaskFragment.removeMask(this);
        }

        web = aq.id(R.id.webr).getWebView();

        web.setWebViewClient(new WebViewClient() {
            // Starts true, is cleared by onReceivedError and is set back to true at the end of
            // onPageFinished, so an error only affects the page whose finish follows it.
            private boolean isPageSuccess;
            private String loginCookie;
            private String loginCookieHost;

            {
                isPageSuccess = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("Help shouldOverrideUrlLoading "+isPageSuccess);

                // A true result means linkJumper handled the URL itself and the WebView must not
                // load it; otherwise the default client behaviour decides.
                if(WebViewHelper.linkJumper(HelpFragment.this, url, HelpUrl.getHelpSiteDomain()) == true){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Keeps the cookie and host of the last loaded resource; onPageFinished writes it
                // back for the finished URL when the hosts match.
                loginCookie = CookieManager.getInstance().getCookie(url);
                loginCookieHost = Uri.parse(url).getHost();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // 「:」から始まるポート部分は除去する
                String hostWithoutPort = host.split(":")[0];
                // Saved credentials are looked up by host without the port, e.g. "host:8443"
                // becomes "host". The handler proceeds only on an exact user/password pair;
                // otherwise it is cancelled.
                String[] cuPair = view.getHttpAuthUsernamePassword(hostWithoutPort, realm);
                if (cuPair != null && cuPair.length == 2) {
                    handler.proceed(cuPair[0], cuPair[1]);
                } else {
                    LogUtils.d("Could not find username/password for domain: " + hostWithoutPort + "with realm = " + realm);
                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d("Help onPageFinished "+isPageSuccess);
                super.onPageFinished(view, url);
                // After an error the page is replaced with empty data so no partial content stays
                // visible, then the error dialog opens. Both of its buttons call switchOpenClose;
                // with mIsClose false that slides the panel right and masks it.
                if(isPageSuccess == false){
                    web.loadData("",null,null);
                    // The fragment can be detached by the time loading ends. Without an activity
                    // no dialog can open, and the early return also skips the visibility change,
                    // the isPageSuccess reset and the cookie write-back below.
                    if(getActivity() == null){
                        LogUtils.d("onPageFinished getActivity() == null");
                        return;
                    }
                    DialogHelper.openCommonDialog(getActivity(), LocalError.WEB_COMMUNICATION_FAIL
                            , new CommonDialog.CommonDialogListener() {

                        @Override
                        public void onButtonClick(CommonDialog dialog, int which) {

                            LogUtils.d(LogUtils.m() + ":which:" + which);

                            switchOpenClose();
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.d(LogUtils.m());

                            switchOpenClose();
                        }

                        @Override
                        public void onDetailButtonClick(LocalError localError) {
                            // Opens the detail page that HelpUrl builds for the given LocalError
                            // in a separate activity.
                            ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(localError));
                        }
                    });
                }
                // Reached on success and after an error alike, as long as an activity exists.
                web.setVisibility(View.VISIBLE);
                isPageSuccess=true;
                // Example: if the last resource came from host A and the finished page is also on
                // host A, that cookie string is written back for the page URL. A different host,
                // or a null cookie or host, skips the write.
                if (loginCookie != null && loginCookieHost != null
                        && loginCookieHost.equals(Uri.parse(url).getHost())) {
                    CookieManager.getInstance().setCookie(url, loginCookie);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isPageSuccess = false;
            }
        });

        // Settings are applied before the first loadUrl so that the index page already loads with
        // them.
        WebViewHelper.setWebSettings(web);

        web.setWebChromeClient(new WebChromeClient());

        // Every open starts at the help index; switchOpenClose loads it again when the panel
        // returns.
        web.loadUrl(HelpUrl.getHelpIndexURL());

        return view;
    }

    @Override
    public void onResume() {
        // The mask state is restored before super.onResume. WebView timers are resumed here
        // because onPause pauses them, and those calls affect all WebViews in the process.
        SettingBaseMaskFragment.resumeMask(this);
        if (web != null) {
            web.resumeTimers();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (web != null) {
            web.pauseTimers();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: clear the cache, detach both clients so no callback reaches this
        // fragment afterwards, remove the WebView from its parent, destroy it, then delete the
        // WebView database files through the activity.
        super.onDestroy();
        if (web != null) {
            web.clearCache(true);
            try {
                Thread.sleep(100);//0.1s
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            web.setWebChromeClient(null);
            web.setWebViewClient(null);
            unregisterForContextMenu(web);

            ViewGroup parent = (ViewGroup)web.getParent();
            if( parent != null ){
                //ビューを破棄
                parent.removeView(web);
            }
            web.destroy();
            web=null;
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        }
    }

    public void onMenuButtonClicked(View v) {
        switchOpenClose();
    }

    /**
     * Reopening from the slid-right state reloads the help index, slides left and removes the
     * mask. The other branch slides right and adds the mask. The flag is flipped last in both
     * cases.
     */
    public void switchOpenClose() {

        if (mIsClose) {
            web.loadUrl(HelpUrl.getHelpIndexURL());
            SettingAnimationHelper.moveLeft(getView());
            SettingBaseMaskFragment.removeMask(this);
            mIsClose = false;
        } else {
            SettingAnimationHelper.moveRight(getView());
            SettingBaseMaskFragment.addMask(this);
            mIsClose = true;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;

        // Slides in on an entering open transition and out on an exiting close transition; all
        // other transitions use the base class. Any non-null animation is passed to
        // OnClickStopper.unlock.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right_activity);

        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right_activity);

        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (animation != null) {
            OnClickStopper.unlock(animation);
        }

        return animation;
    }

    @Override
    public boolean onBackKeyPressed() {
        // Always returns true, so the back key is consumed even without a SettingBaseFragment
        // parent. With the panel slid right, the parent's onMeterClicked(null) runs. Otherwise the
        // panel toggles only if OnClickStopper.lock grants the lock, so a press while it is held
        // does nothing.
        if (getSettingBaseFragment() != null) {
            if (mIsClose) {
                getSettingBaseFragment().onMeterClicked(null);
            } else {
                if (OnClickStopper.lock(this)) {
                    switchOpenClose();
                }
            }
        }

        return true;
    }

    /**
     * このFragmentを継承しているか親Fragmentを取得する
     * @return SettingBaseFragment
     */
    private SettingBaseFragment getSettingBaseFragment() {
        // Returns null when there is no parent or the parent is another type; callers use null to
        // skip placement and panel actions.
        SettingBaseFragment fragment = null;

        Fragment parent = getParentFragment();

        if (parent != null && parent instanceof  SettingBaseFragment) {
            fragment = (SettingBaseFragment)parent;
        }

        return fragment;
    }

    /**
     * Returns mIsClose, which is true after switchOpenClose has slid the panel right.
     */
    public boolean isMenuOpened() {
        return mIsClose;
    }
}
