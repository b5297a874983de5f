/*
 * Draws a round meter made of an outline bitmap, a start-point marker, goal flags and pie-clipped
 * indicator bitmaps, and animates the values behind them. The nested FlagRenderer and
 * IndicatorRenderer, and the meter's own text value, animate the same way: an animated set stores
 * a target and a per-frame step of one sixtieth of the distance, and calculate() adds that step
 * each frame, clamping at the target and requesting a redraw. MeterRenderer.draw picks the outline
 * from the current IndicatorParam and offset flag, then rotates and places each FlagRenderer in
 * flagList by matching position in the goal-flag data. Images come from the shared
 * MeterImageManager, and every draw returns false until it reports loading complete. save and
 * restore carry text sizes and animation state through a Bundle.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.Log;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;

import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.GoalFlagParam;
import com.epson.pulsenseview.view.meter.GoalFlagParam.GoalFlagData;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.IndicatorParam.IndicatorData;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.MeterTextPaint;
import com.epson.pulsenseview.view.meter.adapter.IMeterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *	メーターを構成するパーツ郡(表示部品群)。
 * 開始点、枠表示を行う。
 * </pre>
 */
public class MeterRenderer extends EffectRenderer{

	/**
	 * Keys for addChild/getChild; the constructor registers only the start point, under
	 * ID_CHILD_STARTPOINT.
	 */
	protected static final String ID_CHILD_ICON = "icon";							/** アイコンの子供id*/
	protected static final String ID_CHILD_FLAG = "flag";							/** フラグの子供id*/
	protected static final String ID_CHILD_MAIN_UNIT = "mainunit";					/** メイン表示テキスト単位の子供id*/
	protected static final String ID_CHILD_STARTPOINT = "startpoint";				/** STARTPOINTの子供id*/
	protected static final String ID_CHILD_INDICATOR = "indicator";					/** インジケータの子供id*/
	protected static final String ID_CHILD_TITLE = "title";
	protected static final String ID_CHILD_MAIN_DISPLAY = "maindisplay";
	
	/**
	 * Start point's y as a fraction of outline height; a 512 px tall outline puts it at 52 px.
	 */
	private static final float MAG_VALUE_BMP_START_POINT_H = 0.1015625f;
	
	private static final float MAG_VALUE_BMP_GOAL_FLAG_O_X = 0.1875f;
	private static final float MAG_VALUE_BMP_GOAL_FLAG_O_Y = 0.28f;
	/**
	 * Fraction of half the outline width that flags shift sideways when the offset is used; a 510
	 * px outline gives 255 × 0.009803922 ≈ 2.5 px. IndicatorRenderer.draw applies the same literal
	 * to half the indicator bitmap width.
	 */
	private static final float GLAPH_GAP_DELAY = 0.009803922f;
	protected static final float MAG_VALUE_BMP_ICON_P_Y = 37.0f / 160.0f;

	/**
	 * Angle limits in degrees; IndicatorRenderer starts with the half circle as its sweep limit.
	 */
	protected static final float LIMIT_IND_HALF_SIRCLE = 180.0f;						/** LIMIT of indicators */
	protected static final float LIMIT_IND_SIRCLE = 360.0f;
	
	/**
	 * Values at which a number reaches four, five and six digits; ONE_HUNDRED_HOURS_MIN is 100
	 * hours in minutes, 6000.
	 */
	protected static final float MAIN_TEXT_DIGIT_4 = 1000.0f;
	protected static final float MAIN_TEXT_DIGIT_5 = 10000.0f;
	protected static final float MAIN_TEXT_DIGIT_6 = 100000.0f;
	protected static final float ONE_HUNDRED_HOURS_MIN = 100.0f * 60.0f;
	
	/**
	 * Text sizes are fractions of the outline width, rounded to whole pixels: a 512 px outline
	 * gives title 28.8 → 29 and main text 64.1 → 64.
	 */
	private static final float MAG_VALUE_TEXT_TITLE_SIZE = 0.056338f;
	protected static final float MAG_VALUE_TEXT_MAIN_SIZE = 0.125195f;
	private static final float MAG_VALUE_TEXT_MAIN_UNIT_SIZE = 0.056338f;
	protected static final float TITLE_TEXT_POS_ADJUST =2.0f;

