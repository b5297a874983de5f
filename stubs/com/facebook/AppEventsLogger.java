// Stand-in for the Facebook SDK's AppEventsLogger (app activation events): there is no service to report to here.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void onContextStop() {
    }
}
