/*
 * Draws an icon inline with text as a square whose side equals the paint's ascent-to-descent
 * height, in a slot 1.25 times that height wide. The drawable comes from ImageSpan.getDrawable and
 * is cached only weakly, so it may be collected between draws and is fetched again when gone.
 * IconTextBuilder attaches these spans to a single space.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.epson.gps.sportsmonitor.R;

import java.lang.ref.WeakReference;

final class IconSpan extends ImageSpan {
	private WeakReference<Drawable> drawableRef;
	private int alignment;
	
	final IconTextBuilder owner;
	
	public IconSpan(IconTextBuilder builder, Context context) {
		super(context, (Bitmap) null);
		this.alignment = 0;
		
		owner = builder;
	}
	
	public IconSpan(IconTextBuilder builder, Context context, byte limiter) {
		super(context, R.drawable.bt_connected24);
		
		owner = builder;
		this.alignment = 0;
	}

	@Override
	public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Example: ascent -30 and descent 8 give 38 × 1.25 = 47.5, truncated to 47.
		return (int) ((metrics.descent - metrics.ascent) * 1.25);
	}

	@Override
	public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		WeakReference<Drawable> drawableRef = this.drawableRef;
		Drawable drawable = null;
		
		if (drawableRef != null) {
			drawable = drawableRef.get();
		}
		if (drawable == null) {
			drawable = getDrawable();
			this.drawableRef = new WeakReference<Drawable>(drawable);
		}
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int px = metrics.bottom - metrics.top;
		int py = metrics.descent - metrics.ascent;
		// Example: top -34, bottom 10, ascent -30, descent 8 give px 44, py 38, baseX 6, so the
		// icon is 38 square and shifted down by fpy 3.
		float baseX = px - py;
		float fpy = baseX / 2.0F;
		drawable.setBounds(new Rect(0, 0, py, py));
		
		float fpx;
		
		// Both constructors set alignment to 0, so x is used unchanged.
		if (this.alignment == 1) {
			fpx = x + baseX;
		} else {
			fpx = x;
		}

		// save and restore keep the translate from affecting later drawing on the same canvas.
		canvas.save();
		canvas.translate(fpx, fpy);
		drawable.draw(canvas);
		canvas.restore();
	}
}