	//各種表示アイテム
	private List<String> indChildList = new ArrayList<String>();						/** Indicatorのchild名一覧 */	
	private GoalFlagParam goalParam;												/** ゴールフラグパラメータ */
	private IndicatorParam param;													/** パラメータ */
	private Bitmap bmpOutline;														/** 枠イメージ */
	private RectF rectOutline;														
	private Paint titlePaint;
	private Paint mainPaint;
	private Paint mainUnitPaint;
	private Paint mainSignPaint;
	private String titleText = "defaultText";
	private String mainValueText = "012";
	private String mainUnitText = "";
	/**
	 * When true, draw shifts flags sideways and settingOutLine picks the split outline.
	 */
	private boolean isUseOffset = false;											/** オフセットの有無 true:あり false:なし */
	/**
	 * Must hold one FlagRenderer per goal-flag data entry, in the same order, because draw looks
	 * flags up by that index.
	 */
	private List<FlagRenderer> flagList = new ArrayList<FlagRenderer>();					/** フラグリスト */
	/**
	 * When non-null, setMainValueText calls updateMainText.
	 */
	private TextRenderer mainTextRenderer;
	
	private String mainTextName = "";
	/**
	 * textValue is the target, textNowValue the value shown now, textGap the whole distance when
	 * the animation started and textGapFrame the step added per frame.
	 */
	private float textValue = 0.0f;
	private float textNowValue = 0.0f;
	private float textGap = 0.0f;
	private float textGapFrame = 0.0f;
	
	/**
	 * コンストラクタ。
	 */
	public MeterRenderer(){
		// rectOutline stays the default outline's rect even when settingOutLine later swaps
		// bmpOutline, so all sizes and positions here use it.
		MeterImageManager imageManager = MeterImageManager.get();
		// default outline image
		bmpOutline = imageManager.getImage(MeterImageManager.ID_OUTLINE_INSIDE);
		rectOutline = imageManager.getRect(MeterImageManager.ID_OUTLINE_INSIDE);
	
		//child作成
		StartPointRenderer st = new StartPointRenderer();
		addChild(st, ID_CHILD_STARTPOINT);
		// Places the start point at the top centre of the outline.
		getChild(ID_CHILD_STARTPOINT).setPosition(rectOutline.width()/2, rectOutline.height()*MAG_VALUE_BMP_START_POINT_H);
		
		// Title, main, unit and sign paints all take this one resource color.
		int textColor = getContext().getResources().getColor(2131034404);
		
		titlePaint = MeterTextPaint.getPaint();
		titlePaint.setTextSize(Math.round(rectOutline.width() * MAG_VALUE_TEXT_TITLE_SIZE));
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setColor(textColor);
		
		mainPaint = MeterTextPaint.getPaint();
		mainPaint.setTextSize(Math.round(rectOutline.width() * MAG_VALUE_TEXT_MAIN_SIZE));
		mainPaint.setTextAlign(Paint.Align.CENTER);
		mainPaint.setColor(textColor);
		
		mainUnitPaint = MeterTextPaint.getPaint();
		// The unit text uses the default typeface, right-aligned, at the title size, not the main
		// size.
		mainUnitPaint.setTypeface(Typeface.DEFAULT);
		mainUnitPaint.setTextSize(Math.round(rectOutline.width() * MAG_VALUE_TEXT_TITLE_SIZE));
		mainUnitPaint.setTextAlign(Paint.Align.RIGHT);
		mainUnitPaint.setColor(textColor);
		
		mainSignPaint = MeterTextPaint.getPaint();
		mainSignPaint.setTextSize(Math.round(rectOutline.width() * MAG_VALUE_TEXT_MAIN_SIZE));
		mainSignPaint.setTextAlign(Paint.Align.CENTER);
		mainSignPaint.setColor(textColor);
		
		// In landscape the start point is hidden, though it stays a child.
		if(ScreenOrientationHelper.isLandscape(getContext())){
			getChild(ID_CHILD_STARTPOINT).setVisible(false);
		}
				 
	}

