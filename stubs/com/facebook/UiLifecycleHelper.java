// Stand-in for the Facebook SDK's UiLifecycleHelper: keeps the activity's session callback on the active session and tracks its one pending share call.
package com.facebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    public final Activity activity;
    public final Session.StatusCallback callback;
    /** Moves the callback to a session that becomes active. */
    public final BroadcastReceiver receiver;
    public final LocalBroadcastManager broadcastManager;
    public FacebookDialog.PendingCall pendingFacebookDialogCall;

    public UiLifecycleHelper(Activity activity, final Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Session session = Session.getActiveSession();
                if (Session.ACTION_ACTIVE_SESSION_SET.equals(intent.getAction()) && session != null) {
                    session.addCallback(callback);
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    /** Hands the result of the pending share call to the callback: an "error" extra makes it an error. */
    public boolean handleFacebookDialogActivityResult(int requestCode, Intent data,
            FacebookDialog.Callback facebookDialogCallback) {
        if (pendingFacebookDialogCall == null || pendingFacebookDialogCall.getRequestCode() != requestCode) {
            return false;
        }
        FacebookDialog.PendingCall call = pendingFacebookDialogCall;
        pendingFacebookDialogCall = null;
        String error = data.getStringExtra("error");
        if (error != null) {
            facebookDialogCallback.onError(call, new Exception(error), data.getExtras());
        } else {
            facebookDialogCallback.onComplete(call, data.getExtras());
        }
        return true;
    }

    /** Drops the pending share call; the callback, if any, hears of it as cancelled. */
    public void cancelPendingAppCall(FacebookDialog.Callback facebookDialogCallback) {
        if (pendingFacebookDialogCall != null && facebookDialogCallback != null) {
            facebookDialogCallback.onError(pendingFacebookDialogCall, new FacebookOperationCanceledException(), null);
        }
        pendingFacebookDialogCall = null;
    }
}
