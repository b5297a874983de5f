/*
 * Shows a dialog preference that edits a three-element int array {AM/PM index, hour, minute}
 * through three number pickers built once in the constructor and moved into the dialog's layout
 * groups each time the dialog view is bound. setValues clamps each element into its picker's
 * range, stores the result in currentValues, pushes it back into the pickers and notifies
 * listeners; getCurrentValues falls back to the pickers' minimums until a value has been stored.
 * The locale read in updateRightButton decides which group receives each picker and which of the
 * am_label or pm_label views shows the label. applyTextColors re-reads the locale and repeats that
 * placement. The AM/PM picker stays hidden until showAmPm gives it two labels and can be hidden
 * again with hideAmPm.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.widget.NumberPicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.FormattedNumberPicker;
import com.epson.gps.sportsmonitor.ui.widget.LargeTextNumberPicker;
import com.epson.gps.sportsmonitor.ui.widget.PickerValueListener;
import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

import java.util.Locale;

public class CustomAmPmTimePickerDialogPreference extends CustomDialogPreference {

    private FormattedNumberPicker hourPicker;

    private FormattedNumberPicker minutePicker;

    private LargeTextNumberPicker amPmPicker;

    /**
     * Last committed {AM/PM, hour, minute} triple; null until setValues first succeeds, and only
     * read through copies.
     */
    private int[] currentValues;

    /**
     * Resource id of the text shown in the value_label view; -1 means no message and hides that
     * view.
     */
    private int messageResId2 = -1;
    
    private TextView messageView;
    
    /**
     * Resource id of the label text shared by the am_label and pm_label views; -1 hides both.
     */
    private int labelResId = -1;

    private TextView amLabel;

    private TextView pmLabel;

    /**
     * Becomes true on the first accepted setValues, after which getCurrentValues stops
     * substituting picker minimums.
     */
    private boolean valuesSet = false;

    /**
     * Optional external callbacks; the scroll listeners below forward picker changes to them only
     * when they are non-null.
     */
    CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener hourChangeListener;

    CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener minuteChangeListener;

    CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener amPmChangeListener;

    /**
     * Set from the view's configuration in updateRightButton and applyTextColors; the placement
     * and label methods dereference it, so they must run after one of those.
     */
    Locale locale = null;

    /**
     * Label resources for the two AM/PM picker entries; both stay -1 until showAmPm, which keeps
     * the picker hidden.
     */
    private int amLabelResId = -1;

    private int pmLabelResId = -1;

    public CustomAmPmTimePickerDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customAmPmTimePickerDialogPreferenceStyle);
    }

    public CustomAmPmTimePickerDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index into the R.styleable.CustomAmPmTimePickerDialogPreference
        // styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomAmPmTimePickerDialogPreference, defStyle, 0);
        // The hour range comes from indexes 2 (start) and 1 (end), the minute range from 9 and 8,
        // and each format from index 0 or 7, read both as a raw string and as a resource id.
        int hourStart = a.getInt(2, 0);
        int hourEnd = a.getInt(1, 0);
        String hourFormat = a.getString(0);
        // A format attribute may be either a string reference or a literal; the resource id is
        // preferred below, and the literal is used only when no id is present.
        int hourFormatRes = a.getResourceId(0, -1);
        int minuteStart = a.getInt(9, 0);
        int minuteEnd = a.getInt(8, 0);
        String minuteFormat = a.getString(7);
        int minuteFormatRes = a.getResourceId(7, -1);

        this.labelResId = a.getResourceId(4, -1);
        this.messageResId2 = a.getResourceId(6, -1);

        a.recycle();
        // All three pickers are built from the same attribute set and reused across dialog
        // openings, so their values survive between binds.
        amPmPicker = new LargeTextNumberPicker(context, attrs);
        hourPicker = new FormattedNumberPicker(context, attrs);
        minutePicker = new FormattedNumberPicker(context, attrs);

        // Each picker gets a generated id because it is created in code rather than inflated from
        // the layout.
        amPmPicker.setId(View.generateViewId());
        hourPicker.setId(View.generateViewId());
        minutePicker.setId(View.generateViewId());

        amPmPicker.setEnabled(true);
        hourPicker.setEnabled(true);
        minutePicker.setEnabled(true);

        // フォーマット
        if (hasResId(hourFormatRes)) {
            hourPicker.setFormatResId(hourFormatRes);
        } else if (hourFormat != null) {

            hourPicker.setFormat(hourFormat);
        }
        if (hasResId(minuteFormatRes)) {
            minutePicker.setFormatResId(minuteFormatRes);
        } else if (minuteFormat != null) {
            minutePicker.setFormat(minuteFormat);
        }

        // 表示文字列設定
        amPmPicker.setDisplayedValues(null);
        // Both label ids are still -1 at this point, so this call hides the AM/PM picker until
        // showAmPm assigns labels.
        updateAmPmPicker();

        // Ranges are applied last, after formatting is set up; the hour range can be changed later
        // through setHourRange.
        hourPicker.updateRange(hourStart, hourEnd);
        minutePicker.updateRange(minuteStart, minuteEnd);
    }

    /**
     * AM/PMピッカー更新
     */
    private void updateAmPmPicker() {
        // Both labels are resolved through ResourceText, and an unset id of -1 yields the same
        // text as ResourceText(-1).
        String[] strings = {
                new ResourceText(amLabelResId).toString(),
                new ResourceText(pmLabelResId).toString()
        };

        // The picker is shown only when both labels differ from the text for id -1; if either
        // label is unset the picker is set to GONE, so a half-configured AM/PM pair is never
        // displayed.
        if ((amPmPicker != null)
            && !new ResourceText(-1).toString().equals(strings[0])
            && !new ResourceText(-1).toString().equals(strings[1])) {
            amPmPicker.setVisibility(View.VISIBLE);
            // Limits the picker to the two indexes 0 and 1 to match the two displayed strings
            // before they are assigned.
            amPmPicker.setMinValue(0);
            amPmPicker.setMaxValue(1);
            amPmPicker.setDisplayedValues(strings);
        } else if (amPmPicker != null) {
            amPmPicker.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void updateRightButton(View view) {
        super.updateRightButton(view);

        // ロケール設定
        Resources resources = view.getResources();
        // The locale must be captured before the add*Picker and setLabelResId calls below, which
        // all read it.
        locale = resources.getConfiguration().locale;

        LargeTextNumberPicker ampmPicker = amPmPicker;
        FormattedNumberPicker hPicker = hourPicker;
        FormattedNumberPicker mPicker = minutePicker;

        // Values are pushed into the pickers before they are attached; on the first open with
        // nothing stored this commits the pickers' minimums through setValues.
        int[] current = getCurrentValues();
        ampmPicker.setValue(current[0]);
        hPicker.setValue(current[1]);
        mPicker.setValue(current[2]);

        // Each picker is detached from whatever group held it on an earlier bind, because
        // ViewGroup.addView throws for a child that already has a parent.
        ViewParent parent = ampmPicker.getParent();
        if ((parent != view) && (parent != null)) {
            ((ViewGroup) parent).removeView(ampmPicker);
        }
        parent = hPicker.getParent();
        if ((parent != view) && (parent != null)) {
            ((ViewGroup) parent).removeView(hPicker);
        }
        parent = mPicker.getParent();
        if ((parent != view) && (parent != null)) {
            ((ViewGroup) parent).removeView(mPicker);
        }
        // ホストのViewに登録
        addAmPmPicker(view, ampmPicker);
        addHourPicker(view, hPicker);
        addMinutePicker(view, mPicker);
        // ラベル表示設定
        pmLabel = (TextView) view.findViewById(R.id.pm_label);
        amLabel = (TextView) view.findViewById(R.id.am_label);
        // Re-applies the stored label now that amLabel and pmLabel point at this bind's views.
        this.setLabelResId(labelResId);
        // Visibility is chosen here again by locale alone, after setLabelResId: Japanese or
        // Chinese shows am_label, any other language shows pm_label.
        if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
            || Locale.CHINA.getLanguage().equals(locale.getLanguage())
            || Locale.TAIWAN.getLanguage().equals(locale.getLanguage())) {
            amLabel.setVisibility(View.VISIBLE);
            pmLabel.setVisibility(View.GONE);
        } else {
            amLabel.setVisibility(View.GONE);
            pmLabel.setVisibility(View.VISIBLE);
        }
        // メッセージ表示設定
        messageView = (TextView) view.findViewById(R.id.value_label);
        this.messageResId2 = messageResId2;
        // The message view is optional in the layout; without it the stored message id is simply
        // kept.
        if (messageView != null) {
            // テキストサイズを設定
            messageView.setTextSize(28.0f);

            // メッセージ表示設定
            if (hasResId(messageResId2)) {
                messageView.setText(messageResId2);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }

        // リスナー設定
        CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener blockUIDragListener = new CustomNumberPickerDialogPreference.NumberPickerScrollingBlockUIListener(this);
        // The AM/PM picker uses a selection listener, while hour and minute use value-change
        // callbacks; each forwards to the matching public listener field.
        amPmPicker.bindListeners(amPmScrollListener, blockUIDragListener);
        hourPicker.setListeners(hourScrollListener, blockUIDragListener);
        minutePicker.setListeners(minuteScrollListener, blockUIDragListener);
    }

    /**
     * ロケールに応じた位置にAM/PMピッカーを追加する。
     *
     * @param view ホストのView
     */
    private void addAmPmPicker(View view, LargeTextNumberPicker ampmPicker) {
        // ホストのViewに登録
        ViewGroup group = null;
        // The same language test (ja or zh, which covers both CHINA and TAIWAN) is repeated in the
        // three add methods; if they disagree, two pickers could land in one group.
        if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
            || Locale.CHINA.getLanguage().equals(locale.getLanguage())
            || Locale.TAIWAN.getLanguage().equals(locale.getLanguage())) {
            group = (ViewGroup) view.findViewById(R.id.picker_start_group);
        } else {
            group = (ViewGroup) view.findViewById(R.id.picker_third_group);
        }
        // If the layout lacks the target group, the picker stays detached and is not shown.
        if (group != null) {
            group.addView(ampmPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * ロケールに応じた位置に時ピッカーを追加する。
     *
     * @param view ホストのView
     */
    private void addHourPicker(View view, FormattedNumberPicker hourPicker) {
        // ホストのViewに登録
        ViewGroup group = null;
        if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
            || Locale.CHINA.getLanguage().equals(locale.getLanguage())
            || Locale.TAIWAN.getLanguage().equals(locale.getLanguage())) {
            group = (ViewGroup) view.findViewById(R.id.picker_end_group);
        } else {
            group = (ViewGroup) view.findViewById(R.id.picker_start_group);
        }
        if (group != null) {
            group.addView(hourPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * ロケールに応じた位置に分ピッカーを追加する。
     *
     * @param view ホストのView
     */
    private void addMinutePicker(View view, FormattedNumberPicker minutePicker) {
        // ホストのViewに登録
        ViewGroup group = null;
        if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
            || Locale.CHINA.getLanguage().equals(locale.getLanguage())
            || Locale.TAIWAN.getLanguage().equals(locale.getLanguage())) {
            group = (ViewGroup) view.findViewById(R.id.picker_third_group);
        } else {
            group = (ViewGroup) view.findViewById(R.id.picker_end_group);
        }
        if (group != null) {
            group.addView(minutePicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * @param start	開始値
     * @param end 	終了値
     */
    public final void setHourRange(int start, int end) {
        // Changing the range does not re-clamp currentValues; the next setValues clamps against
        // the new bounds.
        hourPicker.updateRange(start, end);
    }

    /**
     * 分の範囲を0〜59にする。
     */
    public final void resetMinuteRange() {
        minutePicker.updateRange(0, 59);
    }

    /**
     * @param label ラベルのリソースID
     */
    public final void setLabelResId(int label) {
        // The id is stored even before any view is bound, so the updateRightButton call later
        // applies it.
        labelResId = label;
        if (amLabel != null) {
            amLabel.setTextSize(28.0f);
            // With a label set, exactly one of the two label views is visible, decided by locale;
            // with no label both are GONE.
            if (hasResId(labelResId)) {
                amLabel.setText(labelResId);
                if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
                    || Locale.CHINA.getLanguage().equals(locale.getLanguage())
                    || Locale.TAIWAN.getLanguage().equals(locale.getLanguage())) {
                    amLabel.setVisibility(View.VISIBLE);
                } else {
                    amLabel.setVisibility(View.GONE);
                }
            } else {
                amLabel.setVisibility(View.GONE);
            }
        }
        if (pmLabel != null) {
            pmLabel.setTextSize(28.0f);
            if (hasResId(labelResId)) {
                pmLabel.setText(labelResId);
                if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
                    || Locale.CHINA.getLanguage().equals(locale.getLanguage())
                    || Locale.TAIWAN.getLanguage().equals(locale.getLanguage())) {
                    pmLabel.setVisibility(View.GONE);
                } else {
                    pmLabel.setVisibility(View.VISIBLE);
                }
            } else {
                pmLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param hourFormat 時のフォーマット
     */
    public final void setHourFormat(String hourFormat) {
        hourPicker.setFormat(hourFormat);
    }

    /**
     * @param minuteFormat 分のフォーマット
     */
    public final void setMinuteFormat(String minuteFormat) {
        minutePicker.setFormat(minuteFormat);
    }

    public final void showAmPm() {
        // AM/PMの表示文字列を設定
        amLabelResId = R.string.STR_COMMON_04_11_01;
        pmLabelResId = R.string.STR_COMMON_04_11_02;
        updateAmPmPicker();
    }

    public final void hideAmPm() {
        // Resetting both ids to -1 makes updateAmPmPicker hide the picker; its value stays in
        // currentValues.
        amLabelResId = -1;
        pmLabelResId = -1;
        updateAmPmPicker();
    }

    @Override
    protected final void setDependencyMet(boolean dependencyMet) {
        super.setDependencyMet(dependencyMet);

        // When the dependency is met, the pickers' current positions are offered to the change
        // listener and committed only if it accepts them.
        if (dependencyMet) {
            int[] values = {
                    amPmPicker.getValue(),
                    hourPicker.getValue(),
                    minutePicker.getValue()
            };
            if (callChangeListener(values)) {
                setValues(values);
            }
        }

        // Hour and minute scroll listeners are released here and attached again on the next
        // updateRightButton.
        hourPicker.clearListeners();
        minutePicker.clearListeners();
    }

    @Override
    protected final boolean needsSoftInput() {
        // Keeps the soft keyboard hidden while the dialog window is open; the false result reports
        // that no text input is needed.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return false;
    }

    @Override
    protected final void onSetInitialValue(Object obj) {
        // The initial value must be an int array of at least three elements, as produced by
        // getDefaultValue.
        setValues((int[]) obj);
    }

    /**
     * Returns a copy so callers cannot mutate currentValues. For example, with AM/PM 0–1, hours
     * 1–12 and minutes 0–59 and nothing set yet, the first call commits and returns {0, 1, 0}.
     */
    private int[] getCurrentValues() {
        if (valuesSet) {
            return copyValues(currentValues);
        }

        int[] values = {
                amPmPicker.getMinValue(),
                hourPicker.getMinValue(),
                minutePicker.getMinValue()
        };
        setValues(values);
        return copyValues(currentValues);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        CustomAmPmTimePickerDialogPreference.SavedState savedState = new CustomAmPmTimePickerDialogPreference.SavedState(superState);
        // Saving reads getCurrentValues, so an unset preference first commits its minimum values.
        savedState.values = getCurrentValues();

        return savedState;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required; any other state, including null, is handed to the
        // superclass unchanged.
        if ((state == null) || !state.getClass().equals(CustomAmPmTimePickerDialogPreference.SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        CustomAmPmTimePickerDialogPreference.SavedState savedState = (CustomAmPmTimePickerDialogPreference.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Restored values go through setValues and are clamped against the pickers' current
        // ranges.
        setValues(savedState.values);
    }

    @Override
    public final Object getDefaultValue() {
        return getCurrentValues();
    }

    @Override
    protected final void applyTextColors(View view) {
        super.applyTextColors(view);

        // After a configuration change, every resource-based text is re-resolved so it matches the
        // new language.
        if (view != null) {
            // ラベル設定
            if ((amLabel != null) && hasResId(labelResId)) {
                amLabel.setText(labelResId);
            }
            if ((pmLabel != null) && hasResId(labelResId)) {
                pmLabel.setText(labelResId);
            }
            // メッセージ表示設定
            if ((messageView != null) && hasResId(messageResId2)) {
                messageView.setText(messageResId2);
            }
            // AM/PM表示文字列更新
            updateAmPmPicker();
            // Reformats the hour and minute numbers so format resources are re-read in the current
            // locale.
            hourPicker.refreshFormat();
            minutePicker.refreshFormat();
        }

        // ロケールを取得し直してラベルとピッカーの配置を更新する
        if (view != null) {
            Resources resources = view.getResources();
            if (resources != null) {
                // ロケール設定
                locale = resources.getConfiguration().locale;

                if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
                    || Locale.CHINA.getLanguage().equals(locale.getLanguage())
                    || Locale.TAIWAN.getLanguage().equals(locale.getLanguage())) {
                    amLabel.setVisibility(View.VISIBLE);
                    pmLabel.setVisibility(View.GONE);
                } else {
                    amLabel.setVisibility(View.GONE);
                    pmLabel.setVisibility(View.VISIBLE);
                }

                FormattedNumberPicker hPicker = hourPicker;
                FormattedNumberPicker mPicker = minutePicker;
                LargeTextNumberPicker aPicker = amPmPicker;

                // Same detach-then-add sequence as updateRightButton, needed because the groups
                // for each picker may have changed with the locale.
                ViewParent parent = aPicker.getParent();
                if ((parent != view) && (parent != null)) {
                    ((ViewGroup) parent).removeView(aPicker);
                }
                parent = hPicker.getParent();
                if ((parent != view) && (parent != null)) {
                    ((ViewGroup) parent).removeView(hPicker);
                }
                parent = mPicker.getParent();
                if ((parent != view) && (parent != null)) {
                    ((ViewGroup) parent).removeView(mPicker);
                }
                // ホストのViewに登録
                addAmPmPicker(view, aPicker);
                addHourPicker(view, hPicker);
                addMinutePicker(view, mPicker);
            }
        }
    }

    public final void setHourStep() {
        // Restores a step of one between selectable hours.
        hourPicker.setInterval(1);
    }

    public final void setMinuteStep() {
        minutePicker.setInterval(1);
    }

    public final void setValues(int[] values) {
        // 正しい値補正
        int[] wellFormedValues = copyValues(values);
        int aStart = amPmPicker.getMinValue();
        int aEnd = amPmPicker.getMaxValue();
        int hStart = hourPicker.getMinValue();
        // Hour and minute upper bounds come from getRealMaxValue, while AM/PM uses getMaxValue.
        // For example, {3, 13, 75} against AM/PM 0–1, hours 1–12 and minutes 0–59 becomes {1, 12,
        // 59}.
        int hEnd = hourPicker.getRealMaxValue();
        int mStart = minutePicker.getMinValue();
        int mEnd = minutePicker.getRealMaxValue();
        if (wellFormedValues[0] < aStart) {
            wellFormedValues[0] = aStart;
        }
        if (wellFormedValues[0] > aEnd) {
            wellFormedValues[0] = aEnd;
        }
        if (wellFormedValues[1] < hStart) {
            wellFormedValues[1] = hStart;
        }
        if (wellFormedValues[1] > hEnd) {
            wellFormedValues[1] = hEnd;
        }
        if (wellFormedValues[2] < mStart) {
            wellFormedValues[2] = mStart;
        }
        if (wellFormedValues[2] > mEnd) {
            wellFormedValues[2] = mEnd;
        }

        // Despite its name, cancel is true when the clamped triple differs from what is stored,
        // including the first call when currentValues is null.
        boolean cancel = !valuesEqual(currentValues, wellFormedValues);
        // A change is committed only when it differs from the stored value or nothing has been set
        // yet, and only if the change listener accepts it; a rejection leaves state and pickers
        // untouched.
        if ((cancel || !valuesSet) && callChangeListener(wellFormedValues)) {
            valuesSet = true;
            currentValues = wellFormedValues;

            amPmPicker.setValue(wellFormedValues[0]);
            hourPicker.setValue(wellFormedValues[1]);
            minutePicker.setValue(wellFormedValues[2]);

            notifyChanged();
            // notifyInternalChange fires only for a real change, not for a first commit of values
            // equal to those already stored.
            if (cancel) {
                notifyInternalChange();
            }
        }
    }

    /**
     * Each listener captures the outer instance and re-reads the listener field on every event, so
     * a listener assigned after binding still receives callbacks.
     */
    private ValueChangedCallback hourScrollListener = new ValueChangedCallback() {

    final CustomAmPmTimePickerDialogPreference preference = CustomAmPmTimePickerDialogPreference.this;

    @Override
    public final void onValueChanged(NumberPicker numberpicker, int changedValue) {
        if (preference.hourChangeListener != null) {
            CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener listener = preference.hourChangeListener;
            listener.onValueChange(numberpicker, changedValue);
        }
    }
    };

    private ValueChangedCallback minuteScrollListener = new ValueChangedCallback() {

    final CustomAmPmTimePickerDialogPreference preference = CustomAmPmTimePickerDialogPreference.this;

    @Override
    public final void onValueChanged(NumberPicker numberpicker, int changedValue) {
        if (preference.minuteChangeListener != null) {
            CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener listener = preference.minuteChangeListener;
            listener.onValueChange(numberpicker, changedValue);
        }
    }
    };

    private PickerValueListener amPmScrollListener = new PickerValueListener() {

    final CustomAmPmTimePickerDialogPreference preference = CustomAmPmTimePickerDialogPreference.this;

    @Override
    public final void onValueSelected(NumberPicker numberpicker, int changedValue) {
        if (preference.amPmChangeListener != null) {
            CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener listener = preference.amPmChangeListener;
            listener.onValueChange(numberpicker, changedValue);
        }
    }
    };

    /**
     * Copies exactly the first three elements; a null or shorter array throws.
     */
    private static int[] copyValues(int[] values) {
        return new int[]{values[0], values[1], values[2]};
    }

    private static boolean valuesEqual(int[] a, int[] b) {
        // Same reference counts as equal; if only one side is null they differ; otherwise just
        // indexes 0–2 are compared.
        return (a == b) ? true : ((a == null) || (b == null)) ? false : (a[0] == b[0] && a[1] == b[1] && a[2] == b[2]);
    }

    /**
     * AM/PM・時・分の値を保存する状態。
     */
    final static class SavedState extends CustomPreference.BaseSavedState {

        /**
         * Holds the {AM/PM, hour, minute} triple written after the superclass state and read back
         * in the same order.
         */
        int[] values;

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeIntArray(values);
        }

        public SavedState(Parcelable parent) {
            super(parent);
        }

        public SavedState(Parcel source) {
            super(source);
            // Reading order must match writeToParcel: superclass fields first, then the int array.
            values = source.createIntArray();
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
    }
}
