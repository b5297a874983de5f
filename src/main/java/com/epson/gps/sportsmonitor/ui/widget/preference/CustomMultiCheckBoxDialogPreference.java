/*
 * Shows a multi-choice checkbox dialog whose value is a boolean[] holding one flag per entry.
 * savedChecked is the committed state. checked3 is a working copy that the dialog builder passes
 * to setMultiChoiceItems and the listener changes on each tap. setDependencyMet(true) commits
 * checked3 through setCheckedStates. Arrays are copied at each handoff, so callers and the dialog
 * do not get the committed array itself. State is saved as a boolean[] through Parcel.writeValue
 * and readValue.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;

/**
 * チェックボックス付きでダイアログを開く Preference コンポーネントです。
 * エントリー値には {@link CharSequence} 配列を指定できます。
 */
public class CustomMultiCheckBoxDialogPreference extends CustomDialogPreference {

    /**
     * Stays false until states are first stored. Until then, getOrInitCheckedStates creates
     * all-unchecked defaults.
     */
    private boolean initialized = false;
    /**
     * リストの項目表示に使用する文字リソース配列です。
     */
    public CharSequence[] entries;

    /**
     * チェックボックスの選択状態を表す配列です。
     */
    boolean[] checked3;

    /**
     * Committed states; stays null until setCheckedStates first gets past the change listener.
     */
    private boolean[] savedChecked;

    /**
     * チェックボックスの選択状態をハンドルするリスナです。
     */
    private DialogInterface.OnMultiChoiceClickListener checkListener = new InternalCheckBoxChangeListener(this);

