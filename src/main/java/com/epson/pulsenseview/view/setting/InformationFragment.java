/*
 * Shows the information menu in a settings panel that slides open and closed. Its buttons stack
 * child pages for the license, privacy, about and open-source license texts, and another opens the
 * news URL in an external viewer. onCreateView binds the buttons, places the panel, picks the news
 * caption from the stored country and language, and calls updateView for the new-badge icons.
 * Child pages open only while mIsClose is false. The current child is kept so the back key can be
 * forwarded to it until onChildFragmentClosed removes it.
 */
package com.epson.pulsenseview.view.setting;

import android.content.Intent;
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

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.CountryType;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;

import java.util.Locale;

public class InformationFragment extends BaseFragment implements IHardKeyListener, IView {
    private AQuery aq;
    /**
     * Set by each page button once its child is added and cleared by onChildFragmentClosed; while
     * it implements IHardKeyListener it receives back-key presses.
     */
    private IView child = null;
    CountryType contry;

    private boolean isClose = false;
    /**
     * True after switchOpenClose has slid the panel right; it starts false and is not saved, so it
     * is false again after recreation.
     */
    private boolean mIsClose = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
		// Restores isClose under the same "isClose" key that onSaveInstanceState writes.
		if (savedInstanceState != null)
		{	
			isClose = savedInstanceState.getBoolean("isClose");
		}
    }
	    	    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isClose", isClose);
    }

    private void setMenuButton() {
        if (NewBadgeHelper.getNewBadgeState()) {
            aq.id(R.id.btn_infomation).background(R.drawable.btn_menu_infomation_on_selector);
        } else {
            aq.id(R.id.btn_infomation).background(R.drawable.btn_menu_infomation_selector);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.information_view, container, false);

        FragmentActivity activity = getActivity();

        MotionEventSplittingHelper.disable(view);

        aq = new AQuery(activity, view);
        // AQuery finds each handler by its method name string, so these public method names must
        // stay exactly as written.
        aq.id(R.id.btn_infomation).clicked(this, "onMenuButtonClicked");
        aq.id(R.id.btn_licence).clicked(this,"onButtonLicenseClicked");
        aq.id(R.id.btn_privacy).clicked(this,"onButtonPrivacyClicked");
        aq.id(R.id.btn_about).clicked(this,"onButtonAboutClicked");
        aq.id(R.id.btn_open_licence).clicked(this,"onButtonOpenLicenseClicked");
        aq.id(R.id.btn_news).clicked(this,"onButtonNewsClicked");

        setMenuButton();

        // Placement and mask removal happen only under a SettingBaseFragment parent.
        if (getSettingBaseFragment() != null) {
            // 定位
            SettingAnimationHelper.moveLeft(view);
            SettingBaseMaskFragment.removeMask(this);
        }
        
        contry = EnvironmentPreferenceHelper.getCountry();
        
        String lang = PreferencesUtils.getString("language");
        // With no stored "language" preference the tag is built from the default locale, e.g.
        // language "ja" and country "JP" give "ja-JP", while an empty country gives "ja-".
        if (lang == null) {
            Locale locale = Locale.getDefault();
            lang = locale.getLanguage() + "-" + locale.getCountry();
        }
        
        // The income-news caption is shown only for country JAPAN together with exactly "ja-JP";
        // "ja-" or any other tag gets the no-news caption.
        if (contry.equals(CountryType.JAPAN) && lang.equals("ja-JP")) {
            LogUtils.d("information check : country = japan , language = ja-JP" );
            aq.id(R.id.txt_news).text(getActivity().getString(R.string.information_income_news));
        } else {
            LogUtils.d("information check : other country" );
            
            aq.id(R.id.txt_news).text(getActivity().getString(R.string.information_income_news_none));
        }
        // Sets the news badge icon and the menu button image for the current badge state.
        updateView();

        return view;
    }

    @Override
    public void onResume() {
        // Restores the mask state before super.onResume runs.
        SettingBaseMaskFragment.resumeMask(this);
        super.onResume();
    }

    public void onMenuButtonClicked(View v) {
        // The panel toggles only if OnClickStopper grants the lock, so a click while it is held is
        // dropped.
        if (OnClickStopper.lock(this)) {
            switchOpenClose();
        }
    }

    public void switchOpenClose() {
        // Unlike the help panel, nothing is reloaded on the way back. Sliding right also notifies
        // the parent through onOpenSettingBase.
        if (mIsClose) {
            SettingAnimationHelper.moveLeft(getView());
            SettingBaseMaskFragment.removeMask(this);
            mIsClose = false;
        } else {
            SettingAnimationHelper.moveRight(getView());
            SettingBaseMaskFragment.addMask(this);
            // The parent is notified only when it is a SettingBaseFragment, as in the back-key path.
            SettingBaseFragment base = getSettingBaseFragment();
            if (base != null) {
                base.onOpenSettingBase();
            }
            mIsClose = true;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;

        // Slides in on an entering open transition and out on an exiting close transition,
        // otherwise defers to the base class; any non-null animation goes to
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

    public void onButtonLicenseClicked(View v){
        LogUtils.d("onButtonLicenseClicked");
        // A new page is created on each click but added only while the panel is not slid right and
        // OnClickStopper.lock accepts it. It is recorded as child so back presses reach it. The
        // privacy, about and open-license handlers below follow the same steps.
        InformationWebLicenseFragment fragment = new InformationWebLicenseFragment();
        if (!isMenuOpened()
                && OnClickStopper.lock(fragment)) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.pulseview_main_content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            child = fragment;
        }
    }

    public void onButtonPrivacyClicked(View v){
        LogUtils.d("onButtonPrivacyClicked");
        // Same guard and add steps as the license page.
        InformationWebPrivacyFragment fragment = new InformationWebPrivacyFragment();
        if (!isMenuOpened()
                && OnClickStopper.lock(fragment)) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.pulseview_main_content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            child = fragment;
        }
    }

    public void onButtonAboutClicked(View v){
        LogUtils.d("onButtonAboutClicked");
        // Same guard and add steps, adding the about page.
        InformationWebAboutFragment fragment = new InformationWebAboutFragment();
        if (!isMenuOpened()
                && OnClickStopper.lock(fragment)) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.pulseview_main_content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            child = fragment;
        }
    }

    public void onButtonOpenLicenseClicked(View v){
        LogUtils.d("onButtonOpenLicenseClicked");
        // Same guard and add steps, adding the open-source license page.
        InformationWebOpenLicenseFragment fragment = new InformationWebOpenLicenseFragment();
        if (!isMenuOpened()
                && OnClickStopper.lock(fragment)) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.pulseview_main_content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            child = fragment;
        }
    }

    public void onButtonNewsClicked(View v) {

        LogUtils.d("onButtonNewsClicked");

        Uri uri = Uri.parse(HelpUrl.getNewsURL());
        LogUtils.d("onButtonNewsClicked : uri = " + uri);
        // The news page opens through an ACTION_VIEW intent handled by another app. The browsed
        // and confirmed updates below run only after startActivity returns.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

        HttpModified.setLastUpdateInfomationBrowsed(true);
        HttpModified.setLastUpdateInfomationConfirmed(null);

        // Hides the new icon directly and then refreshes the menu button image to match the
        // updated badge state.
        aq.id(R.id.information_news_new_icon).getImageView().setVisibility(View.INVISIBLE);

        // ボタンの画像を切替える
        setMenuButton();
    }

    public void onChildFragmentClosed(Fragment fragment) {
        // The close transition makes the child's onCreateAnimation pick its slide-out. Clearing
        // child hands the back key back to this fragment's own handling.
        getChildFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
        child = null;
    }

    @Override
    public boolean onBackKeyPressed() {
        //子供がBackキーを検知するInterfaceを実装している場合はそのメソッドに委譲する
        if ( child!=null && child instanceof IHardKeyListener) {
            // The child's result is passed on unchanged; InformationWebAboutFragment closes itself
            // and returns false.
            return ((IHardKeyListener) child).onBackKeyPressed();
        } else {
            // With no child, the back key behaves as on the help panel: slid right calls the
            // parent's onMeterClicked(null), otherwise the panel toggles under the click lock;
            // true is returned either way.
            if (getSettingBaseFragment() != null) {
                if (mIsClose) {
                    getSettingBaseFragment().onMeterClicked(null);
                } else {
                    if (OnClickStopper.lock(this)) {
                        switchOpenClose();
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity) {

    }

    @Override
    public void showError(String title) {

    }

    @Override
    public void updateView() {
        // Shows the news new icon while NewBadgeHelper reports unread information and hides it
        // otherwise, then refreshes the menu button.
        if (NewBadgeHelper.getNewBadgeStateInfomation()) {
            aq.id(R.id.information_news_new_icon).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.information_news_new_icon).visibility(View.INVISIBLE);
        }

        setMenuButton();
    }

    /**
     * ここのSettingFragmentを継承するかどうか、親のSettingBaseFragmentを取得する
     * @return SettingBaseFragment
     */
    private SettingBaseFragment getSettingBaseFragment() {
        // Returns null unless the parent is a SettingBaseFragment; callers use null to skip
        // placement and panel actions.
        SettingBaseFragment fragment = null;

        Fragment parent = getParentFragment();

        if (parent != null && parent instanceof  SettingBaseFragment) {
            fragment = (SettingBaseFragment)parent;
        }

        return fragment;
    }

    /**
     * Returns mIsClose; the page buttons refuse to add children while it is true.
     */
    public boolean isMenuOpened() {
        return mIsClose;
    }
}
