package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

/**
 * フラグ表示を行うためのRendererです。
 */
public class MeterRenderer$FlagRenderer extends AbstractRenderer {
	private int flagID = -1;													//リソースID
	/**
	 * goalValue starts at -1, so a flag counts as unconfigured and is not drawn until a positive
	 * goal is set.
	 */
	private float goalValue = -1;												//目標値
	private float nowValue;													//現在値
	private float valueMax;														//最大値
	private float gap;
	private float gapFrame;
	private boolean isAnimetion = false;
	private boolean isAnimetionFinish = false;
	private boolean isNoConfig = false;

	/**
	 * コンストラクタ
	 * @param id リソースID
	 * @param parent グラフが持つParent(this)
	 */
	public MeterRenderer$FlagRenderer(int id, MeterRenderer parent){
		flagID = id;
		MeterImageManager instance = MeterImageManager.get();
		RectF flagRect = instance.getRect(flagID);
		RectF rect;
		// outline image size, depending on the offset setting
		if(!parent.isUseOffset()){
			rect = instance.getRect(2131165403);
		}else{
			rect = instance.getRect(2131165404);
		}

		// These are the same factors as MAG_VALUE_BMP_GOAL_FLAG_O_X/Y: 0.1875 of the flag width
		// across, and the flag height plus 0.28 of the outline width down. The pivot therefore
		// lies below the flag.
		setOrigin( flagRect.width()*0.1875f, flagRect.height() + rect.width() * 0.28f );
	}

	public float getGoalValue() {
		return goalValue;
	}

	/**
	 * 現在値を取得します。
	 * @return 現在値
	 */
	public float getNowValue() {
		return nowValue;
	}

	/**
	 * 現在値を設定します。
	 * @param nowValue 現在値の設定値
	 */
	public void setNowValue(float nowValue) {
		this.nowValue = nowValue;
	}

	/**
	 * 現在値の最大値を取得します。
	 * @return 最大値
	 */
	public float getValueMax() {
		return valueMax;
	}

	/**
	 * @param valueMax 最大値の設定値
	 */
	public void setValueMax(float valueMax) {
		this.valueMax = valueMax;
	}

	public float getGap() {
		return gap;
	}

	public float getGapFrame() {
		return gapFrame;
	}

	public boolean isAnimetion() {
		return isAnimetion;
	}

	public void setAnimetion(boolean isAnimetion) {
		this.isAnimetion = isAnimetion;
	}

	public boolean isAnimetionFinish() {
		return isAnimetionFinish;
	}

	public void setAnimetionFinish(boolean isAnimetionFinish) {
		this.isAnimetionFinish = isAnimetionFinish;
	}

	public boolean isNoConfig() {
		return isNoConfig;
	}

	public boolean draw( Canvas canvas, MatrixStack stack ) {
		MeterImageManager instance = MeterImageManager.get();
		if (!instance.isLoadComplete()) {
			return false;
		}
		// isNoConfig is refreshed here, so calculate() sees the goal state as of the last draw.
		isNoConfig = goalValue <= 0f ?  true : false;
		if(!isNoConfig){
			canvas.drawBitmap(instance.getImage(flagID),stack.getCurrantMatrix(), new Paint(){{setFilterBitmap(true);}});
		}
		return true;
	}
	public void save( Bundle bundle ) {
		bundle.putFloat("goalValue", goalValue);
		bundle.putFloat("nowValue", nowValue);
		bundle.putFloat("gap",gap);
		bundle.putFloat("gapFrame", gapFrame);
		bundle.putBoolean("isAnimetion", isAnimetion);
		bundle.putBoolean("isAnimetionFinish", isAnimetionFinish);
	}
	public void restore( Bundle bundle ) {
		isAnimetion = bundle.getBoolean("isAnimetion");
		isAnimetionFinish = bundle.getBoolean("isAnimetionFinish");
		goalValue = bundle.getFloat("goalValue");
		// nowValue and the step sizes come back only for a running animation. A finished animation
		// jumps to the goal; otherwise nowValue keeps its current value.
		if(isAnimetion){
			nowValue = bundle.getFloat("nowValue");
			gap = bundle.getFloat("gap");
			gapFrame = bundle.getFloat("gapFrame");
		}
		if(isAnimetionFinish){
			nowValue = goalValue;
		}
	}
	/**
	 * 目標値を設定します。
	 * @param value 設定値。
	 * @param isAnimetion アニメーション有無
	 */
	public void setGoalValue(float value,boolean isAnimetion) {
		// Without animation the goal is taken unclamped, so getCalcRotPar() can exceed 1. With
		// animation the goal is capped at valueMax and split into 60 steps.
		if(!isAnimetion){
			goalValue = value;
			nowValue = goalValue;
			requestRedraw();
			return;
		}
		goalValue = value <= valueMax ? value : valueMax;
		gap = goalValue - nowValue;
		gapFrame = gap/60;
		this.isAnimetion = isAnimetion;
		isAnimetionFinish = false;
	}

	public void changeFlagMax(float newMax){
		float nowParcent;
		// Scales the current ratio to newMax without changing valueMax. Now 50 of max 100 with
		// newMax 200 gives a goal and current value of 100. The zero gap lets the next calculate()
		// end any animation.
		nowParcent = nowValue / valueMax;
		goalValue = newMax * nowParcent;
		nowValue = goalValue;
		gap = 0.0f;
		gapFrame= 0.0f;
	}

	/** 現在のフラグ表示度を計算し、回転量を算出します。
	 * @return 回転量(フラグが100%の時1.0f,0%の時0.0fを返します)
	 */
	public float getCalcRotPar(){
		float par = nowValue / valueMax;
		return par;
	}
}
