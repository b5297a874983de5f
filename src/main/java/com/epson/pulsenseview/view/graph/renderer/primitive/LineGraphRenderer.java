/*
 * Builds one closed, filled outline from a series of sample values and paints it with a vertical
 * gradient. setLineGraphPath clears the path and passes each sample to setPath. setPath extends
 * the path using fields that carry over between calls: the previous point, where the current
 * segment starts, and whether a segment is open. Non-negative values become heights above a
 * baseline, and negative values mark gaps where the outline runs along the baseline.
 */
package com.epson.pulsenseview.view.graph.renderer.primitive;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.epson.pulsenseview.view.meter.MatrixStack;

import java.util.ArrayList;
import java.util.List;

public class LineGraphRenderer extends PrimitiveGraphRenderer {

	private List<Path> pathList = new ArrayList<Path>();
	private List<Paint> paintList = new ArrayList<Paint>();
	private List<Shader> shaderList = new ArrayList<Shader>();

	private static final int GRAPH_START_COLOR_INDEX = 0;
	private static final int GRAPH_START_COLOR_INSTANCE = 1;
	private static final int GRAPH_END_COLOR_INDEX = 0;
	private static final int GRAPH_END_COLOR_INSTANCE = 1;
	/**
	 * This is the baseline y before scaling. A value v is drawn at y = (384 - v) *
	 * coefficientValue, so with coefficient 1 a value of 100 sits at y 284.
	 */
	private static final int GRAPH_DEFAULT_POS_Y = 384;
	private static final int GRAPH_DEFAULT_POS_X = 172;

	private int startX = -1;
	private int startIndex = 0;
	private int useCnt;
	private int beforeX = -1;
	private int[] startColorArray;
	private int graphX = -1;
	private float graphValue = 0;
	private float beforeValue = 0;
	private int[] endColorArray;
	private int lineLength;
	private boolean isUseNoneArray = false;
	private int defaultPosX = GRAPH_DEFAULT_POS_X;
	private boolean isStart = false;
	private float coefficientValue = -1;

	public LineGraphRenderer(int useCnt, int startColorId, int endColorId,
			float[] startValues, float[] endValues, int lineLngth,
			boolean useNightMode, float coefficientValue) {

		this.lineLength = lineLngth;
		this.coefficientValue = coefficientValue;

		if (useNightMode) {
			// Night mode moves the left edge 20 units right before scaling. With coefficient 1.5
			// this gives (int)(1.5 * 192) = 288 instead of 258.
			defaultPosX = (int) (this.coefficientValue * (float) (GRAPH_DEFAULT_POS_X + 20));
		} else {
			defaultPosX = (int) (this.coefficientValue * (float) GRAPH_DEFAULT_POS_X);
		}
		startX = defaultPosX;

		graphX = defaultPosX;
		beforeX = defaultPosX;

		this.useCnt = 1;
		startColorArray = new int[this.useCnt];

		for (int startColorInstance = 0; startColorInstance < this.useCnt; startColorInstance++) {
			startColorArray[startColorInstance] = startColorId;
		}

		endColorArray = new int[this.useCnt];

		for (int endColorInstance = 0; endColorInstance < this.useCnt; endColorInstance++) {
			endColorArray[endColorInstance] = endColorId;
		}

		for (int listNum = 0; listNum < this.useCnt; listNum++) {
			pathList.add(new Path());
			paintList.add(new Paint(Paint.ANTI_ALIAS_FLAG));
			// The gradient runs straight up from the scaled baseline at 384 to scaled y 129, going
			// from the start color to the end color. CLAMP keeps the end colors past that range.
			shaderList.add(new LinearGradient(0, GRAPH_DEFAULT_POS_Y
					* this.coefficientValue,
					0,
					129 * this.coefficientValue,
					startColorArray[GRAPH_START_COLOR_INDEX
							+ listNum * GRAPH_START_COLOR_INSTANCE],
					endColorArray[GRAPH_END_COLOR_INDEX + listNum
							* GRAPH_END_COLOR_INSTANCE], Shader.TileMode.CLAMP));
		}

		if (endValues != null) {
			// A non-null endValues puts setLineGraphPath into two-array mode for every later call.
			// In that mode it reads endValues at each index of startValues.
			isUseNoneArray = true;
		}

		setLineGraphPath(startValues, endValues);
	}

	@Override
	public boolean draw(Canvas canvas, MatrixStack stack) {

		/*
		 * ペイントリスト、パスリストに設定された設定でグラフを描く
		 */
		for (int listNum = 0; listNum < pathList.size(); listNum++) {
			// The path is drawn in the canvas's current coordinates, and the matrix stack is not
			// applied.
			paintList.get(listNum).setStyle(Paint.Style.FILL_AND_STROKE);
			paintList.get(listNum).setShader(shaderList.get(listNum));
			canvas.drawPath(pathList.get(listNum), paintList.get(listNum));

		}

		return true;
	}

