/*
 * Shows a single-choice list dialog and stores the chosen item as one int, with -1 meaning nothing
 * is selected. Entries are either ResourceText items, from a resource array or a list of ids, in
 * which case the stored value is the chosen item's resId, or plain CharSequences, in which case
 * the stored value is the item's index. onPrepareDialogBuilder turns the stored value into
 * checkedIndex, and the click listener updates checkedIndex on each tap. setDependencyMet(true)
 * turns checkedIndex back into a value and commits it through callChangeListener and setValue.
 * Only value goes through saved instance state.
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
 * リスト付きでダイアログを開く Preference コンポーネントです。
 * エントリー値には int整数値 または {@link CharSequence} を指定できます。
 */
public class CustomListDialogPreference extends CustomDialogPreference {

    /**
     * エントリー値に指定する値の種類を表します。
     */
    enum EntryType {
        /**
         * int型 (整数値) に対応するリソースIDを表します。
         */
        RESOURCE_ID_ARRAY,

        /**
         * {@link CharSequence} を表します。
         */
        CHAR_SEQUENCE_ARRAY,
    }

    /**
     * 現在選択されている項目を表すPreference値です。
     */
    private int value = -1;

    /**
     * 値が設定済みかを表すフラグです。
     */
    private boolean valueSet = false;

    /**
     * 選択された項目を表すインデックスです。
     */
    int checkedIndex = value;

    /**
     * リストの項目表示に使用する文字リソース配列です。
     */
    private CharSequence[] entries;

    /**
     * リストの項目値種別を表します。
     */
    private EntryType entryType;

    /**
     * 選択されたリスト項目のインデックスをハンドルするリスナです。
     */
    private final InternalDialogOnClickListener clickListener2 =
            new InternalDialogOnClickListener(this);

    /**
     * コンストラクタです。
     * @param context コンテキスト
     * @param attrs XML属性セット
     */
    public CustomListDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the CustomListDialogPreference styleable holds the entries array; -1 is the
        // "absent" default that hasResId checks for.
        TypedArray attrArray =
                context.obtainStyledAttributes(attrs,
                        R.styleable.CustomListDialogPreference,
                        0,
                        0);

        // エントリー値
        int entriesResId =
                attrArray.getResourceId(
                        0,
                        -1);
        // Without the attribute, entries stays null, so a setter must run before the dialog is
        // built or onPrepareDialogBuilder throws.
        if (hasResId(entriesResId)) {
            this.entries = ResourceText.fromResourceArray(entriesResId);
            this.entryType = EntryType.RESOURCE_ID_ARRAY;
        }

        // TypedArray must be recycled once its values have been read.
        attrArray.recycle();

