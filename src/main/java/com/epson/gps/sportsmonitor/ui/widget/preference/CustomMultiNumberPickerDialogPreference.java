/*
 * Edits an int through a sequence of single-digit NumberPickers, one per variable digit, followed
 * by fixedDigits trailing digits shown either as zero-only pickers or as "0" text.
 * updateRightButton builds these views once, while needsRebuild is true, places them in the
 * dialog's picker_wrapper_id container, splits value across them and attaches a listener shared by
 * all pickers. The listener recomposes the digits with composeValue and, when the result falls
 * outside minValue..maxValue, writes the clamped number back into the pickers.
 * setDependencyMet(true) commits the composed number to value after callChangeListener. value is
 * saved and restored as one int.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.FormattedNumberPicker;
import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CustomMultiNumberPickerDialogPreference extends CustomDialogPreference {

    /**
     * 固定桁の表示形式です。
     */
    public static final class FixedDigitStyle {
        /** 固定桁を値 0 の {@link NumberPicker} で表示します。それ以外の形式は文字で表示します。 */
        public static final int ZERO = 0;
    }

    /**
     * 1桁の値を表す {@link NumberPicker}.
     */
    private List<FormattedNumberPicker> digitPickers = new ArrayList<>();

    /**
     * Fixed trailing-digit views, either zero pickers or TextViews. They are kept apart from
     * digitPickers so composeValue and setPickerValues ignore them and apply fixedDigits as a
     * power of ten instead.
     */
    private List<View> extraViews = new ArrayList<>();

    /**
     * 選択された値を表示する {@link TextView}.
     */
    private TextView valueView;

    /**
     * 選択された整数値を表す変数.
     */
    int value;

    /**
     * Preference値が変更されたことを通知するリスナ。
     */
    OnMultiNumberPickerValueChangeListener valueChangeListener;

    /**
     * ダイアログ表示時に値の表示を行うリソースID
     */
    private int summaryResId4 = -1;

    /**
     * 桁の表示形式
     */
    private String format = null;

    /**
     * Read from the same attribute index as format. When it is a resource reference, it takes
     * precedence when pickers are built.
     */
    private int formatResId = -1;

    /**
     * number pickerの最小値
     */
    private int minValue;

    /**
     * number pickerの最大値
     */
    private int maxValue;

    /**
     * 固定長桁数
     */
    private int fixedDigits;

    /**
     * 固定桁の表示形式
     */
    private int fixedStyle;

    /**
     * Cleared after the first build; while it stays false, later calls reuse the same picker
     * views.
     */
    private boolean needsRebuild = true;

    /**
     * Preference値が変更されたことを通知するリスナです。
     */
    public interface OnMultiNumberPickerValueChangeListener {
    }

    public CustomMultiNumberPickerDialogPreference(Context context, AttributeSet attrs) {
        // Uses the theme attribute as the default style.
        this(context, attrs, R.attr.customMultiNumberPickerDialogPreferenceStyle);
    }

    public CustomMultiNumberPickerDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute indices follow the styleable order. Defaults are minValue 0, maxValue 9, no
        // summary, no fixed digits and fixed style ZERO.
        TypedArray attrArray =
                context.obtainStyledAttributes(attrs,
                        R.styleable.CustomMultiNumberPickerDialogPreference,
                        defStyle,
                        0);

        this.minValue =
                attrArray.getInt(4, 0);

        this.maxValue =
                attrArray.getInt(3, 9);

        this.summaryResId4 =
                attrArray.getResourceId(5, -1);

        this.format =
                attrArray.getString(2);

        this.formatResId =
                attrArray.getResourceId(2, -1);

        this.fixedDigits =
                attrArray.getInt(0, 0);

        this.fixedStyle =
                attrArray.getInt(1, 0);

        attrArray.recycle();

        // デフォルト値は最小値
        this.value = this.minValue;
    }

    @Override
    protected final void updateRightButton(View rightButtonDialogView) {
        super.updateRightButton(rightButtonDialogView);

        // Views from an earlier build are detached from their parents before the lists are
        // cleared, so none stays inside an old layout.
        if (this.needsRebuild) {
            // 可変桁の再作成

            // 既存のピッカーを削除
            for (FormattedNumberPicker picker : this.digitPickers) {
                ViewParent parent = picker.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(picker);
                }
            }
            this.digitPickers.clear();

            // 既存の固定桁を削除
            for (View view : this.extraViews) {
                ViewParent parent = view.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
            this.extraViews.clear();


            // 全桁
            int maxDigits = (int)Math.log10(this.maxValue) + 1;

            // 可変桁数: 全桁 - 固定桁
            int varDigits = maxDigits - this.fixedDigits;

            // Digit split example: maxValue 1500 with fixedDigits 2 gives maxDigits =
            // (int)log10(1500) + 1 = 4, varDigits = 2 and topValue = (int)(1500 / 1000) = 1.
            if (0 < varDigits) {
                // 最上位桁の最大値
                int topValue = (int)(this.maxValue / Math.pow(10, maxDigits-1));

                // 再調整
                if (!this.digitPickers.isEmpty()) {
                    this.digitPickers.get(0).updateRange(0, topValue);
                }

                // 可変桁の追加
                for (int i=0; i < varDigits; i++) {
                    // Each picker gets a generated view id.
                    FormattedNumberPicker valuePicker = new FormattedNumberPicker(context, null);
                    valuePicker.setId(View.generateViewId());

                    // 編集可否
                    valuePicker.setEnabled(true);

                    // 表示形式
                    if (hasResId(this.formatResId)) {
                        // A format resource id takes precedence over a format string; with
                        // neither, the picker keeps its own formatting.
                        valuePicker.setFormatResId(this.formatResId);
                    }
                    else if (null != this.format) {
                        valuePicker.setFormat(this.format);
                    }

                    // Only the most significant picker is limited to 0..topValue; the others cover
                    // 0..9. In the 1500 example the ranges are [0..1] and [0..9], so up to 1900
                    // can be dialed, and the listener clamps that.
                    if (i > 0) {
                        valuePicker.updateRange(0, 9);
                    }
                    else {
                        valuePicker.updateRange(0, topValue);
                    }

                    this.digitPickers.add(valuePicker);
                }
            }

            // 固定桁の追加
            for (int i = 0; i < this.fixedDigits; i++) {
                // ZERO style shows each fixed digit as a picker whose only entry is 0; any other
                // style shows a "0" TextView at size 40.
                if (FixedDigitStyle.ZERO == fixedStyle) {
                    FormattedNumberPicker valuePicker = new FormattedNumberPicker(context, null);
                    valuePicker.setId(View.generateViewId());

                    // 編集可否
                    // 表示できるようにはするが、値は変更できない
                    valuePicker.setEnabled(true);

                    // エントリーは0固定
                    valuePicker.updateRange(0, 0);

                    this.extraViews.add(valuePicker);
                }
                else {
                    TextView textView = new TextView(context, null);
                    textView.setId(View.generateViewId());

                    textView.setText("0");
                    textView.setTextSize(40);

                    this.extraViews.add(textView);
                }
            }

            this.needsRebuild = false;
        }

        // ラッパービューへ追加
        ViewGroup pickerWrapper = rightButtonDialogView.findViewById(R.id.picker_wrapper_id);
        // Without the wrapper in this layout, the pickers are built but not shown.
        if (null != pickerWrapper) {
            for (FormattedNumberPicker numberPickerView :
                    this.digitPickers) {
                ViewParent parent = numberPickerView.getParent();
                // A view already in the wrapper has the wrapper as its parent, not
                // rightButtonDialogView, so it is detached and appended again. Appending variable
                // pickers first and fixed views after keeps the most significant digit first.
                if (parent != rightButtonDialogView) {
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(numberPickerView);
                    }
                    pickerWrapper.addView(numberPickerView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }

            for (View view : this.extraViews) {
                ViewParent parent = view.getParent();
                if (parent != rightButtonDialogView) {
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    pickerWrapper.addView(view,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        this.valueView = rightButtonDialogView.findViewById(R.id.number_picker_value);
        if (null != this.valueView) {
            // サイズ設定
            this.valueView.setTextSize(28);

            // 表示
            if (hasResId(this.summaryResId4)) {
                // The summary resource is shown as the value label; without one the label is
                // hidden.
                this.valueView.setText(this.summaryResId4);
                this.valueView.setVisibility(View.VISIBLE);
            }
            else {
                this.valueView.setVisibility(View.GONE);
            }
        }

        // Splits the current value into the pickers so the dialog opens on it, then attaches a new
        // shared listener with an empty scroll map.
        setPickerValues(this.value);
        attachPickerListeners();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getValue() {
        return this.value;
    }

    /**
     * 各ピッカーの値から整数値を合成します
     */
    protected final int composeValue() {
        // Example: pickers [1, 2] with fixedDigits 2 give 12, then 12 × 100 = 1200. The compound
        // *= narrows the double product back to int.
        int repr = 0;

        for (FormattedNumberPicker picker : this.digitPickers) {
            repr = repr * 10 + picker.getValue();
        }

        repr *= Math.pow(10, this.fixedDigits);
        return repr;
    }

    /**
     * maxValue is tested first, so a value above the maximum is never compared with minValue.
     */
    protected final int clampValue(int value) {
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        else if (value < this.minValue) {
            value = this.minValue;
        }
        return value;
    }

    /**
     * 有効桁数で上位桁から分割します
     * @param value 値
     */
    protected final void setPickerValues(int value) {
        // Drops the fixed digits, then fills pickers from the least significant one. For 1234 with
        // fixedDigits 2, sub is 12, the last picker gets 2 and the first gets 1. The trailing 34
        // is not shown, and digits beyond the number of pickers are dropped.
        value = clampValue(value);

        int sub = (int)(value / Math.pow(10, this.fixedDigits));

        ListIterator<FormattedNumberPicker> iterator = this.digitPickers.listIterator(this.digitPickers.size());
        while (iterator.hasPrevious()) {
            FormattedNumberPicker picker = iterator.previous();
            picker.setValue(sub % 10);
            sub /= 10;
        }
    }

    /**
     * Clamps and stores without any notification.
     */
    private void updateValue(int value) {
        value = clampValue(value);
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void setDependencyMet(boolean met) {
        // When met, the value composed from the pickers is committed unless the change listener
        // vetoes it. In every case, each picker then has clearListeners called, the counterpart to
        // the setListeners call in attachPickerListeners.
        super.setDependencyMet(met);

        if (met) {
            int newValue = composeValue();
            if (callChangeListener(newValue)) {
                updateValue(newValue);
            }
        }

        for (FormattedNumberPicker picker : digitPickers) {
            picker.clearListeners();
        }
    }

    /**
     * One instance serves all pickers, so its scroll map tracks every picker currently scrolling.
     */
    private void attachPickerListeners() {
        InternalNumberPickerListener scrollListener = new InternalNumberPickerListener(this);
        for (FormattedNumberPicker picker : this.digitPickers) {
            picker.setListeners(scrollListener, scrollListener);
        }
    }

    @Override
    protected final boolean needsSoftInput() {
        // Forces the soft keyboard hidden and reports that no soft input is needed; dialog must
        // already exist.
        Window window = this.dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState myState = new SavedState(superState);
        // Only the committed value is saved, not the digits currently on the pickers.
        myState.selectedValue = this.value;

        return myState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (null != state && state.getClass().equals(SavedState.class)) {
            // チェックステート付き

            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());

            // updateValue clamps the restored value but does not call notifyChanged.
            updateValue(myState.selectedValue);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // -----------------------------------------------------
    //  Nested Classes
    // -----------------------------------------------------

    /**
     * 設定保持用ステートです。
     */
    static final class SavedState extends CustomPreference.BaseSavedState {
        int selectedValue;

        SavedState(Parcel source) {
            super(source);
            // Reads in the same order writeToParcel writes: super state, then the int.
            this.selectedValue = source.readInt();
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

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.selectedValue);
        }

        /**
         * 指定パラメータを保持するステートオブジェクトを作成します。
         * @param superState スーパークラスでセーブされたステート
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

    /**
     * ピッカーのスクロール状態と値の変化を処理するリスナです。
     */
    static class InternalNumberPickerListener implements NumberPicker.OnScrollListener, ValueChangedCallback {
        final CustomMultiNumberPickerDialogPreference preference;
        /**
         * Pickers currently being touched or flung, mapped to their value when the scroll started.
         */
        Map<NumberPicker, Integer> scrollStartValues;

        private InternalNumberPickerListener(CustomMultiNumberPickerDialogPreference preference) {
            this.preference = preference;
            this.scrollStartValues = new HashMap<>();
        }

        // OnScrollListener
        @Override
        public void onScrollStateChange(NumberPicker view, int scrollState) {
            // On idle, a tracked picker is removed and its change is handled, but composing only
            // runs once no other picker is still scrolling. With two pickers scrolling, the first
            // one to stop leaves the map non-empty, so nothing is composed and the helper stays
            // blocked until the second stops. Touch and fling record the start value once and
            // block the helper.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (scrollStartValues.containsKey(view)) {
                        @SuppressWarnings("unused")
                        int startValue = scrollStartValues.remove(view);
                        onValueChanged(view, view.getValue());
                    }

                    if (scrollStartValues.isEmpty()) {
                        preference.manager.activityHelper.unblock();
                    }
                    break;

                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:
                    if (!scrollStartValues.containsKey(view)) {
                        scrollStartValues.put(view, view.getValue());
                    }
                    preference.manager.activityHelper.block();
                    break;
            }
        }

        // ValueChangedCallback
        @Override
        public final void onValueChanged(NumberPicker view, int newValue) {
            // スクロール操作中でない場合
            if (this.scrollStartValues.isEmpty()) {
                // 動作開始値を保存
                int oldValue = this.preference.value;

                // 合成
                int value = preference.composeValue();

                // 補正
                int correctedValue = preference.clampValue(value);
                // Out-of-range input is written back into the pickers. For example, maxValue 1500
                // with pickers [1, 9] and fixedDigits 2 composes 1900, which clamps to 1500 and
                // resets the pickers to [1, 5]. preference.value itself is not written here.
                if (value != correctedValue) {
                    // 補正 (再分割)
                    preference.setPickerValues(correctedValue);
                }

                // 値が変更された場合 (リスナには通知用のメソッドが定義されていない)
                if (preference.value != oldValue && null != preference.valueChangeListener) {
                    OnMultiNumberPickerValueChangeListener listener = preference.valueChangeListener;
                    int changedValue = preference.value;
                }
            }
        }
    }
}
