/*
 * Activity base that shows alert, confirm, custom and progress dialogs while the UI is held
 * blocked, and keeps each dialog's builder in dialogWidgets. Every path that builds a new dialog
 * first calls blockUiStatus.block(), attaches back-key, show and dismiss listeners, then shows the
 * dialog, or unblocks at once if the activity is finishing. Progress and loading dialogs go
 * through showDialog and are held one at a time as currentDialog; showing another dismisses the
 * previous one. onResume refreshes any stored builder that reports itself blocked.
 */
package com.epson.gps.sportsmonitor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.text.FormattedText;
import com.epson.gps.common.text.JoinedText;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.DialogBuilder;
import com.epson.gps.sportsmonitor.ui.widget.ProgressDialogHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public abstract class DialogHost extends BaseActivity2 {

    /**
     * Set to this activity in onPreCreate.
     */
    public DialogHost host;

    /**
     * Maps each shown dialog to the builder or holder that made it, so onResume can reach the
     * builder from its dialog.
     */
    final HashMap<DialogInterface, DialogBuilder> dialogWidgets = new HashMap<>();

    public SharedPreferences preferences;
    public Resources resources;

    /**
     * The progress-style dialog last passed to showDialog; alerts are not stored here.
     */
    private Dialog currentDialog;

    /**
     * Fills host, preferences and resources right after the superclass pre-create step.
     */
    @Override
    public final void onPreCreate(final Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        this.host = this;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
        this.resources = getResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Iterator<Map.Entry<DialogInterface, DialogBuilder>> iter = dialogWidgets.entrySet().iterator();
        Map.Entry<DialogInterface, DialogBuilder> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            final DialogBuilder w = entry.getValue();
            // refresh blocked widgets
            if (w.isBlocked()) {
                w.refresh();
            }
        }
    }

    /**
     * Unlike the fragment version, this reports a missing enable screen by returning false instead
     * of calling onActivityResult itself. True only means that the request was started.
     */
    public final boolean requestBluetoothEnable() {
        try {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 65535);
            return true;
        }
        catch (final ActivityNotFoundException ex) {
            return false;
        }
    }

    /**
     * Sends Accept-Language as language-country from the default locale, for example ja-JP for
     * Locale.JAPAN.
     */
    public static void loadUrlWithLocale(final WebView webView, final String url) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        webView.loadUrl(url, headers);
    }

    protected final ProgressDialog createProgressDialog(final int message,
            final boolean cancelable,
            final OnClickListener cancelListener)
    {
        // The holder builds the dialog. A Cancel button that wraps cancelListener in
        // ButtonClickHandler is added only when cancelable is true.
        final ProgressDialogHolder holder = new ProgressDialogHolder(this);
        holder.setMessageId(message);
        if (cancelable) {
            holder.setNegativeButton(new ButtonClickHandler(this, cancelListener));
        }
        final ProgressDialog dialog = holder.createDialog();
        // apply progress-specific settings
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Null formats hide the number and percent labels beside the horizontal bar, and
        // setIndeterminate(false) makes the bar show actual progress.
        dialog.setProgressNumberFormat(null);
        dialog.setProgressPercentFormat(null);
        dialog.setIndeterminate(false);
        dialogWidgets.put(dialog, holder);
        showDialog(dialog);
        return dialog;
    }

    /**
     * Uses the holder's default style with the sync_msg_loading text and no cancel button, and
     * becomes currentDialog like any other progress dialog.
     */
    protected final void showLoadingDialog() {
        final ProgressDialogHolder holder = new ProgressDialogHolder(this);
        holder.setMessageId(R.string.sync_msg_loading);
        final ProgressDialog progressDialog = holder.createDialog();
        dialogWidgets.put(progressDialog, holder);
        showDialog(progressDialog);
    }

    /**
     * Blocks the UI before the dialogs are swapped. A previous dialog that is still showing gets a
     * DismissListener in place of its cleanup listener before it is dismissed. The new dialog gets
     * the same key, show and dismiss listeners as the alerts, with the back-key flag false, and
     * ignores touches outside it.
     */
    private void showDialog(final Dialog dialog) {
        blockUiStatus.block();
        // control the effect of dismiss callbacks
        if ((currentDialog != null) && currentDialog.isShowing()) {
            currentDialog.setOnDismissListener(new DismissListener(this));
            currentDialog.dismiss();
        }
        currentDialog = dialog;
        currentDialog.setOnKeyListener(new BackKeyListener(this, false));
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setOnShowListener(new ShowListener(this));
        currentDialog.setOnDismissListener(new DismissCleanupListener(this));
        if (isFinishing() == false) {
            currentDialog.show();
            return;
        }
        // Reached only when the activity is finishing: the dialog is never shown, so the block
        // taken above is released here.
        blockUiStatus.unblock();
    }

    /**
     * Dismisses and forgets the current progress dialog; when none is set, it only clears the
     * field.
     */
    public final void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    public final void showMessage(final int text, final OnClickListener listener) {
        final CharSequence msg = new ResourceText(text);
        showAlert(msg, listener);
    }

    /**
     * Two-line message: the resource text, then error_code_message_format filled in with exCode.
     * This is a different format resource from the error_code_detail_format the fragment uses.
     */
    public final void showFormattedMessage(final int resourceCode, final String exCode,
            final OnClickListener listener)
    {
        final CharSequence msg = new JoinedText("\n").append(
                new ResourceText(resourceCode),
                new FormattedText(R.string.error_code_message_format, exCode)
                );
        showAlert(msg, listener);
    }

    /**
     * The builder is made non-cancelable and is stored in dialogWidgets under the dialog it
     * creates.
     */
    private void showAlert(final CharSequence msg, final OnClickListener listener) {
        blockUiStatus.block();
        final DialogBuilder builder = new DialogBuilder(DialogHost.this);
        builder.setMessage(msg);
        builder.setPositiveButton(new ButtonClickHandler(this, listener));
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.setOnKeyListener(new BackKeyListener(this, false));
        alert.setOnShowListener(new ShowListener(this));
        alert.setOnDismissListener(new DismissCleanupListener(this));
        dialogWidgets.put(alert, builder);
        if (isFinishing() == false) {
            alert.show();
            return;
        }
        blockUiStatus.unblock();
    }

    /**
     * Shortcut with no negative listener and with the back-key flag set to true.
     */
    protected final void showConfirm(final int message, final OnClickListener listener) {
        showConfirmDialog(message, listener, null, true);
    }

    public final void showConfirmDialog(
            final int message,
            final OnClickListener positiveListener,
            final OnClickListener negativeListener,
            final boolean cancelable)
    {
        showTextConfirmDialog(new ResourceText(message), positiveListener, negativeListener, cancelable);
    }

    /**
     * cancelable is passed only to BackKeyListener, and the builder is made non-cancelable
     * regardless. A null negativeListener is still wrapped in a ButtonClickHandler.
     */
    public final void showTextConfirmDialog(
            final CharSequence msgChars,
            final OnClickListener positiveListener,
            final OnClickListener negativeListener,
            final boolean cancelable)
    {
        blockUiStatus.block();
        final DialogBuilder builder = new DialogBuilder(DialogHost.this);
        builder.setMessage(msgChars);
        builder.setPositiveButton(new ButtonClickHandler(this, positiveListener));
        builder.setNegativeButton(new ButtonClickHandler(this, negativeListener));
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.setOnKeyListener(new BackKeyListener(this, cancelable));
        alert.setOnShowListener(new ShowListener(this));
        alert.setOnDismissListener(new DismissCleanupListener(this));
        dialogWidgets.put(alert, builder);
        if (isFinishing() == false) {
            alert.show();
            return;
        }
        blockUiStatus.unblock();
    }

    /**
     * When the widget is not ready, a titled, cancelable dialog is built around the widget's view,
     * with the widget itself as the cancel listener and the back-key flag true.
     */
    public final void showCustomDialog(final CardWidget widget, final OnClickListener positiveListener) {
        if (widget.isReady()) {
            // take no action other than to refresh
            widget.refresh();
        }
        else {
            blockUiStatus.block();
            final DialogBuilder builder = new DialogBuilder(DialogHost.this);
            final View form = widget.getView();
            // getMode() supplies the title's string resource id.
            final int titleId = widget.getMode();
            builder.setTitle(new ResourceText(titleId));
            builder.setView(form);
            builder.setPositiveButton(new ButtonClickHandler(this, positiveListener));
            builder.setCancelable(true);
            builder.setOnCancelListener(widget);
            final AlertDialog alert = builder.create();
            alert.setOnKeyListener(new BackKeyListener(this, true));
            alert.setOnShowListener(new ShowListener(this));
            alert.setOnDismissListener(new DismissCleanupListener(this));
            dialogWidgets.put(alert, builder);
            if (isFinishing() == false) {
                alert.show();
                return;
            }
            blockUiStatus.unblock();
        }
    }

}
