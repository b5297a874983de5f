/*
 * Keeps a two-entry integer setting, a start and an end, edited through two
 * FormattedNumberPickers. The constructor builds them from style attributes, and updateRightButton
 * attaches them under picker_start_group and picker_end_group. The pair lives in values with an
 * initialized flag. setValues copies the pair, clamps each entry to its own picker's range, asks
 * callChangeListener and mirrors the result into both pickers. getValues seeds the pair with both
 * minimums on first read and hands out copies only. setDependencyMet(true) commits both pickers'
 * current values, getScaledValues multiplies entries by the pickers' intervals, and SavedState
 * carries the pair across instance-state saves.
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

public class CustomNumberRangePickerDialogPreference extends CustomDialogPreference {

    /**
     * Public hooks for start and end picker changes. The internal callbacks read them at call
     * time, so null simply disables forwarding.
     */
    public CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener startListener;
    public CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener endListener;

    /**
     * Created once in the constructor; the same instances are moved into each view passed to
     * updateRightButton.
     */
    public FormattedNumberPicker startPicker;
    public FormattedNumberPicker endPicker;

    private TextView startLabel;
    private int startLabelResId = -1;

    private TextView endLabel;
    private int endLabelResId = -1;

    private boolean initialized = false;
    /**
     * Length two once set, with index 0 the start and index 1 the end. It is null until setValues
     * first succeeds.
     */
    private int[] values;

    private ValueChangedCallback startInternalListener = new ValueChangedCallback() {
    final CustomNumberRangePickerDialogPreference preference = CustomNumberRangePickerDialogPreference.this;

    @Override
    public final void onValueChanged(NumberPicker picker, int value) {
        if (preference.startListener != null) {
            preference.startListener.onValueChange(picker, value);
        }

    }
    };

    private ValueChangedCallback endInternalListener = new ValueChangedCallback() {
    final CustomNumberRangePickerDialogPreference preference = CustomNumberRangePickerDialogPreference.this;

    @Override
    public final void onValueChanged(NumberPicker picker, int value) {
        if (preference.endListener != null) {
            preference.endListener.onValueChange(picker, value);
        }

    }
    };

    public CustomNumberRangePickerDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customNumberRangePickerDialogPreferenceStyle);
    }

    public CustomNumberRangePickerDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberRangePickerDialogPreference, defStyleAttr, 0);

        // The start picker reads indices 0 to 2, the end picker 5 to 7, and the label ids 3 and 4;
        // absent bounds default to 0.
        final int start_min = a.getInt(2, 0);
        final int start_max = a.getInt(1, 0);
        final String start_fmt = a.getString(0);
        // As in the single picker, each format index is read both as text and as a resource id,
        // and a resource id wins over the text.
        final int r = a.getResourceId(0, -1);

        final int end_min = a.getInt(7, 0);
        final int end_max = a.getInt(6, 0);
        final String end_fmt = a.getString(5);
        final int r2 = a.getResourceId(5, -1);

        this.startLabelResId = a.getResourceId(3, -1);
        this.endLabelResId = a.getResourceId(4, -1);

        a.recycle();

        // Both pickers share attrs; each gets its own generated id.
        startPicker = new FormattedNumberPicker(context, attrs);
        endPicker = new FormattedNumberPicker(context, attrs);

        startPicker.setId(View.generateViewId());
        endPicker.setId(View.generateViewId());

        startPicker.setEnabled(true);
        endPicker.setEnabled(true);

        {
            if (hasResId(r)) {
                startPicker.setFormatResId(r);
            } else
            if (start_fmt != null) {
                startPicker.setFormat(start_fmt);
            }
        }

        {
            if (hasResId(r2)) {
                endPicker.setFormatResId(r2);
            } else
            if (end_fmt != null) {
                endPicker.setFormat(end_fmt);
            }
        }

        startPicker.updateRange(start_min, start_max);
        endPicker.updateRange(end_min, end_max);
    }

    @Override
    protected final void updateRightButton(View view) {
        super.updateRightButton(view);

        final FormattedNumberPicker tp = this.startPicker;
        final FormattedNumberPicker ta = this.endPicker;
        // getValues returns a copy and seeds the pair with both minimums on first use, so setting
        // the pickers cannot alter values.
        final int[] n_values = this.getValues();
        {
            tp.setValue(n_values[0]);
            ta.setValue(n_values[1]);
        }

        {
            // Each picker leaves any earlier parent before joining its container, since a View can
            // have only one parent. A missing container leaves that picker detached.
            ViewParent startParent = tp.getParent();
            if (startParent != view) {
                if (startParent != null) {
                    ((ViewGroup)startParent).removeView(tp);
                }

                ViewGroup startContainer = (ViewGroup)view.findViewById(R.id.picker_start_group);
                if (startContainer != null) {
                    startContainer.addView(tp, -1, -2);
                }
            }
        }

        {
            ViewParent endParent = ta.getParent();
            if (endParent != view) {
                if (endParent != null) {
                    ((ViewGroup)endParent).removeView(ta);
                }

                ViewGroup endContainer = (ViewGroup)view.findViewById(R.id.picker_end_group);
                if (endContainer != null) {
                    endContainer.addView(ta, -1, -2);
                }
            }
        }

        {
            startLabel = view.findViewById(R.id.range_start_label);
            setStartLabel(startLabelResId);
        }

        {
            // The end label is looked up under value_label, the same id the single picker
            // preference uses for its label.
            endLabel = view.findViewById(R.id.value_label);
            setEndLabel(endLabelResId);
        }

        {
            // One scroll listener serves both pickers, so scrolling either one blocks and unblocks
            // through this same preference.
            CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener listener = new CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener(this);
            startPicker.setListeners(startInternalListener, listener);
            endPicker.setListeners(endInternalListener, listener);
        }
    }

    public final void setStartRange(int min, int max) {
        startPicker.updateRange(min, max);
    }

    /**
     * Unlike setStartRange, the end minimum is fixed at 0 and only the maximum comes from the
     * caller.
     */
    public final void setEndRange(int max) {
        endPicker.updateRange(0, max);
    }

    /**
     * Stores the id even before a label view exists; updateRightButton applies it once the view is
     * found.
     */
    public final void setStartLabel(int r) {
        startLabelResId = r;
        if (startLabel != null) {
            startLabel.setTextSize(28f);
            if (hasResId(startLabelResId)) {
                startLabel.setText(startLabelResId);
                startLabel.setVisibility(View.VISIBLE);
            } else {
                startLabel.setVisibility(View.GONE);
            }
        }
    }

    public final void setEndLabel(int r) {
        endLabelResId = r;
        if (endLabel != null) {
            endLabel.setTextSize(28f);
            if (hasResId(endLabelResId)) {
                endLabel.setText(endLabelResId);
                endLabel.setVisibility(View.VISIBLE);
            } else {
                endLabel.setVisibility(View.GONE);
            }
        }
    }

    public final void setStartFormat(String fmt) {
        startPicker.setFormat(fmt);
    }

    public final void setEndFormat(String fmt) {
        endPicker.setFormat(fmt);
    }

    @Override
    protected final void setDependencyMet(boolean enable) {
        super.setDependencyMet(enable);
        // The pair is committed only on a positive outcome, and callChangeListener is consulted
        // here and again in setValues. Both pickers' listeners are removed either way.
        if (enable) {
            int[] values = new int[] {
                startPicker.getValue(),
                endPicker.getValue()
            };
            if (this.callChangeListener(values)) {
                this.setValues(values);
            }
        }
        startPicker.clearListeners();
        endPicker.clearListeners();
    }

    @Override
    protected final void onSetInitialValue(Object defaultValues) {
        // Expects an int[] with at least two entries. Another type throws ClassCastException, and
        // null fails inside copyValues.
        this.setValues((int[])defaultValues);
    }

    /**
     * If setValues is refused, values stays null and the unstored minimum pair is returned.
     * initialized remains false, so the next call retries.
     */
    public final int[] getValues() {
        if (initialized) {
            return copyValues(this.values);
        }
        int[] values = new int[]{
                startPicker.getMinValue(),
                endPicker.getMinValue()
        };
        this.setValues(values);
        return copyValues(this.values != null ? this.values : values);
    }

    /**
     * Scales each entry by its picker's interval: an end value of 3 with interval 5 gives 15. The
     * stored pair is untouched because getValues returns a copy.
     */
    public final int[] getScaledValues() {
        int[] scaled = getValues();

        scaled[0] *= this.startPicker.getInterval();
        scaled[1] *= this.endPicker.getInterval();

        return scaled;
    }

    @Override
    protected final void applyTextColors(View view) {
        super.applyTextColors(view);
        if (view != null) {
            // With a view present, both label texts are set again and both pickers refresh their
            // formatting.
            if ((startLabel != null) && hasResId(startLabelResId)) {
                startLabel.setText(startLabelResId);
            }
            if ((endLabel != null) && hasResId(endLabelResId)) {
                endLabel.setText(endLabelResId);
            }
            startPicker.refreshFormat();
            endPicker.refreshFormat();
        }
    }

    public final void setEndInterval(int value) {
        // Changes the multiplier getScaledValues applies to the end entry, so interval 10 turns a
        // stored 4 into 40. Stored values are not rescaled.
        endPicker.setInterval(value);
    }

    @Override
    public final Object getDefaultValue() {
        // The default is the current pair, seeded if needed and returned as a copy.
        return this.getValues();
    }

    /**
     * Works on a copy, so the caller's array is never stored or altered. Each entry is clamped to
     * its own picker: with a start range of 0 to 23 and an end range of 0 to 59, {25, -2} becomes
     * {23, 0}.
     */
    public final void setValues(int[] newValues) {
        newValues = copyValues(newValues);
        int start_min = startPicker.getMinValue();
        int start_max = startPicker.getRealMaxValue();
        int end_min = endPicker.getMinValue();
        int end_max = endPicker.getRealMaxValue();

        int startValue = newValues[0];
        if (startValue < start_min) {
            newValues[0] = start_min;
        }
        if (newValues[0] > start_max) {
            newValues[0] = start_max;
        }
        if (newValues[1] < end_min) {
            newValues[1] = end_min;
        }
        if (newValues[1] > end_max) {
            newValues[1] = end_max;
        }

        // sameValues treats a null stored pair as different from any array, so the first store
        // always counts as a change and also fires notifyInternalChange.
        boolean value_changed = !sameValues(this.values, newValues);
        if (value_changed || !this.initialized) {
            if (this.callChangeListener(newValues)) {
                this.initialized = true;
                // The private copy is stored; reads go through copyValues, so outside code gets
                // its own arrays.
                this.values = newValues;
                this.startPicker.setValue(newValues[0]);
                this.endPicker.setValue(newValues[1]);
                this.notifyChanged();
                if (value_changed) {
                    this.notifyInternalChange();
                }
            }
        }
    }

    /**
     * Copies exactly the first two entries: a shorter array throws ArrayIndexOutOfBoundsException
     * and extra entries are dropped. The unary plus has no effect.
     */
    private static int[] copyValues(int item[]) {
        int[] dst = new int[2];
        int i = 0;

        while (i < 2) {
            dst[i] =  +item[i];
            ++i;
        }

        return dst;
    }

    // Compares the start and end entries of two value pairs; a null pair only equals itself.
    private static boolean sameValues(int[] first, int[] second) {
        if (first == second) {
            return true;
        }
        if (first != null && second != null) {
            return first[0] == second[0] && first[1] == second[1];
        }
        return false;
    }

    @Override
    protected final boolean needsSoftInput() {
        // As in the single picker, sets the dialog window's soft-input mode and reports false.
        // dialog must be non-null.
        this.dialog.getWindow().setSoftInputMode(3);
        return false;
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CustomNumberRangePickerDialogPreference.SavedState state = new CustomNumberRangePickerDialogPreference.SavedState(superState);
        // getValues already returns a copy, so later changes to values do not reach the saved
        // state.
        state.values = this.getValues();
        return state;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable parcelable) {
        // Only an exact SavedState is unpacked; anything else goes wholly to the superclass.
        // Restored values pass through setValues and are clamped to the current ranges.
        if ((parcelable == null) || !parcelable.getClass().equals(CustomNumberRangePickerDialogPreference.SavedState.class)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            CustomNumberRangePickerDialogPreference.SavedState state = (CustomNumberRangePickerDialogPreference.SavedState)parcelable;
            super.onRestoreInstanceState(state.getSuperState());
            this.setValues(state.values);
        }
    }

    /**
     * Appends the pair as an int array after the superclass state. The Parcel constructor must
     * read it back in the order that writeToParcel writes it.
     */
    final static class SavedState extends CustomPreference.BaseSavedState {
        int[] values;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            this.values = source.createIntArray();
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
            dest.writeIntArray(this.values);
        }
    }
}
