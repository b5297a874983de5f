// Stand-in for the Facebook SDK's LoginButton: a plain button whose click opens the active session (a new one if there is none or it closed), or logs out of it when it is open, as the SDK's button does; no real sign-in.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.ce;
import com.facebook.cq;
import com.facebook.cy;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ce session = ce.g();
                if (session != null && (session.b() == cy.OPENED || session.b() == cy.OPENED_TOKEN_UPDATED)) {
                    session.e();
                    return;
                }
                if (session == null || session.b() == cy.CLOSED || session.b() == cy.CLOSED_LOGIN_FAILED) {
                    session = new ce(getContext());
                    ce.a(session);
                }
                session.a((cq) null);
            }
        });
    }

    /** No user signs in, so no user info is fetched for the callback. */
    public void setUserInfoChangedCallback(t callback) {
    }
}
