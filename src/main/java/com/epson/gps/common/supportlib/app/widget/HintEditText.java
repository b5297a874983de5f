/*
 * EditText whose hint is held as a ResourceText for a resource id or as a plain string. The hint
 * is read from the XML hint attribute or set by setHintId or setHintCharSequence, and each setter
 * calls refresh to write it through toString(). Pressing Back while the input method has the key
 * also clears focus from the field.
 */
package com.epson.gps.common.supportlib.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.epson.gps.common.app.AndroidStyleable;
import com.epson.gps.common.app.widget.Refreshable;
import com.epson.gps.common.text.ResourceText;

/**
 * リソースファイルからヒントを読み込むEditText<br>
 * また、リソースIDによるヒントの設定に対応済み <br>
 */
public final class HintEditText extends AppCompatEditText implements Refreshable {
    private CharSequence hint;

    public HintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AndroidStyleable.textViewAttrs);
        TypedValue value = new TypedValue();
        if (a.getValue(AndroidStyleable.textViewHintAttr, value)) {
            // A nonzero resourceId means the XML named a resource, so the id is wrapped in a
            // ResourceText; literal hints are stored unchanged.
            if (value.resourceId != 0) {
                hint = new ResourceText(value.resourceId);
            } else {
                hint = value.string;
            }
        }
        a.recycle();
    }

    public void setHintId(int resId) {
        hint = new ResourceText(resId);
        this.refresh();
    }

    public void setHintCharSequence(CharSequence hint) {
        this.hint = hint;
        this.refresh();
    }

    @Override
    public final void refresh() {
        // With no hint from XML or a setter, the existing hint is kept.
        if (hint != null) {
            setHint(hint.toString());
        }
    }

    /**
     * バックボタン押下時にEditTextからフォーカスをなくすように処理を入れています。
     */
    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        // The event still goes on to the superclass, so Back keeps its usual handling as well.
        return super.onKeyPreIme(keyCode, event);
    }
}
