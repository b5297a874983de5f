/*
 * A preference group that, when clicked, shows its children in a dialog whose ListView is fed by
 * CustomPreferenceGroupAdapter. showDialog registers each dialog with the manager so
 * dismissDialogs can close it, and onDismiss removes it again. Taps on list items are routed to
 * the child preference's performClick. While the dialog is showing, its state is saved in
 * SavedState, and restoring that state reopens the dialog. The manager's activityHelper blocks
 * input on clicks and whenever the dialog appears.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.epson.gps.sportsmonitor.R;

public final class CustomPreferenceScreen extends CustomPreferenceGroup
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
        AdapterView.OnItemClickListener {

    private ListView listView;

    private Dialog dialog;

    private CustomPreferenceGroupAdapter adapter;

    public CustomPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.customPreferenceScreenStyle);
    }

    @Override
    protected final boolean isOnSameScreenAsChildren() {
        // A screen shows its children on a screen of their own.
        return false;
    }

    /**
     * Created lazily once and then reused, so every bound list and the lookups in onItemClick
     * share one adapter.
     */
    public final CustomPreferenceGroupAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CustomPreferenceGroupAdapter(this);
        }
        return adapter;
    }

    /**
     * The screen itself receives item clicks. Dependencies are resolved after the adapter is set.
     */
    public final void bindListView(ListView listView) {
        listView.setOnItemClickListener(this);
        listView.setAdapter(getAdapter());
        resolveDependency();
    }

    @Override
    protected final void onClick() {
        // A dialog opens only with no intent, no fragment and a nonzero getPreferenceCount(). Otherwise
        // only the temporary block is applied.
        if (intent == null && fragmentName == null && getPreferenceCount() != 0) {
            showDialog(null);
        } else {
            manager.activityHelper.blockTemporarily();
        }
    }

    private void showDialog(Bundle bundle) {
        Context context = this.context;

        // Any previously bound list is detached from the shared adapter before a new list is
        // inflated for the new dialog.
        if (listView != null) {
            listView.setAdapter(null);
        }

        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(context.getResources().getLayout(R.layout.custom_preference_list), null, false);

        listView = (ListView)view.findViewById(R.id.list);
        bindListView(listView);

        TypedValue outValue = new TypedValue();
        // The dialog takes the theme resource resolved from the current theme's dialogTheme
        // attribute.
        context.getTheme().resolveAttribute(android.R.attr.dialogTheme, outValue, true);
        int themeResId = outValue.resourceId;
        Dialog dialog = new Dialog(context, themeResId);
        this.dialog = dialog;
        if (hasResId(titleResId)) {
            dialog.setTitle(titleResId);
        } else {
            // Without a title resource, a window feature is requested instead. Android requires
            // window features to be requested before setContentView, which is why this comes
            // first.
            dialog.getWindow().requestFeature(1);
        }
        dialog.setContentView(view);
        dialog.setOnDismissListener(this);

        // Saved dialog state is applied before show, so a recreated dialog reappears as it was
        // saved.
        if (bundle != null) {
            dialog.onRestoreInstanceState(bundle);
        }

        // Registered with the manager so dismissDialogs can close it. onDismiss takes it off the
        // list again.
        manager.addDialog(dialog);

        dialog.setOnShowListener(this);

        dialog.show();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clearing the reference makes onSaveInstanceState stop reporting a showing dialog.
        this.dialog = null;

        CustomPreferenceManager preferenceManager = manager;
        synchronized (preferenceManager) {
            // Nothing to remove if the manager has never stored a dialog.
            if (preferenceManager.dialogs == null) {
                return;
            }

            preferenceManager.dialogs.remove(dialog);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomPreferenceManager preferenceManager = manager;
        // Taps are ignored while input is blocked. Otherwise input is blocked before the tap is
        // handled, so a quick second tap is dropped.
        if (preferenceManager.activityHelper.isBlocked()) {
            return;
        }

        if ((position >= 0) && (position <= parent.getCount())) {
            preferenceManager.activityHelper.block();

            if ((parent instanceof ListView)) {
                ListView lv = (ListView)parent;
                // List positions include header views and adapter positions do not. For example,
                // with one header, a tap at position 3 reads adapter item 2.
                position -= lv.getHeaderViewsCount();
            }
            Object item = getAdapter().getPreference(position);

            // Items that are not preferences are ignored.
            if (!(item instanceof CustomPreference)) {
                return;
            }

            ((CustomPreference)item).performClick(this);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        final Dialog dialog = this.dialog;
        // With no dialog showing, only the super state is saved, so restore takes the super
        // branch.
        if ((dialog == null) || (!dialog.isShowing())) {
            return superState;
        }
        final CustomPreferenceScreen.SavedState myState = new CustomPreferenceScreen.SavedState(superState);
        myState.dialogShowing = true;
        myState.dialogState = dialog.onSaveInstanceState();

        return myState;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared, so only this class's SavedState is unpacked; null or any
        // other state goes straight to the superclass.
        if ((state == null) || (!state.getClass().equals(CustomPreferenceScreen.SavedState.class))) {
            super.onRestoreInstanceState(state);
            return;
        }

        CustomPreferenceScreen.SavedState myState = (CustomPreferenceScreen.SavedState)state;
        super.onRestoreInstanceState(myState.getSuperState());
        if (myState.dialogShowing) {
            showDialog(myState.dialogState);
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Every appearance of the dialog applies a temporary input block.
        manager.activityHelper.blockTemporarily();
    }

    /**
     * Parcel layout: the superclass fields, then an int flag for dialogShowing (1 or 0), then the
     * dialog bundle.
     */
    final static class SavedState extends CustomPreference.BaseSavedState {

        boolean dialogShowing;

        Bundle dialogState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            // Reads in the same order that writeToParcel writes; a change to one must be matched
            // in the other.
            dialogShowing = source.readInt() == 1;
            dialogState = source.readBundle();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(dialogShowing ? 1 : 0);
            dest.writeBundle(dialogState);
        }

    }
}