	/**
	 * このMeterRendererの持つIndicatorの一覧を取得します。
	 * @return MeterRendererの持つIndicatorの一覧
	 */
	public List<String> getIndChildList() {
		return indChildList;
	}

	/**
	 * このMeterRendererの持つゴールフラグパラメータを取得します。
	 * @return ゴールフラグパラメータ
	 */
	public GoalFlagParam getGoalParam() {
		return goalParam;
	}

	/**
	 * ゴールフラグパラメータを設定します。
	 * @param goalParam ゴールフラグパラメータ
	 */
	public void setGoalParam(GoalFlagParam goalParam) {
		this.goalParam = goalParam;
	}

	/**
	 * このMeterRendererが持つパラメータを取得します。
	 * @return メーターパラメータ
	 */
	public IndicatorParam getParam() {
		return param;
	}

	/**
	 * メーターパラメータを設定します。
	 * @param param メーターパラメータ
	 */
	public void setParam(IndicatorParam param) {
		this.param = param;
	}
	
	/**
	 * このMeterRendererが持つ枠イメージを取得します。
	 * @return 枠イメージ(Bitmap)
	 */
	public Bitmap getBmpOutline() {
		return bmpOutline;
	}

	/**
	 * このMeterRendererが持つ枠イメージの大きさを取得します。
	 * @return 枠イメージの大きさ
	 */
	public RectF getRectOutline() {
		return rectOutline;
	}

	/**
	 * タイトル描画に使用するPaintを取得します。
	 * @return タイトル描画に使用するPaint
	 */
	public Paint getTitlePaint() {
		return titlePaint;
	}

	/**
	 * メイン表示描画に使用するPaintを取得します。
	 * @return メイン表示描画に使用するPaint
	 */
	public Paint getMainPaint() {
		return mainPaint;
	}

	/**
	 * メイン表示単位描画に使用するPaintを取得します。
	 * @return メイン表示単位描画に使用するPaint
	 */
	public Paint getMainUnitPaint() {
		return mainUnitPaint;
	}

	/**
	 * 計測単位の符号を描画に使用するPaintを取得します。
	 * @return 計測単位の符号を描画に使用するPaint
	 */
	public Paint getMainSignPaint() {
		return mainSignPaint;
	}

	/**
	 * タイトルテキストを取得します。
	 * @return タイトルテキスト
	 */
	public String getTitleText() {
		return titleText;
	}

	/**
	 * メイン表示テキストを取得します。
	 * @return メイン表示テキスト
	 */
	public String getMainValueText() {
		return mainValueText;
	}

	/**
	 * メイン表示単位テキストを取得します。
	 * @return メイン表示単位テキスト
	 */
	public String getMainUnitText() {
		return mainUnitText;
	}

	/**
	 * 表示単位を設定します。
	 * @param mainUnitText 表示単位
	 */
	public void setMainUnitText(String mainUnitText) {
		this.mainUnitText = mainUnitText;
	}

	/**
	 * offsetの使用有無を取得します。
	 * @return offsetの使用有無 true:使用 false:不使用
	 */
	public boolean isUseOffset() {
		return isUseOffset;
	}

	/**
	 * offsetの使用有無を設定します。
	 * @param isUseOffset offsetの使用有無 true:使用 false:不使用
	 */
	public void setUseOffset(boolean isUseOffset) {
		this.isUseOffset = isUseOffset;
	}

	/**
	 * このMeterRendererが表示するフラグ一覧
	 * @return フラグ一覧
	 */
	public List<FlagRenderer> getFlagList() {
		return flagList;
	}
	private AbstractRenderer icon;

	public AbstractRenderer getIcon() {
		return icon;
	}

	public void setIcon(AbstractRenderer icon) {
		this.icon = icon;
	}

	public String getMainTextName() {
		return mainTextName;
	}

	public void setMainTextName(String mainTextName) {
		this.mainTextName = mainTextName;
	}

	public float getTextValue() {
		return textValue;
	}

	public float getTextNowValue() {
		return textNowValue;
	}

	
	public TextRenderer getMainTextRenderer() {
		return mainTextRenderer;
	}

