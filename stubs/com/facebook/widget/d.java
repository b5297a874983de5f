// Stand-in for the Facebook SDK's share dialog callback (obfuscated name widget.d).
package com.facebook.widget;

import android.os.Bundle;

public interface d {
    void onError(g call, Exception error, Bundle data);

    void onComplete(g call, Bundle data);
}
