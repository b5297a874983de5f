/*
 * AppCompat activity base that tracks whether it is between onPostResume and onPause. Before
 * Lollipop it maps five custom widget tag names in layouts to support widget classes. It also
 * gives final, empty implementations of the dialog listener methods and a null dialog view, so
 * subclasses cannot take over these hooks.
 */
package com.epson.gps.common.supportlib.app;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.epson.gps.common.app.DialogListener;
import com.epson.gps.common.app.DialogViewProvider;
import com.epson.gps.common.app.Finishable;
import com.epson.gps.common.supportlib.app.widget.CustomButton;
import com.epson.gps.common.supportlib.app.widget.CustomCheckBox;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.common.supportlib.app.widget.HintEditText;
import com.epson.gps.common.supportlib.app.widget.UnderlinedTextView;

public abstract class PausableActivity extends android.support.v7.app.AppCompatActivity implements DialogViewProvider, DialogListener, Finishable {
	
	/**
	 * Starts true, so isPaused reports false before the first onPause.
	 */
	private boolean resumed = true;
	
	@Override
	public void onPostResume() {
		super.onPostResume();
		// Set in onPostResume, which runs after onResume has finished, rather than in onResume
		// itself.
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
	    // Below API 21 these exact tag names are built with the listed classes; the EditText name
	    // maps to HintEditText and the link name to UnderlinedTextView. Newer versions and any
	    // other name use the normal inflation path.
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

	@Override
    public final View createDialogView(DialogFragment dialog, LayoutInflater inflater) {
        // Returning null means this activity supplies no dialog view, and being final, no subclass
        // can supply one.
        return null;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {}
    
    @Override
    public final void onNegativeClick(DialogFragment dialog) {}
    
    @Override
    public final void onDismissed(DialogFragment dialog) {}

    /**
     * Empty and overridable, unlike the final dialog callbacks above.
     */
    @Override
    public void finish2() {}
}
