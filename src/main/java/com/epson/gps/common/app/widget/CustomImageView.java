/*
 * ImageView that remembers its image resource id so that refresh can load the drawable again from
 * the application resources. The constructor routes the XML src through setImageResource, which
 * stores the id and loads it only if ResourceUtils.isValidId accepts it.
 */
package com.epson.gps.common.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.epson.gps.common.app.AndroidStyleable;
import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.ResourceUtils;

/**
 * {@link #refresh()}で画像を再読み込みするImageView.
 */
public class CustomImageView extends ImageView implements Refreshable {
    /**
     * The last id given to setImageResource, kept even when it was not loaded.
     */
    private int resId = -1;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AndroidStyleable.imageViewAttrs);

        // Gives -1 when src is absent; the id then goes through the same validity check as later
        // calls.
        int resourceId = a.getResourceId(AndroidStyleable.imageViewSrcAttr, -1);
        setImageResource(resourceId);

        a.recycle();
    }

    @Override
    public void setImageResource(int resId) {
        this.resId = resId;
        // An id that is not accepted is still stored but leaves the current image in place.
        if(ResourceUtils.isValidId(this.resId)){
            super.setImageResource(this.resId);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void refresh() {
        if(ResourceUtils.isValidId(this.resId)) {
            // From LOLLIPOP_MR1 on, the two-argument getDrawable is used with a null theme; older
            // releases use the deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                super.setImageDrawable(AppContext.getApplication().getResources().getDrawable(this.resId, null));
            } else {
                super.setImageDrawable(AppContext.getApplication().getResources().getDrawable(this.resId));
            }
        }
    }
}
