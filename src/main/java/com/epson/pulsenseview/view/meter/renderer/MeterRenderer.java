package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;

import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.GoalFlagParam;
import com.epson.pulsenseview.view.meter.GoalFlagParam$GoalFlagData;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.IndicatorParam$IndicatorData;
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

	protected static final String ID_CHILD_ICON = "icon";							/** アイコンの子供id*/
	protected static final String ID_CHILD_FLAG = "flag";							/** フラグの子供id*/
	protected static final String ID_CHILD_MAIN_UNIT = "mainunit";					/** メイン表示テキスト単位の子供id*/
	protected static final String ID_CHILD_STARTPOINT = "startpoint";				/** STARTPOINTの子供id*/
	protected static final String ID_CHILD_INDICATOR = "indicator";					/** インジケータの子供id*/
	protected static final String ID_CHILD_TITLE = "title";
	protected static final String ID_CHILD_MAIN_DISPLAY = "maindisplay";
	
	/**
	 * The start point sits this fraction of the outline height from its top edge. A 512 px tall
	 * outline puts it at 52 px.
	 */
	private static final float MAG_VALUE_BMP_START_POINT_H = 0.1015625f;
	
	private static final float MAG_VALUE_BMP_GOAL_FLAG_O_X = 0.1875f;
	private static final float MAG_VALUE_BMP_GOAL_FLAG_O_Y = 0.28f;
	/**
	 * This is the fraction of half the outline width by which flags shift when the offset outline
	 * is used. A half width of 204 px gives a shift of about 2 px.
	 */
	private static final float GLAPH_GAP_DELAY = 0.009803922f;
	protected static final float MAG_VALUE_BMP_ICON_P_Y = 37.0f / 160.0f;

	/**
	 * Default sweep, in degrees, of an indicator at 100%.
	 */
	protected static final float LIMIT_IND_HALF_SIRCLE = 180.0f;						/** LIMIT of indicators */
	protected static final float LIMIT_IND_SIRCLE = 360.0f;
	
	protected static final float MAIN_TEXT_DIGIT_4 = 1000.0f;
	protected static final float MAIN_TEXT_DIGIT_5 = 10000.0f;
	protected static final float MAIN_TEXT_DIGIT_6 = 100000.0f;
	/**
	 * 100 hours expressed in minutes, which is 6000.
	 */
	protected static final float ONE_HUNDRED_HOURS_MIN = 100.0f * 60.0f;
	
	/**
	 * Text sizes are these fractions of the outline width, rounded. A 710 px width gives 40 px
	 * title text and 89 px main text.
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
	private boolean isUseOffset = false;											/** オフセットの有無 true:あり false:なし */
	private List<MeterRenderer$FlagRenderer> flagList = new ArrayList<MeterRenderer$FlagRenderer>();					/** フラグリスト */
	private TextRenderer mainTextRenderer;
	
	private String mainTextName = "";
	private float textValue = 0.0f;
	private float textNowValue = 0.0f;
	private float textGap = 0.0f;
	private float textGapFrame = 0.0f;
	
	/**
	 * コンストラクタ。
	 */
	public MeterRenderer(){
		MeterImageManager imageManager = MeterImageManager.get();
		// default outline image
		bmpOutline = imageManager.getImage(2131165403);
		// The outline size is read only here. settingOutLine() later swaps only the bitmap, so
		// anything placed from rectOutline keeps these dimensions.
		rectOutline = imageManager.getRect(2131165403);
	
		//child作成
		MeterRenderer$StartPointRenderer st = new MeterRenderer$StartPointRenderer();
		addChild(st, ID_CHILD_STARTPOINT);
		// The start point is centred horizontally and placed MAG_VALUE_BMP_START_POINT_H of the
		// way down the outline.
		getChild(ID_CHILD_STARTPOINT).setPosition(rectOutline.width()/2, rectOutline.height()*MAG_VALUE_BMP_START_POINT_H);
		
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
		mainUnitPaint.setTypeface(Typeface.DEFAULT);
		// The unit text uses the title size factor and right alignment, so its x position marks
		// where the text ends.
		mainUnitPaint.setTextSize(Math.round(rectOutline.width() * MAG_VALUE_TEXT_TITLE_SIZE));
		mainUnitPaint.setTextAlign(Paint.Align.RIGHT);
		mainUnitPaint.setColor(textColor);
		
		mainSignPaint = MeterTextPaint.getPaint();
		mainSignPaint.setTextSize(Math.round(rectOutline.width() * MAG_VALUE_TEXT_MAIN_SIZE));
		mainSignPaint.setTextAlign(Paint.Align.CENTER);
		mainSignPaint.setColor(textColor);
		
		// The start point child is created in both orientations; landscape only hides it.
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
	public List<MeterRenderer$FlagRenderer> getFlagList() {
		return flagList;
	}

	public void setFlagList(List<MeterRenderer$FlagRenderer> flagList) {
		this.flagList = flagList;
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
		// All value changes are driven by the adapter, which is handed this renderer.
		adapter.updateIndicator(this,isAnimetion);
	}
  
	/**
	 * タイトルテキストを設定します。
	 * @param text タイトルテキスト
	 */
	public void setTitleText(String text){
		// A redraw is requested only when the title actually changes.
		if(!titleText.equals(text)){
			titleText = text;
			requestRedraw();
		}
	}

	/**
	 * Does nothing in this class. setMainValueText() calls it only once a main text renderer is
	 * set.
	 */
	public void updateMainText(){}

	public boolean draw( Canvas canvas, MatrixStack stack ) {
		MeterImageManager instance = MeterImageManager.get();
		// Nothing is drawn until all meter images are loaded, and false reports that this frame
		// drew nothing.
		if (!instance.isLoadComplete()) {
			return false;
		}
		// The outline bitmap is chosen again every frame, so changes to param or isUseOffset show
		// up without extra calls. param must be set before the first draw.
		settingOutLine(instance);
		canvas.drawBitmap(bmpOutline, stack.getCurrantMatrix(), new Paint());

		// Without goal flag parameters, only the outline is drawn.
		if(goalParam == null){
			return true;
		}

		// flagList is indexed in step with the goal data, so it must hold at least as many flags
		// as getParamData() returns.
		GoalFlagParam$GoalFlagData[] flagData =getGoalParam().getParamData();
		float flagRotate;
		int i = 0;
		for( GoalFlagParam$GoalFlagData param : flagData ){
			MeterRenderer$FlagRenderer flagRenderer = flagList.get(i);

			// Left flags rotate the opposite way. With now 75, max 100 and limit 180, a right flag
			// turns 135 degrees and a left flag turns -135.
			if(param.isLeft()){
				flagRotate = -flagRenderer.getCalcRotPar();
			}else{
				flagRotate =flagRenderer.getCalcRotPar();
			}
			flagRenderer.setRotate(flagRotate * param.getLimit());
			flagRenderer.setZOrder(0.1f);
			float xpos = 0;
			// With the offset outline, right flags shift right and left flags shift left by
			// GLAPH_GAP_DELAY of the half width.
			if(isUseOffset){
				if(!param.isLeft()){
						xpos = (rectOutline.width()/2)*GLAPH_GAP_DELAY;
				}else{
						xpos = -(rectOutline.width()/2)*GLAPH_GAP_DELAY;
				}
			}
			// Flags are positioned at the outline centre. Their pivot comes from the origin set in
			// FlagRenderer's constructor.
			flagRenderer.setPosition(rectOutline.width()/2+ xpos, rectOutline.height()/2);
			++i;
		}
		
		return true;
	}
	
	/**
	 * テキスト値とゴールフラグの更新処理を行います。
	 */
	protected void calculate() {
		// The text moves one textGapFrame per call until it equals textValue, and any float
		// overshoot is clamped to the target. Going from 0 to 120 moves 2 per call and arrives
		// after 60 calls.
		if( textGap !=0.0f && textNowValue != textValue){
			textNowValue += textGapFrame;
			if((textGap > 0.0f) && (textNowValue > textValue) || (textGap < 0.0f) && (textNowValue < textValue)){
				textNowValue = textValue;
			}
			if(mainTextName != ""){
				getChild(mainTextName).requestRedraw();
			}
		}
		
		if(goalParam == null){
			return;
		}
		for (MeterRenderer$FlagRenderer flg : flagList) {
			// Flags that are not animating are skipped, as are flags without a goal; the no-goal
			// state is as found by the flag's last draw.
			if (!flg.isAnimetion() || flg.isNoConfig()) {
				continue;
			}
			// A step is taken only while the flag is still short of its goal in the direction of
			// the gap. Otherwise the else branch just ends the animation.
			if ((flg.getGap() > 0.0f) && (flg.getNowValue() < flg.getGoalValue())
					|| (flg.getGap() < 0.0f) && (flg.getNowValue() > flg.getGoalValue())) {
				flg.setNowValue(flg.getNowValue() + flg.getGapFrame());
				// The last step snaps to the goal and marks the animation finished, which lets
				// restore() jump straight to the goal.
				if ((flg.getGap() > 0.0f) && (flg.getNowValue() >= flg.getGoalValue())
						|| (flg.getGap() < 0.0f) && (flg.getNowValue() <= flg.getGoalValue())) {
					flg.setNowValue(flg.getGoalValue());
					flg.setAnimetion(false);
					flg.setAnimetionFinish(true);
				}
				requestRedraw();
			} else {
				flg.setAnimetion(false);
			}
		}
	}
	/**
	 * Any indicator using this image id takes priority over the offset choice. param must be
	 * non-null here.
	 */
	public void settingOutLine(MeterImageManager instance) {
		boolean isCalory = false;
		for(IndicatorParam$IndicatorData data : param.getParamData()){
			if(data.getImageID()==2131165388){
				isCalory = true;
				break;
			}
		}
		
		if(isCalory){
			bmpOutline = instance
					.getImage(2131165405);
			return;
		}
		

		if (isUseOffset) {
			// outline for offset display
			bmpOutline = instance
					.getImage(2131165404);

		} else {
			// default outline
			bmpOutline = instance
					.getImage(2131165403);
		}
	}
	
	/**
	 * Without animation the text jumps to value. With animation, the gap to the current value is
	 * split into 60 steps for calculate().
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
	
	public void setMainValueText(String mainValueText){
		this.mainValueText = mainValueText;
		if (mainTextRenderer != null) {
			updateMainText();
		}
	}

	@Override
	public void save( Bundle bundle ) {
		bundle.putFloat("mainPaintTextSize", mainPaint.getTextSize());
		bundle.putFloat("mainSignPaintTextSize", mainSignPaint.getTextSize());
	}

	@Override
	public void restore( Bundle bundle ) {
		// The keys must match those written by save(). A bundle without them yields 0 from
		// getFloat, which would set both text sizes to 0.
		mainPaint.setTextSize(bundle.getFloat("mainPaintTextSize"));
		mainSignPaint.setTextSize(bundle.getFloat("mainSignPaintTextSize"));
	}
}
