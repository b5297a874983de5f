/*
 * Builds the calorie bar chart for a day (24 hourly bars), a week (7 daily bars) or a month (one
 * bar per day) as child ContrastBarGraphRenderer objects, and feeds scale labels and target guides
 * to the CalorieGraphAxisRenderer. Callers set the day, week or month entity through the setters,
 * then call displayGraph, which removes the previous bars, sets the axis dates and guides, and
 * hands off to the matching init method. Each bar stacks resting and then active burned calories
 * upward from a baseline at 258 logical units, while taken calories extend downward from the same
 * line; every y value is multiplied by the axis screen coefficient. barList is shared state that
 * every displayGraph empties first, so index i in the loops always names the bar just added.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.epson.pulsenseview.entity.meter.CalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.view.graph.renderer.axis.CalorieGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.ContrastBarGraphRenderer;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * カロリーグラフレンダー.<br>
 * 
 */
public class CalorieGraphRenderer extends GraphRenderer {

	/**
	 * Index of the first, resting-calorie segment; any segment index above it takes the active
	 * calorie value instead.
	 */
	private static final int							GRADIENT_INDEX_FIRST				= 0;
	private static final int							GRADIENT_INDEX_MAX					= 1;
	/**
	 * Slot 0, used both for the single taken-calorie rect and for the matching slot of the color
	 * arrays.
	 */
	private static final int							RECT_INDEX							= 0;							// Rect配列のインデックス
	/**
	 * Duration handed to each bar's scale animation.
	 */
	private static final long							GRAPH_ANIMETION_TIME_MILLISECOND	= 500;							// グラフ表示時の処理アニメーションの表示時間
	/**
	 * Two stacked segments per bar, resting calories first and active calories on top; this also
	 * sizes the top color arrays.
	 */
	private static final int							CALORIE_GRAPH_STACK_BAR_MAX			= 2;							// カロリーグラフのスタックバーの最大数

	/**
	 * Bars currently attached as children; displayGraph clears it before each rebuild, and the
	 * init methods rely on that so barList.get(i) returns the bar added in the same pass.
	 */
	private List<ContrastBarGraphRenderer>				barList								= new ArrayList<ContrastBarGraphRenderer>();
	/**
	 * Data for the three views; each must be set before displayGraph is called with its type,
	 * because the init methods and the week and month start-date lookups dereference it directly.
	 */
	private WEDataDailyCalorieEntity					weDailyCalorieEntity;
	private WEDataCalorieEntity							weWeekCalorieEntity;
	private WEDataCalorieEntity							weMonthCalorieEntity;

	/**
	 * Gradient start and end colors for the two stacked segments, one slot each; the same arrays
	 * are passed to every bar built below.
	 */
	private int											topGradStartColArray[]				= new int[CALORIE_GRAPH_STACK_BAR_MAX];
	private int											topGradEndColArray[]				= new int[CALORIE_GRAPH_STACK_BAR_MAX];
	private int											buttomGradStartColArray[]			= new int[1];
	private int											buttomGradEndColArray[]				= new int[1];

	/**
	 * 各グラフのキー値（ContrastBarGraphRenderer）.<br>
	 */
	public static final String							KEY_CALORIE_DAY_GRAPH_BASE			= "calorie.day.graph.";
	public static final String							KEY_CALORIE_WEEK_GRAPH_BASE			= "calorie.week.graph.";
	public static final String							KEY_CALORIE_MONTH_GRAPH_BASE		= "calorie.month.graph.";

	/**
	 * コンストラクタ.<br>
	 * 
	 * グラデーションの開始色と終了色の配列にそれぞれ色を設定する.<br>
	 * 
	 */
	public CalorieGraphRenderer() {
		// Slot 0 and slot 1 line up with the two stacked segments, since both top arrays are sized
		// by CALORIE_GRAPH_STACK_BAR_MAX.
		topGradStartColArray[RECT_INDEX] = 2131034186;
		topGradStartColArray[1] = 2131034184;

		topGradEndColArray[RECT_INDEX] = 2131034185;
		topGradEndColArray[1] = 2131034183;

		// The taken-calorie part is a single rect, so it gets one start color and one end color.
		buttomGradStartColArray[RECT_INDEX] = 2131034180;
		buttomGradEndColArray[RECT_INDEX] = 2131034179;
	}

	/**
	 * 「日」グラフデータを設定.<br>
	 * 
	 * @param dailyCalorieEntity
	 */
	public void setWeDailyCalorieEntity(WEDataDailyCalorieEntity dailyCalorieEntity) {
		this.weDailyCalorieEntity = dailyCalorieEntity;
	}

