/*
 * Shows an alert dialog whose title, message, button captions and flags live in an AlertParams
 * object, which is saved and restored as a Parcelable under one bundle key. onCreateDialog builds
 * an AlertDialogWithButtons and passes it to AlertDialogHelper.applyParams, and the button click
 * wiring follows when that dialog is shown. refresh reads the params into the live dialog again
 * and runs on each configuration change, so every text is turned into a string again each time.
 * The setters write params first and touch the dialog only if one exists.
 */
package com.epson.gps.common.supportlib.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.epson.gps.common.app.widget.Refreshable;
import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.common.text.ResourceText;

public class AlertDialogFragment extends BlockingDialogFragment implements Refreshable {

    /**
     * Holds everything needed to rebuild the dialog, and onCreate replaces it whole with the
     * restored copy, so setters must write here and not only to the dialog.
     */
    protected AlertParams params = new AlertParams();

    /**
     * Set by AlertDialogHelper.applyParams only when params.useCustomView is true; refresh passes
     * it to WidgetUtils only when it is non-null.
     */
    protected View customView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh creation; if the saved parcel is missing, the defaults from
        // the field initializer stay.
        if (savedInstanceState != null) {
            AlertParams params = savedInstanceState.getParcelable("DialogFragmentBase:ALERT_DIALOG_PARAMS");
            if (params != null) {
                this.params = params;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("DialogFragmentBase:ALERT_DIALOG_PARAMS", params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If getDialog already returns a dialog, that dialog is returned as is and the params are
        // not applied again.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            dialog = new AlertDialogWithButtons(this, getActivity());
            AlertDialogHelper.applyParams(dialog, this);
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        refresh();
    }

    @Override
    public final void refresh() {

        // getButton can return null before the dialog's views exist, hence the per-button null
        // checks below.
        AlertDialog dialog = (AlertDialog) getDialog();

        if (params.title != null) {
            dialog.setTitle(params.title.toString());
        }

        if (params.message != null) {
            dialog.setMessage(params.message.toString());
        }

        if (params.positiveText != null) {
            Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (b != null) {
                b.setText(params.positiveText.toString());
            }
        }

        if (params.negativeText != null) {
            Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (b != null) {
                b.setText(params.negativeText.toString());
            }
        }

        if (params.neutralText != null) {
            Button b = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (b != null) {
                b.setText(params.neutralText.toString());
            }
        }

        if (customView != null) {
            WidgetUtils.refreshView(customView);
        }

        getParentFragment();
        getActivity();
    }

    /**
     * Wraps the id in a ResourceText and stores that, not a resolved string, so each later
     * toString call produces the text again.
     */
    public final void setMessage(int messageId) {
        setMessage(new ResourceText(messageId));
    }

    /**
     * The text is stored even with no dialog yet, and applyParams picks it up on creation; with a
     * dialog present, message must be non-null since toString is called on it.
     */
    public final void setMessage(CharSequence message) {
        this.params.message = message;
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message.toString());
        }
    }

    /**
     * Only records the caption; an existing dialog's button shows it after the next refresh, and a
     * button that was never added stays absent.
     */
    public final void setPositiveButtonText() {
        // string resource for the positive button
        ResourceText positiveText = new ResourceText(2131559275);
        this.params.positiveText = positiveText;
    }

    public final void setNegativeButtonText() {
        // string resource for the negative button
        ResourceText positiveText = new ResourceText(2131559278);
        this.params.negativeText = positiveText;
    }

    /**
     * applyParams calls this with params.cancelable, so the fragment's flag matches the dialog's.
     */
    @Override
    @Deprecated
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    // Looks up the content host; no custom view is built, so null is returned.
    static View createCustomView(AlertDialogFragment fragment) {
        // A parent fragment that is a ContentHost wins; the activity is checked only when the
        // parent is absent or is not one.
        Fragment parent = fragment.getParentFragment();
        ContentHost contentHost;
        if (parent != null && (parent instanceof ContentHost)) {
            contentHost = (ContentHost) parent;
        } else {
            FragmentActivity activity = fragment.getActivity();
            contentHost = (activity instanceof ContentHost) ? (ContentHost) activity : null;
        }
        if (contentHost != null) {
            fragment.getActivity().getLayoutInflater();
        }
        return null;
    }

}
