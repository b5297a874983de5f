/*
 * A dialog preference whose dialog layout hosts one EditText, created in the constructor and
 * reused each time the dialog opens. Opening the dialog loads the stored text into the field and
 * moves it into the layout's edit_text_dialog container. A dismissal by the positive button offers
 * the typed text to the change listener and stores it through setText, which notifies dependents
 * when blocking flips. The text is kept in its own SavedState wrapped around the parent's state.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;

/**
 * {@link CustomPreference} of editable.
 */
public class CustomEditTextDialogPreference extends CustomDialogPreference {
    public CustomEditTextDialogPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.customEditTextDialogPreferenceStyle);
    }
    
    public CustomEditTextDialogPreference(Context context, AttributeSet attributeSet, int defaultStyleResourseId) {
        super(context, attributeSet, defaultStyleResourseId);
        
        TypedArray attributes = context.obtainStyledAttributes(
                attributeSet, R.styleable.CustomEditTextDialogPreference, defaultStyleResourseId, 0);
        // The summary label's resource id, read from index 0 with -1 when absent.
        summaryResId2    = attributes
                .getResourceId(0,
                                    -1);
        attributes.recycle();
        
        // Built from the same attribute set as the preference, so attributes given there also
        // apply to the field; it gets a generated id.
        editText           = new EditText(context, attributeSet);
        editText.setId(View.generateViewId());
        editText.setEnabled(true);
    }

    public final void setText(String value) {
        // TextUtils.equals also handles null, and the first call runs even when the value is equal
        // because valueSet starts false.
        final boolean changed = !TextUtils.equals(this.text, value);
        if (changed || !valueSet) {
            // Blocking is compared before and after the change; for example, going from "" to
            // "abc" can flip it from true to false, and only then are dependents notified.
            boolean wasBlocking = shouldDisableDependents();
            
            valueSet  = true;
            text = value;
            notifyChanged();
            
            boolean isBlocking = shouldDisableDependents();
            if (isBlocking != wasBlocking) {
                notifyDependents(isBlocking);
            }
            
            // The internal-change notice fires only when the text really differs.
            if (changed) {
                notifyInternalChange();
            }
        }
    }

    @Override
    protected final void updateRightButton(View keyView) {
        super.updateRightButton(keyView);
        
        EditText editText = this.editText;
        
        // The stored text is loaded on every open, so edits from a dialog closed without the
        // positive button are discarded.
        editText.setText(text);
        
        // The reused EditText must be detached from any previous parent before addView, which
        // otherwise throws for a view that already has a parent.
        ViewParent editTextParent = editText.getParent();
        if (editTextParent != keyView) {
            if (editTextParent != null) {
                ((ViewGroup) editTextParent).removeView(editText);
            }
            
            ViewGroup customLayout = (ViewGroup) keyView
                    .findViewById(R.id.edit_text_dialog);
            // Without the container, the EditText is not placed in the dialog.
            if (customLayout != null) {
                customLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        summaryView4 = (TextView) keyView
                .findViewById(R.id.value_label);

        summaryResId2 = this.summaryResId2;

        TextView summaryView = summaryView4;
        if (summaryView != null) {
            // The label uses a fixed text size of 28 and is shown only when a summary resource
            // exists.
            summaryView.setTextSize(28f);
            if (hasResId(summaryResId2)) {
                summaryView.setText(summaryResId2);
                summaryView.setVisibility(View.VISIBLE);
            }
            else {
                summaryView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected final void setDependencyMet(boolean enabled) {
        super.setDependencyMet(enabled);
        
        // Only a positive dismissal stores the text, and callChangeListener can veto it.
        if (enabled) {
            String valueStr = editText.getText().toString();
            if (callChangeListener(valueStr)) {
                setText(valueStr);
            }
        }
    }
    
    @Override
    protected final void applyTextColors(View viewOfKey) {
        super.applyTextColors(viewOfKey);

        if (viewOfKey != null) {
            TextView summaryView = summaryView4;
            if (summaryView != null && hasResId(summaryResId2)) {
                summaryView.setText(summaryResId2);
            }
        }
    }

    @Override
    protected final void onSetInitialValue(Object defaultValue) {
        setText((String) defaultValue);
    }
    
    @Override
    public final boolean shouldDisableDependents() {
        // Empty or null text disables dependents.
        return TextUtils.isEmpty(text) || super.shouldDisableDependents();
    }
    
    @Override
    protected final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState    = new SavedState(superState);
        // The text is saved whether or not the dialog is showing.
        myState.text = text;
        return myState;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through setText, so listeners and dependents are notified of the
        // restored text.
        setText(myState.text);
    }
    
    @Override
    public final Object getDefaultValue() {
        // Returns the current text rather than a value from XML.
        return text;
    }

    @Override
    protected final boolean needsSoftInput() {
        return true;
    }

    private boolean valueSet = false;
    private String  text;
    private int     summaryResId2 = -1;
    private EditText editText;
    private TextView summaryView4;
    
    /**
     * State for Preference.
     */
    static final class SavedState
            extends BaseSavedState {
        String text;
        
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }
        
        public SavedState(Parcelable superState) {
            super(superState);
        }
        
        public SavedState(Parcel source) {
            super(source);
            // Reads the text after the parent state, matching the write order.
            text = source.readString();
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
