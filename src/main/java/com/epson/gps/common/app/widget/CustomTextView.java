/*
 * TextView whose text is kept as a CharSequence, which may be a ResourceText, so that refresh can
 * redisplay it. The constructor reads the XML text attribute into the field. setTextId and
 * setTextCharSequence replace the field and refresh immediately.
 */
package com.epson.gps.common.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.epson.gps.common.app.AndroidStyleable;
import com.epson.gps.common.text.ResourceText;

/**
 * 国地域設定の違いによってテキストが動的に変わるCustomTextView.
 * <p>
 * text要素がリソースID指定ではない場合は、この要素は更新されません。
 * </p>
 */
public class CustomTextView extends TextView implements TextSettable, Refreshable {
    /**
     * Protected so that subclasses can rebuild the display from the same source; null means
     * refresh does nothing.
     */
    protected CharSequence text;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AndroidStyleable.textViewAttrs);
        TypedValue value = new TypedValue();
        if (a.getValue(AndroidStyleable.textViewTextAttr, value)) {
            // A resource reference becomes ResourceText and is resolved again on each refresh;
            // literal XML text is stored unchanged.
            if (value.resourceId != 0) {
                this.text = new ResourceText(value.resourceId);
            } else {
                this.text = value.string;
            }
        }
        a.recycle();
    }

    /**
     * 指定してリソースIDの文字列をセットします.
     * <pre>
     * @param id
     *            テキストIDを指定します。
     * </pre>
     */
    @Override
    public void setTextId(int id) {
        this.text = new ResourceText(id);
        // The text is shown immediately; there is no need to call refresh separately.
        refresh();
    }

    /**
     * テキストを設定します.
     */
    @Override
    public void setTextCharSequence(CharSequence text) {
        this.text = text;
        refresh();
    }

    /**
     * テキストを再セットします.
     */
    @Override
    public void refresh() {
        if(text != null) {
            // Calls toString each time, so ResourceText is resolved at refresh time and spans in a
            // plain CharSequence are dropped.
            setText(text.toString());
        }
    }
}
