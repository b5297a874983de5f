/*
 * Dialog preference holding a single Date that is edited through a CustomDatePicker. The picker is
 * built in the constructor and rebuilt on unbind or text-color application, carrying the old
 * picker's year, month, day and min/max dates into the new one. setDate stores the date and
 * notifies listeners and dependents. Saved state keeps the date as text from the shared java.text
 * date-time format and parses it back on restore.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.CustomDatePicker;

import java.text.ParseException;
import java.util.Date;

/**
 * 日付選択ダイアログを提供するプリファレンス
 */
@SuppressWarnings("deprecation")
public class CustomDatePickerDialogPreference extends CustomDialogPreference {

    public CustomDatePickerDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customDatePickerDialogPreferenceStyle);
    }

    public CustomDatePickerDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attribute set is kept so applySelection can build replacement pickers with the same
        // attributes.
        this.attributes = attrs;
        datePicker = createDatePicker(context, attributes);
    }

    private AttributeSet attributes;

    public CustomDatePicker datePicker;

    /**
     * A single default-locale date-time format is shared for both saving and restoring, so the
     * saved text round-trips only through this same format.
     */
    private static final java.text.DateFormat dateFormat =
            java.text.DateFormat.getDateTimeInstance();

    /**
     * The committed date; may be null, which is saved as a null string.
     */
    private Date date;

    /**
     * Forces the first setDate to commit even when the new date equals the current one, including
     * null.
     */
    private boolean dateSet = false;

    @Override
    public final Object getDefaultValue() {
        return date;
    }

    @Override
    protected final void onSetInitialValue(Object obj) {
        setDate((Date) obj);
    }

    @Override
    protected final boolean needsSoftInput() {
        return false;
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        CustomDatePickerDialogPreference.SavedState savedState = new CustomDatePickerDialogPreference.SavedState(superState);
        savedState.dateText = formatDate(date);

        return savedState;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if ((state == null) || !state.getClass().equals(CustomDatePickerDialogPreference.SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        CustomDatePickerDialogPreference.SavedState savedState = (CustomDatePickerDialogPreference.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        setDate(parseDate(savedState.dateText));
    }

    public final void setDate(Date newDate) {
        // removeSelection is true when the dates differ: the same reference or both null counts as
        // equal, and exactly one null counts as different.
        boolean removeSelection = (date == newDate) ? false

                : (date == null || newDate == null) ? true : !date.equals(newDate);

        // Example: a first setDate(null) with date still null commits and notifies, but skips
        // notifyInternalChange because nothing changed.
        if (removeSelection || !dateSet) {
            // Dependents are told only when shouldDisableDependents flips between before and after
            // the update.
            final boolean wasBlocking = shouldDisableDependents();
            dateSet = true;
            date = newDate;
            notifyChanged();

            formatDate(newDate);

            final boolean isBlocking = shouldDisableDependents();
            if (isBlocking != wasBlocking) {
                notifyDependents(isBlocking);
            }

            if (removeSelection) {
                notifyInternalChange();
            }
        }
    }

    /**
     * ダイアログが表示されていなければピッカーを作り直す。
     * 
     * @param view ダイアログのView
     */
    @Override
    protected final void unbindView(View view) {
        super.unbindView(view);

        // While the dialog is showing the picker is left alone; otherwise it is rebuilt detached,
        // since addDatePicker ignores a null view.
        if ((dialog == null) || !dialog.isShowing()) {
            applySelection(null);
        }
    }

    /**
     * ピッカーを作り直してViewに追加する。
     * 
     * @param view ダイアログのView
     */
    @Override
    protected final void applyTextColors(View view) {
        super.applyTextColors(view);

        if (view != null) {
            applySelection(view);
        }
    }

    private void applySelection(View view) {
        // 古いpickerをremoveViewしつつ、viewを再作成し、古いpickerの値をセットする
        CustomDatePicker oldPicker = datePicker;
        // The old picker is detached first so the layout only ever holds the new one; its values
        // are still read afterwards.
        removeFromParent(oldPicker);
        datePicker = createDatePicker(context, attributes);
        // A null listener is passed, so restoring the date here triggers no date-change callback.
        datePicker.init(oldPicker.getYear(), oldPicker.getMonth(), oldPicker.getDayOfMonth(), null);
        datePicker.setMinDate(oldPicker.getMinDate());
        datePicker.setMaxDate(oldPicker.getMaxDate());
        addDatePicker(view, datePicker);
    }

    private CustomDatePicker createDatePicker(Context context, AttributeSet attributes) {
        CustomDatePicker picker = new CustomDatePicker(context, attributes);
        picker.setId(View.generateViewId());
        picker.setCalendarViewShown(false);
        picker.setEnabled(true);
        CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener blockUIDragListener =
                new CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener(this);
        // The drag-blocking listener is attached recursively to the picker's inner views so
        // scrolling any column blocks the rest of the dialog.
        picker.setScrollListenerRecursive(picker, blockUIDragListener);
        return picker;
    }

    /**
     * 現在の日付をピッカーに設定し、ダイアログのViewに追加する。
     * 
     * @param view 上位ダイアログ
     */
    @Override
    protected final void updateRightButton(View view) {
        super.updateRightButton(view);

        CustomDatePicker picker = datePicker;
        // The stored date is pushed into the picker on every bind, overriding any unsaved edits
        // from a previous opening.
        picker.setValue(date);

        // The picker is re-parented whenever the bound view is not its direct parent.
        if (picker.getParent() != view) {
            removeFromParent(picker);
            addDatePicker(view, picker);
        }
    }

    private static void removeFromParent(CustomDatePicker picker) {
        ViewParent parent = picker.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(picker);
        }
    }

    /**
     * Without a view or a date_picker_group in it, the picker is left unattached.
     */
    private static void addDatePicker(View view, CustomDatePicker picker) {
        if (view != null) {
            ViewGroup group = (ViewGroup) view.findViewById(R.id.date_picker_group);
            if (group != null) {
                group.addView(picker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    protected final void setDependencyMet(boolean state) {
        super.setDependencyMet(state);

        if (state) {
            CustomDatePicker picker = datePicker;
            // Reads the picker's current date and commits it only if the change listener accepts
            // it.
            Date date = picker.getValue();

            if (callChangeListener(date)) {
                setDate(date);
            }
        }
    }

    /**
     * A null text gives a null date; text that fails to parse is rethrown as an unchecked
     * RuntimeException.
     */
    private static Date parseDate(String text) {
        final Date date;

        if (text != null) {
            try {
                date = dateFormat.parse(text);
            } catch (ParseException e) {
                e.getMessage();
                throw new RuntimeException(e);
            }
        } else {
            date = null;
        }

        return date;
    }

    private static String formatDate(Date date) {
        return (date != null) ? dateFormat.format(date) : null;
    }

    /**
     * 日付の文字列を保存する状態。
     */
    final static class SavedState extends CustomPreference.BaseSavedState {

        /**
         * The date as text from dateFormat, or null when no date was set.
         */
        String dateText;

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(dateText);
        }

        public SavedState(Parcelable parent) {
            super(parent);
        }

        SavedState(Parcel source) {
            super(source);
            // Reads the string after the superclass fields, matching the order used in
            // writeToParcel.
            dateText = source.readString();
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
