/*
 * Defers String.format until the text is read. It holds a format sequence, which may be a
 * ResourceText, together with its arguments, so a resource format is looked up in the current
 * language each time. writeToParcel writes the argument count, the format and then each argument
 * through ParcelUtils. The Parcel constructor reads them back in that order.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;

/** 書式指定文字列 */
public final class FormattedText implements Parcelable, TextSource {
// =====================================
// Constant
// -------------------------------------

    public static final Creator<FormattedText> CREATOR = new FormattedTextCreator();

// =====================================
// Field
// -------------------------------------

    private final CharSequence format;
    /**
     * The varargs array is stored by reference, so a caller changing it later changes the output.
     */
    private final Object[] args;

// =====================================
// Instance creation
// -------------------------------------

    /**
     * 初期化
     * @param format
     * @param intputs
     */
    public FormattedText(CharSequence format, Object... intputs) {
        this.format = format;
        this.args = intputs;
    }

    /**
     * Android リソースから書式文字列を取得します。
     * @param resId
     * @param inputs
     */
    public FormattedText(int resId, Object... inputs) {
        // Wrapping the id keeps the resource lookup lazy until toString.
        this(new ResourceText(resId), inputs);
    }

// =====================================
// Implement or Override
// -------------------------------------

    @Override
    public final String toString() {
        // Formatting runs on every call, e.g. "%s km" with 5 gives "5 km"; a pattern that does not
        // match the arguments makes String.format throw an IllegalFormatException.
        return String.format(format.toString(), args);
    }

    @Override
    public final int length() {
        return toString().length();
    }

    @Override
    public final char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The count goes first because the Parcel constructor needs it to size the array before
        // reading the values.
        dest.writeInt(args.length);
        ParcelUtils.writeValue(dest, flags, format);
        for (Object arg : args) {
            ParcelUtils.writeValue(dest, flags, arg);
        }
    }

    FormattedText(Parcel dest) {
        int len = dest.readInt();
        this.args = new Object[len];
        // The format is read after the count and before the arguments, matching the write order.
        this.format = (CharSequence) ParcelUtils.readValue(dest);
        for (int i = 0; i < len; i++) {
            this.args[i] = ParcelUtils.readValue(dest);
        }
    }

}
