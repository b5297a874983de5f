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

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.AndroidManifestHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

public class InformationWebAboutFragment extends BaseFragment implements IHardKeyListener, IView {
    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("onCreateView");
        View view = inflater.inflate(R.layout.information_web_about_view, container ,false);

        FragmentActivity activity = getActivity();

        aq = new AQuery(activity, view);
        // AQuery calls onButtonBackClicked by name, so that method name must stay as written.
        aq.id(R.id.btn_back).clicked(this, "onButtonBackClicked");

        // コピーライト情報を表示する
        aq.id(R.id.version_text).getTextView().setText(AndroidManifestHelper.getResourceInfomationAppCopyRightString());

        // The mask is removed only on a fresh creation; when restored from saved state this step
        // is skipped.
        if (savedInstanceState == null) {
            SettingBaseMaskFragment.removeMask(this);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Restores the mask state before super.onResume runs.
        SettingBaseMaskFragment.resumeMask(this);
        super.onResume();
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

    public void onButtonBackClicked(View v){
        LogUtils.d("onButtonBackClicked");
        // Closing works only with an InformationFragment parent; any other parent ends in
        // BadLogicException.
        Fragment targetFragment = getParentFragment();
        if (targetFragment instanceof  InformationFragment) {
            ((InformationFragment) targetFragment).onChildFragmentClosed(this);
        } else if (targetFragment instanceof  InformationWebAboutFragment) {
            Fragment informationFragment = getParentFragment();
            if (informationFragment instanceof InformationFragment) {
                ((InformationFragment) informationFragment).onChildFragmentClosed(this);
            } else {
                throw new BadLogicException("InformationFragment not found.");
            }
        } else {
            throw new BadLogicException("InformationFragment not found.");
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Requires an InformationFragment parent. The false result is what
        // InformationFragment.onBackKeyPressed passes back to its caller.
        Fragment targetFragment = getParentFragment();
        ((InformationFragment) targetFragment).onChildFragmentClosed(this);
        return false;
    }

    /**
     * Left empty: this page has no state to refresh, no HTTP results to handle and no error titles
     * to show.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity) {

    }

    @Override
    public void showError(String title) {

    }

}
