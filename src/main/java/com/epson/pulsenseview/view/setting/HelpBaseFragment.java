/*
 * Shows a help page in a WebView, with the back button passed to an optional listener. The page
 * loaded is the low-temperature error help URL. The page's WebViewClient remembers the cookie and
 * host of the last loaded resource and answers HTTP auth requests from the WebView's stored
 * credentials. It writes that cookie back when a page finishes on the same host. Opening and
 * closing use card slide animations that also release the click lock.
 */
package com.epson.pulsenseview.view.setting;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.WebViewHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * ヘルプをWebViewで表示する画面
 */
public class HelpBaseFragment extends BaseFragment {

    private AQuery aq;
    private Database database;
    private WebView web;

    private boolean isClose = false;
    private boolean isOpen = false;

    private LayoutInflater inflater;
    private ViewGroup container;
    private Bundle savedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.d(LogUtils.m());
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        View view = inflater.inflate(R.layout.fragment_settings_help_base, container, false);

        FragmentActivity activity = getActivity();
        aq = new AQuery(activity, view);

        // 戻るボタン
        aq.id(R.id.back_button).clicked(this, "onBackButtonClicked");

        // 画面設定
        web = aq.id(R.id.web_view).getWebView();
        // The anonymous client keeps its cookie state per WebView, so each view of this fragment
        // starts with none.
        web.setWebViewClient(new WebViewClient() {

            // Overwritten on every resource load, so it holds the cookie of the most recent
            // resource.
            private String loginCookie;
            private String loginCookieHost;

            /**
             * ログイン中のクッキーを取得する。
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                loginCookie = CookieManager.getInstance().getCookie(url);
                loginCookieHost = Uri.parse(url).getHost();
            }

            /**
             * ユーザ名とパスワードを取得する。
             */
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Only the part before the first colon is used to look up the credentials, so a
                // host given with a port still finds the entry saved for the bare host name.
                String h = host.split(":")[0];
                String[] cred = view.getHttpAuthUsernamePassword(h, realm);
                // The request proceeds only with exactly a username and password pair. Otherwise
                // it is logged and cancelled.
                if (cred != null && cred.length == 2)
                    handler.proceed(cred[0], cred[1]);
                else {
                    LogUtils.d("Could not find username/password for domain: " + h + "with realm = " + realm);
                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Written back only when the cookie came from the finished page's host.
                if (loginCookie != null && loginCookieHost != null
                        && loginCookieHost.equals(Uri.parse(url).getHost())) {
                    CookieManager.getInstance().setCookie(url, loginCookie);
                }
            }
        });

        // The URL is loaded first, then WebViewHelper applies the shared web settings.
        web.loadUrl(HelpUrl.getHelpLowTemperatureErrorURL());

        WebViewHelper.setWebSettings(web);

        return view;
    }

    @Override
    public void onResume() {

        // web is null until onCreateView runs; resumeTimers restarts the JavaScript timers of
        // every WebView in the process.
        if (web != null) {
            web.resumeTimers();
        }

        super.onResume();
    }

    /**
     * Stays null until set, and then the back button does nothing.
     */
    private HelpBaseFragmentListener helpBaseFragmentListener = null;

    public void setHelpBaseFragmentListener(HelpBaseFragmentListener listener) {
        helpBaseFragmentListener = listener;
    }
    /**
     * 戻るボタンを押した動作
     */
    public void onBackButtonClicked(View v) {
        if (helpBaseFragmentListener != null) {
            helpBaseFragmentListener.onCancel();
        }
    }

    /**
     * 画面遷移時のアニメーション処理
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_card_slide_in);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_card_slide_out);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (animation != null) {
            OnClickStopper.unlock(animation);
        }
        return animation;
    }

    /**
     * Implemented by the owner of this screen to handle the back button.
     */
    public interface HelpBaseFragmentListener {
        void onCancel();
    }
}
