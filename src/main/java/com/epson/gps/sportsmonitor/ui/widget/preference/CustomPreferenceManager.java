/*
 * Holds the state shared by a preference hierarchy tied to one activity: the screen, open dialogs,
 * listener lists and a request-code counter. inflateFromResource builds a screen through
 * CustomPreferenceInflater and attaches it to this manager. findPreference searches the public
 * preferenceScreen field, which inflateFromResource does not assign. The methods that touch
 * dialogs, destroy listeners and the counter lock the manager itself, and
 * CustomPreferenceScreen.onDismiss locks the same object when it removes a dialog.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.epson.gps.common.app.BlockUiStatus;

import java.util.ArrayList;
import java.util.List;

public class CustomPreferenceManager {

    /**
     * Not set by the constructor. The click and show handlers in this package call it directly to
     * block UI input.
     */
    public BlockUiStatus activityHelper;

    private Context context;

    private Activity activity;

    private int requestCodeBase;

    /**
     * Each generateRequestCode call returns the current value and then increments it, so the first
     * call returns 0, the next 1.
     */
    private long nextRequestCode = 0;

    public CustomPreferenceScreen preferenceScreen;

    List<DialogInterface> dialogs;

    @SuppressWarnings("unused")
    List<CustomPreferenceManager.OnActivityStopListener> activityStopListeners;

    List<CustomPreferenceManager.OnActivityResultListener> activityResultListeners;

    List<CustomPreferenceManager.OnActivityDestroyListener> activityDestroyListeners;

    CustomPreferenceFragment fragment;

    CustomPreferenceManager.OnPreferenceTreeClickListener preferenceTreeClickListener;

    public CustomPreferenceManager(Activity activity) {
        this.activity = activity;
        this.requestCodeBase = 100;
        this.context = activity;
    }

    public final CustomPreferenceScreen inflateFromResource(Context context, int resId,
                                                        CustomPreferenceScreen rootPreferences) {
        // The cast requires the inflated root to be a CustomPreferenceScreen; otherwise a
        // ClassCastException is thrown.
        CustomPreferenceScreen ps = (CustomPreferenceScreen)new CustomPreferenceInflater(context, this)
            .inflate(resId, rootPreferences);
        ps.onAttachedToManager(this);

        return ps;
    }

    final long generateRequestCode() {
        synchronized (this) {
            // The post-increment runs under the lock, so concurrent callers each receive a
            // distinct value.
            return nextRequestCode++;
        }
    }

    public final CustomPreference findPreference(CharSequence key) {
        // Returns null until a screen has been assigned.
        if (preferenceScreen == null) {
            return null;
        }
        return preferenceScreen.findPreferenceByKey(key);
    }

    final void addOnActivityDestroyListener(CustomPreferenceManager.OnActivityDestroyListener listener) {
        synchronized (this) {
            if (activityDestroyListeners == null) {
                activityDestroyListeners = new ArrayList<CustomPreferenceManager.OnActivityDestroyListener>();
            }
            // Duplicate registrations are ignored, so a listener added twice is stored once.
            if (!activityDestroyListeners.contains(listener)) {
                activityDestroyListeners.add(listener);
            }
        }
    }

    final void addDialog(DialogInterface dialog) {
        synchronized (this) {
            if (dialogs == null) {
                dialogs = new ArrayList<DialogInterface>();
            }

            // Unlike the destroy listeners, dialogs are not checked for duplicates.
            dialogs.add(dialog);
        }
    }

    final void dismissDialogs() {
        List<DialogInterface> dialogs;
        synchronized (this) {
            if (this.dialogs == null) {
                return;
            }

            // The list is copied and cleared under the lock, and the dialogs are dismissed outside
            // it. Dismissing can fire CustomPreferenceScreen.onDismiss, which locks this manager
            // and removes the dialog from the list. Since the list is already cleared, that
            // removal finds nothing, and the loop never iterates a list being changed.
            dialogs = new ArrayList<DialogInterface>(this.dialogs);
            this.dialogs.clear();
        }

        // Dismisses from the newest added dialog back to the oldest.
        for (int i = dialogs.size() - 1; i >= 0; --i) {
            dialogs.get(i).dismiss();
        }
    }

    /**
     * Declares a single callback, onActivityResult, which returns a boolean to its caller.
     */
    public interface OnActivityResultListener {

        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface OnPreferenceTreeClickListener {

        boolean onPreferenceTreeClick(CustomPreference preference);
    }

    public interface OnActivityDestroyListener {

        void onActivityDestroy();
    }

    public interface OnActivityStopListener {
    }
}