	/**
	 * 「週」グラフデータを設定.<br>
	 * 
	 * @param weekCalorieEntity
	 */
	public void setWeWeekCalorieEntity(WEDataCalorieEntity weekCalorieEntity) {
		this.weWeekCalorieEntity = weekCalorieEntity;
	}

	/**
	 * 「月」グラフデータを設定.<br>
	 * 
	 * @param monthCalorieEntity
	 */
	public void setWeMonthCalorieEntity(WEDataCalorieEntity monthCalorieEntity) {
		this.weMonthCalorieEntity = monthCalorieEntity;
	}

	/**
	 * Draws nothing itself and reports success; the visible bars are the child renderers added in
	 * the init methods.
	 */
	@Override
	public boolean draw(Canvas canvas, MatrixStack matrixStack) {
		return true;
	}

	/**
	 * グラフを表示します.<br>
	 * 
	 * @param type
	 *            0：「日」グラフ表示
	 *            1：「週」グラフ表示
	 *            2：「月」グラフ表示
	 */
	@Override
	public void displayGraph(int type, boolean isAnimation) {
		// レンダー内のContrastBarGraphRendererを破棄

		if (barList != null) {
			// Each old bar is detached from this renderer before the list is emptied, so bars from
			// an earlier call do not stay on screen alongside the new ones.
			for (ContrastBarGraphRenderer contrastBarGraphRenderer : barList) {
				if (contrastBarGraphRenderer != null) {
					this.removeChild(contrastBarGraphRenderer);
				}
			}
			// Must happen before any init method runs, because they add bars and read them back
			// with barList.get(i), which assumes the list starts empty.
			barList.clear();
		}

		// getAxis must return a CalorieGraphAxisRenderer here, or this cast throws
		// ClassCastException.
		CalorieGraphAxisRenderer axisRenderer = (CalorieGraphAxisRenderer) this.getAxis();

		// グラフ種別によって表示を切り替える
		switch (type) {

			// The day view starts its axis at today and hides the target guide; the day init sets
			// no target values.
			case 0:
				// 「日」グラフ表示
				getAxis().setToday(getToday()); // 軸レンダラーに基準日を設定
				getAxis().setStartDay(getToday()); // 軸レンダラーに開始日を設定
				axisRenderer.setDrawTarget(false); // 目標ガイドを非表示に設定
				axisRenderer.setDrawHRate(false); // 心拍数ガイドを非表示に設定

				initDayGraph(type, axisRenderer, isAnimation);
				break;

			// Week and month take their axis start from the entity's start date, converted through
			// DateTimeConvertHelper.local2UTC, and show the target guide; a type outside 0 to 2
			// matches no case, leaving no bars but still requesting redraws.
			case 1:
				// 「週」グラフ表示
				getAxis().setToday(getToday()); // 軸レンダラーに基準日を設定
				getAxis().setStartDay(DateTimeConvertHelper.local2UTC(new Date(weWeekCalorieEntity.getStartDate())));
				axisRenderer.setDrawTarget(true); // 目標ガイドを表示に設定
				axisRenderer.setDrawHRate(false); // 心拍数ガイドを非表示に設定

				initWeekGraph(type, axisRenderer, isAnimation);
				break;

			case 2:
				// 「月」グラフ表示
				getAxis().setToday(getToday()); // 軸レンダラーに基準日を設定
				getAxis().setStartDay(DateTimeConvertHelper.local2UTC(new Date(weMonthCalorieEntity.getStartDate())));
				axisRenderer.setDrawTarget(true); // 目標ガイドを表示に設定
				axisRenderer.setDrawHRate(false); // 心拍数ガイドを非表示に設定

				initMonthGraph(type, axisRenderer, isAnimation);
				break;

		}

		this.requestRedraw(); // グラフ領域を更新
		this.getAxis().requestRedraw(); // 軸レンダラーを更新
		axisRenderer.requestRedraw(); // 軸レンダラーを更新

	}

