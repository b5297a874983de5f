/*
 * Collects CharSequence items and joins them with a separator only when toString runs, so lazy
 * items such as ResourceText resolve at display time. append returns the same instance for
 * chaining. writeToParcel writes the item count, the separator and then each item through
 * ParcelUtils. The Parcel constructor reads them in that order and refills the list.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;

import java.util.ArrayList;

public final class JoinedText implements Parcelable, TextSource {
// =====================================
// Constant
// -------------------------------------

    public static final Creator<JoinedText> CREATOR = new JoinedTextCreator();

// =====================================
// Field
// -------------------------------------

    private final ArrayList<CharSequence> items = new ArrayList<CharSequence>();
    /**
     * Converted with toString on each join, so it may itself be a lazy text.
     */
    private final CharSequence separator;

// =====================================
// Instance creation
// -------------------------------------

    public JoinedText(CharSequence sep) {
        this.separator = sep;
    }

    public JoinedText() {
        // An empty separator concatenates the items directly.
        this("");
    }

// =====================================
// Business method
// -------------------------------------

    public final JoinedText append(CharSequence... texts) {
        // Items keep their insertion order. A null element is stored as given and makes toString
        // throw a NullPointerException.
        for (CharSequence text : texts) {
            items.add(text);
        }
        return this;
    }

// =====================================
// Implement or Override
// -------------------------------------

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        int count = items.size();
        // For example, items "a", "b", "c" with ", " give "a, b, c"; an empty list gives "".
        for (int i = 0; i < count; i++) {
            sb.append(items.get(i).toString());
            if (i < count - 1) {
                sb.append(separator.toString());
            }
        }
        return sb.toString();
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

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flag) {
        // The size is written first so the Parcel constructor knows how many items follow the
        // separator.
        dest.writeInt(items.size());
        ParcelUtils.writeValue(dest, flag, separator);
        for (CharSequence item : items) {
            ParcelUtils.writeValue(dest, flag, item);
        }
    }
    /**
     * Reads in the write order: count, separator, then that many items.
     */
    JoinedText(Parcel src) {
        int size = src.readInt();
        this.separator = (CharSequence) ParcelUtils.readValue(src);
        for (int i = 0; i < size; i++) {
            items.add((CharSequence) ParcelUtils.readValue(src));
        }
    }

}
