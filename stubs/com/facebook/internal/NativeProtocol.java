// Stand-in for the Facebook SDK's NativeProtocol (the protocol check of the installed Facebook app): a share can be presented when an installed Facebook app takes the share intent.
package com.facebook.internal;

import android.content.Context;
import android.content.Intent;

public final class NativeProtocol {

    public static final int NO_PROTOCOL_AVAILABLE = -1;

    /** The version asked for when the Facebook app takes the share intent for this action, else NO_PROTOCOL_AVAILABLE. */
    public static int getLatestAvailableProtocolVersionForAction(Context context, String action, int minimumVersion) {
        return context.getPackageManager().resolveActivity(createShareIntent(action), 0) == null
                ? NO_PROTOCOL_AVAILABLE : minimumVersion;
    }

    /** The intent that hands shared photos to the installed Facebook app. */
    public static Intent createShareIntent(String action) {
        return new Intent(action).setType("image/*").setPackage("com.facebook.katana");
    }
}
