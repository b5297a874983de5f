/*
 * Keeps a text value in step with an inline EditText found in the bound view. bindView attaches a
 * single watcher to that field and loads the stored text, and unbindView detaches it. Each edit
 * passes through the watcher to callChangeListener and setText, then goes on to the optional
 * textWatcher. setText notifies dependents only when the empty-or-not blocking state flips. The
 * text is kept in its own SavedState wrapped around the parent's state.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;

/**
 * The type of {@link CustomPreference} to store with editable field.
 */
public class CustomEditTextPreference extends CustomPreference {
    public CustomEditTextPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.customEditTextPreferenceStyle);
    }
    
    public CustomEditTextPreference(Context context, AttributeSet attributeSet, int defaultStyleResourseId) {
        super(context, attributeSet, defaultStyleResourseId);
        
        TypedArray attributes = context.obtainStyledAttributes(
                attributeSet, R.styleable.CustomEditTextPreference, defaultStyleResourseId, 0);
        // The summary label's resource id, read from index 0 with -1 when absent.
        summaryResId2   = attributes
                .getResourceId(0,
                                    -1);
        attributes.recycle();
    }
    
    @Override
    protected final void bindView(View view) {
        super.bindView(view);
        
        // Detaching from the previous field stops an old view from writing into this preference.
        if (editText != null) {
            editText.removeTextChangedListener(internalWatcher);
        }
        // The bound layout must contain edit_text_inline, since the watcher is added to the result
        // without a null check.
        editText = (EditText) view
                .findViewById(R.id.edit_text_inline);
        editText.addTextChangedListener(internalWatcher);
        // Setting the text fires afterTextChanged. When the text equals the stored value and a
        // value was already set, setText leaves everything as it is.
        editText.setText(text);
        
        summaryView5  = (TextView) view
                .findViewById(R.id.value_label);
        
        summaryResId2 = this.summaryResId2;

        TextView summaryView = summaryView5;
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

    public final void setText(String value) {
        // Runs on every keystroke through the watcher; for example, typing "c" after "ab" makes
        // changed true, and the text becomes "abc" if the listener accepts.
        final boolean changed = !TextUtils.equals(this.text, value);
        if (changed || !valueSet) {
            // Dependents are notified only when blocking flips, and the internal-change notice
            // only when the text differs.
            boolean wasBlocking = shouldDisableDependents();
            
            valueSet  = true;
            text = value;
            notifyChanged();
            
            boolean isBlocking = shouldDisableDependents();
            if (isBlocking != wasBlocking) {
                notifyDependents(isBlocking);
            }
            
            if (changed) {
                notifyInternalChange();
            }
        }
    }
    
    /**
     * An optional extra watcher; it receives each callback after the internal handling.
     */
    TextWatcher textWatcher;
    
    @Override
    protected final void unbindView(View view) {
        super.unbindView(view);
        
        if (editText != null) {
            // Removing the same watcher instance that bindView added stops edits from the unbound
            // field reaching this preference.
            editText.removeTextChangedListener(internalWatcher);
        }
        
        TextView summaryView = summaryView5;
        if (summaryView != null && hasResId(summaryResId2)) {
            // The summary text is set again from its resource when the view is unbound.
            summaryView.setText(summaryResId2);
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
        // The text is saved on every call, alongside the parent's state.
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
    

    private boolean valueSet              = false;
    private String  text;
    private int     summaryResId2 = -1;
    private EditText editText;
    private TextView summaryView5;
    
    /**
     * For internal change callback
     */
    static final class InternalTextWatcher implements TextWatcher {
        final CustomEditTextPreference owner;
        
        /**
         * Created once per preference by the internalWatcher field.
         */
        private InternalTextWatcher(CustomEditTextPreference owner) {
            this.owner      = owner;
        }
        
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (owner.textWatcher != null) {
                owner.textWatcher.beforeTextChanged(s, start, count, after);
            }
        }
        
        @Override
        public final void onTextChanged (CharSequence s, int start, int before, int count){
            if (owner.textWatcher != null) {
                owner.textWatcher.onTextChanged(s, start, before, count);
            }
        }
        
        @Override
        public final void afterTextChanged(Editable s) {
            // If the change listener rejects the value, the stored text stays as it was while the
            // field shows the edit.
            String value = s.toString();
            if (owner.callChangeListener(value)) {
                owner.setText(value);
            }
            
            if (owner.textWatcher != null) {
                owner.textWatcher.afterTextChanged(s);
            }
        }
    }
    
    /**
     * One instance per preference so that remove and add calls in bindView and unbindView match
     * the same object.
     */
    private final InternalTextWatcher internalWatcher = new InternalTextWatcher(this);
    
    /**
     * Storing for Preference.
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
        
        SavedState(Parcel source) {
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
