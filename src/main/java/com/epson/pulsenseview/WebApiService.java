package com.epson.pulsenseview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stopped with the other wristband services when the main screen closes (MainActivity).
 */
public class WebApiService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
