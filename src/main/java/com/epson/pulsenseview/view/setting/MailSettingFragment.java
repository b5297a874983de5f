/*
 * Each switch writes its flag to preferences as soon as it changes, and the values read when the
 * view is built are kept as originals. Opening the page sends an open request through the activity
 * as ISettingController and shows network progress. Back sends a close request only when a flag
 * differs from its original; otherwise the page closes at once. onCompleteSettingPref then closes,
 * adopts the current flags as the new originals, or shows an error dialog that puts the originals
 * back and closes.
 */
package com.epson.pulsenseview.view.setting;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;

/**
 * Mail settings: whether the user receives the service's mails and diet advice ("1" or "0" in
 * mail_receipt_flag and diet_advice_flag). Changes are sent when the page closes.
 */
public class MailSettingFragment extends BaseFragment implements IHardKeyListener, ISettingController, IView {
    private static final String KEY_MAIL = "mail_receipt_flag";
    private static final String KEY_ADVICE = "diet_advice_flag";

    private Switch mailSwitch;
    private Switch adviceSwitch;
    private String mailOriginal;
    private String adviceOriginal;
    /**
     * isOpen chooses which request retry sends: true for the open request, false for the close
     * request.
     */
    private boolean isOpen = false;
    /**
     * Set once back has been handled, so a rebuilt view skips the open request and a successful
     * completion closes the page.
     */
    private boolean isClose = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mail_setting, container, false);
        v.findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKeyPressed();
            }
        });
        mailSwitch = (Switch) v.findViewById(R.id.switchMailReceipt);
        adviceSwitch = (Switch) v.findViewById(R.id.switchDietAdvice);
        // One listener serves both switches; any button other than mailSwitch writes the advice
        // flag.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferencesUtils.setString(button == mailSwitch ? KEY_MAIL : KEY_ADVICE, checked ? "1" : "0");
            }
        };
        mailSwitch.setOnCheckedChangeListener(listener);
        adviceSwitch.setOnCheckedChangeListener(listener);
        // The originals are what back compares against and what an error writes back.
        mailOriginal = PreferencesUtils.getString(KEY_MAIL);
        adviceOriginal = PreferencesUtils.getString(KEY_ADVICE);
        updateView();
        if (!isClose) {
            isOpen = true;
            retry();
        }
        return v;
    }

    /**
     * True when either stored flag differs from its original, with null equal only to null.
     */
    private boolean checkDarty() {
        return !equals(mailOriginal, PreferencesUtils.getString(KEY_MAIL))
                || !equals(adviceOriginal, PreferencesUtils.getString(KEY_ADVICE));
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void retry() {
        // Casts the activity, so a host that is not an ISettingController throws
        // ClassCastException here.
        ISettingController supervisor = (ISettingController) getActivity();
        if (isOpen) {
            supervisor.onOpenSettingPref(SettingPrefType.SEND_MAIL);
        } else {
            supervisor.onCloseSettingPref(SettingPrefType.SEND_MAIL);
        }
        DialogHelper.openNetworkProgress(getActivity());
    }

    final void close() {
        ((SettingsFragment) getParentFragment()).onChildFragmentClosed(this);
    }

    @Override
    public void updateView() {
        if (mailSwitch == null) {
            return;
        }
        mailSwitch.setChecked("1".equals(PreferencesUtils.getString(KEY_MAIL)));
        adviceSwitch.setChecked("1".equals(PreferencesUtils.getString(KEY_ADVICE)));
    }

    @Override
    public void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity) {
        updateView();
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void onOpenSettingPref(SettingPrefType prefType) {
    }

    @Override
    public void onCloseSettingPref(SettingPrefType prefType) {
    }

    @Override
    public void onCompleteSettingPref(SettingPrefType prefType, final LocalError error) {
        // Completions for other preference types return here before any progress, dialog or flag
        // handling.
        if (prefType != SettingPrefType.SEND_MAIL) {
            return;
        }
        DialogHelper.closeNetworkProgress2();
        if (error == LocalError.ERROR_NONE) {
            // After back, success means the close request went through, so the page closes; during
            // the open stage the stored flags become the new originals.
            if (isClose) {
                close();
            } else if (isOpen) {
                mailOriginal = PreferencesUtils.getString(KEY_MAIL);
                adviceOriginal = PreferencesUtils.getString(KEY_ADVICE);
                updateView();
            }
            return;
        }
        final FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so no dialog can be shown and the error is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every way out of the dialog restores the originals and closes; the detail button
                // also opens the help page for the error.
                DialogHelper.openCommonDialog(activity, error, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(CommonDialog dialog, int which) {
                        restoreAndClose();
                    }

                    @Override
                    public void onDetailButtonClick(LocalError localError) {
                        restoreAndClose();
                        ErrorDetailWebActivity.start(activity, HelpUrl.getHelpLocalErrorURL(localError));
                    }

                    @Override
                    public void onCancel() {
                        restoreAndClose();
                    }
                });
            }
        });
    }

    private void restoreAndClose() {
        // Writing back the originals undoes the switch changes, which were kept only in
        // preferences.
        PreferencesUtils.setString(KEY_MAIL, mailOriginal);
        PreferencesUtils.setString(KEY_ADVICE, adviceOriginal);
        close();
    }

    @Override
    public boolean onBackKeyPressed() {
        if (!OnClickStopper.lock(this)) return true;
        // With unchanged flags the page closes without a request; with changes, retry sends the
        // close request and closing waits for its completion.
        if (checkDarty()) {
            isOpen = false;
            retry();
        } else {
            close();
        }
        isClose = true;
        return true;
    }
}
