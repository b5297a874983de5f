// Stand-in for the Facebook SDK's session (obfuscated name ce): opens without a real sign-in and tells its callbacks each state on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class ce {

    private static final String STATE_KEY = "com.facebook.sdk.Session.state";

    private static ce active;

    private final Context context;
    private final List<ct> callbacks = new ArrayList<>();
    private cy state = cy.CREATED;

    public ce(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The active session, or null. */
    public static ce g() {
        return active;
    }

    /** Makes the session active and says so to the registered receivers. */
    public static void a(ce session) {
        Context context = session != null ? session.context : active != null ? active.context : null;
        active = session;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(session != null
                    ? "com.facebook.sdk.ACTIVE_SESSION_SET" : "com.facebook.sdk.ACTIVE_SESSION_UNSET"));
        }
    }

    /** Restores a session saved by {@link #a(ce, Bundle)}, or null if none was saved. */
    public static ce a(Context context, ct callback, Bundle bundle) {
        String saved = bundle.getString(STATE_KEY);
        if (saved == null) {
            return null;
        }
        ce session = new ce(context);
        session.state = cy.valueOf(saved);
        if (callback != null) {
            session.a(callback);
        }
        return session;
    }

    public static void a(ce session, Bundle bundle) {
        if (session != null) {
            bundle.putString(STATE_KEY, session.state.name());
        }
    }

    public cy b() {
        return state;
    }

    public void a(ct callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void b(ct callback) {
        callbacks.remove(callback);
    }

    /** Opens the session: no sign-in is asked for, it goes through OPENING to OPENED. */
    public void a(cq request) {
        if (state == cy.CREATED || state == cy.CREATED_TOKEN_LOADED) {
            change(cy.OPENING);
            change(cy.OPENED);
        }
    }

    /** No sign-in activity is started, so no activity result belongs to the session. */
    public boolean a(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Closes the session and forgets its sign-in. */
    public void e() {
        change(cy.CLOSED);
    }

    private void change(final cy next) {
        state = next;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ct callback : new ArrayList<>(callbacks)) {
                    callback.call(ce.this, next, null);
                }
            }
        });
    }
}
