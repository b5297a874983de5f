// Stand-in for the Facebook SDK's share dialog builder (obfuscated name widget.j).
package com.facebook.widget;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;

public class j {

    private final Activity activity;
    private final ArrayList<Bitmap> photos = new ArrayList<>();

    public j(Activity activity) {
        this.activity = activity;
    }

    public j b(Collection<Bitmap> photos) {
        this.photos.addAll(photos);
        return this;
    }

    public a a() {
        return new a(activity, photos);
    }
}