	public void setMainTextRenderer(TextRenderer mainTextRenderer) {
		this.mainTextRenderer = mainTextRenderer;
	}

	/**
	 * メーター表示の更新を行います。
	 * @param adapter Value提供IFを持つアダプター
	 * @param isAnimetion アニメーション有無
	 */
	public void updateMeter(IMeterAdapter adapter,boolean isAnimetion){
		// The adapter gets this renderer and the animation flag and updates the indicators itself.
		adapter.updateIndicator(this,isAnimetion);
	}
  
	/**
	 * タイトルテキストを設定します。
	 * @param text タイトルテキスト
	 */
	public void setTitleText(String text){
		// Equal text leaves the field alone and skips the redraw.
		if(!titleText.equals(text)){
			titleText = text;
			requestRedraw();
		}
	}

	/**
	 * Empty here; setMainValueText calls it only when a main text renderer is set.
	 */
	public void updateMainText(){}

	/**
	 * Draws only the outline; for flags it just sets rotation, z-order and position, and
	 * FlagRenderer.draw paints them.
	 */
	public boolean draw( Canvas canvas, MatrixStack stack ) {
		MeterImageManager instance = MeterImageManager.get();
		if (!instance.isLoadComplete()) {
			return false;
		}
		// Runs each frame, so a change to param or isUseOffset shows up on the next draw.
		settingOutLine(instance);
		canvas.drawBitmap(bmpOutline, stack.getCurrantMatrix(), new Paint());

		// Without goal-flag parameters there is nothing to place, and the outline alone counts as
		// drawn.
		if(goalParam == null){
			return true;
		}

		// Each entry is paired with flagList by position, so the two must have the same length and
		// order.
		GoalFlagParam.GoalFlagData[] flagData =getGoalParam().getParamData();
		float flagRotate;
		int i = 0;
		for( GoalFlagParam.GoalFlagData param : flagData ){
			FlagRenderer flagRenderer = flagList.get(i);

			// Rotation is fill ratio times the entry's limit: nowValue 50 of valueMax 100 with
			// limit 180 gives 90, and a left flag gets -90.
			if(param.isLeft()){
				flagRotate = -flagRenderer.getCalcRotPar();
			}else{
				flagRotate =flagRenderer.getCalcRotPar();
			}
			flagRenderer.setRotate(flagRotate * param.getLimit());
			flagRenderer.setZOrder(0.1f);
			float xpos = 0;
			// With the offset, right flags move right and left flags move left by the
			// GLAPH_GAP_DELAY share of half the outline width.
			if(isUseOffset){
				if(!param.isLeft()){
						xpos = (rectOutline.width()/2)*GLAPH_GAP_DELAY;
				}else{
						xpos = -(rectOutline.width()/2)*GLAPH_GAP_DELAY;
				}
			}
			// Every flag sits at the outline centre, so its origin works as the pivot it turns
			// around.
			flagRenderer.setPosition(rectOutline.width()/2+ xpos, rectOutline.height()/2);
			++i;
		}
		
		return true;
	}
	
