/*
 * Callback receiving whether input was restricted, the source text and the regex applied.
 */
package com.epson.pulsenseview.helper;

public interface InputFilterListener {
    //入力文字制限リスナー
    void onFilter(boolean restrict, CharSequence source, String regex);
}
