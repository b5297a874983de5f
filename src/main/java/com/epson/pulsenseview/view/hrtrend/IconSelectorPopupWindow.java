/*
 * A column of icons shown in a popup above or below an anchor view, on a rounded background with a
 * pointer triangle drawn into a bitmap. Callers set the icon size, then the icon resource IDs,
 * which fix the window's width and height, then optionally a listener, and finally call show. show
 * picks the side of the anchor that has room. prepareLayout then rebuilds the content with a
 * matching background and one clickable image per icon. A tap reports the icon's index and
 * resource ID to the listener and dismisses the popup.
 */
package com.epson.pulsenseview.view.hrtrend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.epson.pulsenseview.R;

public class IconSelectorPopupWindow extends PopupWindow {

    /**
     * HEIGHT_RATIO adds 5% of the stacked icon height, which becomes the gaps between icons.
     * WIDTH_RATIO widens the popup beyond one icon.
     */
    private static final float HEIGHT_RATIO = 1.05f;
    private static final float WIDTH_RATIO = 1.25f;
    private static final float TRIANGLE_HEIGHT_RATIO = 0.2f;
    private static final float TRIANGLE_WIDTH_RATIO = 1.2f;
    private static final float STROKE_WIDTH = 1f;
    private static final int SHADOW_OFFSET = 5;
    private static final float SHADOW_BLUR_RADIUS = 5f;

    public static final int TRIANGLE_POSITION_TOP = 1;
    public static final int TRIANGLE_POSITION_BOTTOM = 2;

    private Context mContext;
    private int mIconWidth;
    private int mIconHeight;
    private int mTriangleHeight;

    int[] mIconResIds;
    OnIconClickListener mListener;

    public IconSelectorPopupWindow(Context context) {
        super(context);
        mContext = context;

        // Mode 0 for both dimensions means the explicit sizes from setWidth and setHeight in
        // setIconResIds are used.
        setWindowLayoutMode(0, 0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the non-null transparent background, focus and outside touchability let a tap
        // outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setIconResIds(int[] imgResIds) {
        // Resize popup window
        mIconResIds = imgResIds;
        // Requires setIconSize first. With a width of 80, this gives 80*1.25+10 = 110 and a
        // triangle height of round(22.0) = 22. Three icons 60 high then give 180*1.05+22+10 = 221.
        int width = Math.round(mIconWidth * WIDTH_RATIO + SHADOW_OFFSET * 2);
        mTriangleHeight = Math.round(width * TRIANGLE_HEIGHT_RATIO);
        int height = Math.round(
                getIconTotalHeightPx() * HEIGHT_RATIO + mTriangleHeight + SHADOW_OFFSET * 2);
        setWidth(width);
        setHeight(height);
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // Display on the top or bottom of the anchor
        int gravity;
        int anchX;
        int anchY;
        boolean isTop;

        // Centres the popup horizontally on the anchor; the x value can be negative near the left
        // edge.
        anchX =
                location[0] + (anchor.getWidth() / 2 - this.getWidth() / 2);

        Rect visibleRect = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleRect);
        int statusBarHeight = visibleRect.top;

        // Shows above only if the space between the status bar and the anchor's top exceeds the
        // popup height; otherwise the popup goes below.
        if (location[1] - this.getHeight() - statusBarHeight > 0) {
            gravity = Gravity.START | Gravity.BOTTOM;
            // With BOTTOM gravity, y counts up from the root view's bottom, so this value puts the
            // popup's bottom edge at the anchor's top.
            anchY = anchor.getRootView().getHeight() - location[1];
            isTop = true;
        } else {
            gravity = Gravity.START | Gravity.TOP;
            anchY = location[1] + anchor.getHeight();
            isTop = false;
        }

        // Change popup window layout
        prepareLayout(isTop);

        // Set animation
        if (isTop) {
            setAnimationStyle(R.style.IconSelectorPopupWindowStyleTop);
        } else {
            setAnimationStyle(R.style.IconSelectorPopupWindowStyleBottom);
        }

        showAtLocation(anchor, gravity, anchX, anchY);
    }

