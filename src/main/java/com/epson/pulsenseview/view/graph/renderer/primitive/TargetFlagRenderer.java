/*
 * Draws one bitmap, decoded once from a resource in the constructor, whose position and scale come
 * entirely from the current MatrixStack matrix.
 */
package com.epson.pulsenseview.view.graph.renderer.primitive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;

public class TargetFlagRenderer extends AbstractRenderer {
	
	private Bitmap targetBmp;
	private Paint targetPaint;
	
	/**
	 * 表示したいイメージをBitmapで作成するようにする
	 * @param imageSrouce
	 */
	public TargetFlagRenderer(int imageSrouce){
		targetBmp = BitmapFactory.decodeResource(getContext().getResources(), imageSrouce);
		targetPaint = new Paint();
	}

	@Override
	public boolean draw(Canvas canvas, final MatrixStack stack) {

		// The matrix maps the bitmap's own pixel coordinates onto the canvas, so the canvas's
		// matrix stays untouched and no save or restore is needed.
		canvas.drawBitmap(targetBmp, stack.getCurrantMatrix(), targetPaint);

		return false;
	}

}
