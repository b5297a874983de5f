/*
 * Base class for preferences with a checked or unchecked value, held in checked2. A click flips
 * the value only if the change listener accepts it. setDependencyMet is the single setter, and it
 * notifies dependents and the host only on a real change. The value also picks the summary text
 * shown by updateRightButton and decides whether dependents are disabled. SavedState carries it
 * across saves and restores.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import com.epson.gps.sportsmonitor.R;

public abstract class CustomTwoStatePreference extends CustomPreference {

    /**
     * Both summary ids start at -1 and are tested with hasResId before use, so an unset one is
     * skipped.
     */
    private int summaryOff = -1;

    private int summaryOn = -1;

    /**
     * False until setDependencyMet first runs. This lets the first call store its value even when
     * it equals the default false.
     */
    private boolean checkedSet;

    /**
     * When true, dependents are disabled while the preference is checked; when false, while it is
     * unchecked.
     */
    boolean disableDependentsState;

    boolean checked2;

    /**
     * Set on every click and never cleared in this class.
     */
    boolean clicked;

    public CustomTwoStatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTwoStatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onClick() {
        // Example: with checked2 false, the listener is asked about TRUE. If it accepts, the value
        // becomes true and notifyChanged runs; if it refuses, the value stays false. The temporary
        // block is applied either way.
        boolean newValue = !checked2;
        clicked = true;
        if (callChangeListener(Boolean.valueOf(newValue))) {
            setDependencyMet(newValue);
            notifyChanged();
        }

        manager.activityHelper.blockTemporarily();
    }

    public final void setDependencyMet(boolean dependencyMet) {
        boolean changed;
        if (checked2 != dependencyMet) {
            changed = true;
        } else {
            changed = false;
        }
        // Example: a first call with false while checked2 is false has changed=false but
        // checkedSet=false, so it marks the value as set without any notification. Later calls
        // with the same value do nothing.
        if (changed || (!checkedSet)) {
            checked2 = dependencyMet;
            checkedSet = true;
            if (changed) {
                notifyDependents(shouldDisableDependents());
                notifyInternalChange();
            }

        }
    }

    @Override
    public final boolean shouldDisableDependents() {
        // Example: with disableDependentsState false and checked2 false, the first operand is
        // true, so dependents are disabled. The superclass can also force this.
        return (disableDependentsState ? checked2 : !checked2) || super.shouldDisableDependents();
    }

    @Override
    protected final void unbindView(View view) {
        super.unbindView(view);

        // After the base unbind, the summary view is refreshed from the current checked state.
        updateRightButton(view);
    }

    @Override
    protected final void onSetInitialValue(Object defaultValue) {
        // defaultValue must be a Boolean: null throws NullPointerException and any other type
        // throws ClassCastException.
        setDependencyMet(((Boolean)defaultValue).booleanValue());
    }

    /**
     * The summary is chosen in this order: the summary for the current state, then summaryResId,
     * then summaryText. If none exists, the view is set to GONE. Example: checked, summaryOn unset
     * and summaryResId valid shows summaryResId. Visibility is written only when it differs from
     * the current value.
     */
    final void updateRightButton(View view) {
        TextView textView = (TextView)view.findViewById(R.id.summary);
        if (textView != null) {
            boolean useTitle = true;
            if (checked2 && hasResId(summaryOn)) {
                textView.setText(summaryOn);
                useTitle = false;
            } else if (!checked2 && hasResId(summaryOff)) {
                textView.setText(summaryOff);
                useTitle = false;
            }
            if (useTitle) {
                if (hasResId(summaryResId)) {
                    textView.setText(summaryResId);
                    useTitle = false;
                } else if (summaryText != null) {
                    textView.setText(summaryText);
                    useTitle = false;
                }
            }
            int visibility = useTitle ? View.GONE : View.VISIBLE;
            if (visibility != textView.getVisibility()) {
                textView.setVisibility(visibility);
            }
        }
    }

    public final void setSummaryOn(int summaryOnResId) {
        summaryOn = summaryOnResId;
        // The host is notified only when the changed summary is the one currently displayed;
        // setSummaryOff does the same for the unchecked state.
        if (checked2) {
            notifyInternalChange();
        }
    }

    public final void setSummaryOff(int summaryOffResId) {
        summaryOff = summaryOffResId;
        if (!checked2) {
            notifyInternalChange();
        }
    }

    @Override
    public final Object getDefaultValue() {
        // Returns the current state, the same value as getValue.
        return Boolean.valueOf(checked2);
    }

    @Override
    public final Object getValue() {
        return Boolean.valueOf(checked2);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        // Unlike the screen, this class always wraps its state, whatever the current value.
        final CustomTwoStatePreference.SavedState myState = new CustomTwoStatePreference.SavedState(superState);
        myState.checked = checked2;
        return myState;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared; null or any other state type goes to the superclass
        // unchanged.
        if ((state == null) || (!state.getClass().equals(CustomTwoStatePreference.SavedState.class))) {
            super.onRestoreInstanceState(state);
            return;
        }

        CustomTwoStatePreference.SavedState myState = (CustomTwoStatePreference.SavedState)state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring through setDependencyMet notifies dependents if the restored value differs
        // from the current one.
        setDependencyMet(myState.checked);
    }

    /**
     * Parcel layout: the superclass fields, followed by one int that is 1 for checked and 0
     * otherwise.
     */
    final static class SavedState extends CustomPreference.BaseSavedState {

        boolean checked;

        public SavedState(Parcel source) {
            super(source);
            checked = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<CustomTwoStatePreference.SavedState> CREATOR =
                new Parcelable.Creator<CustomTwoStatePreference.SavedState>() {
            @Override
            public CustomTwoStatePreference.SavedState createFromParcel(Parcel in) {
                return new CustomTwoStatePreference.SavedState(in);
            }

            @Override
            public CustomTwoStatePreference.SavedState[] newArray(int size) {
                return new CustomTwoStatePreference.SavedState[size];
            }
        };

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(checked ? 1 : 0);
        }

    }
}
