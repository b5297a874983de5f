/*
 * Shows the screen after pairing, with a title and one button that leads on. If the "isSuccess"
 * argument is false or missing, the title becomes the common error message instead. The button
 * goes to the main activity when the "tutorial_opened" preference is true. Otherwise it adds the
 * tutorial over this screen and sets that preference. Fragment open and close transitions get
 * custom animations.
 */
package com.epson.pulsenseview.view.pairing;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.appmessage.LoginMessage;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.tutorial.TutorialFragment;

/**
 * A fragment shown after pairing; leads to the main screen or the tutorial.
 *
 */
public class PairingSuccessFragment extends BaseFragment {

    private AQuery aq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(LogUtils.m() + ":");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":");
        final View view = inflater.inflate(R.layout.fragment_pairing_success, container,false);

        final FragmentActivity activity = this.getActivity();
        this.aq = new AQuery(activity, view);

        this.aq.id(R.id.go_main).clicked(this, "onGotoMainClicked");

        final Bundle args = this.getArguments();
        // The default is false, so a fragment made without the "isSuccess" key shows the failure
        // text.
        final boolean isSuccess = args.getBoolean("isSuccess", false);
        if(isSuccess == false){
            final String failText = this.getActivity().getString(R.string.common_error_message);
            this.aq.id(R.id.title_text).text(failText);
        }

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        LogUtils.d(LogUtils.m() + ":");
        // The open animation is used only when this fragment enters, and the close animation only
        // when it leaves; all other cases use the base behaviour.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            return AnimationUtils.loadAnimation(this.getActivity(), R.anim.anime_fragment_open);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && enter == false) {
            return AnimationUtils.loadAnimation(this.getActivity(), R.anim.anime_fragment_close);
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    public void onGotoMainClicked(final View v) {
        LogUtils.d(LogUtils.m() + ":");
        // The tutorial branch below sets this flag, so the next click, once the tutorial has been
        // shown, takes the main-activity branch.
        final boolean opened = PreferencesUtils.getBoolean("tutorial_opened");
        if(opened == true){
            final Activity activity = this.getActivity();
            final Intent intent = new Intent(activity,MainActivity.class);

            // Only on SDK level KITKAT_WATCH or later is a LoginMessage put on the global message
            // queue, ahead of the main activity starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                final LoginMessage lm = new LoginMessage();
                Global.getMessageQueue().offer(lm);
            }
            // Finishing the pairing activity means Back from the main screen does not return to
            // it.
            activity.finish();
            activity.startActivity(intent);
        }else{
            final TutorialFragment tutorialFragment = new TutorialFragment();
            // The tutorial is added, not swapped in, so this fragment stays under it; no back
            // stack entry is recorded.
            this.getFragmentManager().beginTransaction().add(R.id.container, tutorialFragment, TutorialFragment.class.getSimpleName()).commit();
            PreferencesUtils.setBoolean("tutorial_opened",true);
        }

    }
}
