// Stand-in for the Facebook SDK's Session: opens without a real sign-in and tells its callbacks each state on the main looper.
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

public class Session {

    public static final String ACTION_ACTIVE_SESSION_SET = "com.facebook.sdk.ACTIVE_SESSION_SET";
    public static final String ACTION_ACTIVE_SESSION_UNSET = "com.facebook.sdk.ACTIVE_SESSION_UNSET";

    private static final String STATE_KEY = "com.facebook.sdk.Session.state";

    private static Session activeSession;

    private final Context context;
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The active session, or null. */
    public static Session getActiveSession() {
        return activeSession;
    }

    /** Makes the session active and says so to the registered receivers. */
    public static void setActiveSession(Session session) {
        Context context = session != null ? session.context : activeSession != null ? activeSession.context : null;
        activeSession = session;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(session != null
                    ? ACTION_ACTIVE_SESSION_SET : ACTION_ACTIVE_SESSION_UNSET));
        }
    }

    /** Restores a session saved by {@link #saveSession}, or null if none was saved. */
    public static Session restoreSession(Context context, StatusCallback callback, Bundle bundle) {
        String saved = bundle.getString(STATE_KEY);
        if (saved == null) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(saved);
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null) {
            bundle.putString(STATE_KEY, session.state.name());
        }
    }

    public SessionState getState() {
        return state;
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens the session: no sign-in is asked for, it goes through OPENING to OPENED. */
    public void openForRead(OpenRequest openRequest) {
        if (state == SessionState.CREATED || state == SessionState.CREATED_TOKEN_LOADED) {
            change(SessionState.OPENING);
            change(SessionState.OPENED);
        }
    }

    /** No sign-in activity is started, so no activity result belongs to the session. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Closes the session and forgets its sign-in. */
    public void closeAndClearTokenInformation() {
        change(SessionState.CLOSED);
    }

    private void change(final SessionState next) {
        state = next;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : new ArrayList<>(callbacks)) {
                    callback.call(Session.this, next, null);
                }
            }
        });
    }

    /** Told each state the session reaches. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** What an open asks for; the stand-in session needs none. */
    public static final class OpenRequest {
    }
}
