/*
 * Button whose label is kept as a CharSequence, which may be a ResourceText, so that refresh can
 * re-render it. The constructor reads the XML text attribute into that field. setTextId and
 * setTextCharSequence replace it and refresh immediately.
 */
package com.epson.gps.common.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.epson.gps.common.app.AndroidStyleable;
import com.epson.gps.common.text.ResourceText;

/**
 * テキストプロパティがリソース文字列（{@link com.epson.gps.common.text.ResourceText}）の場合に、
 * {@link CustomButton#refresh()}メソッドの呼び出しにより最新のロケールにあった表示にするボタン.
 * 
 */
public class CustomButton extends Button implements Refreshable, TitleView {
    /**
     * Null when XML gave no text, in which case refresh leaves the label as it is.
     */
    private CharSequence text;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AndroidStyleable.textViewAttrs);
        TypedValue value = new TypedValue();
        if (a.getValue(AndroidStyleable.textViewTextAttr, value)) {
            // A resource reference is kept as ResourceText so that refresh re-resolves it; a
            // literal string is stored as given.
            if (value.resourceId != 0) {
                this.text = new ResourceText(value.resourceId);
            } else {
                this.text = value.string;
            }
        }
        a.recycle();
        // Turns off all-caps, so the label is displayed exactly as its text is.
        setAllCaps(false);
    }

    @Override
    public void setTextId(int id) {
        this.text = new ResourceText(id);
        refresh();
    }

    @Override
    public void setTextCharSequence(CharSequence text) {
        this.text = text;
        refresh();
    }

    @Override
    public final void refresh() {
        // Each refresh calls toString on the stored text, so a ResourceText is resolved anew every
        // time.
        if (text != null) {
            setText(text.toString());
        }
    }
}
