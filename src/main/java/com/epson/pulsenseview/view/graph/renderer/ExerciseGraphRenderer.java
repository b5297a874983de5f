/*
 * Builds the exercise graph for one day, one week or one month as child renderers under this node,
 * driven by displayGraph. Callers first pass in the daily, weekly or monthly entity through the
 * setters. displayGraph then removes the previous children, configures the
 * ExerciseGraphAxisRenderer returned by getAxis, and calls the init method for the chosen type.
 * The day view turns pulse samples into four line renderers. The week and month views turn per-day
 * zone, above and below durations into three-segment stacked bars on a 0–255 scale, push scaled
 * maximum and target values and labels to the axis, and can start a 500 ms animation.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.TimetableType;
import com.epson.pulsenseview.entity.meter.ExerciseDurationEntity;
import com.epson.pulsenseview.entity.meter.PlotPulseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.graph.renderer.axis.ExerciseGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.LineGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.PrimitiveGraphRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.StackBarGraphRenderer;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 運動の週・月グラフ表示クラス
 */
public class ExerciseGraphRenderer extends GraphRenderer {
	
	/** 各グラフ線色（開始色） */
	private int[] gStartColArray = {R.color.Meter_Monthly_Start_Green, R.color.Meter_Monthly_Start_Blue, R.color.Meter_Monthly_Start_Red};
	/** 各グラフ線色（終了色） */
	private int[] gEndColArray = {R.color.Meter_Monthly_End_Green, R.color.Meter_Monthly_End_Blue, R.color.Meter_Monthly_End_Red};
	/** グラフ表示用のバーリスト */
	private List<PrimitiveGraphRenderer> barList = new ArrayList<PrimitiveGraphRenderer>();
	
	/**
	 * Used as the child-key prefix both for week bars (prefix plus day index 0–6) and for the four
	 * line renderers of the day view (prefix plus a GRAPH_LINE_INDEX value).
	 */
	public static final String KEY_EXERCISE_WEEK_GRAPH_BASE = "exercise.week.graph.";					//!< 週グラフに子ノードを付与する際のベースID
	/**
	 * Month bars are keyed with this prefix plus the day index, from 0 to numberOfDays - 1.
	 */
	public static final String KEY_EXERCISE_MONTH_GRAPH_BASE = "exercise.month.graph.";				//!< 月グラフに子ノードを付与する際のベースID

	public static final String KEY_EXERCISE_DAY_GRAPH_BASE = "exercise.day.graph.";						//!< 1日のグラフに子ノードを付与する際のベースID

	/**
	 * Duration given to every alpha and scale-Y animator created below.
	 */
	private static final long GRAPH_ANIMETION_TIME_MILLISECOND = 500L;									//!< グラフ表示時のアニメーション時間
	/**
	 * Dividing and then multiplying a second count by this long drops partial minutes, e.g. 125 /
	 * 60 * 60 = 120.
	 */
	private static final long DIV_SECOND_TO_MINUTE_LONG = 60;											//!< 1分の秒数
	/**
	 * Float divisor that turns whole-minute second counts into minutes for the max label, e.g.
	 * 3720 / 60.0f = 62.0.
	 */
	private static final float DIV_SECOND_TO_MINUTE = 60.0f;											//!< 1分の秒数
	/**
	 * Read by initWeekGraph without a null check, so it must be set before displayGraph is called
	 * with type 1.
	 */
	private WEDataExerciseEntity weWeekExerciseEntity;													//!< 週データ
	/**
	 * Read by initMonthGraph without a null check, so it must be set before displayGraph is called
	 * with type 2.
	 */
	private WEDataExerciseEntity weMonthExerciseEntity;													//!< 月データ
	/**
	 * Read by initDayGraph without a null check, so it must be set before displayGraph is called
	 * with type 0.
	 */
	private WEDataDailyExerciseEntity weDailyExerciseEntity;											//!< 1日のデータ
	
