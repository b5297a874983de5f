/*
 * Collects title, message, custom view, button labels with their listeners, and cancel settings in
 * a DialogParams object through chainable setters; create() then builds a ParamsAlertDialog from
 * this builder. The builder keeps the last dialog it created, and its Blockable methods, refresh
 * and isBlocked, forward to that dialog, so both are usable only after create() has been called.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.epson.gps.common.app.widget.Refreshable;
import com.epson.gps.common.app.widget.Blockable;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;

public class DialogBuilder implements Blockable {

    protected final Context context;
    protected DialogParams params = new DialogParams();

    private ParamsAlertDialog alertDialog;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialog create() {
        // Each call builds a new dialog and replaces the stored one, so refresh and isBlocked
        // follow only the newest dialog.
        this.alertDialog = new ParamsAlertDialog(this, context);
        return alertDialog;
    }

    public final DialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public final DialogBuilder setMessageId(int messageId) {
        // The id is wrapped in a ResourceText and handed to setMessage, so it ends up in the same
        // params.message field as plain text.
        return this.setMessage(new ResourceText(messageId));
    }

    public final DialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public final DialogBuilder setView(View view) {
        params.view = view;
        return this;
    }

    public final DialogBuilder setPositiveButton(final DialogInterface.OnClickListener listener) {
        // The label is fixed to string resource STR_00_01_01. The overload that takes a label is
        // private, so callers can only supply the listener.
        return setPositiveButton(new ResourceText(R.string.STR_00_01_01), listener);
    }

    private DialogBuilder setPositiveButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public final DialogBuilder setNegativeButton(final DialogInterface.OnClickListener listener) {
        // The label is fixed to string resource STR_00_01_02, in the same way as the positive
        // button.
        return setNegativeButton(new ResourceText(R.string.STR_00_01_02), listener);
    }

    private DialogBuilder setNegativeButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public final DialogBuilder setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return this;
    }

    public final DialogBuilder setOnCancelListener(Refreshable listener) {
        // The listener is stored as params.updatable, not as a platform cancel listener.
        params.updatable = listener;
        return this;
    }

    @Override
    public void refresh() {
        alertDialog.refresh();
    }

    @Override
    public boolean isBlocked() {
        // Counts as blocked exactly while the most recently created dialog is showing.
        return alertDialog.isShowing();
    }

}
