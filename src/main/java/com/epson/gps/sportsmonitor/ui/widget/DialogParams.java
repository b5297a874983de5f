package com.epson.gps.sportsmonitor.ui.widget;

import android.content.DialogInterface;
import android.view.View;

import com.epson.gps.common.app.widget.Refreshable;

/**
 * A params container for {@link DialogHelper2}.
 */
public final class DialogParams {

    /**
     * A null field means "leave unchanged": DialogHelper2 applies only the fields that are
     * non-null.
     */
    CharSequence title = null;
    CharSequence message = null;

    Refreshable updatable;

    View view = null;
    /**
     * A button is added only when its text is non-null; its listener alone is not enough.
     */
    CharSequence positiveText = null;
    CharSequence negativeText = null;
    
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    /** if the {@code cancelable} parameter is set, then it is also {@code cancelableOnTouchOutside} */
    boolean cancelable = false;

    /**
     * Defaults give a dialog that is not cancelable by back key or outside touch.
     */
    protected DialogParams() {
    }
}
