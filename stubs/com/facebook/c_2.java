// Stand-in for the Facebook SDK's app activation events (obfuscated name c): there is no service to report to here.
package com.facebook;

import android.content.Context;

public class c_2 {

    public static void a(Context context) {
    }

    public static void b() {
    }
}
