/*
 * Builds the stress screen's graph for a day, week or month view as child renderers of this
 * renderer, and pushes scale values and labels to a StressGraphAxisRenderer. Callers set the
 * entity for the wanted period, then call displayGraph, which removes the previous children,
 * re-initialises the axis and dispatches to the day, week or month builder. The day view becomes
 * three line renderers for pulse, relaxing and mental stress samples. The week and month views
 * become one ContrastBarGraphRenderer per day, with a relaxed bar above and an elevated bar below
 * a shared baseline. Day-view event markers are placed separately through initMarkerList and
 * setMarker, which also fill the marker date list.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.TimetableType;
import com.epson.pulsenseview.entity.meter.PlotPulseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.graph.renderer.axis.StressGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.ContrastBarGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.LineGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.PrimitiveGraphRenderer;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StressGraphRenderer extends GraphRenderer {
	
	/** THM::子レンダラーの管理キー：1日グラフ用基底 */
	public static final String KEY_STRESS_DAY_GRAPH_BASE = "stress.day.graph.";
	
	/** THM::子レンダラーの管理キー：1週間グラフ用基底 */
	public static final String KEY_STRESS_WEEK_GRAPH_BASE = "stress.week.graph.";
	
	/** THM::子レンダラーの管理キー：1ヶ月グラフ用基底 */
	public static final String KEY_STRESS_MONTH_GRAPH_BASE = "stress.month.graph.";
	
	/** THM::MEMO ラインの種類：LINEINDEX 0=なし、1=リラックス、2=緊張 */
	private static final int GRAPH_LINE_INDEX_NONE = 0;
	/**
	 * Each value is both the barList index and the key suffix of one day-graph line; this holds
	 * because displayGraph empties barList before initDayGraph adds the three lines in this order.
	 */
	private static final int GRAPH_LINE_INDEX_ANTI_STRESS = 1;
	private static final int GRAPH_LINE_INDEX_STRESS = 2;
	
	/** THM::MEMO 配列のインデックス */
	private static final int RECT_INDEX = 0;
	private static final int GRADIENT_INDEX_FIRST = 0;
	private static final int GRADIENT_INDEX_MAX = 1;
	
	/** MEMO アニメーション時間 */
	private static final long GRAPH_ANIMETION_TIME_MILLISECOND = 500;
	
	/** MEMO 秒→分の除数 */
	private static final float DIV_SECOND_TO_MINUTE = 60f;
	/**
	 * Used in the week and month maxima and durations, where dividing by 60 and multiplying back
	 * drops leftover seconds when the getter returns an integer, e.g. 3725 becomes 3720; the float
	 * twin converts seconds to minutes for the axis labels.
	 */
	private static final long DIV_SECOND_TO_MINUTE_LONG = 60;
	
	/** MEMO 1時間あたりのブロック数 */
	private static final int HOUR_TYPE_MAX = 6;
	
	/** THM::日のデータ */
	private WEDataDailyStressEntity weDailyStressEntity;
	/** THM::週のデータ */
	private WEDataStressEntity weWeekStressEntity;
	/** THM::月のデータ */
	private WEDataStressEntity weMonthStressEntity;
	
	/** THM::描画表示用のレンダラーリスト */
	private List<PrimitiveGraphRenderer> barList = new ArrayList<PrimitiveGraphRenderer>();
	
	/** THM::描画表示用の時刻リスト */
	private List<Date> markerDateList = new ArrayList<Date>();
	
	/** BarGraph描画色：上下の色 */
	private int[] topGradStartColArray = new int[1];
	/**
	 * One-element arrays indexed by RECT_INDEX, passed to the week and month
	 * ContrastBarGraphRenderers as the gradient start and end values of the upper and lower bars.
	 */
	private int[] topGradEndColArray;
	private int[] buttomGradStartColArray;
	private int[] buttomGradEndColArray;
	
	/** THM::マーカーのBlock使用フラグ */
	private boolean[] isUseBlockArray = new boolean[HOUR_TYPE_MAX];
	
	/** THM::コンストラクタ */
	public StressGraphRenderer() {
		// Stored as resource IDs; the day graph resolves the same four IDs with getColor for its
		// relaxing and stress lines.
		topGradStartColArray[RECT_INDEX] = 2131034147;
		topGradEndColArray = new int[1];
		topGradEndColArray[RECT_INDEX] = 2131034146;
		buttomGradStartColArray = new int[1];
		buttomGradStartColArray[RECT_INDEX] = 2131034390;
		buttomGradEndColArray = new int[1];
		buttomGradEndColArray[RECT_INDEX] = 2131034389;
	}
	
	/** THM::1日分のデータをセットする */
	public void setWeDailyStressEntity(WEDataDailyStressEntity weDailyStressEntity) {
		this.weDailyStressEntity = weDailyStressEntity;
	}
	
	/** THM::1週間分のデータをセットする */
	public void setWeWeekStressEntity(WEDataStressEntity weWeekStressEntity) {
		this.weWeekStressEntity = weWeekStressEntity;
	}
	
	/** THM::1か月分のデータをセットする */
	public void setWeMonthStressEntity(WEDataStressEntity weMonthStressEntity) {
		this.weMonthStressEntity = weMonthStressEntity;
	}
	
	/**
	 * Returns the field itself, so the caller sees dates that setMarker adds later and the clear
	 * done by initMarkerList.
	 */
	public List<Date> getMarkerDateList() {
		return markerDateList;
	}
	
	/**
	 * グラフの描画
	 *
	 * @param type
	 *            描画タイプ（0=日、1=週、2=月）
	 * @param isAnim
	 *            アニメーションフラグ
	 */
	@Override
	public void displayGraph(int type, boolean isAnim) {
		// 既存のグラフを削除
		if (barList != null) {
			// Detaching every old child and then clearing the list makes barList indexes restart
			// at zero, which the builders rely on when they call barList.get(i) for the child they
			// just added.
			for (PrimitiveGraphRenderer line : barList) {
				if (line != null) {
					removeChild(line);
				}
			}
			barList.clear();
		}
		
		// getAxis must return a StressGraphAxisRenderer or this cast throws; initDraw runs before
		// any builder sets values on the axis.
		StressGraphAxisRenderer axis = (StressGraphAxisRenderer) getAxis();
		axis.initDraw(type);
		
		// グラフの種別 0=日 1=週 2=月
		switch (type) {
			// The day view needs weDailyStressEntity. The week and month views need their entity
			// before their builder runs, because getStartDate is read here. Any other type only
			// resets the axis and redraws.
			case 0:
				axis.setToday(getToday());
				axis.setStartDay(getToday());
				axis.setDrawHRate(false);
				initDayGraph(type, axis, isAnim);
				break;
			
			case 1:
				axis.setToday(getToday());
				axis.setStartDay(DateTimeConvertHelper.local2UTC(new Date(weWeekStressEntity.getStartDate())));
				axis.setDrawHRate(false);
				initWeekGraph(type, axis, isAnim);
				break;
			
			case 2:
				axis.setToday(getToday());
				axis.setStartDay(DateTimeConvertHelper.local2UTC(new Date(weMonthStressEntity.getStartDate())));
				axis.setDrawHRate(false);
				initMonthGraph(type, axis, isAnim);
				break;
		}
		// 再描画
		requestRedraw();
		getAxis().requestRedraw();
		axis.requestRedraw();
	}
	
	/**
	 * THM::日のグラフ処理 グラフ描画処理をする
	 *
	 * @param type
	 *            描画タイプ（0=日）
	 * @param axis
	 *            描画するAxis
	 * @param isAnim
	 *            アニメーションフラグ
	 */
	private void initDayGraph(int type, StressGraphAxisRenderer axis, boolean isAnim) {
		// 各パラメータ値をセット(親クラスの変数)
		setRectWidth(0);
		setRectMargin(0);
		setRectStartPosX(172f);
		
		// 脈拍・ストレス・リラックスの値を取得
		float[] pulse = new float[weDailyStressEntity.getPlotPulses().size()];
		// Parallel arrays with one slot per plot sample: pulse holds every sample, pulseM only
		// mental stress samples and pulseR only relaxing ones; -1 marks a slot with nothing to
		// plot.
		float[] pulseM = new float[weDailyStressEntity.getPlotPulses().size()];
		float[] pulseR = new float[weDailyStressEntity.getPlotPulses().size()];
		
		
		// Both bounds are shifted down by 28; getPulseValue shifts each raw sample the same way,
		// so a pulse of 28 maps to height 0 and the maximum maps to 255.
		float pulseSpan = weDailyStressEntity.getPulseMax() - 28f;
		float pulseMin = weDailyStressEntity.getPulseMin() - 28f;
		
		LogUtils.d("getPulseMin = " +weDailyStressEntity.getPulseMin()+ " pulseMin = " +pulseMin);
		
		int plotPulsesListSizeLog = weDailyStressEntity.getPlotPulses().size();
		LogUtils.d("plotPulsesListSizeLog = " + plotPulsesListSizeLog);
		
		for (int i = 0; i < plotPulsesListSizeLog; i++) {
			// pulseの値にnullがセットされている場合は表示しない(=invisible)
			if (weDailyStressEntity.getPlotPulses().get(i) != null) {
				PlotPulseEntity plDayEntity = weDailyStressEntity.getPlotPulses().get(i);
				float pulseActual = plDayEntity.getPulse();//プロット
				
				// Example: a maximum of 128 gives a span of 100, so a sample of 78 becomes 255 ×
				// 50 / 100 = 127.5.
				pulse[i] = getPulseValue(255f, pulseActual, pulseSpan);
				// A sample keeps its height here only when its timetable type string equals
				// MentalStressTime, and on the next line only for RelaxingTime; any other type
				// gets -1 in both arrays.
				pulseM[i] = (plDayEntity.getTimetableType().equals(TimetableType.MentalStressTime.toString())) ? getPulseValue(255f, pulseActual, pulseSpan) : -1;
				pulseR[i] = (plDayEntity.getTimetableType().equals(TimetableType.RelaxingTime.toString())) ? getPulseValue(255f, pulseActual, pulseSpan) : -1;
				
			} else {
				// A null sample leaves a gap in all three series.
				pulse[i] = -1;
				pulseM[i] = -1;
				pulseR[i] = -1;
				
			}
		}
		
		// 表示するグラフのタイプとデータをセットする
		
		//「脈拍」プロット
		LineGraphRenderer lineGraphRenderer = new LineGraphRenderer(type, getContext().getResources().getColor(2131034391),
				getContext().getResources().getColor(2131034391), pulse, null, axis.getLineLength(),
				false, getAxis().getScreenCoefficient());
		// Added first, so the pulse line sits at index 0 under the key stress.day.graph.0.
		barList.add(lineGraphRenderer);
		addChild(barList.get(GRAPH_LINE_INDEX_NONE), KEY_STRESS_DAY_GRAPH_BASE + GRAPH_LINE_INDEX_NONE);
		
		//「リラックス」プロット
		barList.add(new LineGraphRenderer(type, getContext().getResources().getColor(2131034147), getContext().getResources().getColor(2131034146),
				pulseR, pulse, axis.getLineLength(),
				false, getAxis().getScreenCoefficient()));
		// The relaxing line gets the full pulse array as its second series, while the pulse line
		// got null; it sits at index 1.
		addChild(barList.get(GRAPH_LINE_INDEX_ANTI_STRESS), KEY_STRESS_DAY_GRAPH_BASE + GRAPH_LINE_INDEX_ANTI_STRESS);
		
		//「ストレス」プロット
		barList.add(new LineGraphRenderer(type, getContext().getResources().getColor(2131034390), getContext().getResources().getColor(2131034389),
				pulseM, pulse, axis.getLineLength(),
				false, getAxis().getScreenCoefficient()));
		addChild(barList.get(GRAPH_LINE_INDEX_STRESS), KEY_STRESS_DAY_GRAPH_BASE + GRAPH_LINE_INDEX_STRESS);
		
		
		
		// 1日グラフ用の値をセットする
		if (pulseSpan >= 0) {
			// The top stroke is the full 255; the bottom stroke places the minimum on the same
			// scale. Example: max 128 and min 58 give a span of 100 and a pulseMin of 30, so the
			// bottom stroke is 76.5. A negative span sets every axis value to -1 with labels of 0.
			axis.setTopOrgValue(pulseSpan);
			axis.setTopStrokeValue(pulseSpan / pulseSpan * 255f);
			axis.setTopValueStr(Long.toString(weDailyStressEntity.getPulseMax()));
			axis.setButtomOrgValue(pulseMin);
			axis.setButtomStrokeValue(pulseMin / pulseSpan * 255f);
			axis.setButtomValueStr(Long.toString(weDailyStressEntity.getPulseMin()));
		} else {
			axis.setTopOrgValue(-1);
			axis.setTopStrokeValue(-1);
			axis.setTopValueStr(Long.toString(0));
			axis.setButtomOrgValue(-1);
			axis.setButtomStrokeValue(-1);
			axis.setButtomValueStr(Long.toString(0));
		}
		axis.setHRrateValue(weDailyStressEntity.getDailyDataStress().getHrRest());
		
		// The whole renderer fades from alpha 0 to 1 over 500 ms, not each line on its own; the
		// end listener redraws this renderer and its axis.
		if (isAnim) {
			AnimatorSet set = new AnimatorSet();
			set.play(RendererAnimatorFactory.createAlphaAnimator(this,
					0f, 1f, GRAPH_ANIMETION_TIME_MILLISECOND));
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					requestRedraw();
					getAxis().requestRedraw();
				}
			});
			set.start();
		}
		
		// 再描画
		requestRedraw();
		getAxis().requestRedraw();
		axis.requestRedraw();
	}
	
	/**
	 * THM::週のグラフ処理 グラフ描画処理をする
	 *
	 * @param type
	 *            描画タイプ（1=週）
	 * @param axis
	 *            描画するAxis
	 * @param isAnim
	 *            アニメーションフラグ
	 */
	private void initWeekGraph(int type, StressGraphAxisRenderer axis, boolean isAnim) {
		// 各パラメータ値をセット:1週間分の各パラメータ値を設定する(親クラスの変数)
		//棒グラフの幅（1週間）
		setRectWidth(getAxis().getScreenCoefficient() * 72f);
		//各棒グラフのX軸の間隔
		setRectMargin(getAxis().getLineLength() / 7);
		//一番左の棒グラフのX軸の開始位置
		setRectStartPosX(196f);
		
		
		// Both maxima are trimmed to whole minutes. The larger becomes stressMax, the value that
		// maps to the full 128-unit height, so both bar directions share one scale.
		float relaxedTmpMax = (weWeekStressEntity.getRelaxedMax() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG;
		float elevatedTmpMax = (weWeekStressEntity.getElevatedMax() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG;
		//最大値はRelaxedMax elevatedMaxのどちらか大きいほう。
		float stressMax = (elevatedTmpMax > relaxedTmpMax) ? elevatedTmpMax : relaxedTmpMax;
		
		//描画可能なデータがある場合のみRectを作成する
		if (weWeekStressEntity.getNumberOfDays() > 0) {
			// One bar pair per day. The durations list must hold at least getNumberOfDays entries,
			// and a null entry draws a zero-height pair.
			for (int i = 0; i < weWeekStressEntity.getNumberOfDays(); i++) {
				// Bar i starts at coefficient × 196 plus i × rectMargin (one seventh of the line
				// length) and ends rectWidth (coefficient × 72) further right. Example with
				// coefficient 1 and line length 700: day 2 spans x 396 to 468.
				Rect[] arrUpper = new Rect[1];
				Rect[] arrLower = new Rect[1];
				
				// 日ごとの上の長方形矩形
				/** MEMO 棒グラフ1つ分の幅 getRectMarginの結果をoffsetに積む */
				int offset = (int) (i * getRectMargin());
				
				/** MEMO X軸終端位置 */
				// １つの棒グラフの幅 + 一番左の棒グラフのX軸開始位置 + X軸の位置
				int endPosX = (int) (getRectWidth() + getAxis().getScreenCoefficient() * 196f + offset);
				
				/** MEMO リラクス（上側のグラフ部）の上の棒グラフ高さ */
				// 日ごとのrelaxedDurationをdivする
				float durRelaxed = (weWeekStressEntity.getDurations().get(i) != null) ? (weWeekStressEntity.getDurations().get(i).getDailyRelaxedDuration() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG : 0;
				// 上の長方形高さ = (1つの棒グラフ高さ / stressMax) * 棒グラフの高さ
				float hRelaxed = (durRelaxed / stressMax) * 128f;
				// The upper bar runs from 128 − h + 130 down to about 258 before scaling, so it
				// grows upward from the baseline. Example: 1800 s relaxed with a stressMax of 3600
				// gives h = 64, top 194 and bottom 258.
				float offsetUpper = 128f - hRelaxed;
				
				arrUpper[RECT_INDEX] =
						new Rect(
								//offset+getaxis＊196＝X軸開始位置
								(int) (offset + getAxis().getScreenCoefficient() * 196f),
								(int) ((offsetUpper + 130f) * getAxis().getScreenCoefficient()),
								endPosX,
								(int) (((int) offsetUpper + hRelaxed + 130f) * getAxis().getScreenCoefficient()));
				
				// MEMO 下の長方形矩形
				float durStress = (weWeekStressEntity.getDurations().get(i) != null) ? (weWeekStressEntity.getDurations().get(i).getDailyElevatedDuration() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG : 0;
				// The lower bar runs from the baseline at 258 downward by h. Example: 3600 s
				// elevated with a stressMax of 3600 gives h = 128, spanning 258 to 386 before
				// scaling.
				float hStress = (durStress / stressMax) * 128f;
				arrLower[RECT_INDEX] =
						new Rect(
								(int) (offset + getAxis().getScreenCoefficient() * 196f),
								(int) (getAxis().getScreenCoefficient() * 258f),
								endPosX,
								(int) ((hStress + 258f) * getAxis().getScreenCoefficient()));
				
				//ここを日ごとに積み重ねていく
				barList.add(new ContrastBarGraphRenderer(arrUpper, arrLower,
						topGradStartColArray, topGradEndColArray,
						buttomGradStartColArray, buttomGradEndColArray));
				
				// barList.get(i) is the bar just added, because the list was emptied in
				// displayGraph and gains exactly one entry per day.
				addChild(barList.get(i), KEY_STRESS_WEEK_GRAPH_BASE + i);
				// MEMO 棒グラフの原点・位置をセット
				// 長方形の位置移動
				barList.get(i).setOriginY(getAxis().getScreenCoefficient() * 258f);
				// The Y origin and position are both set to the shared baseline (coefficient ×
				// 258) before any scale animation is created for this bar.
				barList.get(i).setPosition(barList.get(i).getX(), getAxis().getScreenCoefficient() * 258f);
				
				// Each bar gets its own 500 ms Y-scale animation from 0 to 1, all started within
				// this loop.
				if (isAnim) {
					AnimatorSet set = new AnimatorSet();
					set.play(RendererAnimatorFactory.createScaleYAnimator(barList.get(i),
							0f, 1f, GRAPH_ANIMETION_TIME_MILLISECOND));
					set.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							requestRedraw();
							getAxis().requestRedraw();
						}
					});
					set.start();
				}
			}
		}
		
		// A positive maximum gets its height on the stressMax scale and a label built from
		// minutes, e.g. 5400 s passes 90 to valueToTime; a maximum of zero gets -1 strokes and the
		// label 00:00.
		if (relaxedTmpMax > 0) {
			axis.setTopOrgValue(relaxedTmpMax);
			axis.setTopStrokeValue(relaxedTmpMax / (float) stressMax * 128f);
			axis.setTopValueStr(MeterCalculation.valueToTime(relaxedTmpMax / DIV_SECOND_TO_MINUTE));
		} else {
			axis.setTopOrgValue(-1);
			axis.setTopStrokeValue(-1);
			axis.setTopValueStr("00:00");
		}
		
		// When positive, the larger of the two maxima gives a stroke of exactly 128, and the other
		// is proportionally shorter, e.g. 1800 against 3600 gives 64.
		if (elevatedTmpMax > 0) {
			axis.setButtomOrgValue(elevatedTmpMax);
			axis.setButtomStrokeValue(elevatedTmpMax / (float) stressMax * 128f);
			axis.setButtomValueStr(MeterCalculation.valueToTime(elevatedTmpMax / DIV_SECOND_TO_MINUTE));
		} else {
			axis.setButtomOrgValue(-1);
			axis.setButtomStrokeValue(-1);
			axis.setButtomValueStr("00:00");
		}
		axis.setHRrateValue(weWeekStressEntity.getHrRest());
		
		// 再描画
		requestRedraw();
		getAxis().requestRedraw();
		axis.requestRedraw();
	}
	
	/**
	 * THM::月のグラフ処理 グラフ描画処理をする
	 *
	 * @param type
	 *            描画タイプ（2=月）
	 * @param axis
	 *            描画するAxis
	 * @param isAnim
	 *            アニメーションフラグ
	 */
	private void initMonthGraph(int type, StressGraphAxisRenderer axis, boolean isAnim) {
		// 各パラメータ値をセット:1ヶ月分の各パラメータ値を設定する(親クラスの変数)
		setRectWidth(getAxis().getScreenCoefficient() * 20f);
		// Same layout as the week view with 31 slots. Bar i starts at coefficient × 180 plus i ×
		// (line length / 31) and is coefficient × 20 wide. Example with coefficient 1 and line
		// length 620: day 10 spans x 380 to 400.
		setRectMargin(getAxis().getLineLength() / 31);
		setRectStartPosX(180f);
		
		float relaxedTmpMax = (weMonthStressEntity.getRelaxedMax() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG;
		float elevatedTmpMax = (weMonthStressEntity.getElevatedMax() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG;
		// The comparison is reversed from the week view but picks the same larger value; on a tie
		// both operands are equal.
		float stressMax = (relaxedTmpMax > elevatedTmpMax) ? relaxedTmpMax : elevatedTmpMax;
		
		if (weMonthStressEntity.getNumberOfDays() > 0) {
			
			// 月の日数をセット
			axis.setMonthLength(weMonthStressEntity.getNumberOfDays());
			
			for (int i = 0; i < weMonthStressEntity.getNumberOfDays(); i++) {
				Rect[] arrUpper = new Rect[1];
				Rect[] arrLower = new Rect[1];
				
				// 日ごと
				// 上の長方形矩形
				int offset = (int) (i * getRectMargin());
				int endPosX = (int) (getRectWidth() + getAxis().getScreenCoefficient() * 180f + offset);
				// Daily durations use the same minute trimming and 128-unit scale as the week
				// bars; a null day entry gives zero height.
				float durRelaxed = (weMonthStressEntity.getDurations().get(i) != null) ? (weMonthStressEntity.getDurations().get(i).getDailyRelaxedDuration() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG : 0;
				float hRelaxed = (durRelaxed / stressMax) * 128f;
				float offsetUpper = 128f - hRelaxed;
				
				arrUpper[RECT_INDEX] =
						new Rect(
								(int) (offset + getAxis().getScreenCoefficient() * 180f),
								(int) ((offsetUpper + 130f) * getAxis().getScreenCoefficient()),
								endPosX,
								(int) (((int) offsetUpper + hRelaxed + 130f) * getAxis().getScreenCoefficient()));
				
				// 下の長方形矩形
				float durStress = (weMonthStressEntity.getDurations().get(i) != null) ? (weMonthStressEntity.getDurations().get(i).getDailyElevatedDuration() / DIV_SECOND_TO_MINUTE_LONG) * DIV_SECOND_TO_MINUTE_LONG : 0;
				float hStress = (durStress / stressMax) * 128f;
				arrLower[RECT_INDEX] =
						new Rect(
								(int) (offset + getAxis().getScreenCoefficient() * 180f),
								(int) (getAxis().getScreenCoefficient() * 258f),
								endPosX,
								(int) ((hStress + 258f) * getAxis().getScreenCoefficient()));
				
				// 描画情報をセットし、追加する
				barList.add(new ContrastBarGraphRenderer(arrUpper, arrLower,
						topGradStartColArray, topGradEndColArray,
						buttomGradStartColArray, buttomGradEndColArray));
				
				// Keys count up from stress.month.graph.0; barList.get(i) again relies on
				// displayGraph having emptied the list.
				addChild(barList.get(i), KEY_STRESS_MONTH_GRAPH_BASE + i);
				// 長方形の位置移動
				barList.get(i).setOriginY(getAxis().getScreenCoefficient() * 258f);
				barList.get(i).setPosition(barList.get(i).getX(), getAxis().getScreenCoefficient() * 258f);
				if (isAnim) {
					AnimatorSet set = new AnimatorSet();
					set.play(RendererAnimatorFactory.createScaleYAnimator(barList.get(i),
							0f, 1f, GRAPH_ANIMETION_TIME_MILLISECOND));
					set.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							requestRedraw();
							getAxis().requestRedraw();
						}
					});
					set.start();
				}
			}
		}
		
		// 月グラフ用の値をセット
		if (relaxedTmpMax > 0) {
			axis.setTopOrgValue(relaxedTmpMax);
			axis.setTopStrokeValue(relaxedTmpMax / (float) stressMax * 128f);
			axis.setTopValueStr(MeterCalculation.valueToTime(relaxedTmpMax / DIV_SECOND_TO_MINUTE));
		} else {
			axis.setTopOrgValue(-1);
			axis.setTopStrokeValue(-1);
			axis.setTopValueStr("00:00");
		}
		if (elevatedTmpMax > 0) {
			axis.setButtomOrgValue(elevatedTmpMax);
			axis.setButtomStrokeValue(elevatedTmpMax / (float) stressMax * 128f);
			axis.setButtomValueStr(MeterCalculation.valueToTime(elevatedTmpMax / DIV_SECOND_TO_MINUTE));
		} else {
			axis.setButtomOrgValue(-1);
			axis.setButtomStrokeValue(-1);
			axis.setButtomValueStr("00:00");
		}
		axis.setHRrateValue(weMonthStressEntity.getHrRest());
		
		// 再描画
		requestRedraw();
		getAxis().requestRedraw();
		axis.requestRedraw();
	}
	
	/** THM::マーカーリストを初期化する */
	public void initMarkerList() {
		// Clears the dates and the block flags. Call it before setMarker when markers are rebuilt,
		// or setMarker appends to the dates already in the list.
		if (markerDateList != null) {
			markerDateList.clear();
		}
		
		for (int i = 0; i < isUseBlockArray.length; i++) {
			isUseBlockArray[i] = false;
		}
	}
	
	/**
	 * 後から日付が追加された時に呼び出す
	 *
	 * @param axis
	 */
	public void setMarker(StressGraphAxisRenderer axis) {
		
		//1日データがあるときのみ描画
		if (weDailyStressEntity.getPlotPulses().size() <= 0) {
			// With no daily plot samples, no marker is placed and no redraw is requested.
			return;
		}
		
		// 直前のマーカーから4時間未満のマーカーは表示しない
		final long THRESHOLD_MIL_SEC = 1000 * 60 * 60 * 4;
		
		int markEntityCount = weDailyStressEntity.getEventMarkers().size();
		// The last accepted time starts at 0 (the epoch). Later markers are compared only with the
		// last accepted marker, not the last one seen. Example: markers at 08:00, 11:00 and 12:30
		// show 08:00 and 12:30, because 11:00 is only 3 h after 08:00 while 12:30 is 4.5 h after
		// it.
		long preMarkTimeInMillis = 0;
		for (int i = 0; i < markEntityCount; i++) {
			// マーカを表示する時間の時間 と分と日時を求める。
			
			Calendar cal = Calendar.getInstance(AppTimeZone.UTC);
			// The daytime value is converted without time-zone adjustment and read back in UTC, so
			// the hour and minute are taken as stored.
			cal.setTime(DateTimeConvertHelper.makeDateObjectIgnoreTimeZone(weDailyStressEntity.getEventMarkers().get(i).getDaytime(), AppTimeZone.UTC));
			int markEntityHour = cal.get(Calendar.HOUR_OF_DAY);
			int markEntityMinute = cal.get(Calendar.MINUTE);
			long markerEntityTimeInMillis = cal.getTimeInMillis();
			
			long markersub = markerEntityTimeInMillis - preMarkTimeInMillis;
			
			if (markersub >= THRESHOLD_MIL_SEC) {
				// X軸の座標を求める。
				float markerStartX = (axis.getUnitPosXList().get(2) - axis.getUnitPosXList().get(1)) / HOUR_TYPE_MAX;
				// markerStartX is one hour slot (unit positions 2 minus 1) split into six
				// 10-minute blocks, and the minute is floored to its block. Example: 14:37 gives
				// block 3, so x is unit position 14 plus three blocks. The result is then shifted
				// left by coefficient × 27 (20 × 1.35) before it reaches the axis.
				float markerPosX = axis.getUnitPosXList().get(markEntityHour) + (markerStartX * (int) Math.floor(markEntityMinute * 0.1f));
				// 座標を設定。
				axis.setMarkerPos(weDailyStressEntity.getEventMarkers().get(i), markerPosX - getAxis().getScreenCoefficient() * 20f * 1.35f, 0f);
				
				// Only accepted markers reach the date list, and the threshold then moves to this
				// marker's time.
				markerDateList.add(DateTimeConvertHelper.makeDateObjectIgnoreTimeZone(weDailyStressEntity.getEventMarkers().get(i).getDaytime(), AppTimeZone.UTC));
				preMarkTimeInMillis = markerEntityTimeInMillis;
			}
		}
		
		// 再描画
		requestRedraw();
		getAxis().requestRedraw();
		axis.requestRedraw();
	}
	
	/**
	 * THM::脈拍値をグラフ上の高さに変換する。
	 *
	 * @return totalが正なら変換後の値、0なら0、負なら-1
	 */
	private float getPulseValue(float scale, float value, float total) {
		// The value is shifted by 28 here, so callers pass the raw pulse but a total that is
		// already shifted. Example: scale 255, value 78 and total 100 give 255 × 0.5 = 127.5.
		float grad = 0;
		if (total > 0) {
			grad = (scale * ((value - 28f) / total));
		} else if (total != 0) {
			grad = -1;
		}
		return grad;
	}
	
	/**
	 * THM::オーバーライド
	 *
	 * @param canvas
	 *            キャンバス
	 * @param mat
	 *            マトリクス
	 * @return 毎回true
	 */
	@Override
	public boolean draw(Canvas canvas, MatrixStack mat) {
		// nop! すべてレンダラーの階層に依存する。
		return true;
	}
	
}
