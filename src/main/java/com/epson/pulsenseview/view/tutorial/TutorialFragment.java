/*
 * Shows the first-run tutorial as three swipeable image pages and leaves it for MainActivity when
 * the start control is tapped. onCreateView builds the pager over the three drawables and wires
 * the start control to openMain. openMain finishes the hosting activity and starts MainActivity,
 * first queuing a LoginMessage on API level KITKAT_WATCH and newer.
 */
package com.epson.pulsenseview.view.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.appmessage.LoginMessage;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.view.BaseFragment;

import java.util.Arrays;

/**
 * First-run tutorial: image pages to swipe through, then the main screen.
 */
public class TutorialFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.tutorial_pager);
        pager.setAdapter(new CustomPagerAdapter(getActivity(),
                Arrays.asList(R.drawable.tutorial_page_1, R.drawable.tutorial_page_2, R.drawable.tutorial_page_3)));
        view.findViewById(R.id.tutorial_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
            }
        });
        return view;
    }

    final void openMain() {
        final Activity activity = getActivity();
        // Older devices skip the queued LoginMessage and go straight to MainActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Global.getMessageQueue().offer(new LoginMessage());
        }
        // Finishing before starting drops the tutorial from the back stack, and the activity
        // captured above can still start MainActivity after finish.
        activity.finish();
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