        TypedArray noIdAttrArray =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.CustomPreference, 0, 0);
        noIdAttrArray.recycle();
    }

    /**
     * コンストラクタです。
     * @param context コンテキスト
     */
    public CustomListDialogPreference(Context context) {
        this(context, null);
    }

    /**
     * Preference 値を更新します。
     * @param value 更新する値
     */
    public final void setValue(int value) {
        // Notifies when the value differs or on the first call even with an equal value. For
        // example, a first setValue(-1) still calls notifyChanged, although -1 is the initial
        // value, but dependents are notified only on a real change.
        boolean changed = this.value != value;
        if (changed || !this.valueSet) {
            this.valueSet = true;
            this.value = value;

            notifyChanged();

            if (changed) {
                notifyDependents(shouldDisableDependents());
            }
        }
    }

    /**
     * エントリー値に指定する値を設定します。
     * @param entiresResId リソースID
     */
    public final void setEntriesResId(int entiresResId) {
        // From now on the stored value is read as a resource id and matched against each entry's
        // resId.
        this.entries = ResourceText.fromResourceArray(entiresResId);
        this.entryType = EntryType.RESOURCE_ID_ARRAY;
    }

    /**
     * エントリー値に指定する値を設定します。
     * 送信される整数値はこの配列でのインデックス値と一致します。
     * @param entries 設定する値
     */
    public final void setEntries(CharSequence[] entries) {
        // From now on the stored value is read directly as an index into this array.
        this.entries = entries;
        this.entryType = EntryType.CHAR_SEQUENCE_ARRAY;
    }

    /**
     * エントリー値に指定する値を設定します。
     * @param entriesResIds ダイアログに表示する項目のテキストに対応する文字リソースIDのリスト
     */
    public final void setEntriesResIds(int... entriesResIds) {
        // indexOfValue and setDependencyMet cast each entry to ResourceText for this entry type.
        this.entries = ResourceText.fromIds(entriesResIds);
        this.entryType = EntryType.RESOURCE_ID_ARRAY;
    }

    @Override
    protected final void applyTextColors(View view) {
        super.applyTextColors(view);

        // While the dialog is showing, redraws the rows and sets the current checkedIndex as
        // checked again.
        AlertDialog dialog2 = (AlertDialog) this.dialog;
        if (dialog2 != null && dialog2.isShowing()) {
            // リストをリフレッシュ
            BaseAdapter adapter = (BaseAdapter) dialog2.getListView().getAdapter();
            adapter.notifyDataSetChanged();

            // チェック状態を復元
            if (this.checkedIndex != -1) {
                dialog2.getListView().setItemChecked(checkedIndex, true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getValue() {
        // Autoboxed to Integer.
        return value;
    }

    @Override
    public final Object getDefaultValue() {
        // Reports the current value, the same as getValue.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // エントリー値が未設定の場合はエラー
        if (entries == null) {
            // Reached when neither the XML attribute nor any setter supplied entries.
            throw new IllegalStateException("CustomListDialogPreference requires an entries array.");
        }

        // 選択済みインデックスを決定
        if (this.value != -1) {
            // Maps the stored value to a row. With resource entries [A, B, C] and value equal to
            // B's resId, the row is 1, and an unmatched id gives -1. With CharSequence entries,
            // value 2 is row 2 directly.
            switch (this.entryType) {
                case RESOURCE_ID_ARRAY:
                    this.checkedIndex = this.indexOfValue(value);
                    break;

                case CHAR_SEQUENCE_ARRAY:
                    this.checkedIndex = this.value;
                    break;

                default:
                    this.checkedIndex = -1;
            }
        }
        else {
            this.checkedIndex = -1;
        }

        // With checkedIndex -1 no row starts checked. Taps go to clickListener2, which only
        // records the row.
        builder.setSingleChoiceItems(this.entries, this.checkedIndex, this.clickListener2);
    }

    /**
     * Linear search for the first entry whose resId equals value; returns -1 when none matches.
     */
    private int indexOfValue(int value) {
        int intValue = -1;

        for (int i=0; i < this.entries.length; i++) {
            ResourceText rscTxt = (ResourceText) this.entries[i];
            if (value == rscTxt.resId) {
                intValue = i;
                break;
            }
        }
        return intValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void setDependencyMet(boolean met) {
        // When the dependency is met and a row is chosen, converts the row back to a value: a
        // resource entry gives its resId, a CharSequence entry gives the row index. The change
        // listener may veto, leaving value unchanged. Otherwise, or with no row chosen, only
        // checkedIndex is reset to -1 and value is left as it was.
        super.setDependencyMet(met);

        int newValue = -1;
        if (met && checkedIndex != -1) {
            switch (entryType) {
                case RESOURCE_ID_ARRAY:
                    ResourceText rscTxt = (ResourceText) this.entries[this.checkedIndex];
                    newValue = rscTxt.resId;
                    break;

                case CHAR_SEQUENCE_ARRAY:
                    newValue = this.checkedIndex;
                    break;
            }

            if (callChangeListener(newValue)) {
                setValue(newValue);
            }
        }
        else {
            checkedIndex = -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onSetInitialValue(Object defaultValue) {
        // defaultValue must be an Integer; null throws NullPointerException and another type
        // throws ClassCastException.
        int int_defaultValue = ((Integer)defaultValue).intValue();
        setValue(int_defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        // checkedIndex is not saved; onPrepareDialogBuilder recomputes it from value.
        final Parcelable superState = super.onSaveInstanceState();
        SavedState myState = new SavedState(superState);
        myState.value = this.value;

        return myState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required, so any other state object goes to the superclass
        // unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState)state;
            super.onRestoreInstanceState(myState.getSuperState());

            // Goes through setValue, so restoring also notifies listeners.
            setValue(myState.value);
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    // -----------------------------------------------------
    //  Nested Classes
    // -----------------------------------------------------
    /**
     * 設定保持用のステートクラスです。
     */
    static final class SavedState extends CustomPreference.BaseSavedState {
        /**
         * Preference 値を表します。
         */
        int value;

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The write order must match the read in SavedState(Parcel): super state first, then
            // the int.
            dest.writeInt(this.value);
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
            this.value = source.readInt();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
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
     * 選択されたリスト項目のインデックスを保持するリスナです。
     */
    static final class InternalDialogOnClickListener implements DialogInterface.OnClickListener {
        final CustomListDialogPreference preference;

        private InternalDialogOnClickListener(CustomListDialogPreference preference) {
            this.preference = preference;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Records only the tapped row; nothing is committed until setDependencyMet.
            preference.checkedIndex = which;
        }
    }
}
