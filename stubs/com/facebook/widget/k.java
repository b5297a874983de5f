// Stand-in for the Facebook SDK's share dialog features (obfuscated name widget.k).
package com.facebook.widget;

public enum k {
    SHARE_DIALOG, PHOTOS
}