    private void prepareLayout(boolean isTop) {
        LinearLayout layout =
                (LinearLayout) View.inflate(mContext, R.layout.popup_window_icon_selector, null);
        if (isTop) {
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding reserves the triangle and shadow strip on the pointer side so that icons
            // stay inside the rounded frame.
            layout.setPadding(0, 0, 0, mTriangleHeight + SHADOW_OFFSET);
            layout.setBackground(getPopupBackground(TRIANGLE_POSITION_BOTTOM));
        } else {
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(0, mTriangleHeight + SHADOW_OFFSET, 0, 0);
            layout.setBackground(getPopupBackground(TRIANGLE_POSITION_TOP));
        }

        // The cast applies before the integer division, so for 180 px of icons this is 9 / 4 = 2
        // px above each icon.
        int topMargin = (int) (getIconTotalHeightPx() * HEIGHT_RATIO - getIconTotalHeightPx())
                / (mIconResIds.length + 1);
        for (int i = 0; i < mIconResIds.length; i++) {
            ImageView img =
                    (ImageView) View.inflate(mContext, R.layout.imageview_icon_selector, null);
            img.setImageResource(mIconResIds[i]);
            // The tag stores the icon's index, which onClick reads back to look up its resource
            // ID.
            img.setTag(i);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int selectedImgId = (Integer) v.getTag();
                        mListener.onClick(selectedImgId, mIconResIds[selectedImgId]);
                    }
                    // Dismisses even when no listener is set.
                    dismiss();
                }
            });

            LinearLayout.LayoutParams imgParams =
                    new LinearLayout.LayoutParams(mIconWidth, mIconHeight);
            imgParams.setMargins(0, topMargin, 0, 0);
            layout.addView(img, imgParams);
        }
        setContentView(layout);
    }

    private BitmapDrawable getPopupBackground(int position) {
        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setAlpha(128);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setAntiAlias(true);

        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);

        Paint shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.argb(80, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(SHADOW_BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL));

        // The bitmap matches the window size, so setIconResIds must run first; zero dimensions
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The inset leaves a SHADOW_OFFSET margin on every side so that the blurred shadow isn't
        // clipped.
        rect.inset(SHADOW_OFFSET, SHADOW_OFFSET);
        // Half of the triangle's base: a triangle height of 22 gives round(13.2) = 13.
        int baseWidth = Math.round(mTriangleHeight * TRIANGLE_WIDTH_RATIO / 2);

        // Popup background frame; any position other than top puts the triangle at the bottom
        RectF fRect;
        if (position != TRIANGLE_POSITION_TOP) {
            fRect = new RectF(rect.left, rect.top, rect.right, rect.bottom - mTriangleHeight);
        } else {
            fRect = new RectF(rect.left, rect.top + mTriangleHeight, rect.right, rect.bottom);
        }

        // Triangle part
        Path path = new Path();
        if (position != TRIANGLE_POSITION_TOP) {
            // The base sits 1.2 triangle heights from the edge, while the frame ends at one
            // height, so the triangle overlaps the frame. The fill then hides the seam.
            path.moveTo(rect.centerX() - baseWidth,
                    rect.bottom - mTriangleHeight * TRIANGLE_WIDTH_RATIO);
            path.lineTo(rect.centerX(), rect.bottom);
            path.lineTo(rect.centerX() + baseWidth,
                    rect.bottom - mTriangleHeight * TRIANGLE_WIDTH_RATIO);
            path.close();
        } else {
            path.moveTo(rect.centerX() - baseWidth,
                    rect.top + mTriangleHeight * TRIANGLE_WIDTH_RATIO);
            path.lineTo(rect.centerX(), rect.top);
            path.lineTo(rect.centerX() + baseWidth,
                    rect.top + mTriangleHeight * TRIANGLE_WIDTH_RATIO);
            path.close();
        }

        // Shadow
        canvas.drawPath(path, shadowPaint);
        // A corner radius of half the width rounds the ends into a pill shape.
        canvas.drawRoundRect(fRect, fRect.width() / 2, fRect.width() / 2, shadowPaint);

        // Background
        // Stroke
        canvas.drawRoundRect(fRect, fRect.width() / 2, fRect.width() / 2, strokePaint);
        canvas.drawPath(path, strokePaint);

        // Fill
        canvas.drawPath(path, fillPaint);
        canvas.drawRoundRect(fRect, fRect.width() / 2, fRect.width() / 2, fillPaint);

        Drawable background = new BitmapDrawable(mContext.getResources(), bitmap);

        return (BitmapDrawable) background;
    }

    /**
     * Must be called before setIconResIds, which reads both values to size the window.
     */
    public void setIconSize(int width, int height) {
        mIconWidth = width;
        mIconHeight = height;
    }

    /**
     * Equals mIconHeight times the number of icons; mIconResIds must already be set.
     */
    private int getIconTotalHeightPx() {
        int totalHeight = 0;
        for (int i = 0; i < mIconResIds.length; i++) {
            totalHeight += mIconHeight;
        }
        return totalHeight;
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        mListener = listener;
    }

    /**
     * selectedId is the icon's index in the array given to setIconResIds.
     */
    public interface OnIconClickListener {
        void onClick(int selectedId, int selectedIconResId);
    }
}