	/**
	 * 「日」グラフの表示処理を行います.<br>
	 * 
	 * @param graphType
	 * @param rendererAxis
	 * @param isAnimation
	 */
	private void initDayGraph(int graphType, CalorieGraphAxisRenderer rendererAxis, boolean isAnimation) {
		// Bar width scales with the screen, the 24 bars share the axis line length evenly, and
		// bars start at x=180 logical units, the same offset the rects below use.
		setRectWidth(this.getAxis().getScreenCoefficient() * 26.0f); // バーの幅を設定
		setRectMargin(this.getAxis().getLineLength() / 24); // バーの数に応じてバー同士の間隔を計算
		setRectStartPosX(180.0f); // バーの開始位置を設定

		// The day view scales against the day's own maxima with no target folded in, so the
		// tallest hour fills the full 128-unit range.
		float redOrgValMax = weDailyCalorieEntity.getBurnCalorieMax(); // Red時のグラフMaxカロリー
		float blueOrgValMax = weDailyCalorieEntity.getTakenCalorieMax(); // Blueの時のグラフMaxカロリー

		// バーグラフ生成
		if (weDailyCalorieEntity.getHourlyCalories().size() > 0) {
			// Once the list is non-empty the loop always builds 24 bars, so getHourlyCalories must
			// hold at least 24 entries or get(i) throws IndexOutOfBoundsException; null entries
			// draw as zero.
			for (int i = 0; i < 24; i++) {

				// Bar i sits i margins right of the start; with a margin of 30, hour 3 is offset
				// by 90.
				int posX = (int) (i * (getRectMargin())); // 0－23時台を表すX座標

				Rect[] stackBars = new Rect[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバーの位置情報を保持するRectクラス
				float topStrokeLength[] = new float[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバーの長さ
				float topOffsetLength[] = new float[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバー上側の空き領域の長さ
				float offset = 0f; // 積み上げ済みのスタックバーの長さ

				// スタックバー生成
				for (int j = 0; j < CALORIE_GRAPH_STACK_BAR_MAX; j++) {
					// Both calorie values are read again for each segment; only which one is drawn
					// changes with j.
					long activeCal = 0L; // 活動カロリー
					long burnCal; // 消費カロリー

					// 消費カロリー取得
					if (null != weDailyCalorieEntity.getHourlyCalories().get(i)) {
						activeCal = ((CalorieEntity) weDailyCalorieEntity.getHourlyCalories().get(i)).getActiveCalorie();
						burnCal = ((CalorieEntity) weDailyCalorieEntity.getHourlyCalories().get(i)).getRestingCalorie();
					}
					else {
						burnCal = 0L;
					}

					// 1番目は基礎代謝カロリー、2番目は活動カロリー
					if (j > GRADIENT_INDEX_FIRST) {
						burnCal = activeCal;
					}

					// 上側バーの長さを計算
					topStrokeLength[j] = burnCal / redOrgValMax * 128.0f;
					topOffsetLength[j] = 128.0f - topStrokeLength[j];

					// 積み上げ済みの長さ分だけ上にずらした上下座標
					int top = (int) (128.0f - topStrokeLength[j] + 130.0f - offset);
					int bottom = (int) (topOffsetLength[j] + topStrokeLength[j] + 130.0f - offset);

					// スタックバーのRectを生成
					stackBars[j] = new Rect( //
							(int) (getAxis().getScreenCoefficient() * 180.0f + posX), // 左座標
							(int) (top * getAxis().getScreenCoefficient()), // 上座標
							(int) (getAxis().getScreenCoefficient() * 180.0f + getRectWidth() + posX), // 右座標
							(int) (bottom * getAxis().getScreenCoefficient())); // 下座標

					// スタックバーの位置座標に伸ばすべきバーの長さを加算
					offset += bottom - top;
				}

				// バーの長さを計算：Blue
				long takenCal = (null != weDailyCalorieEntity.getHourlyCalories().get(i))
						? ((CalorieEntity) weDailyCalorieEntity.getHourlyCalories().get(i)).getTakenCalorie().longValue()
						: 0L; // 摂取カロリー
				// Taken calories grow downward from the 258 baseline: 600 taken with a max of 1200
				// gives a bottom of 322, a 64-unit bar below the red stack.
				int blueBottom = (int) (takenCal / blueOrgValMax * 128.0f + 258.0f); // Blue部分の下端
				// バーグラフの点を生成：Blue
				Rect[] blue = new Rect[1];
				// The blue rect's top is fixed at the scaled baseline, so the red and blue parts
				// meet at the same y.
				blue[RECT_INDEX] = new Rect( //
						(int) (getAxis().getScreenCoefficient() * 180.0f + posX), // 左座標
						(int) (getAxis().getScreenCoefficient() * 258.0f), // 上座標
						(int) (getAxis().getScreenCoefficient() * 180.0f + getRectWidth() + posX), // 右座標
						(int) (blueBottom * getAxis().getScreenCoefficient())); // 下座標

				// カロリーグラフ (CalorieGraphRenderer1本)
				ContrastBarGraphRenderer graph = new ContrastBarGraphRenderer(stackBars,
						blue,
						topGradStartColArray,
						topGradEndColArray,
						buttomGradStartColArray,
						buttomGradEndColArray);

				// バーグラフをレンダーに追加
				barList.add(graph);
				// The key is the base plus the bar index, so the sixth hourly bar is registered as
				// calorie.day.graph.5.
				this.addChild(barList.get(i), KEY_CALORIE_DAY_GRAPH_BASE.concat(String.valueOf(i))); // レンダー内に配置

				// 表示用原点を設定
				barList.get(i).setOriginY(getAxis().getScreenCoefficient() * 258.0f);
				// Origin Y and y position both go to the scaled 258 baseline shared by the red and
				// blue parts; x keeps the bar's current value.
				barList.get(i).setPosition(barList.get(i).getX(), getAxis().getScreenCoefficient() * 258.0f);

				// アニメーション設定
				if (isAnimation) {
					// Each bar gets its own AnimatorSet with a Y scale from 0 to 1 over
					// GRAPH_ANIMETION_TIME_MILLISECOND, started one after another within this
					// loop.
					AnimatorSet scaleAnimation = new AnimatorSet();
					scaleAnimation.play(RendererAnimatorFactory.createScaleYAnimator(
							barList.get(i), 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
					// When each bar's animation ends, this renderer and the axis are asked to
					// redraw, so 24 animated bars give 24 such requests.
					scaleAnimation.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							requestRedraw(); // グラフ領域を更新
							getAxis().requestRedraw(); // 軸レンダラーを更新
						}
					});
					scaleAnimation.start();
				}
			}
		}

		// For a positive max the top stroke value works out to the full 128 and the label is the
		// burn max as text; a negative max sets -1 markers and the label "0".
		if (redOrgValMax >= 0) {
			rendererAxis.setTopOrgValue(redOrgValMax); // 消費カロリーグラフMax値
			rendererAxis.setTopStrokeValue((int) ((redOrgValMax / redOrgValMax) * 128.0f)); // 消費カロリーY座標
			rendererAxis.setTopValueStr(Long.toString(weDailyCalorieEntity.getBurnCalorieMax())); // 消費カロリー数値（文字列）
		}
		else {
			rendererAxis.setTopOrgValue(-1f); // 消費カロリーグラフMax値
			rendererAxis.setTopStrokeValue(-1); // 消費カロリーY座標
			rendererAxis.setTopValueStr("0"); // 消費カロリー数値（文字列）
		}

		// The taken-calorie side follows the same rule, feeding the bottom max, stroke and label.
		if (blueOrgValMax >= 0) {
			rendererAxis.setButtomOrgValue(blueOrgValMax); // 摂取カロリーグラフMax値
			rendererAxis.setButtomStrokeValue((int) ((blueOrgValMax / blueOrgValMax) * 128.0f)); // 摂取カロリーY座標
			rendererAxis.setButtomValueStr(Long.toString(weDailyCalorieEntity.getTakenCalorieMax())); // 摂取カロリー数値（文字列）
		}
		else {
			rendererAxis.setButtomOrgValue(-1f); // 摂取カロリーグラフMax値
			rendererAxis.setButtomStrokeValue(-1); // 摂取カロリーY座標
			rendererAxis.setButtomValueStr("0"); // 摂取カロリー数値（文字列）
		}

		this.requestRedraw(); // グラフ領域を更新
		this.getAxis().requestRedraw(); // 軸レンダラーを更新
		rendererAxis.requestRedraw(); // 軸レンダラーを更新
	}

	/**
	 * 「週」グラフの表示処理を行います.<br>
	 * 
	 * @param graphType
	 * @param rendererAxis
	 * @param isAnimation
	 */
	private void initWeekGraph(int graphType, CalorieGraphAxisRenderer rendererAxis, boolean isAnimation) {
		// Week layout: wider bars, seven equal slots across the axis line, starting at x=196
		// logical units, which the rect construction below repeats.
		setRectWidth(this.getAxis().getScreenCoefficient() * 72.0f); // バーの幅
		setRectMargin(this.getAxis().getLineLength() / 7); // バー同士の間隔
		setRectStartPosX(196.0f); // バーの開始位置

		float redOrgValMax; // Red時のグラフMaxカロリー
		float redTargetCal = weWeekCalorieEntity.getTargetBurnCalorie(); // 「週目標カロリー」設定値
		float blueOrgValMax; // Blue時のグラフMaxカロリー
		float blueTargetCal = weWeekCalorieEntity.getTargetTakenCalorie(); // 「週目標カロリー」設定値

		// グラフのMax値
		redOrgValMax = (weWeekCalorieEntity.getBurnCalorieMax() > redTargetCal) ? weWeekCalorieEntity.getBurnCalorieMax() : redTargetCal;
		// Each scale, red above and blue here, is the larger of the observed maximum and the
		// weekly target, so the target guide fits within the 128-unit range; burn max 2000 with
		// target 2500 scales against 2500.
		blueOrgValMax = (weWeekCalorieEntity.getTakenCalorieMax() > blueTargetCal) ? weWeekCalorieEntity.getTakenCalorieMax() : blueTargetCal;

		// バーグラフ生成
		if (weWeekCalorieEntity.getDailyCalories().size() > 0) {
			// Seven bars are always built once the list is non-empty, so getDailyCalories needs at
			// least seven entries; null entries draw as zero.
			for (int i = 0; i < 7; i++) {

				int posX = (int) (i * getRectMargin()); // 当該日X座標

				// グラフ点(消費カロリー)
				Rect[] stackBars = new Rect[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバー
				float topStrokeLength[] = new float[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバーの長さ
				float topOffsetLength[] = new float[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバー上側の空き領域の長さ
				float offset = 0f; // 積み上げ済みのスタックバーの長さ

				// スタックバー生成
				for (int j = 0; j < CALORIE_GRAPH_STACK_BAR_MAX; j++) {
					long activeCal = 0L; // 活動カロリー
					long restCal; // 基礎代謝カロリー

					// 消費カロリー取得
					if (null != weWeekCalorieEntity.getDailyCalories().get(i)) {
						activeCal = ((CalorieEntity) weWeekCalorieEntity.getDailyCalories().get(i)).getActiveCalorie();
						restCal = ((CalorieEntity) weWeekCalorieEntity.getDailyCalories().get(i)).getRestingCalorie();
					}
					else {
						restCal = 0L;
					}

					// 上側バーの長さを計算（1番目は基礎代謝カロリー、2番目は活動カロリー）
					topStrokeLength[j] = ((j > GRADIENT_INDEX_FIRST) ? activeCal : restCal) / redOrgValMax * 128.0f;
					topOffsetLength[j] = 128.0f - topStrokeLength[j];

					// 積み上げ済みの長さ分だけ上にずらした上下座標
					int top = (int) (128.0f - topStrokeLength[j] + 130.0f - offset);
					int bottom = (int) (topOffsetLength[j] + topStrokeLength[j] + 130.0f - offset);

					// スタックバーのRectを生成
					stackBars[j] = new Rect( //
							(int) (getAxis().getScreenCoefficient() * 196.0f + posX), // 左座標
							(int) (top * getAxis().getScreenCoefficient()), // 上座標
							(int) (getAxis().getScreenCoefficient() * 196.0f + getRectWidth() + posX), // 右座標
							(int) (bottom * getAxis().getScreenCoefficient())); // 下座標

					// スタックバーの位置座標に伸ばすべきバーの長さを加算
					offset += bottom - top;
				}

				// バーの長さを計算：Blue
				long takenCal = (null != weWeekCalorieEntity.getDailyCalories().get(i))
						? ((CalorieEntity) weWeekCalorieEntity.getDailyCalories().get(i)).getTakenCalorie().longValue()
						: 0L; // 摂取カロリー
				// The blue length uses the same 128-unit scale against blueOrgValMax and extends
				// below the 258 baseline.
				int blueBottom = (int) (takenCal / blueOrgValMax * 128.0f + 258.0f); // Blue部分の下端
				// グラフ点：Blue
				Rect[] blue = new Rect[1];
				blue[RECT_INDEX] = new Rect( //
						(int) (getAxis().getScreenCoefficient() * 196.0f + posX), // 左座標
						(int) (getAxis().getScreenCoefficient() * 258.0f), // 上座標
						(int) (getAxis().getScreenCoefficient() * 196.0f + getRectWidth() + posX), // 右座標
						(int) (blueBottom * getAxis().getScreenCoefficient())); // 下座標

				// カロリーグラフ (CalorieGraphRenderer1本)
				ContrastBarGraphRenderer graph = new ContrastBarGraphRenderer(stackBars,
						blue,
						topGradStartColArray,
						topGradEndColArray,
						buttomGradStartColArray,
						buttomGradEndColArray);

				// バーグラフをレンダーに追加
				barList.add(graph);
				// Keys run from calorie.week.graph.0 to calorie.week.graph.6.
				this.addChild(barList.get(i), KEY_CALORIE_WEEK_GRAPH_BASE.concat(String.valueOf(i))); // レンダー内に配置

				// 表示用原点を設定
				barList.get(i).setOriginY(getAxis().getScreenCoefficient() * 258.0f);
				barList.get(i).setPosition(barList.get(i).getX(), getAxis().getScreenCoefficient() * 258.0f);

				// アニメーション設定
				if (isAnimation) {
					AnimatorSet scaleAnimation = new AnimatorSet();
					scaleAnimation.play(RendererAnimatorFactory.createScaleYAnimator(
							barList.get(i), 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
					scaleAnimation.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							requestRedraw(); // グラフ領域を更新
							getAxis().requestRedraw(); // 軸レンダラーを更新
						}
					});
					scaleAnimation.start();
				}
			}
		}

		// 消費カロリーグラフの描画パラメータ全般
		if (redOrgValMax >= 0) {
			// The label shows the observed max while its stroke is scaled against redOrgValMax:
			// with max 2000 and target 2500 the stroke is (int)(0.8 * 128) = 102 and the target
			// line sits at 128.
			rendererAxis.setTopOrgValue(weWeekCalorieEntity.getBurnCalorieMax()); // 消費カロリーグラフMax値
			rendererAxis.setTopStrokeValue((int) ((weWeekCalorieEntity.getBurnCalorieMax() / redOrgValMax) * 128.0f)); // 消費カロリーY座標
			rendererAxis.setTopValueStr(Long.toString(weWeekCalorieEntity.getBurnCalorieMax())); // 消費カロリー数値（文字列）
			// The raw target goes to the axis as its own value, next to the target's position on
			// the 128-unit range below.
			rendererAxis.setTopTargetOrgValue(weWeekCalorieEntity.getTargetBurnCalorie()); // 消費カロリー目標値
			rendererAxis.setTopTargetValue((weWeekCalorieEntity.getTargetBurnCalorie() / redOrgValMax) * 128.0f); // 消費カロリー目標値（バーレンジ）
		}
		else {
			rendererAxis.setTopOrgValue(-1f); // 消費カロリーグラフMax値
			rendererAxis.setTopTargetOrgValue(-1f); // 消費カロリー目標値
			rendererAxis.setTopStrokeValue(-1); // 消費カロリーY座標
			rendererAxis.setTopValueStr("0"); // 消費カロリー数値（文字列）
		}

		// 摂取カロリーグラフの描画パラメータ全般
		if (blueOrgValMax >= 0) {
			// Taken-calorie axis values mirror the burned side, using the taken max and taken
			// target against blueOrgValMax.
			rendererAxis.setButtomOrgValue(weWeekCalorieEntity.getTakenCalorieMax()); // 摂取カロリーMax値
			rendererAxis.setButtomStrokeValue((int) ((weWeekCalorieEntity.getTakenCalorieMax() / blueOrgValMax) * 128.0f)); // 摂取カロリーY座標
			rendererAxis.setButtomValueStr(Long.toString(weWeekCalorieEntity.getTakenCalorieMax())); // 摂取カロリー数値（文字列）
			rendererAxis.setBottomTargetOrgValue(weWeekCalorieEntity.getTargetTakenCalorie()); // 摂取カロリー目標値
			rendererAxis.setBottomTargetValue((weWeekCalorieEntity.getTargetTakenCalorie() / blueOrgValMax) * 128.0f); // 摂取カロリー目標値（バーレンジ）
		}
		else {
			rendererAxis.setButtomOrgValue(-1f); // 摂取カロリーグラフMax値
			rendererAxis.setButtomStrokeValue(-1); // 摂取カロリーY座標
			rendererAxis.setButtomValueStr("0"); // 摂取カロリー数値（文字列）
		}

		this.requestRedraw(); // メイングラフ再描画指示
		this.getAxis().requestRedraw(); // 軸レンダラー再描画指示
		rendererAxis.requestRedraw(); // カロリー軸レンダラー再描画指示

	}

	/**
	 * 「月」グラフの表示処理を行います.<br>
	 * 
	 * @param graphType
	 * @param rendererAxis
	 * @param isAnimation
	 */
	private void initMonthGraph(int graphType, CalorieGraphAxisRenderer rendererAxis, boolean isAnimation) {
		// The margin is the axis line length divided by 31 for every month, so each month uses 31
		// slots whatever its length; bars start at x=180 logical units.
		setRectWidth(this.getAxis().getScreenCoefficient() * 20.0f); // バーの幅を設定
		setRectMargin(this.getAxis().getLineLength() / 31); // バーの数に応じてバー同士の間隔を計算
		setRectStartPosX(180.0f); // バーの開始位置を設定

		float redOrgValMax; // Red時のグラフ最大値カロリー
		float redTargetCal = weMonthCalorieEntity.getTargetBurnCalorie(); // 月目標カロリー、消費カロリー
		float blueOrgValMax; // Blue時のグラフ最大値カロリー
		float blueTargetCal = weMonthCalorieEntity.getTargetTakenCalorie(); // 月目標カロリー、摂取カロリー

		// グラフのMax値
		redOrgValMax = (weMonthCalorieEntity.getBurnCalorieMax() > redTargetCal) ? weMonthCalorieEntity.getBurnCalorieMax() : redTargetCal;
		// As in the week view, each scale is the larger of the month's maximum and its target.
		blueOrgValMax = (weMonthCalorieEntity.getTakenCalorieMax() > blueTargetCal) ? weMonthCalorieEntity.getTakenCalorieMax() : blueTargetCal;

		// setMonthLength is called only when there is data, and the loop then runs getNumberOfDays
		// times, so getDailyCalories needs at least that many entries.
		if (weMonthCalorieEntity.getDailyCalories().size() > 0) {

			// 選択された月の日数を渡す
			rendererAxis.setMonthLength(weMonthCalorieEntity.getNumberOfDays());

			for (int i = 0; i < weMonthCalorieEntity.getNumberOfDays(); i++) {

				// A 30-day month fills slots 0 to 29 and leaves the last of the 31 slots empty.
				int posX = (int) (i * getRectMargin()); // 当該日のX座標

				// スタックバー
				Rect[] stackBars = new Rect[CALORIE_GRAPH_STACK_BAR_MAX];
				float topStrokeLength[] = new float[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバーの長さ
				float topOffsetLength[] = new float[CALORIE_GRAPH_STACK_BAR_MAX]; // スタックバー上側の空き領域の長さ
				float offset = 0f; // 積み上げ済みのスタックバーの長さ

				// スタックバー生成
				for (int j = 0; j < CALORIE_GRAPH_STACK_BAR_MAX; j++) {
					long activeCal = 0L; // 活動カロリー
					long burnCal; // 消費カロリー

					// 消費カロリー取得
					if (null != weMonthCalorieEntity.getDailyCalories().get(i)) {
						activeCal = ((CalorieEntity) weMonthCalorieEntity.getDailyCalories().get(i)).getActiveCalorie();
						burnCal = ((CalorieEntity) weMonthCalorieEntity.getDailyCalories().get(i)).getRestingCalorie();
					}
					else {
						burnCal = 0L;
					}

					// 1番目は基礎代謝カロリー、2番目は活動カロリー
					if (j > GRADIENT_INDEX_FIRST) {
						burnCal = activeCal;
					}

					// 上側バーの長さを計算
					topStrokeLength[j] = burnCal / redOrgValMax * 128.0f;
					topOffsetLength[j] = 128.0f - topStrokeLength[j];

					// 積み上げ済みの長さ分だけ上にずらした上下座標
					int top = (int) (128.0f - topStrokeLength[j] + 130.0f - offset);
					int bottom = (int) (topOffsetLength[j] + topStrokeLength[j] + 130.0f - offset);

					// スタックバーのRectを生成
					stackBars[j] = new Rect( //
							(int) (getAxis().getScreenCoefficient() * 180.0f + posX), // 左座標
							(int) (top * getAxis().getScreenCoefficient()), // 上座標
							(int) (getAxis().getScreenCoefficient() * 180.0f + getRectWidth() + posX), // 右座標
							(int) (bottom * getAxis().getScreenCoefficient())); // 下座標

					// スタックバーの位置座標に伸ばすべきバーの長さを加算
					offset += bottom - top;
				}

				// バーの長さを計算：Blue
				long takenCal = (null != weMonthCalorieEntity.getDailyCalories().get(i))
						? ((CalorieEntity) weMonthCalorieEntity.getDailyCalories().get(i)).getTakenCalorie().longValue()
						: 0L; // 摂取カロリー
				// Taken calories again hang below the 258 baseline, scaled against blueOrgValMax.
				int blueBottom = (int) (takenCal / blueOrgValMax * 128.0f + 258.0f); // Blue部分の下端
				// バーグラフの点を生成：Blue
				Rect[] blue = new Rect[1];
				blue[RECT_INDEX] = new Rect( //
						(int) (getAxis().getScreenCoefficient() * 180.0f + posX), // 左座標
						(int) (getAxis().getScreenCoefficient() * 258.0f), // 上座標
						(int) (getAxis().getScreenCoefficient() * 180.0f + getRectWidth() + posX), // 右座標
						(int) (blueBottom * getAxis().getScreenCoefficient())); // 下座標

				// カロリーグラフ (CalorieGraphRenderer1本)
				ContrastBarGraphRenderer graph = new ContrastBarGraphRenderer(stackBars,
						blue,
						topGradStartColArray,
						topGradEndColArray,
						buttomGradStartColArray,
						buttomGradEndColArray);

				// バーグラフをレンダーに追加
				barList.add(graph);
				// Keys run from calorie.month.graph.0, one per day of the month.
				this.addChild(barList.get(i), KEY_CALORIE_MONTH_GRAPH_BASE.concat(String.valueOf(i))); // レンダー内に配置

				// 表示用原点を設定
				barList.get(i).setOriginY(getAxis().getScreenCoefficient() * 258.0f);
				barList.get(i).setPosition(barList.get(i).getX(), getAxis().getScreenCoefficient() * 258.0f);

				// アニメーション設定
				if (isAnimation) {
					AnimatorSet scaleAnimation = new AnimatorSet();
					scaleAnimation.play(RendererAnimatorFactory.createScaleYAnimator(
							barList.get(i), 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
					scaleAnimation.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							requestRedraw(); // グラフ領域を更新
							getAxis().requestRedraw(); // 軸レンダラーを更新
						}
					});
					scaleAnimation.start();
				}
			}
		}

		// 消費カロリーグラフの描画パラメータ全般
		if (redOrgValMax >= 0) {
			// Same label, stroke and target rules as the week view, applied to the month's values.
			rendererAxis.setTopOrgValue(weMonthCalorieEntity.getBurnCalorieMax()); // 消費カロリーグラフMax値
			rendererAxis.setTopStrokeValue((int) ((weMonthCalorieEntity.getBurnCalorieMax() / redOrgValMax) * 128.0f)); // 消費カロリーY座標
			rendererAxis.setTopValueStr(Long.toString(weMonthCalorieEntity.getBurnCalorieMax())); // 消費カロリー数値（文字列）
			rendererAxis.setTopTargetOrgValue(weMonthCalorieEntity.getTargetBurnCalorie()); // 消費カロリー目標値
			rendererAxis.setTopTargetValue((weMonthCalorieEntity.getTargetBurnCalorie() / redOrgValMax) * 128.0f); // 消費カロリー目標値（バーレンジ）
		}
		else {
			rendererAxis.setTopOrgValue(-1f); // 消費カロリーグラフMax値
			rendererAxis.setTopStrokeValue(-1); // 消費カロリーY座標
			rendererAxis.setTopValueStr("0"); // 消費カロリー数値（文字列）
		}

		// 摂取カロリーグラフの描画パラメータ全般
		if (blueOrgValMax >= 0) {
			// The taken-calorie side mirrors the burned side using the month's taken max and taken
			// target.
			rendererAxis.setButtomOrgValue(weMonthCalorieEntity.getTakenCalorieMax()); // 摂取カロリーグラフMax値
			rendererAxis.setButtomStrokeValue((int) ((weMonthCalorieEntity.getTakenCalorieMax() / blueOrgValMax) * 128.0f)); // 摂取カロリーY座標
			rendererAxis.setButtomValueStr(Long.toString(weMonthCalorieEntity.getTakenCalorieMax())); // 摂取カロリー数値（文字列）
			rendererAxis.setBottomTargetOrgValue(weMonthCalorieEntity.getTargetTakenCalorie()); // 摂取カロリー目標値
			rendererAxis.setBottomTargetValue((weMonthCalorieEntity.getTargetTakenCalorie() / blueOrgValMax) * 128.0f); // 摂取カロリー目標値（バーレンジ）
		}
		else {
			rendererAxis.setButtomOrgValue(-1f); // 摂取カロリーグラフMax値
			rendererAxis.setButtomStrokeValue(-1); // 摂取カロリーY座標
			rendererAxis.setButtomValueStr("0"); // 摂取カロリー数値（文字列）
		}

		this.requestRedraw(); // メイングラフ再描画指示
		this.getAxis().requestRedraw(); // 軸レンダラー再描画指示
		rendererAxis.requestRedraw(); // カロリー軸レンダラー再描画指示

	}

}
