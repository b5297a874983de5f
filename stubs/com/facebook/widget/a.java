// Stand-in for the Facebook SDK's share dialog (obfuscated name widget.a): hands the photos to the installed Facebook app for a result.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.b.s;

import java.util.ArrayList;
import java.util.EnumSet;

public class a {

    private static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final ArrayList<Bitmap> photos;

    a(Activity activity, ArrayList<Bitmap> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    /** The intent action a share with these features is handed on with. */
    public static String b(EnumSet<k> features) {
        return Intent.ACTION_SEND;
    }

    /** The content type a share with these features hands on. */
    public static String a(EnumSet<k> features) {
        return features.contains(k.PHOTOS) ? "image/*" : "text/plain";
    }

    /** Starts the share; its result comes back to the activity under the call's request code. */
    public g a() {
        EnumSet<k> features = EnumSet.of(k.SHARE_DIALOG, k.PHOTOS);
        g call = new g(REQUEST_CODE);
        Intent intent = s.b(b(features), a(features))
                .putExtra("callId", call.callId)
                .putParcelableArrayListExtra("photos", photos);
        activity.startActivityForResult(intent, call.requestCode);
        return call;
    }
}
