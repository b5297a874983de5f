package com.epson.pulsenseview.controller;

// 端末のハードキーを受け取る
public interface IHardKeyListener {
    /**
     * @return 処理した場合は true
     */
    boolean onBackKeyPressed();
}
