/*
 * Base fragment that carries a display code in its arguments and creates alert and progress
 * dialogs registered under string keys through addDialog. setDisplayCode and withArgs write into
 * the arguments bundle that onCreate reads back, so they must be called before the fragment is
 * created. Progress dialogs are also tracked in activeFragments by hashCode until onDismissed
 * removes them or clearFragments detaches them all. Several creators put MyFragmentBase:DEFAULT in
 * place of a null key.
 */
package com.epson.gps.sportsmonitor.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.app.BaseDialogFragment;
import com.epson.gps.common.app.BlockUiFragment;
import com.epson.gps.common.app.ProgressDialogFragment;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.download.WebException;
import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.FormattedText;
import com.epson.gps.common.text.JoinedText;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.CodeProvider;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

public abstract class BaseFragment2 extends BlockUiFragment implements CodeProvider {

    /**
     * Only progress dialogs are put here; alerts are registered with addDialog alone.
     */
    private SparseList<BaseDialogFragment> activeFragments = new SparseList<>();
    private String displayCode;
    /**
     * Taken from ApplicationMain in onCreate. requestBluetoothEnable reads it, so it must not be
     * used before onCreate has run.
     */
    public DeviceCommunicator appState;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = ((ApplicationMain) AppContext.getApplication()).communicator;
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // An absent code becomes the empty string.
            displayCode = bundle.getString("Common:DISPLAY_CODE", "");
        }
        else {
            displayCode = "";
        }
    }

    /**
     * Returns the fragment itself so the call can be chained right after construction.
     */
    public final Fragment setDisplayCode(final String code) {
        getOrCreateArguments().putString("Common:DISPLAY_CODE", code);
        return this;
    }

    @Override
    public final String getCode() {
        return displayCode;
    }

    /** Adds the given arguments, read in onCreate like the display code. */
    public final BaseFragment2 withArgs(final Bundle args) {
        getOrCreateArguments().putAll(args);
        return this;
    }

    public final ProgressDialogFragment findChildFragment(final String tag) {
        return (ProgressDialogFragment) getChildFragmentManager().findFragmentByTag(tag);
    }

    public final void openUrlFromText(final CharSequence text) {
        final String url = text.toString();
        openUrl(url);
    }

    /**
     * Starts an ACTION_VIEW intent for the parsed URI. If no activity can handle it, startActivity
     * throws ActivityNotFoundException, which is not caught here.
     */
    public final void openUrl(final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Reads the parcelable stored under Common:WEB_FAILED in the dialog's arguments. When it is a
     * WebException and ErrorResourceLookup gives non-blank text for it, that text is opened as a
     * URL; any other parcelable, or none, does nothing. The cast expects the dialog to be a
     * BaseDialogFragment.
     */
    protected final void handleWebFailure(final DialogFragment dialog) {
        final Parcelable failed = ((BaseDialogFragment) dialog).getParcelableArgument("Common:WEB_FAILED");
        final WebException e = ((failed != null) && (failed instanceof WebException)) ? (WebException) failed : null;
        if (e != null) {
            final CharSequence url = ErrorResourceLookup.getErrorMessage(e);
            if (StringUtils2.isBlank(url) == false) {
                openUrlFromText(url);
            }
        }
    }

    /**
     * One-button alert that shows a message resource; a null key becomes MyFragmentBase:DEFAULT.
     */
    public AlertDialogFragment createFragment(final String key, final int message) {
        String localKey = key;
        if (localKey == null) {
            localKey = "MyFragmentBase:DEFAULT";
        }
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessageResource(message);
        dialog.setPositiveButton();
        addDialog(localKey, dialog);
        return dialog;
    }

    /**
     * @param key the dialog key (pass null for default key)
     * @param message the message text
     * @param argKey the argument key for {@code object}
     * @param object the argument stored when both it and {@code argKey} are given
     * @return the created dialog
     */
    public final AlertDialogFragment createFragmentWithArgs(final String key, final CharSequence message,
            final String argKey, final Parcelable object)
    {
        String localKey = key;
        if (localKey == null) {
            localKey = "MyFragmentBase:DEFAULT";
        }
        final AlertDialogFragment dialog = new AlertDialogFragment();
        // The argument is stored only when both argKey and object are non-null. An existing
        // arguments bundle is reused; otherwise a new one is created and attached first.
        if ((argKey != null) && (object != null)) {
            Bundle bundle = dialog.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                dialog.setArguments(bundle);
            }
            bundle.putParcelable(argKey, object);
        }
        dialog.setMessage(message);
        dialog.setPositiveButton();
        addDialog(localKey, dialog);
        return dialog;
    }

    public AlertDialogFragment createFragmentWithMessage(final String key, final int messageResId,
            final String httpErrorCode) {
        return createFragmentWithMessageArgs(key, messageResId, httpErrorCode, null, null);
    }

    public AlertDialogFragment createFragmentWithMessageArgs(final String key, final int messageResId,
            final String httpErrorCode, final String argKey, final Parcelable argObject)
    {
        String localKey = key;
        if (localKey == null) {
            localKey = "MyFragmentBase:DEFAULT";
        }
        // The message has two lines joined by a newline: the resource text, then
        // error_code_detail_format filled in with httpErrorCode.
        final CharSequence textChars = new JoinedText("\n").append(new ResourceText(messageResId))
                .append(new FormattedText(R.string.error_code_detail_format, httpErrorCode));
        final AlertDialogFragment dialog = createFragmentWithArgs(localKey, textChars, argKey, argObject);
        return dialog;
    }

    /**
     * Unlike createKeyedProgressFragment, the key is used as given, so null is not replaced.
     * cancelable adds a Cancel button, whose click reaches onNegativeClick under this key.
     */
    public final synchronized ProgressDialogFragment createProgressFragment(final String key, final int message,
            final boolean cancelable) {
        final ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setMessageResource(message);
        if (cancelable) {
            dialog.setNegativeButton();
        }
        // Spinner style, in contrast with the horizontal style used by the text variant below.
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        addDialog(key, dialog);
        // Tracked by hashCode so that onDismissed can remove this same instance and clearFragments
        // can detach it.
        activeFragments.put(dialog.hashCode(), dialog);
        return dialog;
    }

    /**
     * Creates a progress dialog showing the given text.
     * @param key the dialog key
     * @param message the text message to display
     * @return the created progress dialog
     */
    private synchronized ProgressDialogFragment createTextProgressFragment(final String key, final CharSequence message) {
        // Always with a Cancel button and horizontal. The key is not defaulted here.
        final ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setMessage(message);
        dialog.setNegativeButton();
        // Horizontal style; registration and tracking match createProgressFragment.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        addDialog(key, dialog);
        activeFragments.put(dialog.hashCode(), dialog);
        return dialog;
    }

    /**
     * Non-cancelable progress dialog under the default key with the given message resource.
     * createWaitFragment and createNamedProgressFragment follow the same pattern with fixed
     * messages.
     */
    public final synchronized ProgressDialogFragment createDefaultProgressFragment(final int title) {
        return createKeyedProgressFragment("MyFragmentBase:DEFAULT", title, false);
    }

    protected final synchronized ProgressDialogFragment createWaitFragment() {
        return createKeyedProgressFragment("MyFragmentBase:DEFAULT", R.string.sync_operation_wait_message, false);
    }

    protected final synchronized ProgressDialogFragment createNamedProgressFragment(final String key) {
        return createKeyedProgressFragment(key, R.string.progress_upload_message, false);
    }

    protected final synchronized ProgressDialogFragment createKeyedProgressFragment(final String key, final int message,
            final boolean cancelable)
    {
        String localKey = key;
        if (localKey == null) {
            localKey = "MyFragmentBase:DEFAULT";
        }
        return createProgressFragment(localKey, message, cancelable);
    }

    protected final synchronized ProgressDialogFragment createTextFragment(final String key, final CharSequence message) {
        return createTextProgressFragment(key, message);
    }

    /**
     * Detaches every tracked progress dialog and empties the tracking list. Alert dialogs are
     * untouched because they are never tracked.
     */
    public synchronized void clearFragments() {
        for (final BaseDialogFragment fragment : activeFragments.nonNullValues()) {
            fragment.detachFragment();
        }
        activeFragments.clear();
    }

    @Override
    public final synchronized void onDismissed(final DialogFragment fragment) {
        // Removes by hashCode, the same value createProgressFragment and
        // createTextProgressFragment used when adding.
        activeFragments.remove(fragment.hashCode());
    }

    /**
     * Asks the system to turn Bluetooth on with request code 65535. If no activity handles the
     * request, onActivityResult is called directly with RESULT_OK when Bluetooth is already on and
     * RESULT_CANCELED otherwise, so subclasses handle both paths in one place.
     */
    public final void requestBluetoothEnable() {
        final int requestCode = 65535;
        try {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
        catch (final ActivityNotFoundException ex) {
            int resultCode = Activity.RESULT_CANCELED;
            if (appState.isBluetoothEnabled()) {
                resultCode = Activity.RESULT_OK;
            }
            onActivityResult(requestCode, resultCode, null);
        }
    }

    /**
     * Alert with both positive and negative buttons; the key is passed as given, without the null
     * default.
     */
    public AlertDialogFragment createPlainFragment(final String key, final int messageResId) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessageResource(messageResId);
        dialog.setPositiveButton();
        dialog.setNegativeButton();
        addDialog(key, dialog);
        return dialog;
    }

}