	/**
	 * テキスト値とゴールフラグの更新処理を行います。
	 */
	protected void calculate() {
		// Steps the shown text value toward the target: from 0 to 120, textGap is 120 and the step
		// 2, so the value arrives after 60 frames.
		if( textGap !=0.0f && textNowValue != textValue){
			textNowValue += textGapFrame;
			// Clamps an overshoot in the direction of textGap so the last step lands exactly on
			// the target.
			if((textGap > 0.0f) && (textNowValue > textValue) || (textGap < 0.0f) && (textNowValue < textValue)){
				textNowValue = textValue;
			}
			// Redraws only the child named by mainTextName, when a name is set.
			if(mainTextName != ""){
				getChild(mainTextName).requestRedraw();
			}
		}
		
		if(goalParam == null){
			return;
		}
		for (FlagRenderer flg : flagList) {
			// Skips flags that are not animating and flags with no goal; draw sets isNoConfig when
			// goalValue is 0 or less.
			if (!flg.isAnimetion() || flg.isNoConfig()) {
				continue;
			}
			// Steps only while nowValue still trails the goal in the direction of gap.
			if ((flg.getGap() > 0.0f) && (flg.getNowValue() < flg.getGoalValue())
					|| (flg.getGap() < 0.0f) && (flg.getNowValue() > flg.getGoalValue())) {
				flg.setNowValue(flg.getNowValue() + flg.getGapFrame());
				// The step reached or passed the goal, so nowValue snaps to it and the flag is
				// marked finished.
				if ((flg.getGap() > 0.0f) && (flg.getNowValue() >= flg.getGoalValue())
						|| (flg.getGap() < 0.0f) && (flg.getNowValue() <= flg.getGoalValue())) {
					flg.setNowValue(flg.getGoalValue());
					flg.setAnimetion(false);
					flg.setAnimetionFinish(true);
				}
				requestRedraw();
			} else {
				// Already at or past the goal, so the animation just stops, without marking it
				// finished.
				flg.setAnimetion(false);
			}
		}
	}
	/**
	 * Needs param set first, since it reads the indicator data. Any indicator with
	 * ID_COLORBASE_REAL_TIME_PULSE selects the seven-way split outline whatever the offset;
	 * otherwise the offset picks the split or default outline.
	 */
	public void settingOutLine(MeterImageManager instance) {
		boolean isCalory = false;
		for(IndicatorParam.IndicatorData data : param.getParamData()){
			if(data.getImageID()==MeterImageManager.ID_COLORBASE_REAL_TIME_PULSE){
				isCalory = true;
				break;
			}
		}
		
		if(isCalory){
			bmpOutline = instance
					.getImage(MeterImageManager.ID_OUTLINE_INSIDE_SPLIT_SEAVEN);
			return;
		}
		

		if (isUseOffset) {
			// outline for offset display
			bmpOutline = instance
					.getImage(MeterImageManager.ID_OUTLINE_INSIDE_SPLIT);

		} else {
			// default outline
			bmpOutline = instance
					.getImage(MeterImageManager.ID_OUTLINE_INSIDE);
		}
	}
	
	/**
	 * Without animation the shown value jumps to the target. With animation the step is one
	 * sixtieth of the distance: shown 30, new 0 gives textGap -30 and step -0.5.
	 */
	public void changeTextValue(float value,boolean isAnimetion){
		if(!isAnimetion){
			textValue = value;
			textNowValue = textValue;
			return;
		}
		textValue = value;
		textGap = textValue - textNowValue;
		textGapFrame = textGap / 60;
	}
	
	/**
	 * Stores the text and calls updateMainText only when a main text renderer is set.
	 */
	public void setMainValueText(String mainValueText){
		this.mainValueText = mainValueText;
		if (mainTextRenderer != null) {
			updateMainText();
		}
	}

	@Override
	public void save( Bundle bundle ) {
		// Only these two text sizes are saved; restore reads the same keys, and a missing key
		// gives Bundle's 0 size.
		bundle.putFloat("mainPaintTextSize", mainPaint.getTextSize());
		bundle.putFloat("mainSignPaintTextSize", mainSignPaint.getTextSize());
	}

	@Override
	public void restore( Bundle bundle ) {
		mainPaint.setTextSize(bundle.getFloat("mainPaintTextSize"));
		mainSignPaint.setTextSize(bundle.getFloat("mainSignPaintTextSize"));
	}

