/*
 * EditText whose hint is kept as a CharSequence, which may be a ResourceText, so that refresh can
 * reapply it. It also drops focus when Back is pressed.
 */
package com.epson.gps.common.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;

import com.epson.gps.common.app.AndroidStyleable;
import com.epson.gps.common.text.ResourceText;

public class CustomEditText extends EditText implements Refreshable {
    /**
     * Holds the hint, not the entered text; it is null if XML set no hint.
     */
    private CharSequence text;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AndroidStyleable.textViewAttrs);
        TypedValue value = new TypedValue();
        if (a.getValue(AndroidStyleable.textViewHintAttr, value)) {
            // A hint resource id becomes ResourceText, so it is resolved again on each refresh; a
            // literal hint is stored as is.
            if (value.resourceId != 0) {
                this.text = new ResourceText(value.resourceId);
            } else {
                this.text = value.string;
            }
        }
        a.recycle();
    }

    public void setHintId(int id) {
        this.text = new ResourceText(id);
        refresh();
    }

    public void setHintCharSequence(CharSequence text) {
        this.text = text;
        refresh();
    }

    @Override
    public final void refresh() {
        if (text != null) {
            // Only the hint is rewritten; the user's input is not touched.
            setHint(text.toString());
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Backキーでフォーカスを外す.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.clearFocus(); 
        }
        // Back is still passed on to the superclass after focus is cleared, so the normal handling
        // continues.
        return super.onKeyPreIme(keyCode, event); 
    }
}