	/**
	 * グラフを書く位置を設定する
	 * 
	 * @param startValue
	 *            1つ目のする
	 * @param index
	 *            現在のインデックス
	 * @param useSize
	 *            指定されたデータの全数
	 * @param endValue
	 *            2つ目のするが指定されている場合はするが指定される
	 */
	private void setPath(float startValue, int index, int useSize,
			float endValue, float forwardingHeadValue) {

		// The sample counts as valid when it is non-negative and, in two-array mode, its paired
		// end value is too. x steps by lineLength / useSize from the segment start. For example,
		// 300 over 30 samples gives 10 per index, so index 5 from startX 172 with startIndex 0
		// lands at 222.
		if ((isUseNoneArray == true && startValue >= 0 && endValue >= 0)
				|| (isUseNoneArray == false && startValue >= 0)) {
			float perX = lineLength / (float) useSize;

			/*
			 * 前回描画の開始値が0下にある場合、開始位置で線を真っ直ぐに引くように書く
			 */
			if (beforeValue < 0) {
				// After a gap the outline first drops to the baseline at this x, so the new
				// segment rises straight up instead of slanting from the old point.
				graphX = (int) (startX + (index - startIndex) * perX);
				pathList.get(GRAPH_START_COLOR_INDEX).lineTo(graphX,
						GRAPH_DEFAULT_POS_Y * coefficientValue);
			}
			graphValue = (int) startValue;
			graphX = (int) (startX + (index - startIndex) * perX);
			isStart = true;
			float nextSampleValue = graphValue;

			/*
			 * 数値からパスを書く
			 */
			pathList.get(GRAPH_START_COLOR_INDEX).lineTo(graphX,
					(GRAPH_DEFAULT_POS_Y + (nextSampleValue * -1))
							* coefficientValue);
			beforeX = graphX;
			beforeValue = nextSampleValue;
		} else if ((isStart == true && startValue < 0 && isUseNoneArray == true)
				|| (isStart == true && startValue < 0
						&& isUseNoneArray == false && forwardingHeadValue <= 0)) {
			/*
			 * グラフが一周してきたかの判別を行う
			 */
			float perX = lineLength / (float) useSize;
			// This branch closes an open segment at a negative sample: always in two-array mode,
			// and in single-array mode only when the value two samples back is not positive. The
			// outline goes to the end value if there is one, otherwise it repeats the previous
			// height, then drops to the baseline.
			graphX = (int) (startX + (index - startIndex) * perX);
			float lastValue;
			if (endValue >= 0) {
				graphValue = (int) endValue;
				lastValue = graphValue;
			} else {
				lastValue = beforeValue;
				graphValue = (int) beforeValue;
			}
			float lastSampleValue = lastValue;
			pathList.get(GRAPH_START_COLOR_INDEX).lineTo(graphX,
					(GRAPH_DEFAULT_POS_Y + (lastSampleValue * -1))
							* coefficientValue);
			pathList.get(GRAPH_START_COLOR_INDEX)
					.lineTo(graphX, GRAPH_DEFAULT_POS_Y * coefficientValue);

			beforeX = graphX;
			beforeValue = (int) startValue;
			isStart = false;
		} else {
			/*
			 * グラフが即座に真っ直ぐに書けるように設定する
			 */
			pathList.get(GRAPH_START_COLOR_INDEX).lineTo(beforeX,
					GRAPH_DEFAULT_POS_Y * coefficientValue);
			// The remaining cases, such as further negative samples, keep the outline on the
			// baseline. They also reset startX and startIndex, so later x positions are measured
			// from this index.
			graphValue = 0;
			float perX = lineLength / (float) useSize;
			startX = (int) (defaultPosX + index * perX);
			startIndex = index;
			float nextSampleValue1 = graphValue;
			pathList.get(GRAPH_START_COLOR_INDEX).lineTo(graphX,
					(GRAPH_DEFAULT_POS_Y + (nextSampleValue1 * -1))
							* coefficientValue);
			beforeX = graphX;
			beforeValue = (int) startValue;
			if (endValue <= 0) {
				isStart = false;
			}

		}

	}

	/**
	 * 線グラフのパスを作成する
	 * 
	 * @param startValues
	 * @param endValues
	 */
	public void setLineGraphPath(float[] startValues, float[] endValues) {

		pathList.get(GRAPH_START_COLOR_INDEX).reset();
		pathList.get(GRAPH_START_COLOR_INDEX).moveTo(defaultPosX,
				GRAPH_DEFAULT_POS_Y * coefficientValue);
		startX = defaultPosX;
		startIndex = 0;
		graphX = defaultPosX;
		beforeX = defaultPosX;
		graphValue = 0;
		beforeValue = 0;
		isStart = false;

		int useSize = startValues.length;
		for (int index = 0; index < useSize; index++) {
			// forwardingHeadValue is the sample two positions back, or -1 for the first two
			// indices, so that a negative sample there can close a segment in single-array mode.
			int forwardingHeadIndex = index - 2;
			if (forwardingHeadIndex < 0) {
				forwardingHeadIndex = -1;
			}
			float forwardingHeadValue = 0;
			if (forwardingHeadIndex != -1) {
				forwardingHeadValue = startValues[forwardingHeadIndex];
			} else {
				forwardingHeadValue = forwardingHeadIndex;
			}
			/*
			 * グラフ描画開始
			 */
			if (isUseNoneArray) {
				setPath(startValues[index], index, useSize, endValues[index],
						forwardingHeadValue);
			} else {
				setPath(startValues[index], index, useSize, -1,
						forwardingHeadValue);
			}
		}

		// Dropping to the baseline at the last x and then closing gives the shape a bottom edge on
		// the baseline, which FILL_AND_STROKE fills.
		pathList.get(GRAPH_START_COLOR_INDEX).lineTo(graphX,
				GRAPH_DEFAULT_POS_Y * coefficientValue);
		pathList.get(GRAPH_START_COLOR_INDEX).close();

	}

}
