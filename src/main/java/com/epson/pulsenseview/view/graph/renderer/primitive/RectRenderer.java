/*
 * Paints one rectangle filled with a two-color gradient from bottom to top, under the current
 * MatrixStack transform. The three constructors differ only in where the colors come from:
 * resource IDs looked up through the context, a color array from the caller used as given, or
 * fixed opaque black at the bottom and white at the top.
 */
package com.epson.pulsenseview.view.graph.renderer.primitive;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;

/**
 * 1枚の矩形を描画するレンダラ。
 */
public class RectRenderer extends AbstractRenderer {
	private static final int START_BOTTOM_COLOR_INDEX = 0;
	private static final int END_TOP_COLOR_INDEX = 1;
	private static final int COLOR_INDEX_MAX = 2;
	private Rect graphRect;
	private int[] gColorArray;
	private GradientDrawable gDraw;

	public RectRenderer(Rect graphRect, int startColorId, int endColorId) {
		gColorArray = new int[COLOR_INDEX_MAX];
		gColorArray[START_BOTTOM_COLOR_INDEX] = getContext().getResources()
				.getColor(startColorId);
		gColorArray[END_TOP_COLOR_INDEX] = getContext().getResources().getColor(
				endColorId);
		this.graphRect = graphRect;
		gDraw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				gColorArray);

	}

	public RectRenderer(Rect graphRect, int[] gColorArray) {
		this.gColorArray = gColorArray;
		this.graphRect = graphRect;
		gDraw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				this.gColorArray);
	}

	public RectRenderer(Rect bgRect) {
		gColorArray = new int[COLOR_INDEX_MAX];
		gColorArray[START_BOTTOM_COLOR_INDEX] = 0xff000000;
		gColorArray[END_TOP_COLOR_INDEX] = 0xffffffff;
		graphRect = bgRect;
		gDraw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				this.gColorArray);
	}

	@Override
	public boolean draw(Canvas canvas, final MatrixStack stack) {

		// Bounds are set from the stored Rect on every draw, so changes to that Rect object after
		// construction show on the next draw. Save and restore keep the concatenated matrix from
		// carrying over to later renderers.
		gDraw.setBounds(graphRect);
		canvas.save();
		canvas.concat(stack.getCurrantMatrix());
		gDraw.draw(canvas);
		canvas.restore();

		return true;
	}

}
