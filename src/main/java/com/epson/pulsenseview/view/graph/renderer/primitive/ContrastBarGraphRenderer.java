/*
 * Paints two sets of bar-shaped vertical gradients, an upper set and a lower set, under the
 * transform on top of the MatrixStack. The constructor turns each bar's color resource IDs into
 * colors, builds one GradientDrawable per rectangle and sets its bounds once. After that, draw
 * only applies the matrix and paints. Each color ID array must be at least as long as the
 * rectangle array it goes with.
 */
package com.epson.pulsenseview.view.graph.renderer.primitive;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.epson.pulsenseview.view.meter.MatrixStack;

import java.util.ArrayList;
import java.util.List;

public class ContrastBarGraphRenderer extends BarGraphRenderer{
	
	/**
	 * These are positions in each two-color array. With BOTTOM_TOP orientation, the color at index
	 * 0 shows at the rectangle's bottom edge and the color at index 1 at its top edge.
	 */
	private static final int START_BOTTOM_COLOR_INDEX = 0;
	private static final int END_TOP_COLOR_INDEX = 1;
	private static final int COLOR_INDEX_MAX = 2;
	
	private List<Rect> topRectList = new ArrayList<Rect>();
	private List<Rect> buttomRectList = new ArrayList<Rect>();
	private List<GradientDrawable> topGraDrawList = new ArrayList<GradientDrawable>();
	private List<GradientDrawable> buttomGraDrawList = new ArrayList<GradientDrawable>();
	private List<int[]> topColorArrayList = new ArrayList<int[]>();
	private List<int[]> buttomClorArrayList = new ArrayList<int[]>();
	public ContrastBarGraphRenderer(Rect[] topRect, Rect[] buttomRect, int[] startTopColorId,
									int[] endTopColorId, int[] startbuttomColorId, int[] endButtomColorId){
		
		for(int index = 0; index < topRect.length; index++){
				
			topColorArrayList.add(new int[COLOR_INDEX_MAX]);
			topColorArrayList.get(index)[START_BOTTOM_COLOR_INDEX] = getContext().getResources().getColor(startTopColorId[index]);
			topColorArrayList.get(index)[END_TOP_COLOR_INDEX] = getContext().getResources().getColor(endTopColorId[index]);
			topRectList.add(topRect[index]);
			topGraDrawList.add(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, topColorArrayList.get(index)));
			topGraDrawList.get(index).setBounds(topRectList.get(index));
			
		}
		
		for(int index = 0; index < buttomRect.length; index++){
			buttomClorArrayList.add(new int[COLOR_INDEX_MAX]);
			buttomClorArrayList.get(index)[START_BOTTOM_COLOR_INDEX] = getContext().getResources().getColor(startbuttomColorId[index]);
			buttomClorArrayList.get(index)[END_TOP_COLOR_INDEX] = getContext().getResources().getColor(endButtomColorId[index]);
			buttomRectList.add(buttomRect[index]);
			buttomGraDrawList.add(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, buttomClorArrayList.get(index)));
			buttomGraDrawList.get(index).setBounds(buttomRectList.get(index));
		}
		
	}

	@Override
	public boolean draw(Canvas canvas, MatrixStack stack) {
		
		// Saving first lets restore undo the concatenated matrix, so later renderers get the
		// canvas unchanged. The lower set is drawn after the upper set, so it covers the upper set
		// wherever their rectangles overlap.
		canvas.save();
		canvas.concat(stack.getCurrantMatrix());
		
		for(int image = 0 ;image < topGraDrawList.size();image++){
			topGraDrawList.get(image).draw(canvas);
		}
		
		for(int image = 0;image < buttomGraDrawList.size(); image++){
			buttomGraDrawList.get(image).draw(canvas);
		}
		
		canvas.restore();
		
		return true;
	}

}
