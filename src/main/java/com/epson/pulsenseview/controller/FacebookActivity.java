/*
 * Logs in to Facebook with a LoginButton and then shares a screenshot bitmap as a photo through
 * the Facebook SDK's share dialog. onCreate restores or creates the active Session. It then checks
 * whether the installed Facebook app can show a photo share dialog: if so it clicks the login
 * button itself, and if not it shows an error dialog that can open the app's store page. Session
 * changes reach onSessionStateChange through callback, and an OPENED state leads to postPhoto. The
 * lifecycle methods work on uiHelper's fields directly: onResume and onPause pair the callback and
 * receiver registration, and onSaveInstanceState and onCreate carry the pending dialog call under
 * one shared key.
 */
package com.epson.pulsenseview.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global.SnsContainer;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.NativeProtocol;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.EnumSet;

public class FacebookActivity extends BaseActivity {

    /**
     * Names the action to run once the user's info has been fetched or the token has been updated;
     * handlePendingAction reads it.
     */
    enum PendingAction {
        NONE, POST_PHOTO
    };

    private UiLifecycleHelper uiHelper;
    private LoginButton loginButton;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them; the shown code only ever resets it to NONE.
     */
    static PendingAction pendingAction = PendingAction.NONE;
    private FacebookDialog shareDialog;

