/*
 * Paints a row of gradient rectangles, each with its own bottom and top color taken from resource
 * IDs, under the current MatrixStack transform. The constructor builds every drawable and sets its
 * bounds once, and draw only applies the matrix and paints them in index order. Later rectangles
 * therefore cover earlier ones where they overlap.
 */
package com.epson.pulsenseview.view.graph.renderer.primitive;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.epson.pulsenseview.view.meter.MatrixStack;

import java.util.ArrayList;
import java.util.List;

public class StackBarGraphRenderer extends BarGraphRenderer {

	private static final int START_BOTTOM_COLOR_INDEX = 0;
	private static final int END_TOP_COLOR_INDEX = 1;
	private static final int COLOR_INDEX_MAX = 2;
	private List<Rect> rectList = new ArrayList<Rect>();
	private List<GradientDrawable> gDrawList = new ArrayList<GradientDrawable>();
	private List<int[]> colorArrayList = new ArrayList<int[]>();
	private int gDrawListSize = -1;

	public StackBarGraphRenderer(Rect[] rects, int[] startColorIds,
			int[] endColorIds) {
		// Both color ID arrays need at least as many entries as rects, because index i of each
		// array supplies the colors of rectangle i.
		int length = rects.length;
		for (int index = 0; index < length; index++) {
			colorArrayList.add(index, new int[COLOR_INDEX_MAX]);
			colorArrayList.get(index)[START_BOTTOM_COLOR_INDEX] = getContext()
					.getResources().getColor(startColorIds[index]);
			colorArrayList.get(index)[END_TOP_COLOR_INDEX] = getContext()
					.getResources().getColor(endColorIds[index]);
			rectList.add(rects[index]);
			gDrawList.add(new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, colorArrayList
							.get(index)));
			gDrawList.get(index).setBounds(rectList.get(index));
		}

		gDrawListSize = gDrawList.size();
	}

	@Override
	public boolean draw(Canvas canvas, final MatrixStack stack) {
		canvas.save();
		canvas.concat(stack.getCurrantMatrix());
		for (int image = 0; image < gDrawListSize; image++) {
			gDrawList.get(image).draw(canvas);
		}
		canvas.restore();

		return true;
	}

}
