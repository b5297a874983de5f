/*
 * Support-library twin of PausableActivity: it tracks resumed state the same way and maps the same
 * custom widget tags before Lollipop, but it is a ContentHost, FragmentCallbacks and ActivityHost.
 * Because it is FragmentCallbacks, a RetainedDialogFragment attached to it records it as its
 * context listener, yet its callback methods are final and empty, so the dialog events sent here
 * have no effect.
 */
package com.epson.gps.common.supportlib.app;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.View;

import com.epson.gps.common.supportlib.app.widget.CustomButton;
import com.epson.gps.common.supportlib.app.widget.CustomCheckBox;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.common.supportlib.app.widget.HintEditText;
import com.epson.gps.common.supportlib.app.widget.UnderlinedTextView;

public abstract class PausableCompatActivity extends android.support.v7.app.AppCompatActivity implements ContentHost, FragmentCallbacks, ActivityHost {

    /**
     * Starts true, so isPaused is false until the first onPause.
     */
    private boolean resumed = true;

    @Override
    public void onPostResume() {
        super.onPostResume();
        this.resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    public final boolean isPaused() {
        return !resumed;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Names must match the full class name exactly; a layout that uses any other name falls
        // through to the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (name) {
            case "com.epson.gps.common.app.widget.CustomButton":
                return new CustomButton(context, attrs);
            case "com.epson.gps.common.app.widget.CustomCheckBox":
                return new CustomCheckBox(context, attrs);
            case "com.epson.gps.common.app.widget.CustomEditText":
                return new HintEditText(context, attrs);
            case "com.epson.gps.common.app.widget.CustomTextView":
                return new CustomTextView(context, attrs);
            case "com.epson.gps.common.app.widget.CustomLinkTextView":
                return new UnderlinedTextView(context, attrs);
            }
        }
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Final and empty, so subclasses can't react to these callbacks.
     */
    @Override
    public final void onFragmentAdded(DialogFragment fragment) {}

    @Override
    public final void onFragmentRemoved(DialogFragment fragment) {}

    public final void onPositiveClick(DialogFragment fragment) {}
}
