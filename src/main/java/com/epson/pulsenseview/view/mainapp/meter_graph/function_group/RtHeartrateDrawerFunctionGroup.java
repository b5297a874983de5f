/*
 * Opens and closes the live heart-rate view (R.id.flContent0), either with a slide or at once.
 * changeState updates the open flag and the close flag in the main context first. It then animates
 * translationY, and finishChange settles visibility and orientation, releases OnClickStopper and
 * notifies the listeners. applyState does the same without animation, orientation changes or
 * listener calls. The constructor uses it to start closed, and instance restore uses it to reopen.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.mainapp.OrientationHelper;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer that slides the live heart-rate view (R.id.flContent0) down over the meters.
 */
public class RtHeartrateDrawerFunctionGroup extends MeterGraphFunctionGroup {
    private static final String KEY_SAVE_OPEN = "isOpen";
    private static final long DRAWER_TIME = 300L;

    public interface IRtHeartrateDrawerListener {
        void onChangeState(boolean isOpenRtHeartrate, boolean isCalendar);
    }

    private final List<IRtHeartrateDrawerListener> listeners = new ArrayList<>();
    private boolean open = false;

    public RtHeartrateDrawerFunctionGroup(MeterGraphFragment owner) {
        super(owner);
        // Runs in the constructor, so the owner must already provide its main context. A missing
        // drawer view is tolerated here, because applyState checks for null.
        applyState(false);
    }

    public void addRtHeartrateDrawerListener(IRtHeartrateDrawerListener listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    public void openDrawer(boolean animation) {
        changeState(true, animation);
    }

    public void closeDrawer(boolean animation) {
        changeState(false, animation);
    }

    private void changeState(final boolean isOpen, boolean animation) {
        open = isOpen;
        final View drawer = getOwner().getAQuery().id(R.id.flContent0).getView();
        getOwner().getMainFragmentContext().setCloseRtHeartrate(!isOpen);
        if (isOpen) {
            // Opening locks the screen to portrait and shows the view before the slide starts, so
            // the slide is visible.
            getOwner().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            drawer.setVisibility(View.VISIBLE);
        }
        if (animation) {
            // The owner view's height is the slide distance. For example, a height of 1000
            // animates translationY from -1000 to 0 when opening and from 0 to -1000 when closing.
            float height = getOwner().getView().getHeight();
            ObjectAnimator animator = isOpen
                    ? ObjectAnimator.ofFloat(drawer, "translationY", -height, 0f)
                    : ObjectAnimator.ofFloat(drawer, "translationY", 0f, -height);
            animator.setDuration(DRAWER_TIME);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    finishChange(drawer, isOpen);
                }
            });
            animator.start();
        } else {
            finishChange(drawer, isOpen);
        }
    }

    private void finishChange(View drawer, boolean isOpen) {
        // Resets the offset so a closed view lies at its normal position the next time it is
        // shown.
        drawer.setTranslationY(0f);
        if (!isOpen) {
            drawer.setVisibility(View.GONE);
            // Only closing gives the orientation choice back to OrientationHelper. Opening has
            // already fixed it to portrait.
            OrientationHelper.decideRequestedOrientation(getOwner().getMainFragmentContext(), getOwner().getActivity());
        }
        // Runs after the change finishes, whether it was animated or not, so OnClickStopper is
        // released only once the drawer has settled.
        OnClickStopper.unlock();
        for (IRtHeartrateDrawerListener listener : listeners) {
            // This path always reports isCalendar as false.
            listener.onChangeState(isOpen, false);
        }
    }

    private void applyState(boolean isOpen) {
        open = isOpen;
        getOwner().getMainFragmentContext().setCloseRtHeartrate(!isOpen);
        View drawer = getOwner().getAQuery().id(R.id.flContent0).getView();
        if (drawer != null) {
            drawer.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Bundle onCreateInstanceState() {
        Bundle bundle = new Bundle();
        // Only the open flag is saved. On restore, applyState shows or hides the view without
        // animation or listener calls.
        bundle.putBoolean(KEY_SAVE_OPEN, open);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            applyState(savedInstanceState.getBoolean(KEY_SAVE_OPEN));
        }
    }
}
