package com.epson.pulsenseview.controller;

// MainActivity の onRestart を受け取る
public interface IOnRestartListener {
    void onRestart();
}
