// Stand-in for the Facebook SDK's native-app protocol check (obfuscated name b.s): a share can be presented when an installed Facebook app takes the share intent.
package com.facebook.b;

import android.content.Context;
import android.content.Intent;

public class s {

    /** 1 when the Facebook app takes the intent for this action and type, else -1. */
    public static int a(Context context, String action, String type) {
        return context.getPackageManager().resolveActivity(b(action, type), 0) == null ? -1 : 1;
    }

    /** The intent that hands a share to the installed Facebook app. */
    public static Intent b(String action, String type) {
        return new Intent(action).setType(type).setPackage("com.facebook.katana");
    }
}
