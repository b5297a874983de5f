/*
 * Shows an AlertDialog when the preference is clicked, built from dialog resource ids read from
 * styled attributes, and reports on dismissal whether the positive button ended it. Showing the
 * dialog registers the preference with the manager for activity destruction, and dismissing it
 * unregisters it again. Once shown, the dialog's buttons are rewired to wrapper listeners that
 * record the clicked button before dismissing. Subclasses hook in through onPrepareDialogBuilder,
 * updateRightButton, applyTextColors, needsSoftInput and setDependencyMet. A showing dialog's
 * state is saved with the preference and the dialog is rebuilt on restore.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.sportsmonitor.R;

/**
 * {@link CustomPreference} that shows an {@link AlertDialog}.
 */
public abstract class CustomDialogPreference extends CustomPreference 
        implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener,
        CustomPreferenceManager.OnActivityDestroyListener {
    public CustomDialogPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.customDialogPreferenceStyle);
    }

    public CustomDialogPreference(
            Context context, AttributeSet attributeSet, int defaultStyleResourseId) {
        super(context, attributeSet, defaultStyleResourseId);
        
        TypedArray attributes = context.obtainStyledAttributes(
                attributeSet, R.styleable.CustomDialogPreference, defaultStyleResourseId, 0);
        // Styleable indexes are positional; -1 is the fallback for an absent attribute, matching
        // the fields' initial -1.
        int dialogTitleResId = attributes.getResourceId(3, -1);
        // Falls back to the preference title when no dialog title is given.
        this.dialogTitleResId = (hasResId(dialogTitleResId)) ? dialogTitleResId : titleResId;

        messageResId       = attributes.getResourceId(2, -1);
        dialogIconResId    = attributes.getResourceId(0, -1);
        positiveTextResId  = attributes.getResourceId(5, -1);
        negativeTextResId  = attributes.getResourceId(4, -1);
        dialogLayoutResId  = attributes.getResourceId(1, -1);
        
        attributes.recycle();
    }
    
    @Override
    protected final void onClick() {
        if (dialog != null && dialog.isShowing()) {
            // 既にDialogが表示されている場合、処理をしない.
            return;
        }

        // A null bundle builds a fresh dialog with no restored state.
        showDialogWithState(null);
    }
    
    private void showDialogWithState(Bundle bundle) {
        Context context = CustomDialogPreference.this.context;
        // Reset to negative so a dismissal with no recorded button click, such as one from
        // onActivityDestroy, reports setDependencyMet(false).
        clickedButton = DialogInterface.BUTTON_NEGATIVE;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        // A custom layout takes precedence over the message; the message id is used on the builder
        // only when no layout was inflated.
        View    viewOfKey = inflateDialogView();
        if (viewOfKey != null) {
            // Subclasses fill in the inflated view here, before it is attached to the builder.
            updateRightButton(viewOfKey);
            builder.setView(viewOfKey);
            dialogView = viewOfKey;
        }
        else if (hasResId(messageResId)) {
            builder.setMessage(messageResId);
        }
        
        if (hasResId(dialogTitleResId)) {
            builder.setTitle(dialogTitleResId);
        }
        if (hasResId(dialogIconResId)) {
            builder.setIcon(dialogIconResId);
        }
        
        if (hasResId(positiveTextResId)) {
            builder.setPositiveButton(positiveTextResId, this);
        }
        if (hasResId(negativeTextResId)) {
            builder.setNegativeButton(negativeTextResId, this);
        }
        
        // Called after the defaults are set, so subclasses can override the title, icon or
        // buttons.
        onPrepareDialogBuilder(builder);
        
        // Lets onActivityDestroy dismiss the dialog; onDismiss removes this listener again.
        manager.addOnActivityDestroyListener(this);

        // The back key does not cancel the dialog, so it closes only through its buttons or
        // onActivityDestroy.
        builder.setCancelable(false);
        
        Dialog d = builder.create();
        dialog = d;
        
        // Both listeners are attached before show() so that onShow runs for this dialog.
        d.setOnDismissListener(this);
        d.setOnShowListener(this);
        
        if (bundle != null) {
            // Saved dialog state is applied before the dialog is shown.
            d.onRestoreInstanceState(bundle);
        }
        
        if (needsSoftInput()) {
            configureWindow(d);
        }
        
        d.show();
    }
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Re-applies text and icon resources so a showing dialog picks up values for the new
        // configuration.
        if (dialog != null && dialog.isShowing()) {
            if (hasResId(positiveTextResId)) {
                positiveButton.setText(positiveTextResId);
                positiveButton.invalidate();
            }
            
            if (hasResId(negativeTextResId)) {
                negativeButton.setText(negativeTextResId);
                negativeButton.invalidate();
            }
            
            if (hasResId(dialogIconResId)) {
                ((AlertDialog) dialog).setIcon(dialogIconResId);
            }
            
            if (hasResId(dialogTitleResId)) {
                dialog.setTitle(dialogTitleResId);
            }
            
            applyTextColors(dialogView);
        }
    }

    /**
     * Refreshes the view and sets the message text again; no change is made when the view is null.
     */
    protected void applyTextColors(View viewOfKey) {
        if (viewOfKey != null) {
            WidgetUtils.refreshView(viewOfKey);
            
            View messageView = viewOfKey.findViewById(R.id.message);
            if (messageView != null) {
                if (hasResId(messageResId)) {
                    if (messageView instanceof TextView) {
                        ((TextView) messageView).setText(messageResId);
                    }
                }
            }
        }
    }
    
    /**
     * No-op hook; subclasses may adjust the builder before the dialog is created.
     */
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }
    
    /**
     * @param keyView inflated dialog layout.
     */
    protected void updateRightButton(View keyView) {
        // The message view is shown with its text when a message id exists and set to GONE
        // otherwise; visibility is written only when it differs.
        View messageView = keyView
                .findViewById(R.id.message);
        if (messageView != null) {
            int visibility = View.GONE;
            if (hasResId(messageResId)) {
                if (messageView instanceof TextView) {
                    ((TextView) messageView).setText(messageResId);
                }
                visibility = View.VISIBLE;
            }
            
            if (messageView.getVisibility() != visibility) {
                messageView.setVisibility(visibility);
            }
        }
    }
    
    /**
     * @see android.content.DialogInterface.OnShowListener#onShow(android.content.DialogInterface)
     */
    @Override
    public void onShow(DialogInterface dailog) {
        // Buttons exist only once the dialog is shown, so they are rewired here. Setting a click
        // listener on an AlertDialog button replaces its default handler, so the builder's
        // listener and auto-dismiss are bypassed in favour of the wrapper.
        AlertDialog d = (AlertDialog) dailog; // cast for buttons.

        positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton = d.getButton(DialogInterface.BUTTON_NEGATIVE);

        BlockUiStatus blockUiStatusHelper = manager.activityHelper;
        
        positiveButton.setOnClickListener(
                new InternalDialogButtonOnClickListener(
                        this,
                        blockUiStatusHelper,
                        dailog, positiveClickListener, DialogInterface.BUTTON_POSITIVE));
        negativeButton.setOnClickListener(
                new InternalDialogButtonOnClickListener(
                        this,
                        blockUiStatusHelper,
                        dailog, negativeClickListener, DialogInterface.BUTTON_NEGATIVE));
        // The same temporary block is requested again in onDismiss.
        blockUiStatusHelper.blockTemporarily();
    }

    /**
     * Decides whether a click on a dialog button dismisses the dialog.
     */
    public interface DialogButtonOnClickListener {
        /**
         * Returning false keeps the dialog open, and the clicked button is not recorded either.
         */
        boolean shouldDismiss();
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Read in onDismiss to decide whether the positive button closed the dialog.
        clickedButton = which;
    }
    
    /**
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(DialogInterface)
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        CustomPreferenceManager manager = CustomDialogPreference.this.manager;
        // Removal happens while holding the manager's lock and is skipped when the listener list
        // is null.
        synchronized (manager) {
            if (manager.activityDestroyListeners != null) {
                manager.activityDestroyListeners.remove(this);
            }
        }
        
        // dialogView is set only when a layout was inflated. The dialog field is still set here
        // because it is cleared further down, so its context can be used to hide the keyboard.
        if (dialogView != null) {
            InputMethodManager imm = (InputMethodManager) dialog
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
            dialogView.clearFocus();
            dialogView = null;
        }
        
        manager.activityHelper.blockTemporarily();
        dialog = null;
        // True only when the last recorded button is positive; for example, a dismissal from
        // onActivityDestroy after no click reports false.
        setDependencyMet(clickedButton == DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * @see CustomPreferenceManager.OnActivityDestroyListener#onActivityDestroy()
     */
    @Override
    public final void onActivityDestroy() {
        if (dialog != null && dialog.isShowing()) {
            // Dismissing runs onDismiss, which unregisters this listener and reports the recorded
            // button.
            dialog.dismiss();
        }
    }
    
    /**
     * Subclasses return true to make the keyboard visible when the dialog opens.
     */
    protected boolean needsSoftInput() {
        return false;
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // With no showing dialog, the parent's state is returned unchanged, so restore takes the
        // parent path.
        if (dialog == null || !dialog.isShowing()) {
            return superState;
        }
        
        final SavedState myState = new SavedState(superState);
        myState.dialogShowing    = true;
        myState.dialogState      = dialog.onSaveInstanceState();
        return myState;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required, so a SavedState of another class is handed straight to
        // the parent.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        if (myState.dialogShowing) {
            // Rebuilds and shows the dialog with the bundle captured when it was saved.
            showDialogWithState(myState.dialogState);
        }
    }
    
    /**
     * Called when the dialog is dismissed.
     *
     * @param enabled true if the positive button was clicked.
     */
    protected void setDependencyMet(boolean enabled) {
    }

    private static void configureWindow(Dialog d) {
        Window window = d.getWindow();
        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Returns null without a layout id; the layout is inflated with no parent.
     */
    private View inflateDialogView() {
        if (!hasResId(dialogLayoutResId)) {
            return null;
        }
        
        return LayoutInflater.from(context).inflate(dialogLayoutResId, null);
    }
    
    /**
     * A null listener lets the positive button dismiss the dialog without asking.
     */
    public  DialogButtonOnClickListener positiveClickListener;
    private DialogButtonOnClickListener negativeClickListener;
    private int dialogTitleResId = -1;
    private int dialogIconResId = -1;
    private int messageResId = -1;
    private int positiveTextResId = -1;
    private int negativeTextResId = -1;
    private int dialogLayoutResId = -1;
    
    Dialog dialog;
    private View dialogView;
    private Button  positiveButton;
    private Button  negativeButton;
    private int     clickedButton; // See onClick()
    
    /**
     * Dialog button listener that asks an optional {@link DialogButtonOnClickListener}
     * before dismissing the dialog.
     */
    static final class InternalDialogButtonOnClickListener
            extends BlockUIViewClickListener {
        private DialogInterface dialog;
        private DialogButtonOnClickListener listener;
        private int buttonWhich;

        final CustomDialogPreference owner;

        public InternalDialogButtonOnClickListener(CustomDialogPreference owner,
                BlockUiStatus blockUiStatusHelper,
                DialogInterface dialog,
                DialogButtonOnClickListener listener, int buttonWhich) {
            super(blockUiStatusHelper);
            this.owner = owner;

            this.dialog = dialog;
            this.listener = listener;
            this.buttonWhich = buttonWhich;
        }

        /**
         * @see BlockUIViewClickListener#onClicked(View)
         */
        @Override
        public final void onClicked(View view) {
            // With no listener, or one that allows it, the button is recorded before dismiss() so
            // onDismiss reads the right value.
            if (listener == null || listener.shouldDismiss()) {
                owner.onClick(dialog, buttonWhich);
                dialog.dismiss();
            }
        }
    }
    
    /**
     * SavedState to store dialog.
     */
    static final class SavedState
                       extends BaseSavedState {
        boolean dialogShowing;
        Bundle  dialogState;
        
        /**
         * @see android.os.Parcelable#writeToParcel(Parcel, int)
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The boolean is written as an int, 1 for true and 0 for false; the Parcel constructor
            // reads fields in this same order.
            dest.writeInt(dialogShowing ? 1 : 0);
            dest.writeBundle(dialogState);
        }
        
        public SavedState(Parcelable parcelable) {
          super(parcelable);
        }
        
        SavedState(Parcel source) {
            super(source);
            dialogShowing = source.readInt() == 1;
            dialogState = source.readBundle();
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