    /**
     * Passed to UiLifecycleHelper in onCreate and added to or removed from the active session in
     * onResume and onPause, so every state change it receives is forwarded to
     * onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Both outcomes finish the activity, so one share attempt ends the screen whether it succeeds
     * or fails; an error is only logged.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {

        @Override
        public void onError(FacebookDialog.PendingCall call, Exception error, Bundle data) {
            LogUtils.d("Facebook :" + String.format("Error: %s", error.toString()));
            close();
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall call, Bundle results) {
            LogUtils.d("Facebook :Success!");
            close();
        }
    };
    /**
     * Set once in onCreate, and it decides whether login starts or the error dialog is shown.
     */
    private boolean canPresentShareDialogWithPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("Facebook :onCreate");

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Built first, because the session restore below and the later lifecycle methods read its
        // activity, callback, receiver and broadcastManager fields.
        uiHelper = new UiLifecycleHelper(this, callback);
        // Restore or create the active session, then the pending dialog call
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                // A saved session is looked for only when the activity is being recreated;
                // otherwise, or if nothing is restored, a new Session is made, so an active
                // session exists after this block.
                session = Session.restoreSession(uiHelper.activity, uiHelper.callback, savedInstanceState);
            }
            Session.setActiveSession(session == null ? new Session(uiHelper.activity) : session);
        }
        if (savedInstanceState != null) {
            // This key must match the one written in onSaveInstanceState, or a share call that is
            // still in progress is lost across recreation.
            uiHelper.pendingFacebookDialogCall = savedInstanceState.getParcelable("com.facebook.UiLifecycleHelper.pendingFacebookDialogCallKey");
        }

        setContentView(R.layout.layout_facebook);

        loginButton = (LoginButton) findViewById(R.id.btn_facebook_login);
        // When the button has fetched user info, any action recorded in pendingAction is run.
        loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
                LogUtils.d("Facebook :onUserInfoFetched :" + pendingAction.toString());
                handlePendingAction();
            }
        });

        // Can we present the share dialog for regular photos?
        EnumSet<FacebookDialog.ShareDialogFeature> features = EnumSet.of(FacebookDialog.ShareDialogFeature.SHARE_DIALOG, FacebookDialog.ShareDialogFeature.PHOTOS);
        // The share dialog with photos is offered only when this call returns something other than
        // NO_PROTOCOL_AVAILABLE.
        canPresentShareDialogWithPhotos = NativeProtocol.getLatestAvailableProtocolVersionForAction(
                        this,
                        FacebookDialog.getActionForFeatures(features), FacebookDialog
                                .getMinVersionForFeatures(features)) != NativeProtocol.NO_PROTOCOL_AVAILABLE;
        if (canPresentShareDialogWithPhotos) {
            // Starts login without a tap from the user; the rest of the flow continues in
            // onSessionStateChange.
            loginButton.callOnClick();
        } else {
            // The error code and message are only logged here; DialogHelper builds the visible
            // dialog from the same LocalError.
            LocalError localError = LocalError.FACEBOOK_ERROR;
            final String errorId = localError.getErrorCoodeString();
            final String message = getString(localError.getStringId());

            LogUtils.d("canPresentShareDialogWithPhotos:errorId = " + errorId);
            LogUtils.d("canPresentShareDialogWithPhotos:message = " + message);

            CommonDialogListener listener = new CommonDialogListener() {
                @Override
                public void onButtonClick(CommonDialog commonDialog, int which) {
                    // Only the positive button opens the Facebook app's store page; every button,
                    // the cancel and the detail button all finish this activity afterwards.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Uri uri = Uri.parse("market://details?id=com.facebook.katana");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    close();
                }

                @Override
                public void onCancel() {
                    close();
                }

                @Override
                public void onDetailButtonClick(LocalError error) {
                    close();
                }
            };
            DialogHelper.openCommonDialog(this, localError, listener);
        }
    }

    /**
     * Used by the dialog callbacks and the error dialog so that each path that ends the flow
     * finishes the activity in the same way.
     */
    final void close() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newOne) {
        super.onConfigurationChanged(newOne);

        LogUtils.d("Facebook :onConfigurationChanged :" + newOne.toString());
    }

    @Override
    public void onStop() {
        LogUtils.d("Facebook :onStop :" + pendingAction.toString());

        super.onStop();
        // Paired with AppEventsLogger.activateApp in onResume.
        AppEventsLogger.onContextStop();
    }

    @Override
    public void onResume() {
        LogUtils.d("Facebook :onResume :" + pendingAction.toString());

        super.onResume();
        Session session = Session.getActiveSession();
        if (session != null) {
            if (uiHelper.callback != null) {
                session.addCallback(uiHelper.callback);
            }
            // A session whose token was loaded from the cache is opened for reading here, so a
            // returning user skips the login UI and the callback then sees the session open.
            if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
                session.openForRead(null);
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.facebook.sdk.ACTIVE_SESSION_SET");
        filter.addAction("com.facebook.sdk.ACTIVE_SESSION_UNSET");
        // This registers for the two session broadcasts above; onPause makes the matching call
        // with the same uiHelper.receiver, so keep the two paired.
        uiHelper.broadcastManager.registerReceiver(uiHelper.receiver, filter);
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d("Facebook :onSaveInstanceState :" + pendingAction.toString());

        super.onSaveInstanceState(outState);
        // Saves the session and the pending dialog call so that onCreate can restore both when the
        // activity is recreated.
        Session.saveSession(Session.getActiveSession(), outState);
        outState.putParcelable("com.facebook.UiLifecycleHelper.pendingFacebookDialogCallKey", uiHelper.pendingFacebookDialogCall);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data or no extras, this only logs it and still passes the result on.
        if (data == null) {
            LogUtils.d("Facebook :onActivityResult :data is null");
        } else if (data.getExtras() == null) {
            LogUtils.d("Facebook :onActivityResult :data.getExtras() is null");
        }
        LogUtils.d("Facebook :onActivityResult :requestCode = " + requestCode);
        LogUtils.d("Facebook :onActivityResult :resultCode = " + resultCode);
        LogUtils.d("Facebook :onActivityResult :data = " + (data == null ? null : data.getExtras()));
        LogUtils.d("Facebook :onActivityResult :dialogCallback = " + dialogCallback);
        LogUtils.d("Facebook :onActivityResult :1");

        // The session gets the result first, for the login flow, and then uiHelper gets it for the
        // share dialog; with no data the pending share call is cancelled instead of handled.
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d("Facebook :onActivityResult :2");

        if (dialogCallback != null) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(uiHelper.activity, requestCode, resultCode, data);
            }
            if (data != null) {
                uiHelper.handleFacebookDialogActivityResult(requestCode, data, dialogCallback);
            } else {
                uiHelper.cancelPendingAppCall(dialogCallback);
            }
        }

        LogUtils.d("Facebook :onActivityResult :3");
    }

    @Override
    public void onPause() {
        LogUtils.d("Facebook :onPause :" + pendingAction.toString());

        super.onPause();
        // Must match the registerReceiver call in onResume with the same receiver object.
        uiHelper.broadcastManager.unregisterReceiver(uiHelper.receiver);
        if (uiHelper.callback != null) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.removeCallback(uiHelper.callback);
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d("Facebook :onDestroy :" + pendingAction.toString());

        super.onDestroy();
    }

    /**
     * Maps each session state to one step: OPENED posts the photo, OPENED_TOKEN_UPDATED runs the
     * pending action, CLOSED starts login again, CLOSED_LOGIN_FAILED finishes the activity, and
     * any other state is only logged.
     */
    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
        LogUtils.d("Facebook :onSessionStateChange state:" + state.toString());

        // This check comes before every state branch, so while an action is pending an authorization
        // or cancellation exception wins over the state.
        if (pendingAction != PendingAction.NONE
                && (exception instanceof FacebookAuthorizationException
                || exception instanceof FacebookOperationCanceledException)) {
            LogUtils.d("Facebook :onSessionStateChange exception");

            new AlertDialog.Builder(FacebookActivity.this)
                    .setTitle("cancelled")
                    .setMessage("permission_not_granted")
                    .setPositiveButton("ok", null)
                    .show();
            // Cleared so that a later state change does not run an action the user refused.
            pendingAction = PendingAction.NONE;
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            LogUtils.d("Facebook :onSessionStateChange token update");
            handlePendingAction();
        } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            LogUtils.d("Facebook :onSessionStateChange close");
            close();
        } else if (state == SessionState.CLOSED) {
            LogUtils.d("Facebook :onSessionStateChange closed");
            loginButton.callOnClick();
        } else if (state == SessionState.OPENED) {
            // Posts directly on OPENED whatever pendingAction holds, so each time the session
            // opens a share dialog is presented.
            postPhoto();
        } else if (state == SessionState.OPENING) {
            LogUtils.d("Facebook :onSessionStateChange opening");
            if (null == session) {
                LogUtils.d("Facebook :onSessionStateChange session null");
            }
            // OPENING with no exception is a normal step; only OPENING with an exception calls
            // session.closeAndClearTokenInformation() and retries login.
            if (exception == null) {
                LogUtils.d("Facebook :onSessionStateChange exception null");
                return;
            }
            LogUtils.d("Facebook :onSessionStateChange :" + exception);

            // Clears the cached token before starting login again, so the retry does not reuse the
            // token that failed.
            session.closeAndClearTokenInformation();
            loginButton.callOnClick();
        } else {
            LogUtils.d("Facebook :onSessionStateChange other:" + state);
        }
    }

    /**
     * Copies the action and clears the field before dispatching, so a callback that fires while
     * postPhoto runs does not run the same action a second time.
     */
    final void handlePendingAction() {
        LogUtils.d("Facebook :handlePendingAction :" + pendingAction.toString());

        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case POST_PHOTO:
                LogUtils.d("Facebook :handlePendingAction(POST_PHOTO)");
                postPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * The varargs array is wrapped as a list for addPhotos; one call with one bitmap gives a
     * one-photo dialog.
     */
    private FacebookDialog.PhotoShareDialogBuilder createShareDialogBuilderForPhoto(Bitmap... photos) {
        return new FacebookDialog.PhotoShareDialogBuilder(this)
                .addPhotos(Arrays.asList(photos));
    }

    /**
     * Takes the current screenshot from SnsContainer, builds a one-photo share dialog and presents
     * it. The returned PendingCall is stored in uiHelper so that onActivityResult can match the
     * result and onSaveInstanceState can save the call.
     */
    private void postPhoto() {

        LogUtils.d("Facebook :postPhoto1 ");
        Bitmap bitmap = SnsContainer.getScreenShot();
        LogUtils.d("Facebook :postPhoto2 ");

        shareDialog = createShareDialogBuilderForPhoto(bitmap).build();
        LogUtils.d("Facebook :postPhoto3 ");
        FacebookDialog.PendingCall pendingCall = shareDialog.present();
        // Only one dialog call is tracked; an older one is cancelled
        if (uiHelper.pendingFacebookDialogCall != null) {
            Log.i("Facebook", "Tracking new app call while one is still pending; canceling pending call.");
            // The older call is cancelled with a null callback, so dialogCallback is not told
            // about it and the activity is not finished by it.
            uiHelper.cancelPendingAppCall(null);
        }
        // Assigned after the cancel, so the call just presented is not the one that gets
        // cancelled.
        uiHelper.pendingFacebookDialogCall = pendingCall;
        LogUtils.d("Facebook :postPhoto4 ");
    }
}
