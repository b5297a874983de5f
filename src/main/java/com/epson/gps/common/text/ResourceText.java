/*
 * Holds only a string resource id and looks the string up from the application each time it is
 * read, so the text follows the current language. An id rejected by ResourceUtils.isValidId gives
 * an empty string. Only the id is parceled, and the creator reads it back. The static helpers wrap
 * each id of an array resource, or of a given int array, in its own ResourceText.
 */
package com.epson.gps.common.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.ResourceUtils;

public final class ResourceText implements Parcelable, TextSource {
// =====================================
// Constant
// -------------------------------------

    public static final Creator<ResourceText> CREATOR = new ResourceTextCreator();

// =====================================
// Variable
// -------------------------------------

    public final int resId;

// =====================================
// Instance creation
// -------------------------------------

    public ResourceText(int resId) {
        this.resId = resId;
    }

// =====================================
// Implement or Override
// -------------------------------------

    public String toString() {
        // The validity check comes first so an invalid id yields "" instead of a lookup.
        return (ResourceUtils.isValidId(resId))
                ? AppContext.getApplication().getString(resId)
                : "";
    }

    public int length() {
        return toString().length();
    }

    public char charAt(int index) {
        return toString().charAt(index);
    }

    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resId);
    }

    /**
     * Builds one lazy text per id that ResourceUtils.getResourceIds returns for the array
     * resource.
     */
    public static final CharSequence[] fromResourceArray(int resId) {
        int[] ids = ResourceUtils.getResourceIds(resId, AppContext.getApplication().getResources());
        CharSequence[] texts = new CharSequence[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = new ResourceText(ids[i]);
        }
        return texts;
    }

    /**
     * An empty array gives an empty result; a null array throws a NullPointerException.
     */
    public static final CharSequence[] fromIds(int[] ids) {
        CharSequence[] texts = new CharSequence[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = new ResourceText(ids[i]);
        }
        return texts;
    }

}