	/**
	 * フラグ表示を行うためのRendererです。
	 */
	public static class FlagRenderer extends AbstractRenderer {
		/**
		 * goalValue starts at -1, so a new flag counts as not configured until a positive goal is
		 * set.
		 */
		private int flagID = -1;													//リソースID
		private float goalValue = -1;												//目標値
		private float nowValue;													//現在値
		private float valueMax;														//最大値
		/**
		 * gap is the full distance when the animation started and gapFrame is one sixtieth of it;
		 * their signs give the direction.
		 */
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
		public FlagRenderer(int id, MeterRenderer parent){
			// The origin uses the outline that matches parent.isUseOffset() now, so the parent's
			// offset must be set before flags are built. A 32×64 flag on a 512 px outline gets
			// origin (6, 64 + 143.36).
			flagID = id;
			MeterImageManager instance = MeterImageManager.get();
			RectF flagRect = instance.getRect(flagID);
			RectF rect;
			// outline image size, depending on the offset setting
			if(!parent.isUseOffset()){
				rect = instance.getRect(MeterImageManager.ID_OUTLINE_INSIDE);
			}else{
				rect = instance.getRect(MeterImageManager.ID_OUTLINE_INSIDE_SPLIT);
			}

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
			// Recomputed each draw; MeterRenderer.calculate reads it to skip flags without a goal.
			isNoConfig = goalValue <= 0f ?  true : false;
			if(!isNoConfig){
				// Bitmap filtering smooths the flag image when it is drawn rotated.
				canvas.drawBitmap(instance.getImage(flagID),stack.getCurrantMatrix(), new Paint(){{setFilterBitmap(true);}});
			}
			return true;
		}
		/**
		 * Keys are not prefixed, and valueMax is not saved.
		 */
		public void save( Bundle bundle ) {
			bundle.putFloat("goalValue", goalValue);
			bundle.putFloat("nowValue", nowValue);
			bundle.putFloat("gap",gap);
			bundle.putFloat("gapFrame", gapFrame);
			bundle.putBoolean("isAnimetion", isAnimetion);
			bundle.putBoolean("isAnimetionFinish", isAnimetionFinish);
		}
		/**
		 * nowValue and the step come back only for a running animation. A finished one snaps to
		 * the goal, and otherwise nowValue keeps its current value.
		 */
		public void restore( Bundle bundle ) {
			isAnimetion = bundle.getBoolean("isAnimetion");
			isAnimetionFinish = bundle.getBoolean("isAnimetionFinish");
			goalValue = bundle.getFloat("goalValue");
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
			// The immediate path stores value as is, while the animated path caps it at valueMax:
			// valueMax 100, value 150, now 20 gives goal 100, gap 80 and step about 1.33.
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

		/**
		 * Keeps the fill ratio and stops any animation: now 50 of max 100 with newMax 200 sets
		 * goal and now to 100. valueMax itself does not change here.
		 */
		public void changeFlagMax(float newMax){
			float nowParcent;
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
			// A valueMax of zero gives Infinity or NaN under float division.
			float par = nowValue / valueMax;
			return par;
		}
	}

	/**
	 * アイコン表示RendererのChild用クラスです。
	 */
	public static class IconRenderer extends AbstractRenderer {
	    private int iconID = -1;
	    /**
	     * コンストラクタ
	     * @param id リソースID
	     */
	    public IconRenderer(int id){
	        // Origin at the icon's top centre, so setPosition places its top middle point.
	        this.iconID = id;
	        MeterImageManager instance = MeterImageManager.get();
	        RectF rect = instance.getRect(iconID);
	        setOrigin(rect.width()/2, 0);
	    }

	    @Override
	    public boolean draw(Canvas canvas, MatrixStack stack) {
	        MeterImageManager instance = MeterImageManager.get();
	        if (!instance.isLoadComplete()) {
	            return false;
	        }
	        canvas.drawBitmap(instance.getImage(iconID), stack.getCurrantMatrix() , new Paint());
	        return true;
	    }
	}

	/**
	 * メーターを構成するインジケータRendererです。
	 */
	public static class IndicatorRenderer extends AbstractRenderer {
	    private static final float DEGREE_MAX = 360.0f;		// 角度の限界
	    private float indValue = 0.0f;						// インジケータの値
	    /**
	     * Default max of 1 keeps the fill ratio in draw from dividing by zero.
	     */
	    private float indMax = 1.0f;							// インジケータの最大値
	    private float indLimit = MeterRenderer.LIMIT_IND_HALF_SIRCLE;		// インジケータの角度制限
	    /**
	     * When true, the fill sweeps counterclockwise and the offset shift goes left.
	     */
	    private boolean isReverse = false;					// 逆転(右側表示)の有効
	    private int imageID = -1;							// 表示用Bitmap
	    private boolean isUseOffset = false;
	    private boolean isAnimetion = false;
	    private boolean isAnimetionFinish = false;
	    //表示用
	    private float nowValue = 0.0f;
	    private float gap = 0.0f;
	    private float gapFrame = 0.0f;

