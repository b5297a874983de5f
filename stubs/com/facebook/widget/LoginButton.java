// Stand-in for the Facebook SDK's LoginButton: a plain button whose click opens the active session (a new one if there is none or it closed), or logs out of it when it is open, as the SDK's button does; no real sign-in.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Session session = Session.getActiveSession();
                if (session != null && (session.getState() == SessionState.OPENED || session.getState() == SessionState.OPENED_TOKEN_UPDATED)) {
                    session.closeAndClearTokenInformation();
                    return;
                }
                if (session == null || session.getState() == SessionState.CLOSED || session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
                    session = new Session(getContext());
                    Session.setActiveSession(session);
                }
                session.openForRead(null);
            }
        });
    }

    /** No user signs in, so no user info is fetched for the callback. */
    public void setUserInfoChangedCallback(UserInfoChangedCallback userInfoChangedCallback) {
    }

    /** Told the signed-in user's info once it is fetched. */
    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }
}
