/*
 * Shows the privacy policy as a local HTML asset in a WebView, as a child in LicenseFragment's
 * child_fragment container. onActivityCreated picks the page from the "language" preference, or
 * from the device locale when nothing is stored, and uses en-US for unsupported values. Entry and
 * exit transitions load slide animations that are passed to OnClickStopper.unlock. The back button
 * calls LicenseFragment.onChildFragmentClosed, and onDestroy releases the WebView and deletes its
 * cache and database files.
 */
package com.epson.pulsenseview.view.license;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;

import java.util.Locale;

public class PrivacyWebFragment extends BaseFragment {

    /**
     * Rebuilt in onActivityCreated against the whole activity to find web_privacy.
     */
    private AQuery query;
    private String url = null;
    /**
     * Non-null only between onActivityCreated and onDestroy; the resume and destroy steps check it
     * first.
     */
    private WebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d( "onCreateView" );
        View view = inflater.inflate( R.layout.privacy_web, container, false );

        query = new AQuery(getActivity(), view);

        // プライバシー画面の戻るボタン
        query.id(R.id.button_settings_back_license).clicked(this, "onButtonBackPrivacyClicked");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d( "PrivacyWeb onStart" );
    }

    @Override
    public void onResume() {
        // resumeTimers is process-wide, so it also restarts the timers of any other WebView.
        if ( webView != null) {
            // WebViewの一時停止からの復帰
            webView.resumeTimers();
        }
        // Webフラグメントが前面に復帰
        super.onResume();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Opening while entering and closing while exiting are the cases that LicenseFragment's
        // replace and remove transactions produce; every other case uses the default animation.
        if ( ( transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN ) && enter ) {
            // Webフラグメントが出現
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.web_in_right);
        }
        else if ( ( transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE ) && !enter){
            // Webフラグメントが消滅
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.web_out_right);
        }
        else {
            animation = super.onCreateAnimation( transit, enter, nextAnim);
        }
        // Only a non-null animation is handed to OnClickStopper.unlock.
        if ( animation != null ) {
            OnClickStopper.unlock( animation );
        }
        return animation;
    }

    // プライバシー画面の戻るボタン
    public void onButtonBackPrivacyClicked(View view) {
        LogUtils.d( "onButtonBackPrivacyClicked" );
        // The parent is checked directly, then one level higher if it is itself a
        // PrivacyWebFragment; with no LicenseFragment in either place, BadLogicException is
        // thrown.
        Fragment parentFragment = getParentFragment();
        if ( parentFragment instanceof LicenseFragment ) {
            ((LicenseFragment)parentFragment).onChildFragmentClosed( this );
        }
        else if ( parentFragment instanceof PrivacyWebFragment ) {
            Fragment home = parentFragment.getParentFragment();
            if( home instanceof LicenseFragment ) {
                ((LicenseFragment)home).onChildFragmentClosed( this );
            }
            else {
                throw new BadLogicException( "LicenseFragment not found." );
            }
        }
        else {
            throw new BadLogicException( "LicenseFragment not found." );
        }
    }

    // Activityが生成された
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d( "onActivityCreated" );

        // WebViewの初期化
        query = new AQuery( getActivity() );

        webView = query.id(R.id.web_privacy).getWebView();

        // 言語取得
        String language = PreferencesUtils.getString("language");
        LogUtils.d( "language:" + language );

        // Example: with nothing stored and a German, Germany default locale, language becomes
        // "de-DE".
        if ( language == null ) {
            // 言語のデフォルト値
            LogUtils.d( "language: is null" );
            Locale locale = Locale.getDefault();
            language = locale.getLanguage() + "-" + locale.getCountry();
        }
        LogUtils.d( "language:" + language );
        // 言語に合うHTMLのURL一覧
        if ( language.equals( "ja-JP" )  || language.equals( "en-US" )
                || language.equals( "en-GB" ) || language.equals( "zh-TW" )
                || language.equals( "fr-FR" ) || language.equals( "fr-CA" )
                || language.equals( "de-DE" ) ) {
            url = String.format( "file:///android_asset/information/html/%s/privacy201506.html", language );
        }
        else {
            // 言語に合うHTMLが無い場合は"en-US"のHTML
            url = String.format( "file:///android_asset/information/html/%s/privacy201506.html", "en-US" );
        }
        LogUtils.d( url );
        webView.loadUrl(url);
    }

    // フラグメントが破棄
    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.d( "onDestroy" );

        if ( webView != null ) {
            // Passing true also removes the cache files on disk, not only the in-memory cache.
            webView.clearCache( true );
            try {
                // Sleeps on the UI thread for 100 ms before the rest of the teardown; an
                // interruption is only printed to stderr.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);
            // The WebView is removed from the view tree before destroy is called.
            ViewGroup parent = (ViewGroup)webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Set to null so that onResume skips resumeTimers if it runs again.
            webView = null;
            // Both files are removed with the activity as the Context.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        }
    }
}
