package com.epson.gps.common.app.widget;

/**
 * このクラスを実装するViewは、テキスト（{@link CharSequence}）の設定メソッドを定義します.
 */
public interface TextSettable {
    /**
     * 指定されたテキストIDで文字列をセットします.
     * @param textId テキストIDを指定します。
     */
    public void setTextId(int textId);

    /**
     * テキストを直接指定します.
     * @param text テキストを設定します.
     */
    public void setTextCharSequence(CharSequence text);
}
