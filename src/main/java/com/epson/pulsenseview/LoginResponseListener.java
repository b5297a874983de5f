/*
 * Runs the debug repeat-login loop. Each OK response increments the activity's loginCount and,
 * while the count is below five, requests tokens again with the current text fields and the
 * activity's shared listener. The fifth success shows a toast and stops. A null or non-OK response
 * shows "Failed." with the status code or "null" and ends the loop.
 */
package com.epson.pulsenseview;

import android.widget.Toast;

import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebResponseListener;

class LoginResponseListener extends WebResponseListener {

    /** 親アクティビティ */
    final DebugMenuActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity
     *            {@link DebugMenuActivity}
     */
    LoginResponseListener(DebugMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     * 
     * @see WebResponseListener#onPostExecute(WebResponseEntity)
     */
    @Override
    public void onPostExecute(final WebResponseEntity response) {
        if (response != null && response.isOk()) {
            ++activity.loginCount;
            // The count starts at 0 from the button handler. Responses 1 to 4 send another
            // request, and the fifth shows "Login * 5." directly followed by the status code.
            if (activity.loginCount >= 5) { // ログイン5回成功
                Toast.makeText(
                        activity,
                        "Login * 5."
                                + response.getStatusCode(),
                        Toast.LENGTH_SHORT).show();
                return; // return. end loop
            } else { // ログイン5回未満
                final CharSequence login = activity.aq
                        .id(R.id.edit_text_login_id).getText();
                final CharSequence pass = activity.aq
                        .id(R.id.edit_text_login_password).getText();
                // The fields are read again on every round, so editing them during the loop
                // changes the later requests.
                new AuthApp(activity).requestHoleTokens(login.toString(),
                        pass.toString(), activity.webResponseListener);
            }
        } else {
            Toast.makeText(
                    activity,
                    new StringBuilder("Failed.")
                            .append(response != null ? Integer.valueOf(response
                                    .getStatusCode()) : "null").toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
