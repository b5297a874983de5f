package com.epson.gps.common.app.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 国地域の違いによってテキストが動的に変わるCustomTextView.
 * <p>
 * 下線付きテキスト
 * </p>
 */
public class CustomLinkTextView extends CustomTextView {

    public CustomLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text is escaped and wrapped; existing spans are replaced by the underline.
     */
    @SuppressWarnings("deprecation")
    private static CharSequence underline(CharSequence s){
        s = TextUtils.htmlEncode(String.valueOf(s));
        // Html.FROM_HTML_MODE_LEGACY is only available from API N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml("<u>" + s + "</u>", Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml("<u>" + s + "</u>");
        }
    }

    /**
     *  {@inheritDoc}
     * <p>
     * CustomLinkTextViewに対してはこの呼び出しに対しても、文字列に下線を付けます。
     * </p>
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText call on this view ends up underlined.
        super.setText(underline(text), type);
    }

    /**
     * テキストを再セットします.
     * <p>
     * この呼び出しにより下線付きのリソーステキストが設定されます。<br>
     * 下線付きのテキストが必要な場合はこのメソッドを呼び出すようにしてください。
     * </p>
     */
    @Override
    public final void refresh() {
        if(text != null) {
            setText(underline(text));
        }
    }
}