	    public float getIndValue() {
	        return indValue;
	    }

	    public float getIndMax() {
	        return indMax;
	    }

	    public void setIndMax(float indMax) {
	        this.indMax = indMax;
	    }

	    public float getIndLimit() {
	        return indLimit;
	    }

	    public void setIndLimit(float indLimit) {
	        this.indLimit = indLimit;
	    }

	    public void setReverse(boolean isReverse) {
	        this.isReverse = isReverse;
	    }

	    public void setImageID(int imageID) {
	        this.imageID = imageID;
	    }

	    public void setUseOffset(boolean isUseOffset) {
	        this.isUseOffset = isUseOffset;
	    }

	    public float getNowValue() {
	        return nowValue;
	    }

	    public boolean isAnimetion() {
	        return isAnimetion;
	    }

	    public void setAnimetion(boolean isAnimetion) {
	        this.isAnimetion = isAnimetion;
	    }

	    /**
	     * Android arc angles run clockwise from three o'clock, so -90 starts at twelve o'clock.
	     * The line back to the centre closes the pie, and the transform moves the path into canvas
	     * space, where clipping applies.
	     */
	    private Path createFanMask(MatrixStack stack, float x, float y, float radius, float sweepAngle) {
	        Path circle = new Path();
	        circle.arcTo(new RectF( x-radius, y-radius, x+radius, y+radius),-90,sweepAngle);
	        circle.lineTo(x,y);
	        circle.transform(stack.getCurrantMatrix());
	        return circle;
	    }

	    private void clipPath(Canvas canvas,Path circle){
	        canvas.clipPath(circle, Region.Op.INTERSECT);
	    }

	    /**
	     * On API 26+ this restore pairs with the save at the top of draw. Older versions widen the
	     * clip again by uniting it with the whole canvas.
	     */
	    private void resetClip(Canvas canvas){
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
	            canvas.restore();
	        }else{
	            canvas.clipRect(new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), Region.Op.UNION);
	        }
	    }

	    @Override
	    public boolean draw(Canvas canvas, MatrixStack stack) {
	        // on API 26+ the clip is undone with save()/restore()
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
	            // Saved before the clip so resetClip can undo it.
	            canvas.save();
	        }
	        MeterImageManager instance = MeterImageManager.get();

	        if(!instance.isLoadComplete()){
	            return false;
	        }
	        // A negative id means setImageID was never called, so nothing is drawn.
	        if(imageID < 0){
	            Log.v("MeterError", "imageID is not set!! id = "+imageID);
	            return false;
	        }
	        Bitmap bmp = instance.getImage(imageID);

	        // shift horizontally when the offset is used
	        if(isUseOffset){
	            float xpos = 0;
	            if(!isReverse){
	                xpos = 0 + (bmp.getWidth()/2.0f)*0.009803922f;
	            }else{
	                xpos = 0 - (bmp.getWidth()/2.0f)*0.009803922f;
	            }
	            // preTranslate changes the stack's current matrix in place, so the fan mask and
	            // bitmap below both use the shift.
	            stack.getCurrantMatrix().preTranslate(xpos, 0);
	        }

	        // generate rotation fan shaped mask in current view
	        float masked_percent = 1.0f;
	        if (nowValue > 0.0f){
	            masked_percent = (nowValue / indMax);
	        }
	        else{
	            masked_percent = 0.0f;
	        }
	        if (masked_percent > 1.0f){
	            masked_percent = 1.0f;
	        }
	        float angleLimitTmp = 0.0f;
	        if(!isReverse){
	            angleLimitTmp = indLimit * masked_percent;
	        }
	        else{
	            angleLimitTmp = -(indLimit * masked_percent);
	        }
	        // A sweep of 360 or more skips the clip and shows the whole bitmap. Negative reversed
	        // sweeps are always clipped.
	        if (angleLimitTmp < DEGREE_MAX){
	            // clip the current view
	            clipPath(canvas,
	                    createFanMask(stack,
	                            bmp.getWidth() / 2.0f,
	                            bmp.getHeight() / 2.0f,
	                            bmp.getHeight() / 2.0f, angleLimitTmp));
	        }
	        canvas.drawBitmap(bmp,stack.getCurrantMatrix(),new Paint());