	/**
	 * Suffixes 0 to 3 for the day view's child keys: the full pulse line uses NONE, and the three
	 * zone-filtered lines use FAT_BURN, ABOVE and BELOW in that order.
	 */
	private static final int GRAPH_LINE_INDEX_NONE      = 0;											//!< ラインがない場合
	private static final int GRAPH_LINE_INDEX_FAT_BURN  = 1;											//!< 脂肪燃焼ライン
	private static final int GRAPH_LINE_INDEX_ABOVE     = 2;											//!< アブオンライン
	private static final int GRAPH_LINE_INDEX_BELOW     = 3;											//!< 下限ライン

	/**
	 * Indices 0–2 into each bar's Rect array and into gStartColArray and gEndColArray; segment 0
	 * is laid lowest and each later segment is stacked on top of the previous one.
	 */
	private static final int EXERCISE_GRAPH_DURATION_ZONE = 0;											//!< ゾーン滞在時間の運動グラフ
	private static final int EXERCISE_GRAPH_DURATION_ABOVE = 1;											//!< アブオン滞在時間の運動グラフ
	private static final int EXERCISE_GRAPH_DURATION_BELOW = 2;											//!< 下限滞在時間の運動グラフ
	/**
	 * Number of segments per bar, so every bar's Rect array has three entries.
	 */
	private static final int EXERCISE_GRAPH_STACK_BAR_MAX = 3;											//!< スタックバーの数

	private static final int EXERCISE_GRAPH_BEFORE_STATE_NULL = -1;										//!< １日の運動画面遷移前データなし					
	
	
	/**
	 * コンストラクタ
	 */
	public ExerciseGraphRenderer() {
	}

	/**
	 * 上記画面からの受け取りデータ
	 * @param weDailyExerciseEntity  上記日の日データ
	 */
	public void setWeDailyExerciseEntity(WEDataDailyExerciseEntity weDailyExerciseEntity){
		this.weDailyExerciseEntity = weDailyExerciseEntity;
	}
	
	/**
	 * 上記画面からの受け取りデータ
	 * @param weWeekExerciseEntity 上記日を含む週データ
	 */
	public void setWeWeekExerciseEntity(WEDataExerciseEntity weWeekExerciseEntity){
		this.weWeekExerciseEntity = weWeekExerciseEntity;
	}
	
	/**
	 * 上記画面からの受け取りデータ
	 * @param weMonthExerciseEntity 上記日を含む月データ
	 */
	public void setWeMonthExerciseEntity(WEDataExerciseEntity weMonthExerciseEntity){
		this.weMonthExerciseEntity = weMonthExerciseEntity;
	}
	
	@Override
	public void onActive() {
		getView().getWidth();
	}
	
	/**
	 * グラフ表示
	 * @param type 日付種類
	 * @param newAnimation アニメーション使用
	 */
	@Override
	public void displayGraph(int type, boolean newAnimation) {
		// Old children must be removed and barList emptied, because the init methods index barList
		// from 0 with barList.get(count) and would otherwise pick up stale renderers.
		if(barList != null) {
			for(PrimitiveGraphRenderer bar : barList) {
				if(bar != null) {
					removeChild(bar);
				}
			}
			barList.clear();
		}
		
		// The cast requires the axis attached to this renderer to be an ExerciseGraphAxisRenderer;
		// getAxis() and aRenderer refer to the same object below.
		ExerciseGraphAxisRenderer aRenderer = (ExerciseGraphAxisRenderer)getAxis();

		// Type 0 is the day view, 1 the week view and 2 the month view; any other value only
		// clears the old bars and requests redraws.
		switch (type) {
		case 0:
			// The day view starts its axis at today rather than at an entity start date.
			getAxis().setToday(getToday());
			getAxis().setStartDay(getToday());
			
			//ターゲットゾーンと脈拍の表示有無の設定
			aRenderer.setDrawTarget(false);
			aRenderer.setDrawHRate(false);

			/* 脈拍グラフ初期化*/
			initDayGraph(type, aRenderer, newAnimation);

			break;

		case 1:
			getAxis().setToday(getToday());
			// The week's start date is a millisecond value wrapped in a Date and passed through
			// DateTimeConvertHelper.local2UTC before becoming the axis start day.
			getAxis().setStartDay(DateTimeConvertHelper.local2UTC(new Date(weWeekExerciseEntity.getStartDate())));

			//ターゲットゾーンと脈拍の表示有無の設定
			aRenderer.setDrawTarget(true);
			aRenderer.setDrawHRate(false);

			/* 運動グラフ初期化*/
			initWeekGraph(type, aRenderer, newAnimation);
			
			break;

		case 2:
			getAxis().setToday(getToday());
			getAxis().setStartDay(DateTimeConvertHelper.local2UTC(new Date(weMonthExerciseEntity.getStartDate())));

			//ターゲットゾーンと脈拍の表示有無の設定
			aRenderer.setDrawTarget(true);
			aRenderer.setDrawHRate(false);
			
			/* 運動グラフ初期化*/
			initMonthGraph(type, aRenderer, newAnimation);
			
			break;

		default:
			break;
		}
		
		// Redraws of this renderer and the axis are requested for every type, including unknown
		// ones.
		requestRedraw();
		
		//軸のredrawもここで呼ぶ
		getAxis().requestRedraw();
		aRenderer.requestRedraw();
	}
	
