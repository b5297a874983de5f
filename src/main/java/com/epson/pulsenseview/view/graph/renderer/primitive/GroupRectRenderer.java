/*
 * A renderer whose draw paints nothing and always returns true; it keeps no state, so on its own
 * it adds nothing to a frame.
 */
package com.epson.pulsenseview.view.graph.renderer.primitive;

import android.graphics.Canvas;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;

/**
 * 棒グラフをグループ単位で管理。全てのメンバーを1つの座標系で指定可能とするレンダラ。
 */
public class GroupRectRenderer extends AbstractRenderer{

	@Override
	public boolean draw(Canvas canvas, MatrixStack stack) {
		return true;
		
	}
}
