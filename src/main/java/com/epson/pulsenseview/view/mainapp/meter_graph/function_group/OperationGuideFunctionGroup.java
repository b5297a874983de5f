/*
 * Tracks which of three operation modes the screen is in and sets the enabled state, cursor images
 * and visibility of the heart-rate, meter and graph buttons to match. The mode changes through
 * layout-type changes and drawer open or close, but those calls only record it. The controls
 * change when updateScreenControlVisibility runs, which the meter group triggers at the end of
 * each state-change animation. Nothing is saved across instances, so a new instance starts again
 * in heart-rate mode.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;

public class OperationGuideFunctionGroup extends MeterGraphFunctionGroup implements IChangeLayoutType {
    // Operation Mode
    enum Mode {
        HRMode,
        meterMode,
        graphMode,
    }

    // Operation Mode
    private Mode mode = Mode.HRMode;

    // Operation Guide
    private ImageButton mRealTimeHRButton;

    private ImageButton mMeterButton;

    private ImageButton mMeterGraphButton;

    private ImageView mRealTimeHRCursorImageView;

    private ImageView mMeterGraphCursorImageView;

    // Bitmap of cursor
    private final Bitmap mDownCursorBitmap;
    private final Bitmap mUpCursorBitmap;

    /**
     * Decodes both cursor bitmaps once, and every later update reuses them instead of decoding
     * again.
     */
    public OperationGuideFunctionGroup(MeterGraphFragment parentFragment) {
        super(parentFragment);

        final AQuery q = getOwner().getAQuery();
        mRealTimeHRButton = (ImageButton) q.id(R.id.button_realTimeHeartRate).getView();
        mMeterButton = (ImageButton) q.id(R.id.button_meter).getView();
        mMeterGraphButton = (ImageButton) q.id(R.id.button_graph).getView();
        mRealTimeHRCursorImageView = (ImageView) q.id(R.id.cursor_of_realTimeHeartRate).getView();
        mMeterGraphCursorImageView = (ImageView) q.id(R.id.cursor_of_graph).getView();
        mDownCursorBitmap = BitmapFactory.decodeResource(getOwner().getResources(), R.drawable.down_cursor_of_operation_guide);
        mUpCursorBitmap = BitmapFactory.decodeResource(getOwner().getResources(), R.drawable.up_cursor_of_operation_guide);
    }

    @Override
    public void onChangeLayoutType(String layout_name, boolean animation) {
        // Names other than "layout.meter" and "layout.graph" leave the mode unchanged.
        if(layout_name.equals("layout.meter")){
            mode = Mode.meterMode;
        }
        
        if(layout_name.equals("layout.graph")){
            mode = Mode.graphMode;
        }
    }

    /**
     * Graph mode ignores the drawer. Otherwise an open drawer selects heart-rate mode and a closed
     * one selects meter mode; for example, closing the drawer while in heart-rate mode moves to
     * meter mode.
     */
    public void changeDrower(boolean isOpen) {
        if (mode == Mode.graphMode) {
            return;
        }

        if (isOpen) {
            mode = Mode.HRMode;
        } else {
            mode = Mode.meterMode;
        }
    }

    public void updateScreenControlVisibility() {
        // nop : Landscape
        if (ScreenOrientationHelper.isLandscape(Global.getContext())) {
            // In landscape the method returns before touching any control, so they keep whatever
            // state they last had.
            return;
        }

        // Operation Guide Flag
        final boolean isOperationGuideEnabled = getOwner().getMainFragmentContext().isShowedOperationMode();

        // Real Time Heart Rate Mode
        if (mode == Mode.HRMode) {
            // In heart-rate mode only the meter button is usable, and the heart-rate cursor points
            // down.
            mRealTimeHRButton.setEnabled(false);
            mRealTimeHRCursorImageView.setImageBitmap(mDownCursorBitmap);
            mMeterButton.setEnabled(true);
            mMeterGraphButton.setEnabled(false);

            // Operation Guide
            if (isOperationGuideEnabled) {
                mRealTimeHRButton.setVisibility(View.VISIBLE);
                mRealTimeHRCursorImageView.setVisibility(View.VISIBLE);
                mMeterButton.setVisibility(View.VISIBLE);
                mMeterGraphCursorImageView.setVisibility(View.INVISIBLE);
                mMeterGraphButton.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Meter Mode
        if (mode == Mode.meterMode) {
            // Real Time Heart Rate
            if(Global.getBle().isPairing()) {
                // With a paired device the heart-rate button is usable and its cursor points up.
                // The two are shown only when the guide is enabled.
                mRealTimeHRButton.setEnabled(true);
                mRealTimeHRCursorImageView.setImageBitmap(mUpCursorBitmap);

                // Operation Guide
                if (isOperationGuideEnabled) {
                    mRealTimeHRButton.setVisibility(View.VISIBLE);
                    mRealTimeHRCursorImageView.setVisibility(View.VISIBLE);
                }
            } else {
                // Hide button
                mRealTimeHRButton.setVisibility(View.INVISIBLE);
                // Without pairing the button and cursor are hidden even when the guide is
                // disabled, unlike the other visibility changes.
                mRealTimeHRButton.setEnabled(true);

                // Hide cursor
                mRealTimeHRCursorImageView.setVisibility(View.INVISIBLE);
            }

            // Oprtation Mode
            mMeterButton.setEnabled(false);
            // The meter/graph cursor points down here and up in graph mode.
            mMeterGraphCursorImageView.setImageBitmap(mDownCursorBitmap);
            mMeterGraphButton.setEnabled(true);

            // Operation Guide
            if (isOperationGuideEnabled) {
                mMeterButton.setVisibility(View.VISIBLE);
                mMeterGraphCursorImageView.setVisibility(View.VISIBLE);
                mMeterGraphButton.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Graph Mode
        if (mode == Mode.graphMode) {
            // In graph mode only the meter button is usable; with the guide enabled the heart-rate
            // controls are hidden and the meter controls shown.
            mRealTimeHRButton.setEnabled(false);
            mMeterButton.setEnabled(true);
            mMeterGraphCursorImageView.setImageBitmap(mUpCursorBitmap);
            mMeterGraphButton.setEnabled(false);

            // Operation Guide
            if (isOperationGuideEnabled) {
                // Hide buttons
                mRealTimeHRButton.setVisibility(View.INVISIBLE);

                // Hide cursor
                mRealTimeHRCursorImageView.setVisibility(View.INVISIBLE);

                // Display buttons
                mMeterButton.setVisibility(View.VISIBLE);

                // Display cursor
                mMeterGraphCursorImageView.setVisibility(View.VISIBLE);

                // Display buttons
                mMeterGraphButton.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    @Override
    public Bundle onCreateInstanceState() {
        // Returning null means this group stores no state of its own, so a new instance starts in
        // heart-rate mode.
        return null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
