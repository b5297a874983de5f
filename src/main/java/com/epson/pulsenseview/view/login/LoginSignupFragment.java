/*
 * Shows the login form and hands both of its buttons to the host activity. The activity must
 * implement OnButtonLoginListener and OnButtonRegisterListener, or the casts in onClick throw
 * ClassCastException. A login tap disables both buttons. The host turns them back on through
 * onPostExecuteWebResponse, but only when the request failed.
 */
package com.epson.pulsenseview.view.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.OneTimeKeyHelper;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * Login form: login id and password, a login button and a sign-up button. The host activity does
 * the web requests.
 */
public class LoginSignupFragment extends BaseFragment implements View.OnClickListener {

    public interface OnButtonLoginListener {
        void onButtonClicked(String loginId, String password);
    }

    public interface OnButtonRegisterListener {
        void onButtonClicked(String key);
    }

    private EditText loginIdText;
    private EditText passwordText;
    private Button loginButton;
    private Button signupButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        loginIdText = (EditText) view.findViewById(R.id.editTextLoginId);
        passwordText = (EditText) view.findViewById(R.id.editTextPassword);
        loginButton = (Button) view.findViewById(R.id.buttonLogin);
        signupButton = (Button) view.findViewById(R.id.buttonSignup);
        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // Disabling both buttons before calling the host means a second tap cannot send
            // another request while the first is still running.
            setButtonsEnabled(false);
            ((OnButtonLoginListener) getActivity()).onButtonClicked(
                    loginIdText.getText().toString(), passwordText.getText().toString());
        } else if (v == signupButton) {
            ((OnButtonRegisterListener) getActivity()).onButtonClicked(OneTimeKeyHelper.generateKey());
        }
    }

    /**
     * The host reports a finished login request; the form can be used again when it failed.
     */
    public void onPostExecuteWebResponse(WebResponseEntity entity, boolean isError) {
        // On success (isError false) the buttons stay disabled. On failure they are enabled so the
        // user can try again.
        setButtonsEnabled(isError);
    }

    private void setButtonsEnabled(boolean enabled) {
        // The buttons are null until onCreateView has run. Both are set together, so checking one
        // of them is enough.
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
            signupButton.setEnabled(enabled);
        }
    }
}
