/*
 * TextView whose text is held as a ResourceText for a resource id or as a plain string, taken from
 * the XML text attribute or from either setter. Each setter stores the value and calls refresh,
 * which writes it to the view through toString().
 */
package com.epson.gps.common.supportlib.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.epson.gps.common.app.AndroidStyleable;
import com.epson.gps.common.app.widget.Refreshable;
import com.epson.gps.common.app.widget.TextSettable;
import com.epson.gps.common.text.ResourceText;

/**
 * リソースファイルからテキストを読み込むTextView<br>
 */
public class CustomTextView extends AppCompatTextView implements TextSettable, Refreshable {
    /**
     * Protected so subclasses can reapply the stored text in their own refresh.
     */
    protected CharSequence text;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AndroidStyleable.textViewAttrs);
        TypedValue value = new TypedValue();
        if (a.getValue(AndroidStyleable.textViewTextAttr, value)) {
            if (value.resourceId != 0) {
                text = new ResourceText(value.resourceId);
            } else {
                text = value.string;
            }
        }
        a.recycle();
    }

    @Override
    public void setTextId(int resId) {
        text = new ResourceText(resId);
        this.refresh();
    }

    @Override
    public void setTextCharSequence(CharSequence text) {
        this.text = text;
        this.refresh();
    }

    @Override
    public void refresh() {
        if (text != null) {
            setText(text.toString());
        }
    }
}
