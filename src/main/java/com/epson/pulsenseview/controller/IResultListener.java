/*
 * Callback for a task's outcome: success, an error message, or time-out.
 */
package com.epson.pulsenseview.controller;

// 処理結果を受け取る
public interface IResultListener {
    void onSucsess();

    void onError(String error);

    void onTimeOut();
}
