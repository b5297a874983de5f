// Stand-in for the Facebook SDK's activity lifecycle helper (obfuscated name dg): keeps the activity's session callback on the active session and tracks its one pending share call.
package com.facebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.widget.d;
import com.facebook.widget.g;

public class dg {

    public final Activity a_3;
    public final ct b;
    /** Moves the callback to a session that becomes active. */
    public final BroadcastReceiver c;
    public final Receivers d_3;
    public g e;

    public dg(Activity activity, final ct callback) {
        a_3 = activity;
        b = callback;
        c = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ce session = ce.g();
                if ("com.facebook.sdk.ACTIVE_SESSION_SET".equals(intent.getAction()) && session != null) {
                    session.a(callback);
                }
            }
        };
        d_3 = new Receivers(activity);
    }

    /** Hands the result of the pending share call to the callback: an "error" extra makes it an error. */
    public void a(int requestCode, Intent data, d callback) {
        if (e == null || e.requestCode != requestCode) {
            return;
        }
        g call = e;
        e = null;
        String error = data.getStringExtra("error");
        if (error != null) {
            callback.onError(call, new Exception(error), data.getExtras());
        } else {
            callback.onComplete(call, data.getExtras());
        }
    }

    /** Drops the pending share call; the callback, if any, hears of it as cancelled. */
    public void a(d callback) {
        if (e != null && callback != null) {
            callback.onError(e, new am(), null);
        }
        e = null;
    }

    /** Registers the receivers for the session broadcasts. */
    public static final class Receivers {

        private final LocalBroadcastManager manager;

        Receivers(Context context) {
            manager = LocalBroadcastManager.getInstance(context);
        }

        public void a(BroadcastReceiver receiver, IntentFilter filter) {
            manager.registerReceiver(receiver, filter);
        }

        public void a(BroadcastReceiver receiver) {
            manager.unregisterReceiver(receiver);
        }
    }
}