    /**
     * コンストラクタです。
     * @param context コンテキスト
     * @param attrs XML属性セット
     */
    public CustomMultiCheckBoxDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the entries array at index 0 of the CustomMultiCheckBoxDialogPreference styleable,
        // with -1 as the absent default.
        TypedArray attrArray =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.CustomMultiCheckBoxDialogPreference,
                        0,
                        0);

        // エントリー値用の文字リソース配列
        int entriesResId =
                attrArray.getResourceId(
                        0,
                        -1);
        attrArray.recycle();
        // Without the attribute, entries must be assigned directly, since it is public; otherwise
        // onPrepareDialogBuilder throws.
        if (hasResId(entriesResId)) {
            this.entries = ResourceText.fromResourceArray(entriesResId);
        }

        TypedArray noIdAttrArray =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.CustomPreference, 0, 0);
        noIdAttrArray.recycle();
    }

    @Override
    protected final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // エントリー値が未設定の場合はエラー
        if (entries == null) {
            throw new IllegalStateException("CustomListDialogPreference requires an entries array.");
        }

        // 選択状態リストを作成
        // チェックリスナーを設定
        this.checked3 = copyArray(savedChecked);

        // checked3 was just copied from savedChecked, so savedChecked must already be set, by
        // onSetInitialValue, getValue or a restore. The dialog then edits checked3 in place
        // through checkListener.
        builder.setMultiChoiceItems(this.entries, this.checked3, this.checkListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void setDependencyMet(boolean met) {
        super.setDependencyMet(met);
        if (met) {
            // Starts from the committed states and overlays each working flag, up to
            // checked3.length. For example, saved [T,F,F] with working [T,T,F] gives [T,T,F],
            // which setCheckedStates sees as a change.
            boolean[] newChecked = copyArray(savedChecked);

            // 変更されたindexを保存
            for (int i = 0; checked3.length > i; i++) {
                if (newChecked[i] != checked3[i]) {
                    newChecked[i] = checked3[i];
                }
            }

            setCheckedStates(newChecked);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onSetInitialValue(Object defaultValue) {
        // defaultValue must be a boolean[]; another type throws ClassCastException.
        boolean[] defaultChecked = (boolean[]) defaultValue;
        setCheckedStates(defaultChecked);
    }

    /**
     * Returns a copy of the committed states. Before anything is committed, it first commits an
     * all-false array sized to entries, so entries must be non-null.
     */
    private boolean[] getOrInitCheckedStates() {
        if (this.initialized) {
            return copyArray(savedChecked);
        }

        boolean[] defaultChecked = new boolean[this.entries.length];
        for (int i = 0; this.entries.length > i; i++) {
            defaultChecked[i] = false;
        }
        setCheckedStates(defaultChecked);
        this.initialized = true;
        return copyArray(savedChecked);
    }

    @Override
    protected final void applyTextColors(View view) {
        super.applyTextColors(view);

        // While the dialog is showing, redraws the checkbox rows.
        AlertDialog dialog2 = (AlertDialog) this.dialog;
        if (dialog2 != null && dialog2.isShowing()) {
            // リストをリフレッシュ
            BaseAdapter adapter = (BaseAdapter) dialog2.getListView().getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getValue() {
        // Returns a copy, so changes made by the caller do not touch the committed states.
        return getOrInitCheckedStates();
    }

    /**
     * Preference 値を更新します。
     * @param values 更新値
     */
    public final void setCheckedStates(boolean[] values) {
        // sameStates returns false when savedChecked is still null, so the first call always
        // counts as a change.
        boolean changed = !sameStates(savedChecked, values);
        if (changed || !initialized) {
            // A veto from the change listener leaves savedChecked and initialized untouched.
            if (callChangeListener(values)) {
                initialized = true;
                savedChecked = copyArray(values);

                notifyChanged();

                if (changed) {
                    notifyDependents(shouldDisableDependents());
                }
            }

            // Copies the committed states back into the working array. After a veto on an
            // initialized preference, this discards the dialog's edits.
            if (initialized) {
                checked3 = copyArray(savedChecked);
            }
        }
    }

    /**
     * src must be non-null, since reading src.length on null throws NullPointerException.
     */
    private static boolean[] copyArray(boolean[] src) {
        boolean[] dest = new boolean[src.length];
        System.arraycopy(src, 0, dest, 0, src.length);
        return dest;
    }

    /**
     * Null on either side, even on both, counts as different. Otherwise the arrays match only with
     * equal length and equal flags at each index.
     */
    private static boolean sameStates(boolean[] src, boolean[] dest) {
        if (src == null || dest == null) {
            return false;
        }
        if (src.length != dest.length) {
            return false;
        }
        for (int i = 0; i < src.length; i++) {
            if (src[i] != dest[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState myState = new SavedState(superState);
        // Uses getOrInitCheckedStates, so a preference never given states still saves an all-false
        // array sized to entries.
        myState.checkedStates = getOrInitCheckedStates();

        return myState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required; any other state is passed to the superclass unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState)state;
            super.onRestoreInstanceState(myState.getSuperState());

            setCheckedStates(myState.checkedStates);
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    //-----------------------------------------------------
    // Nested Classes
    //-----------------------------------------------------

    /**
     * 設定保持用ステートです。
     */
    static final class SavedState extends CustomPreference.BaseSavedState {
        /**
         * チェックボックスの選択状態
         */
        boolean[] checkedStates;

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // writeValue tags the boolean[] so readValue in SavedState(Parcel) can return it; the
            // two must stay in the same order after the super state.
            dest.writeValue(this.checkedStates);
        }

        /**
         * コンストラクタです。
         * @param superState スーパークラスでセーブされたステート
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            this.checkedStates = (boolean[]) source.readValue(null);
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

    /**
     * チェックボックスの選択状態を表す配列を更新するリスナです。
     */
    static final class InternalCheckBoxChangeListener implements DialogInterface.OnMultiChoiceClickListener {
        final CustomMultiCheckBoxDialogPreference preference;

        private InternalCheckBoxChangeListener(CustomMultiCheckBoxDialogPreference preference) {
            this.preference = preference;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // which is the tapped row index into the working array; only checked3 changes here.
            preference.checked3[which] = isChecked;
        }
    }
}