	/**
	 * 1日の脈拍グラフ表示位置を算出
	 * @param type 日付種類
	 * @param aRenderer Axisクラス
	 * @param newAnimation アニメーション使用
	 */
	private void initDayGraph(int type, ExerciseGraphAxisRenderer aRenderer, boolean newAnimation) {
		// The day view draws lines, not bars, so width and margin are zero and only the fixed
		// start X of 172 is set.
		setRectWidth(0.0f);
		setRectMargin(0.0f);
		setRectStartPosX(172.0f);

		// Four parallel arrays with one slot per plot entry; slot i of each array describes the
		// same sample, and -1 marks a slot that has no value for that line.
		float[] plotValue = new float[weDailyExerciseEntity.getPlotPulses().size()];
		float[] fatBurnPlotValue = new float[weDailyExerciseEntity.getPlotPulses().size()];
		float[] morFatBurnPlotValue = new float[weDailyExerciseEntity.getPlotPulses().size()];
		float[] nonFatBurnPlotValue = new float[weDailyExerciseEntity.getPlotPulses().size()];

		// 28 is subtracted from both extremes, and getPulseValue subtracts it from each pulse too,
		// so a pulse of 28 lands at 0 and the daily maximum lands at 255. Example: a maximum of
		// 128 gives a range of 100, and a pulse of 100 maps to 255 * 72 / 100 = 183.6.
		float maxValue = weDailyExerciseEntity.getPulseMax() - 28.0f;
		float minValue = weDailyExerciseEntity.getPulseMin() - 28.0f;
		
		for (int count = 0, length = weDailyExerciseEntity.getPlotPulses().size(); count < length; ++count) {
			PlotPulseEntity temp;
			if(weDailyExerciseEntity.getPlotPulses().get(count) !=null) {
				temp = weDailyExerciseEntity.getPlotPulses().get(count);
				float tempPulse = temp.getPulse();
				
				plotValue[count] = getPulseValue(255.0f, tempPulse, maxValue);

				// Each zone line keeps the scaled pulse only where the sample's timetable type
				// matches that zone (here only FatBurn samples); every other slot gets -1.
				fatBurnPlotValue[count] = temp.getTimetableType().equals(TimetableType.ExerciseTime_FatBurn.toString()) ?
						getPulseValue(255.0f, tempPulse, maxValue) : -1;
				morFatBurnPlotValue[count] = temp.getTimetableType().equals(TimetableType.ExerciseTIme_MaxFatBurn.toString()) ?
						getPulseValue(255.0f, tempPulse, maxValue) : -1;
				nonFatBurnPlotValue[count] = temp.getTimetableType().equals(TimetableType.ExerciseTime_NonFatBurn.toString()) ?
						getPulseValue(255.0f, tempPulse, maxValue) : -1;
			} else {
				// A null entry leaves -1 at this index in all four arrays.
				plotValue[count] = -1;
				
				fatBurnPlotValue[count] = -1;
				morFatBurnPlotValue[count] = -1;
				nonFatBurnPlotValue[count] = -1;
			}
		
		}
		
		// First child is the full pulse line; it uses the same color resource for its start and
		// end colors and gets no second array.
		barList.add(new LineGraphRenderer(type,
				getContext().getResources().getColor(2131034299),
				getContext().getResources().getColor(2131034299),
				plotValue, null, aRenderer.getLineLength(), false, getAxis()
						.getScreenCoefficient()));
		addChild(barList.get(0), KEY_EXERCISE_WEEK_GRAPH_BASE.concat(Integer.toString(GRAPH_LINE_INDEX_NONE)));
				
		// The zone lines take colors 0, 1 and 2 from the start and end arrays and receive the full
		// plotValue array as their second array. They are added in barList order 1 to 3, so
		// barList.get(i) is the child just built.
		barList.add(new LineGraphRenderer(type, getContext().getResources().getColor(gStartColArray[0]),
				getContext().getResources().getColor(gEndColArray[0]), fatBurnPlotValue, plotValue, aRenderer.getLineLength(),
				false, getAxis().getScreenCoefficient()));
		addChild(barList.get(1), KEY_EXERCISE_WEEK_GRAPH_BASE.concat(Integer.toString(GRAPH_LINE_INDEX_FAT_BURN)));

		barList.add(new LineGraphRenderer(type, getContext().getResources().getColor(gStartColArray[1]),
				getContext().getResources().getColor(gEndColArray[1]), morFatBurnPlotValue, plotValue, aRenderer.getLineLength(),
				false, getAxis().getScreenCoefficient()));
		addChild(barList.get(2), KEY_EXERCISE_WEEK_GRAPH_BASE.concat(Integer.toString(GRAPH_LINE_INDEX_ABOVE)));

		barList.add(new LineGraphRenderer(type, getContext().getResources().getColor(gStartColArray[2]),
				getContext().getResources().getColor(gEndColArray[2]), nonFatBurnPlotValue, plotValue, aRenderer.getLineLength(),
				false, getAxis().getScreenCoefficient()));
		addChild(barList.get(3), KEY_EXERCISE_WEEK_GRAPH_BASE.concat(Integer.toString(GRAPH_LINE_INDEX_BELOW)));
		
		
		// 値がある場合のみ、値を設定して表示
		if (maxValue >= 0) {
			
			// Reached when the daily maximum pulse is at least 28; a lower maximum makes maxValue
			// negative and sends -1 values and "0" labels instead.
			aRenderer.setMaxOrgValue(maxValue);
			aRenderer.setStrokeValue((int)((maxValue / maxValue) * 255.0f));
			aRenderer.setMaxStr(Long.toString(weDailyExerciseEntity.getPulseMax()));
			
			aRenderer.setMinOrgValue(minValue);
			// The minimum goes on the same 0–255 scale: with a max of 128 and a min of 78, 50 /
			// 100 * 255 = 127.5.
			float tempMin = (minValue / maxValue) * 255.0f;
			aRenderer.setMinValue(tempMin);
			aRenderer.setMinValueStr(Long.toString(weDailyExerciseEntity.getPulseMin()));
			LogUtils.d("pulseMin = " + minValue + " minValue = " + tempMin);


		} 
		// 値がない場合は表示しない
		else {
			aRenderer.setMaxOrgValue(-1);
			aRenderer.setStrokeValue(-1);
			aRenderer.setMaxStr("0");
			
			aRenderer.setMinOrgValue(-1);
			aRenderer.setMinValue(-1);
			aRenderer.setMinValueStr("0");

			// Only this branch resets the target value; the day view already has target drawing
			// turned off in displayGraph.
			aRenderer.setTargetValue(-1);
		}
		
		//安静時心拍数の設定
		aRenderer.setHRrateValue(weDailyExerciseEntity.getDailyExerciseEntity().getHrRest());
		
		// With animation, the whole renderer fades from alpha 0 to 1 over 500 ms and requests
		// redraws when the fade ends; the redraw requests after this block run at once in both
		// cases.
		if(newAnimation){
			// Exercise Graph 表示用アニメーション
			AnimatorSet animator = new AnimatorSet();
			animator.play(RendererAnimatorFactory.createAlphaAnimator(this, 0f, 1f, GRAPH_ANIMETION_TIME_MILLISECOND));
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					requestRedraw();
					getAxis().requestRedraw();
				}
			});
			animator.start();
		}
		
		requestRedraw();
		getAxis().requestRedraw();
		aRenderer.requestRedraw();
	}

	/**
	 * 1週間の運動グラフ表示位置を算出
	 * @param type 日付種類
	 * @param aRenderer Axisクラス
	 * @param newAnimation アニメーション使用
	 */
	private void initWeekGraph(int type, ExerciseGraphAxisRenderer aRenderer, boolean newAnimation) {
		
		//幅と幅表示間隔の算出(一週間７分割)
		setRectWidth(72.0f * getAxis().getScreenCoefficient());
		// Seven slots share the axis line length. Each bar is 72 scaled units wide and starts at
		// 196 scaled units plus its slot offset.
		setRectMargin(getAxis().getLineLength() / 7);
		setRectStartPosX(196.0f);

		//グラフに表示する最大最小を設定
		aRenderer.setMinOrgValue(-1);

		//１週間に使用する運動時間の最大値算出
		long zoneDuration = 0;
		long aboveDuration = 0;
		long belowDuration = 0;

		// Both maxima drop partial minutes, so the bar scale and the labels work in whole minutes.
		long exerciseDurationMax = weWeekExerciseEntity.getExerciseDurationMax() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;	//1分未満は切り捨て
		long ziezoneDurationMax = weWeekExerciseEntity.getTargetZoneDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;		//1分未満は切り捨て
		
		float maxValue = 0;
		float tempMax = 0;

		// The larger of the longest daily exercise and the target zone duration becomes the full
		// 255 height, so neither the stroke nor the target value can exceed 255.
		if(exerciseDurationMax > ziezoneDurationMax) {
			maxValue = (float)exerciseDurationMax;
		} else {
			maxValue = (float)ziezoneDurationMax;
		}
		
		//運動グラフ表示
		if (weWeekExerciseEntity.getNumberOfDays() > 0) {
			// Loops over exactly seven days whenever numberOfDays is positive, so the daily
			// duration list must hold at least seven entries, any of which may be null.
			for (int count = 0; count < 7; ++count) {

				//曜日ごとのX軸移動量計算
				int betweenPos = (int)(count * getRectMargin());
				
				//１週間表示時のX軸算出
				float tempRectPos = 196.0f * getAxis().getScreenCoefficient() + getRectWidth() + betweenPos;
				int rectPos = (int)tempRectPos;
				
				//棒グラフひとつ設定
				Rect[] exerciseStackBar= new Rect[EXERCISE_GRAPH_STACK_BAR_MAX];
				float[] mulValue = new float[EXERCISE_GRAPH_STACK_BAR_MAX];
				float[] mulValueInvert = new float[EXERCISE_GRAPH_STACK_BAR_MAX];
				float tempValue=0.0f;
				// Accumulates the pixel height of the segments already placed in this bar, so each
				// new segment starts where the previous one ended.
				float tempVarYStock = 0.0f;
				
				//スタックバーは３種類
				for(int counter = 0; counter < EXERCISE_GRAPH_STACK_BAR_MAX; counter++){

					//滞在時間のデータを取得、設定
					if(null!=weWeekExerciseEntity.getDailyDurations().get(count)){

						//1分未満は切り捨て
						zoneDuration = weWeekExerciseEntity.getDailyDurations().get(count).getDailyZoneDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;
						aboveDuration = weWeekExerciseEntity.getDailyDurations().get(count).getDailyAboveDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;
						belowDuration = weWeekExerciseEntity.getDailyDurations().get(count).getDailyBelowDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;
                        
					}else{
						zoneDuration = 0;
						aboveDuration = 0;
						belowDuration = 0;
					}
					
					// Each segment height is its duration divided by maxValue times 255, e.g. 1800
					// s over 3600 s gives 127.5; the invert value holds the rest of 255.
					switch (counter) {
					case EXERCISE_GRAPH_DURATION_ZONE:
						//ゾーン滞在時間値設定
						tempMax = (float)zoneDuration;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;

					case EXERCISE_GRAPH_DURATION_ABOVE:
						//アブオン滞在時間値設定
						tempMax = (float)aboveDuration;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;

					case EXERCISE_GRAPH_DURATION_BELOW:
						//下限滞在時間値設定
						tempMax = (float)belowDuration;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;
						
					default:
						//ここは通らない
						tempMax = -1;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;				
					}

					//反映のための折れ線計算
					//ゾーン時間、無運動時間、水平位置の関係から計算
    					
					int tempVarY = (int)(255.0f - mulValue[counter] + 130.0f - tempVarYStock);
					int tempVarYInvert = (int)(mulValueInvert[counter] + mulValue[counter] + 130.0f - tempVarYStock);
					
					// X values are already scaled, while the Y values are built in unscaled units
					// and multiplied by the screen coefficient here.
					exerciseStackBar[counter] = new Rect(
							(int)(196.0f * getAxis().getScreenCoefficient() + betweenPos),
							(int)(tempVarY *getAxis().getScreenCoefficient()),
							(int)(rectPos),
							(int)(tempVarYInvert *getAxis().getScreenCoefficient()));

					//折れ線の補助処理、スタックバーを連続して描画するためにオフセットを作る
					tempVarYStock += (float)(tempVarYInvert - tempVarY);				
				}
				
				// barList was emptied in displayGraph, so the bar just added sits at index count.
				barList.add(new StackBarGraphRenderer(exerciseStackBar, gStartColArray, gEndColArray));
				addChild(barList.get(count), KEY_EXERCISE_WEEK_GRAPH_BASE.concat(String.valueOf(count)));
				// Both the Y origin and the position are set to 384 scaled units, close to the
				// common 385 base of the stacked segments.
				barList.get(count).setOriginY(384.0f * getAxis().getScreenCoefficient());
				barList.get(count).setPosition(barList.get(count).getX(), 384.0f * getAxis().getScreenCoefficient());
				
				// Each bar gets its own scale-Y animation from 0 to 1, started as soon as that bar
				// has been added.
				if(newAnimation){
                    // Exercise Graph 表示用アニメーション
                    AnimatorSet animator = new AnimatorSet();
                    animator.play(RendererAnimatorFactory.createScaleYAnimator(barList.get(count), 0f, 1f, GRAPH_ANIMETION_TIME_MILLISECOND));
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            requestRedraw();
                            getAxis().requestRedraw();
                        }
                    });
                    animator.start();
                }
				
			}
		}

		// 値がある場合のみ、値を設定して表示
		if (maxValue > 0) {
			
			// Reached whenever maxValue is positive, even when there are no days. The label gets
			// minutes, e.g. 3720 s becomes 62.0 before MeterCalculation.valueToTime.
			aRenderer.setMaxOrgValue((float)exerciseDurationMax);
			// The stroke is the exercise maximum on the bar scale: 255 when it is the larger
			// value, and less when the target zone duration is larger.
			float tempMaxV = ((float)exerciseDurationMax / maxValue) * 255.0f;
			aRenderer.setStrokeValue((int)tempMaxV);
			aRenderer.setMaxStr(MeterCalculation.valueToTime((float)exerciseDurationMax / DIV_SECOND_TO_MINUTE));
			
			aRenderer.setTargetOrgValue((float)ziezoneDurationMax);
			// Example: an exercise max of 3720 s and a target of 1800 s give maxValue 3720, stroke
			// 255 and target 1800 / 3720 * 255 ≈ 123.4.
			float tempMaxValue = ((float)ziezoneDurationMax / maxValue) * 255.0f;
			aRenderer.setTargetValue(tempMaxValue);

			LogUtils.d("EXER FLAG week target = ".concat(String.valueOf(tempMaxValue)));
		}
		//値がない場合は表示しない
		else {
			// With maxValue 0 the axis gets -1 values and a "0" label.
			aRenderer.setMaxOrgValue(-1);
			aRenderer.setStrokeValue(-1);
			aRenderer.setMaxStr("0");
			aRenderer.setTargetOrgValue(-1);
			aRenderer.setTargetValue(-1);
		}

		//安静時心拍数の設定
		getAxis().setHRrateValue(weWeekExerciseEntity.getHrRest());

		requestRedraw();
		getAxis().requestRedraw();
		aRenderer.requestRedraw();
	}

	/**
	 * 1か月の運動グラフ表示位置を算出
	 * @param type 日付種類
	 * @param aRenderer Axisクラス
	 * @param newAnimation アニメーション使用
	 */
	private void initMonthGraph(int type, ExerciseGraphAxisRenderer aRenderer, boolean newAnimation) {
		//幅と幅表示間隔の算出(月の最大値１か月分を３１分割)
		setRectWidth(20.0f * getAxis().getScreenCoefficient());
		// 31 slots share the line length whatever the month's length. Bars are 20 scaled units
		// wide and start from 180 scaled units.
		setRectMargin(getAxis().getLineLength() / 31);
		setRectStartPosX(180.0f);

		//グラフに表示する最大最小を設定
		aRenderer.setMinOrgValue(-1);

		long zoneDuration = 0;
		long aboveDuration = 0;
		long belowDuration = 0;

		long exerciseDurationMax = weMonthExerciseEntity.getExerciseDurationMax() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;	//1分未満は切り捨て
		long ziezoneDurationMax = weMonthExerciseEntity.getTargetZoneDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;	//1分未満は切り捨て

		float maxValue = 0;
		float tempMax = 0;

		//運動時間の最大値とターゲットゾーン時間から最大値算出
		if(exerciseDurationMax > ziezoneDurationMax) {
			maxValue = (float)exerciseDurationMax;
		} else {
			maxValue = (float)ziezoneDurationMax;
		}

		//運動グラフ表示
		if (weMonthExerciseEntity.getNumberOfDays() > 0) {
			
			// The axis is given the number of days in this month before the bars are built.
			aRenderer.setMonthLength(weMonthExerciseEntity.getNumberOfDays());
			
			// One bar per day up to numberOfDays, so the daily duration list needs at least that
			// many entries.
			for (int count = 0; count < weMonthExerciseEntity.getNumberOfDays(); ++count) {

				//日ごとのX軸移動量計算
				int betweenPos = (int)(count * getRectMargin());
				
				//1か月表示時のX軸算出
				float tempRectPos = 180.0f * getAxis().getScreenCoefficient() + getRectWidth() + betweenPos;
				int rectPos = (int)tempRectPos;

				//グラフ一つ分の設定
				Rect[] exerciseStackBar= new Rect[EXERCISE_GRAPH_STACK_BAR_MAX];
				float[] mulValue = new float[EXERCISE_GRAPH_STACK_BAR_MAX];
				float[] mulValueInvert = new float[EXERCISE_GRAPH_STACK_BAR_MAX];
				float tempValue=0;
				float tempVarYStock = 0.0f;
				
				// Segments stack exactly as in initWeekGraph: heights on a 0–255 scale of
				// maxValue, with each bottom at 385 minus the heights already placed.
				for(int counter = 0; counter < EXERCISE_GRAPH_STACK_BAR_MAX; counter++){
					//滞在時間のデータを取得、設定
					if(null!=weMonthExerciseEntity.getDailyDurations().get(count)){
						zoneDuration = weMonthExerciseEntity.getDailyDurations().get(count).getDailyZoneDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;		//1分未満は切り捨て
						aboveDuration = weMonthExerciseEntity.getDailyDurations().get(count).getDailyAboveDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;	//1分未満は切り捨て
						belowDuration = weMonthExerciseEntity.getDailyDurations().get(count).getDailyBelowDuration() / DIV_SECOND_TO_MINUTE_LONG * DIV_SECOND_TO_MINUTE_LONG;	//1分未満は切り捨て
					}else{
						zoneDuration = 0;
						aboveDuration = 0;
						belowDuration = 0;
					}

					switch (counter) {
					case EXERCISE_GRAPH_DURATION_ZONE:
						//ゾーン滞在時間値設定
						tempMax = (float)zoneDuration;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;

					case EXERCISE_GRAPH_DURATION_ABOVE:
						//アブオン滞在時間値設定
						tempMax = (float)aboveDuration;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;

					case EXERCISE_GRAPH_DURATION_BELOW:
						//下限滞在時間値設定
						tempMax = (float)belowDuration;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;
						
					default:
						//ここは通らない
						tempMax = -1;
						tempValue=tempMax/maxValue*255.0f;
						mulValue[counter] = tempValue;
						mulValueInvert[counter] = 255.0f - tempValue;
						break;				
					}

					//反映のための折れ線計算
					//ゾーン時間、無運動時間、水平位置の関係から計算

					int tempVarY = (int)(255.0f - mulValue[counter] + 130.0f - tempVarYStock);
					int tempVarYInvert = (int)(mulValueInvert[counter] + mulValue[counter] + 130.0f - tempVarYStock);

					exerciseStackBar[counter] = new Rect(
							(int)(180.0f * getAxis().getScreenCoefficient() + betweenPos),
							(int)(tempVarY *getAxis().getScreenCoefficient()),
							(int)(rectPos),
							(int)(tempVarYInvert *getAxis().getScreenCoefficient()));

					//折れ線の補助処理
					tempVarYStock += (float)(tempVarYInvert - tempVarY);				
				}

				barList.add(new StackBarGraphRenderer(exerciseStackBar, gStartColArray, gEndColArray));
				// Child keys use the month prefix plus the day index.
				addChild(barList.get(count), KEY_EXERCISE_MONTH_GRAPH_BASE.concat(String.valueOf(count)));
				barList.get(count).setOriginY(384.0f * getAxis().getScreenCoefficient());
				barList.get(count).setPosition(barList.get(count).getX(), 384.0f * getAxis().getScreenCoefficient());
								
				if(newAnimation){
                    // Exercise Graph 表示用アニメーション
                    AnimatorSet animator = new AnimatorSet();
                    animator.play(RendererAnimatorFactory.createScaleYAnimator(barList.get(count), 0f, 1f, GRAPH_ANIMETION_TIME_MILLISECOND));
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        	requestRedraw();
        					getAxis().requestRedraw();
                        }
                    });
                    animator.start();
                }
			}
		}

		// The axis max, stroke, label and target use the same scaling as the week view, with -1
		// values and a "0" label when maxValue is 0.
		if (maxValue > 0) {
			
			aRenderer.setMaxOrgValue((float)exerciseDurationMax);
			float tempMaxV = ((float)exerciseDurationMax / maxValue) * 255.0f;
			aRenderer.setStrokeValue((int)tempMaxV);
			aRenderer.setMaxStr(MeterCalculation.valueToTime((float)exerciseDurationMax / DIV_SECOND_TO_MINUTE));
			
			aRenderer.setTargetOrgValue((float)ziezoneDurationMax);
			aRenderer.setTargetValue(((float)ziezoneDurationMax / maxValue) * 255.0f );
		
		}  else {
			aRenderer.setMaxOrgValue(-1);
			aRenderer.setStrokeValue(-1);
			aRenderer.setMaxStr("0");
			
			aRenderer.setTargetOrgValue(-1);
			aRenderer.setTargetValue(-1);
		}
		
		//安静時心拍数の設定
		getAxis().setHRrateValue(weMonthExerciseEntity.getHrRest());

		requestRedraw();
		getAxis().requestRedraw();
		aRenderer.requestRedraw();
	}

	/**
	 * 脈拍とグラフの表示位置を算出
	 * graphMax:	グラフの最高値画素数
	 * inputval:	現在脈拍の値
	 * range:	表示範囲中の最高値
	 * return: グラフ位置（画素数）
	 */
	private float getPulseValue(float graphMax, float inputval, float range) {
		// Scales a pulse into 0 to graphMax pixels above a baseline of 28: with a range of 100, a
		// pulse of 78 gives 255 * 50 / 100 = 127.5.
		float result ;
		if(range > 0) {
			result = graphMax * ((inputval - 28.0f) / range);
		} else if(range == 0) {
			result = 0;
		} else {
			// MinがMAXを上がることはないはず
			result = -1;
		}
		return result ;
	}

	/**
	 * Returns true without painting anything on the canvas itself; the visible graph consists of
	 * the child renderers added by the init methods.
	 */
	@Override
	public boolean draw(Canvas canvas, MatrixStack matrixStack) {
		return true;
	}

}
