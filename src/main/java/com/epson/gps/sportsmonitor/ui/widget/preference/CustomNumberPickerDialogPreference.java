/*
 * Keeps one integer setting edited through a FormattedNumberPicker that the constructor builds
 * once from style attributes and updateRightButton moves into the picker_group container of
 * whatever view it receives. The stored state is value plus initialized. setValue clamps a
 * candidate to the picker's range, asks callChangeListener, then mirrors the result into the
 * picker. getOrInitValue seeds the value with the picker minimum on first read.
 * setDependencyMet(true) commits the picker's current value, and SavedState carries the value
 * across instance-state saves.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.widget.NumberPicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.FormattedNumberPicker;
import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

public class CustomNumberPickerDialogPreference extends CustomDialogPreference {

    /**
     * Outside hook for picker value changes reported through internalListener2; while it is null,
     * changes are not forwarded.
     */
    CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener valueChangeListener;
    private FormattedNumberPicker picker;

    private TextView valueLabel;
    /**
     * -1 means no label id; setValueLabelResId hides the label whenever hasResId rejects the
     * stored id.
     */
    private int valueLabelResId = -1;

    /**
     * Stays false until setValue first stores a value accepted by callChangeListener. While it is
     * false, setValue stores even a candidate equal to the current field.
     */
    private boolean initialized = false;
    private int value;

    /**
     * Bridge handed to the picker in updateRightButton. It reads valueChangeListener at call time,
     * so a listener assigned later still receives changes.
     */
    private ValueChangedCallback internalListener2 = new ValueChangedCallback() {
    final CustomNumberPickerDialogPreference preference = CustomNumberPickerDialogPreference.this;

    @Override
    public final void onValueChanged(NumberPicker picker, int value) {
        if (preference.valueChangeListener != null) {
            preference.valueChangeListener.onValueChange(picker, value);
        }

    }
    };

    public CustomNumberPickerDialogPreference(Context context, AttributeSet attrs) {
        // Uses the preference's own style attribute as the default style.
        this(context, attrs, R.attr.customNumberPickerDialogPreferenceStyle);
    }

    public CustomNumberPickerDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberPickerDialogPreference, defStyleAttr, 0);

        // Both bounds default to 0 when the attribute is absent.
        final int min = a.getInt(2, 0);
        final int max = a.getInt(1, 0);
        this.valueLabelResId = a.getResourceId(3, -1);
        final String fmt = a.getString(0);
        // Index 0 is read twice, as literal text and as a resource id. getResourceId yields the -1
        // default when it holds no resource, and a resource id wins over the text below.
        final int rId = a.getResourceId(0, -1);
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        a.recycle();

        // The picker receives the same attrs. A generated id keeps it distinct from other views in
        // the hierarchy it joins.
        picker = new FormattedNumberPicker(context, attrs);
        picker.setId(View.generateViewId());
        picker.setEnabled(true);

        if (hasResId(rId)) {
            picker.setFormatResId(rId);
        } else
        if (fmt != null) {
            picker.setFormat(fmt);
        }

        picker.updateRange(min, max);
    }

    @Override
    protected final void updateRightButton(View view) {
        super.updateRightButton(view);

        final FormattedNumberPicker ta = this.picker;
        {
            // Pushes the stored value into the picker, seeding it with the minimum on first use.
            ta.setValue(this.getOrInitValue());

            // The single picker instance moves between views. It must first leave its previous
            // parent, because addView throws IllegalStateException for a view that already has
            // one. If view has no picker_group, the picker stays detached.
            ViewParent parent = ta.getParent();
            if (parent != view) {
                if (parent != null) {
                    ((ViewGroup)parent).removeView(ta);
                }

                ViewGroup container = (ViewGroup)view.findViewById(R.id.picker_group);
                if (container != null) {
                    container.addView(ta, -2, -2);
                }
            }
        }

        {
            valueLabel = view.findViewById(R.id.value_label);
            // Reapplies the remembered label id to the TextView just looked up.
            setValueLabelResId(this.valueLabelResId);
        }

        {
            // Callbacks are installed here each time and removed again in setDependencyMet.
            final CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener listener = new CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener(this);
            picker.setListeners(this.internalListener2, listener);
        }
    }

    public final void setRange(int min, int max) {
        picker.updateRange(min, max);
    }

    public final void setFormat(String format) {
        picker.setFormat(format);
    }

    /**
     * Stores the id even when no label view exists yet, so updateRightButton can apply it later.
     */
    public final void setValueLabelResId(int r) {
        this.valueLabelResId = r;
        if (this.valueLabel != null) {
            this.valueLabel.setTextSize(28f);
            if (this.hasResId(this.valueLabelResId)) {
                this.valueLabel.setText(this.valueLabelResId);
                this.valueLabel.setVisibility(View.VISIBLE);
            } else {
                this.valueLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void setDependencyMet(boolean positive) {
        super.setDependencyMet(positive);
        // Commits only on a positive outcome. callChangeListener is consulted here and again
        // inside setValue. Example: the picker shows 7 and 4 is stored; if both checks accept,
        // value becomes 7.
        if (positive) {
            int pickedValue = picker.getValue();
            if (this.callChangeListener(pickedValue)) {
                this.setValue(pickedValue);
            }
        }
        // Runs whether or not anything was committed, detaching the callbacks set in
        // updateRightButton.
        picker.clearListeners();
    }

    @Override
    protected final void onSetInitialValue(Object defaultValue) {
        // Expects an Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        this.setValue(((Integer)defaultValue).intValue());
    }

    @Override
    protected final void applyTextColors(View view) {
        super.applyTextColors(view);
        if (view != null) {
            if ((this.valueLabel != null) && this.hasResId(this.valueLabelResId)) {
                this.valueLabel.setText(this.valueLabelResId);
            }
            // Only when a view is passed are the label text and the picker's format applied again.
            picker.refreshFormat();
        }
    }

    public final void setStepOfFive() {
        // Only the picker interval changes; the stored value is not rescaled here.
        this.picker.setInterval(5);
    }

    /**
     * Returns value once initialized. Otherwise it tries to seed the value with the picker minimum
     * through setValue. If callChangeListener refuses, initialized stays false and the old field
     * (0 by default) is returned, so the next read tries again.
     */
    private int getOrInitValue() {
        int current = 0;
        if (this.initialized) {
            current = this.value;
        } else {
            current = this.picker.getMinValue();
            this.setValue(current);
            current = this.value;
        }

        return current;
    }

    @Override
    public final Object getDefaultValue() {
        // The default is the current stored value, seeded if necessary.
        return this.getOrInitValue();
    }

    @Override
    public final Object getValue() {
        return this.getOrInitValue();
    }

    /**
     * Clamps before comparing: with min 1 and real max 10, 12 becomes 10 and -3 becomes 1. Nothing
     * is stored unless the value differs or the preference is still uninitialized, and
     * callChangeListener must also accept it.
     */
    public final void setValue(int newValue) {
        int min = picker.getMinValue();
        int max = picker.getRealMaxValue();
        if (newValue < min) {
            newValue = min;
        }

        if (newValue > max) {
            newValue = max;
        }

        boolean changed = this.value != newValue;
        if (changed || !this.initialized) {
            if (this.callChangeListener(newValue)) {
                this.initialized = true;
                this.value = newValue;
                this.picker.setValue(this.value);
                this.notifyChanged();
                // notifyChanged fires on every accepted store, including a first store of an
                // unchanged value. notifyInternalChange fires only on a real change.
                if (changed) {
                    this.notifyInternalChange();
                }
            }
        }
    }

    @Override
    protected final boolean needsSoftInput() {
        // Sets the dialog window's soft-input mode and reports false. dialog must be non-null
        // here.
        this.dialog.getWindow().setSoftInputMode(3);
        return false;
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CustomNumberPickerDialogPreference.SavedState state = new CustomNumberPickerDialogPreference.SavedState(superState);
        // Reading through getOrInitValue means saving an unset preference seeds it first.
        state.value = this.getOrInitValue();

        return state;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable parcelable) {
        // Only an exact SavedState instance is unpacked; a subclass or any other Parcelable goes
        // wholly to the superclass. The restored value passes through setValue, so it is clamped
        // to the current range.
        if ((parcelable == null) || !parcelable.getClass().equals(CustomNumberPickerDialogPreference.SavedState.class)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            CustomNumberPickerDialogPreference.SavedState state = (CustomNumberPickerDialogPreference.SavedState)parcelable;
            super.onRestoreInstanceState(state.getSuperState());
            this.setValue(state.value);
        }
    }

    /**
     * Blocks UI interaction while a number picker is scrolling and releases it once scrolling stops.
     */
    public final static class NumberPickerScrollingBlockUIListener implements NumberPicker.OnScrollListener {
        private CustomPreference preference;

        public NumberPickerScrollingBlockUIListener(CustomPreference preference) {
            this.preference = preference;
        }

        @Override
        public final void onScrollStateChange(NumberPicker picker, int scrollState) {
            // Scroll state 0 releases the block through the preference manager's activityHelper;
            // any other state applies it.
            if (scrollState == 0) {
                this.preference.manager.activityHelper.unblock();
            } else {
                this.preference.manager.activityHelper.block();
            }

        }
    }

    /**
     * Also used for the public start and end hooks of the range preference.
     */
    public interface OnNumberPickerValueChangeListener {
        void onValueChange(NumberPicker picker, int value);
    }

    /**
     * Appends the integer after the superclass state. The Parcel constructor must read it in the
     * same order that writeToParcel writes it.
     */
    static class SavedState extends CustomPreference.BaseSavedState {
        int value;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            this.value = source.readInt();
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
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.value);
        }
    }
}
