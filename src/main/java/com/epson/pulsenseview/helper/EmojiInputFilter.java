/*
 * Blocks any text insertion that contains an emoji from UNICODE_EMOJI_TABLE. A regular expression
 * built once from every table entry is tested against each inserted fragment. The optional
 * listener is told whether the fragment was accepted, and when it is rejected, the text that
 * matched.
 */
package com.epson.pulsenseview.helper;

import android.text.InputFilter;
import android.text.Spanned;

import com.epson.pulsenseview.constant.UnicodeEmojiTable;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 絵文字(unicode)の入力を制限する入力フィルタ。<br>
 */
public class EmojiInputFilter implements InputFilter, UnicodeEmojiTable {

    /**
     * regex.Patternで使用する正規表現
     */
    public static final Pattern REGEXP_PATTERN;
    static {//絵文字を比較にするための文字列にするとともに、フィルタ用の正規表現を定数化する
        StringBuilder sb = new StringBuilder();
        int ix = 0;
        for (int[] utf32Codes : UNICODE_EMOJI_TABLE) {
            if (ix > 0) {//先頭以外では併用条件を表す | を設定する
                sb.append("|");
            }
            for (int code : utf32Codes) {
                sb.append(Character.toChars(code));//int(unicode)で表された文字(絵文字)の原文字列を追加する
            }
            ++ix;
        }
        // Each table row of code points becomes one literal alternative, joined with |. DOTALL
        // lets the surrounding .* span line breaks, so a match anywhere in the input makes the
        // whole input match.
        REGEXP_PATTERN = Pattern.compile(String.format("^.*(?:%s).*$", sb.toString()), Pattern.DOTALL);
    }

    /**
     * 入力フィルター後の通知のためのリスナ
     */
    private InputFilterListener mListener;

    /**
     * 入力フィルター後の通知のためのリスナを設定する。
     * @param listener
     */
    public void setInputFilterListener(InputFilterListener listener) {
        mListener = listener;
    }

    /**
     * @return 入力フィルター後の通知のためのリスナ
     */
    public InputFilterListener getInputFilterListener() {
        return mListener;
    }

    //@see InputFilter
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher matcher = REGEXP_PATTERN.matcher(source);
        // matches() tests the whole fragment, so a single emoji rejects everything typed or pasted
        // in this event, not just the emoji.
        if (matcher.matches()) {//文字列に(正当な)絵文字(unicode)が含まれている
            if (mListener != null) {
                // With matches(), group() is the entire matched input, that is, the whole source.
                mListener.onFilter(false, source, matcher.group());
            }
            return "";//空文字を返すことで「このイベントで入力をブロックしたい」ことを通知する
        } else {
            if (mListener != null) {
                mListener.onFilter(true, source, null);
            }
            return source;//sourceを返すことで「通常の状態でイベントを処理して欲しい」ことを通知する
        }
    }

    /**
     * 絵文字(unicode)の確認のためのdebugライン出力。<br>
     */
    public static final void dump() {
        // Numbers each entry with its table index so an emoji in the log can be found in
        // UNICODE_EMOJI_TABLE.
        int ix = 0;
        for (int[] utf32Codes : UNICODE_EMOJI_TABLE) {
            StringBuilder sb = new StringBuilder();
            for (int code : utf32Codes) {
                sb.append(Character.toChars(code));//int(unicode)で表された文字(絵文字)の原文字列を追加する
            }
            LogUtils.d("[%3d] %s", ix++, sb.toString());
        }
    }

}
