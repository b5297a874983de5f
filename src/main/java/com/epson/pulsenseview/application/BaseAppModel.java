package com.epson.pulsenseview.application;

import android.content.Context;

/**
 * Base of the application models: holds the context their web requests are sent with.
 */
public class BaseAppModel {

    private final Context context;

    public BaseAppModel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