	        // remove the clip
	        resetClip(canvas);
	        return true;
	    }

	    /**
	     * インジケータの更新処理を行います。
	     */
	    protected void calculate() {
	        // Same stepping as the flags: advance toward indValue by gapFrame, snap and finish on
	        // reaching it, stop without finishing if already there.
	        if(!isAnimetion){
	            return;
	        }
	        if((gap > 0.0f) && (nowValue < indValue) || (gap < 0.0f) && (nowValue > indValue)){
	            nowValue += gapFrame;
	            if( ((gap > 0.0f) && (nowValue >= indValue))
	                    || ( (gap < 0.0f) && (nowValue <= indValue)) ){
	                nowValue = indValue;
	                isAnimetion = false;
	                isAnimetionFinish = true;
	            }
	            requestRedraw();
	        }else{
	            isAnimetion = false;
	        }
	    }


	    /**
	     * Keys are not prefixed; indMax, indLimit and imageID are not saved.
	     */
	    public void save( Bundle bundle ) {
	        bundle.putFloat("nowValue", nowValue);
	        bundle.putFloat("indValue", indValue);
	        bundle.putFloat("gap",gap);
	        bundle.putFloat("gapFrame", gapFrame);
	        bundle.putBoolean("isAnimetion", isAnimetion);
	        bundle.putBoolean("isAnimetionFinish", isAnimetionFinish);
	    }
	    /**
	     * Restores nowValue and the step only for a running animation. A finished one snaps
	     * nowValue to indValue.
	     */
	    public void restore( Bundle bundle ) {
	        isAnimetion = bundle.getBoolean("isAnimetion");
	        isAnimetionFinish = bundle.getBoolean("isAnimetionFinish");
	        indValue = bundle.getFloat("indValue");
	        if(isAnimetion){
	            nowValue = bundle.getFloat("nowValue");
	            gap = bundle.getFloat("gap");
	            gapFrame = bundle.getFloat("gapFrame");
	        }
	        if(isAnimetionFinish){
	            nowValue = indValue;
	        }


	    }
	    /**
	     * インジケータの現在値を設定します。
	     * @param value 設定値
	     * @param isAnimetion アニメーション有無
	     */
	    public void setIndValue(float value, boolean isAnimetion) {
	        // The immediate path stores value uncapped, while the animated path caps it at indMax:
	        // max 100, value 130, now 40 gives gap 60 and step 1.
	        if(!isAnimetion){
	            indValue = value;
	            nowValue = indValue;
	            requestRedraw();
	            return;
	        }
	        indValue = value <= indMax ? value : indMax;
	        gap = indValue - nowValue;

	        gapFrame = gap/60;
	        this.isAnimetion = isAnimetion;
	        isAnimetionFinish = false;
	    }

	    /**
	     * Rescales so the fill ratio stays the same and any animation stops: now 30 of 60 with
	     * newMax 100 gives 50. indMax itself does not change here.
	     */
	    public void changeIndMax(float newMax){
	        float nowParcent;
	        nowParcent = nowValue / indMax;
	        indValue = newMax * nowParcent;
	        nowValue = indValue;
	        gap = 0.0f;
	        gapFrame= 0.0f;
	    }
	}

	/**
	 * 開始点表示RendererのChild用クラスです。
	 */
	public static class StartPointRenderer extends AbstractRenderer {
	    public StartPointRenderer() {
	        MeterImageManager instance = MeterImageManager.get();
	        // start point image
	        RectF rect = instance.getRect(MeterImageManager.ID_STARTPOINT);

	        // Origin at the image's top centre, matching the position the meter constructor gives
	        // it.
	        setOrigin( rect.width()/2, 0.0f);
	    }

	    public boolean draw( Canvas canvas, MatrixStack stack ) {
	        MeterImageManager instance = MeterImageManager.get();
	        if (!instance.isLoadComplete()) {
	            return false;
	        }
	        canvas.drawBitmap(instance.getImage(MeterImageManager.ID_STARTPOINT), stack.getCurrantMatrix(), new Paint());
	        return true;
	    }
	}
}
