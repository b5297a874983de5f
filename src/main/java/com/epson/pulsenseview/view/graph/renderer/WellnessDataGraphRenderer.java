/*
 * Hosts one graph renderer and one axis renderer for each of five wellness metrics (calorie,
 * exercise, sleep, step, stress) as named children, and shows only the pair for the current type.
 * Callers store daily, weekly and monthly entities through the setters, then call
 * setGraphDateEntity, setGraphWeekEntity or setGraphMonthEntity, which push the matching entity
 * into the current graph renderer and run setGraphMode. setGraphMode wires the graph to its axis
 * and copies the state, time style and bar geometry into the axis. showRenderer and hideRenderer
 * fade the current pair's alpha effects and switch this renderer's own visibility.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;

import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.TimeStyleType;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.graph.renderer.axis.CalorieGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.ExerciseGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.GraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.SleepGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.StepGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.StressGraphAxisRenderer;
import com.epson.pulsenseview.view.mainapp.meter_graph.WEDataDebugEntityFactory;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;
import com.epson.pulsenseview.view.meter.renderer.EffectRenderer;
import com.epson.pulsenseview.view.meter.renderer.EffectRenderer.EffectAlpha;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;
import com.epson.pulsenseview.view.meter.renderer.RootRenderer;

import java.util.Date;
import java.util.List;

public class WellnessDataGraphRenderer extends RootRenderer {


	/**
	 * Period codes handed unchanged to the graph's displayGraph, the axis's setGraphState (except
	 * for daily sleep) and the axis's setUnitText.
	 */
	public final static int GRAPH_STATE_DAY = 0;
	public final static int GRAPH_STATE_WEEK = 1;
	public final static int GRAPH_STATE_MONTH = 2;
	public final static int GRAPH_STATE_NONE = -1;

	/**
	 * Suffixes appended to a type name to build child keys, so "graph.step" gives the children
	 * "graph.step.graph" and "graph.step.axis".
	 */
	public final static String TYPE_GRAPH = ".graph";
	public final static String TYPE_AXIS = ".axis";

	/**
	 * Current metric type; it has to equal one of the five names registered in the constructor,
	 * because every child lookup concatenates it with a suffix and casts the result.
	 */
	String currantGraphType = "graph.stress";
	private int currantGraphState = GRAPH_STATE_DAY;

	/**
	 * Type whose pair gets its alpha forced to 0 at the start of each set*Entity method; only the
	 * constructor and setBeforeGraphType assign it here.
	 */
	private String beforeGraphType = "graph.stress";
	private int beforeGraphState = GRAPH_STATE_DAY;

	/**
	 * Daily entities held for each metric; they reach a renderer only when setGraphDateEntity runs
	 * for the matching current type, so a setter alone does not change what is drawn.
	 */
	private WEDataDailyCalorieEntity calorieDailyEntity;
	private WEDataDailyExerciseEntity exerciseDailyEntity;
	private WEDataDailySleepEntity sleepDailyEntity;
	private WEDataDailyStepEntity stepDailyEntity;
	private WEDataDailyStressEntity stressDailyEntity;

	/**
	 * Weekly entities, pushed into the current graph renderer only by setGraphWeekEntity.
	 */
	private WEDataCalorieEntity calorieWeekEntity;
	private WEDataExerciseEntity exerciseWeekEntity;
	private WEDataSleepEntity sleepWeekEntity;
	private WEDataStepEntity stepWeekEntity;
	private WEDataStressEntity stressWeekEntity;

	/**
	 * Monthly entities, pushed into the current graph renderer only by setGraphMonthEntity.
	 */
	private WEDataCalorieEntity calorieMonthEntity;
	private WEDataExerciseEntity exerciseMonthEntity;
	private WEDataSleepEntity sleepMonthEntity;
	private WEDataStepEntity stepMonthEntity;
	private WEDataStressEntity stressMonthEntity;

	// カレントタイプのGetter
	public String getCurrantGraphType() {
		return currantGraphType;
	}
	// カレントステートのGetter
	public int getCurrantGraphState() {
		return currantGraphState;
	}
	// カレントステートのSetter
	public void setCurrantGraphState(int currantGraphState) {
		this.currantGraphState = currantGraphState;
	}

	// ビフォアタイプのGetter
	public String getBeforeGraphType() {
		return beforeGraphType;
	}
	// ビフォアタイプのSetter
	public void setBeforeGraphType(String beforeGraphType) {
		this.beforeGraphType = beforeGraphType;
	}

	// ビフォアステートのGetter
	public int getBeforeGraphState() {
		return beforeGraphState;
	}
	// ビフォアステートのSetter
	public void setBeforeGraphState(int beforeGraphState) {
		this.beforeGraphState = beforeGraphState;
	}

	// デイリーデータのGetter Setter
	public WEDataDailyCalorieEntity getCalorieDailyEntity() {
		return calorieDailyEntity;
	}
	public void setCalorieDailyEntity(WEDataDailyCalorieEntity calorieDailyEntity) {
		this.calorieDailyEntity = calorieDailyEntity;
	}
	public WEDataDailyExerciseEntity getExerciseDailyEntity() {
		return exerciseDailyEntity;
	}
	public void setExerciseDailyEntity(WEDataDailyExerciseEntity exerciseDailyEntity) {
		this.exerciseDailyEntity = exerciseDailyEntity;
	}
	public WEDataDailySleepEntity getSleepDailyEntity() {
		return sleepDailyEntity;
	}
	public void setSleepDailyEntity(WEDataDailySleepEntity sleepDailyEntity) {
		this.sleepDailyEntity = sleepDailyEntity;
	}
	public WEDataDailyStepEntity getStepDailyEntity() {
		return stepDailyEntity;
	}
	public void setStepDailyEntity(WEDataDailyStepEntity stepDailyEntity) {
		this.stepDailyEntity = stepDailyEntity;
	}
	public WEDataDailyStressEntity getStressDailyEntity() {
		return stressDailyEntity;
	}
	public void setStressDailyEntity(WEDataDailyStressEntity stressDailyEntity) {
		this.stressDailyEntity = stressDailyEntity;
	}


	// ウィークデータのGetter Setter
	public WEDataCalorieEntity getCalorieWeekEntity() {
		return calorieWeekEntity;
	}
	public void setCalorieWeekEntity(WEDataCalorieEntity calorieWeekEntity) {
		this.calorieWeekEntity = calorieWeekEntity;
	}
	public WEDataExerciseEntity getExerciseWeekEntity() {
		return exerciseWeekEntity;
	}
	public void setExerciseWeekEntity(WEDataExerciseEntity exerciseWeekEntity) {
		this.exerciseWeekEntity = exerciseWeekEntity;
	}
	public WEDataSleepEntity getSleepWeekEntity() {
		return sleepWeekEntity;
	}
	public void setSleepWeekEntity(WEDataSleepEntity sleepWeekEntity) {
		this.sleepWeekEntity = sleepWeekEntity;
	}
	public WEDataStepEntity getStepWeekEntity() {
		return stepWeekEntity;
	}
	public void setStepWeekEntity(WEDataStepEntity stepWeekEntity) {
		this.stepWeekEntity = stepWeekEntity;
	}
	public WEDataStressEntity getStressWeekEntity() {
		return stressWeekEntity;
	}
	public void setStressWeekEntity(WEDataStressEntity stressWeekEntity) {
		this.stressWeekEntity = stressWeekEntity;
	}

	// マントデータのGetter Setter
	public WEDataCalorieEntity getCalorieMonthEntity() {
		return calorieMonthEntity;
	}
	public void setCalorieMonthEntity(WEDataCalorieEntity calorieMonthEntity) {
		this.calorieMonthEntity = calorieMonthEntity;
	}
	public WEDataExerciseEntity getExerciseMonthEntity() {
		return exerciseMonthEntity;
	}
	public void setExerciseMonthEntity(WEDataExerciseEntity exerciseMonthEntity) {
		this.exerciseMonthEntity = exerciseMonthEntity;
	}
	public WEDataSleepEntity getSleepMonthEntity() {
		return sleepMonthEntity;
	}
	public void setSleepMonthEntity(WEDataSleepEntity sleepMonthEntity) {
		this.sleepMonthEntity = sleepMonthEntity;
	}
	public WEDataStepEntity getStepMonthEntity() {
		return stepMonthEntity;
	}
	public void setStepMonthEntity(WEDataStepEntity stepMonthEntity) {
		this.stepMonthEntity = stepMonthEntity;
	}
	public WEDataStressEntity getStressMonthEntity() {
		return stressMonthEntity;
	}
	public void setStressMonthEntity(WEDataStressEntity stressMonthEntity) {
		this.stressMonthEntity = stressMonthEntity;
	}

	/**
	 * コンストラクタ
	 * @param view
	 */
	public WellnessDataGraphRenderer(View view) {
		// After registration the constructor binds sample stress data and runs the daily setup for
		// the default type "graph.stress", so a stress day graph is ready before any caller sets
		// data. beforeGraph fields are synced to the current values afterwards, and setGraphMode
		// runs a second time on top of the call made inside setGraphDateEntity.
		super(view);

		initRenderer("graph.calorie", new CalorieGraphRenderer(), new CalorieGraphAxisRenderer());
		initRenderer("graph.exercise", new ExerciseGraphRenderer(), new ExerciseGraphAxisRenderer());
		initRenderer("graph.sleep", new SleepGraphRenderer(), new SleepGraphAxisRenderer());
		initRenderer("graph.step", new StepGraphRenderer(), new StepGraphAxisRenderer());
		initRenderer("graph.stress", new StressGraphRenderer(), new StressGraphAxisRenderer());

		// ストレスのサンプルデータ
		stressDailyEntity = WEDataDebugEntityFactory.createWEDataDailyStressEntity();

		// デイリー日付データ設定
		setGraphDateEntity(false);
		currantGraphState = GRAPH_STATE_DAY;
		beforeGraphType = currantGraphType;
		beforeGraphState = currantGraphState;
		// デイリーグラフ描画
		setGraphMode(false);
		((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).requestRedraw();
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();
		selectRedraw(currantGraphType);
	}

	/**
	 * グラフと軸のレンダラーを登録する
	 * @param name
	 */
	private void initRenderer(String name, GraphRenderer graph, GraphAxisRenderer axis) {
		// Each renderer that accepts effects gets an alpha effect starting at 0, so a newly
		// registered pair stays transparent until a set*Entity method or showRenderer raises it.
		// Those methods cast children to EffectRenderer and look up "effect.alpha", so each
		// registered pair relies on having this effect.
		if(graph instanceof EffectRenderer)
		{
			EffectRenderer render = (EffectRenderer)graph;
			render.addEffect(new EffectAlpha(0f));
		}
		this.addChild(graph, name + TYPE_GRAPH);

		if(axis instanceof EffectRenderer)
		{
			EffectRenderer render = (EffectRenderer)axis;
			render.addEffect(new EffectAlpha(0f));
		}
		this.addChild(axis, name + TYPE_AXIS);


	}

	@Override
	public PorterDuff.Mode getCanvasClearMode() {
		// With PorterDuff DST the destination pixels are kept, so the clear step leaves the canvas
		// as it is.
		return PorterDuff.Mode.DST;
	}



	/**
	 * Nothing is computed or drawn at this level; the graph and axis children do the drawing.
	 */
	@Override
	public void calculate() {

	}

	@Override
	public boolean draw(Canvas c, MatrixStack m) {
		return true;
	}

	@Override
	public int getCanvasClearColor() {
		// Color int 0 is fully transparent black.
		return 0;
	}

	@Override
	public boolean isRedrawTestEnable() {
		return false;
	}

	/**
	 * todayの設定
	 * @param date
	 */
	public void setToday(Date date) {
		// The local date is converted to UTC once and handed to every graph child, including
		// hidden ones, so switching type keeps the same "today"; axis children are skipped because
		// only GraphRenderer instances match.
		Date utcDate = DateTimeConvertHelper.local2UTC(date);
		for(AbstractRenderer child:getChildren())
		{
			if(child instanceof GraphRenderer)
			{
				((GraphRenderer) child).setToday(utcDate);
			}
		}

	}

	/**
	 * カレントタイプの変更
	 * @param type
	 */
	public void setCurrantGraphType(String type) {
		// Only visibility changes here: every child is hidden and just the named pair is shown.
		// Data binding, axis wiring and geometry happen later when a set*Entity method runs for
		// the new type.
		currantGraphType = type;
		for(AbstractRenderer child:getChildren())
		{
			child.setVisible(false);
		}

		getChild(currantGraphType + TYPE_GRAPH).setVisible(true);
		getChild(currantGraphType + TYPE_AXIS).setVisible(true);

	}




	/**
	 * グラフをフェードインで表示する
	 */
	public void showRenderer(boolean isAnimation) {

		// Duration is 550 ms when animating and 0 otherwise, so the non-animated path still goes
		// through the same AnimatorSet and listener.
		long animationTime = 0;

		if(isAnimation) {
			// アニメーション時間
			animationTime = 550L;
		}

		//アルファアニメーション
		AnimatorSet setAlphaAnimatorSet = new AnimatorSet();
		// Both alpha animators go into one set with no ordering between them, so the graph and its
		// axis fade in together from 0 to 1.
		setAlphaAnimatorSet.play(RendererAnimatorFactory.createAlphaAnimator((EffectRenderer) getChild(currantGraphType + TYPE_GRAPH), 0f,1f,animationTime));
		setAlphaAnimatorSet.play(RendererAnimatorFactory.createAlphaAnimator((EffectRenderer) getChild(currantGraphType + TYPE_AXIS), 0f,1f,animationTime));
		// Visibility and redraw requests are issued when the set starts, so the pair is drawn from
		// the first frame of the fade rather than after it ends.
		setAlphaAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				//アニメーション開始時の処理
				setVisible(true);
				((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).requestRedraw();
				((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();
				selectRedraw(currantGraphType);
			}
		});
		setAlphaAnimatorSet.start();
	}


	/**
	 * グラフをフェードアウトで非表示にする
	 */
	public void hideRenderer(boolean isAnimation) {

		// Same 550 ms or 0 choice as showRenderer.
		long animationTime = 0;


		if(isAnimation) {
			// アニメーション時間
			animationTime = 550L;
		}
		//アルファアニメーション
		AnimatorSet setAlphaAnimatorSet = new AnimatorSet();
		// Fades the current pair from 1 to 0; the alpha is left at 0, which is where showRenderer
		// starts its next fade.
		setAlphaAnimatorSet.play(RendererAnimatorFactory.createAlphaAnimator((EffectRenderer) getChild(currantGraphType + TYPE_GRAPH), 1f,0f,animationTime));
		setAlphaAnimatorSet.play(RendererAnimatorFactory.createAlphaAnimator((EffectRenderer) getChild(currantGraphType + TYPE_AXIS), 1f,0f,animationTime));
		setAlphaAnimatorSet.addListener(new AnimatorListenerAdapter() {
			// This renderer is hidden only once the fade ends, so the pair stays on screen while
			// its alpha drops.
			@Override
			public void onAnimationEnd(Animator animation) {
				//アニメーション終了時の処理
				setVisible(false);

			}
		});
		setAlphaAnimatorSet.start();

	}



	/**
	 * グラフモード変更
	 */
	public void setGraphMode(boolean animation) {

		// Debug timing: the start time is logged here and the elapsed milliseconds at the end of
		// the method.
		LogUtils.d("DEBUG GRAPH setGraphMode -----------------------------------------------");
		long start_ms = System.currentTimeMillis();
		LogUtils.d("DEBUG GRAPH setGraphMode set graph start ms = " + start_ms);

		// Gragph, Graph.Axis間でAxisを受け渡す
		((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setAxis(((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)));

		//グラフクラスのgraphStateを編集
		((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).displayGraph(currantGraphState, animation);

		// 24-hour style gives axis time mode 0 and 12-hour style gives 2; any other value returned
		// leaves the axis's previous mode unchanged.
		if (EnvironmentPreferenceHelper.getTimeStyle() == TimeStyleType.TIME_STYLE_24) {
			((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).setTimeMode(0);
		} else if (EnvironmentPreferenceHelper.getTimeStyle() == TimeStyleType.TIME_STYLE_12) {
			((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).setTimeMode(2);
		}
		// Sleepタイプのかつ1day時
		if (getChild(currantGraphType + TYPE_AXIS) instanceof SleepGraphAxisRenderer
				&& currantGraphState == GRAPH_STATE_DAY) {
			(((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS))).setGraphState(3);
		} else { //Sleepタイプ以外は簡易処理
			(((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS))).setGraphState(currantGraphState);
		}

		// Axisクラスにグラフの設定を受け渡す
		float unitMargin = ((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).getRectMargin();
		float unitGraphWidth = ((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).getRectWidth();
		float unitStartPosX = ((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).getRectStartPosX();
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).setUnitMargin(unitMargin);
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).setUnitGraphWidth(unitGraphWidth);
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).setUnitGraphStartPosX(unitStartPosX);

		// ユニットテキストを設定
		( (GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).setUnitText(currantGraphState);

		//StressのみDAYのときマーカーの設定が必要
		if ( getChild(currantGraphType + TYPE_GRAPH) instanceof StressGraphRenderer && currantGraphState == GRAPH_STATE_DAY) {
			// For the daily stress graph, the graph's marker list and the axis's marker info list
			// are both reinitialised before setMarker passes the axis to the graph; weekly,
			// monthly and non-stress graphs skip this block.
			StressGraphRenderer graphRenderer = (StressGraphRenderer) getChild(currantGraphType + TYPE_GRAPH);
			StressGraphAxisRenderer axisRenderer = (StressGraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS);

			// マーカー情報の初期化
			graphRenderer.initMarkerList();
			axisRenderer.initMarkerInfoList();


			graphRenderer.setMarker((StressGraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS));
		}


		((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).requestRedraw();
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();
		selectRedraw(currantGraphType);

		LogUtils.d("DEBUG GRAPH setGraphMode set graph end ms = " + System.currentTimeMillis() + " div ms = " + (System.currentTimeMillis() - start_ms));
	}


	/**
	 * データのセット(デイリー)
	 */
	public void setGraphDateEntity(boolean animation) {

		// State is forced to DAY before anything else, so setGraphMode below and the final
		// beforeGraphState copy both see DAY whatever the previous state was.
		currantGraphState = GRAPH_STATE_DAY;
		// ビフォアグラフのアルファを0に
		((EffectAlpha) ((EffectRenderer) getChild(beforeGraphType + TYPE_GRAPH)).getEffect("effect.alpha")).setAlpha(0f);
		((EffectAlpha) ((EffectRenderer) getChild(beforeGraphType + TYPE_AXIS)).getEffect("effect.alpha")).setAlpha(0f);
		// Branches on the current type to call that renderer's daily setter with the matching
		// stored entity; a type matching no branch binds nothing, and a null entity is passed on
		// as it is.
		if(currantGraphType=="graph.calorie") {
			// カロリーデータセット
			((CalorieGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeDailyCalorieEntity(calorieDailyEntity);
		} else if((currantGraphType=="graph.exercise")) {
			// 運動データセット
			((ExerciseGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeDailyExerciseEntity(exerciseDailyEntity);
		} else if((currantGraphType=="graph.sleep")) {
			//睡眠データセット
			((SleepGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeDailySleepEntity(sleepDailyEntity);
		} else if((currantGraphType=="graph.step")) {
			// 歩数データセット
			((StepGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeDailyStepEntity(stepDailyEntity);
		} else if((currantGraphType=="graph.stress")) {
			// ストレスデータセット
			((StressGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeDailyStressEntity(stressDailyEntity);
		}

		((EffectAlpha) ((EffectRenderer) getChild(currantGraphType + TYPE_GRAPH)).getEffect("effect.alpha")).setAlpha(1f);
		((EffectAlpha) ((EffectRenderer) getChild(currantGraphType + TYPE_AXIS)).getEffect("effect.alpha")).setAlpha(1f);
		//データセット後にモードの変更
		setGraphMode(animation);

		// ビフォアステートの変更
		beforeGraphState = currantGraphState;

		((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).requestRedraw();
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();
		selectRedraw(currantGraphType);
	}

	/**
	 * データのセット(ウィ-ク)
	 */
	public void setGraphWeekEntity(boolean animation) {


		// Same sequence as setGraphDateEntity with state WEEK and the weekly entities: hide the
		// before pair, bind data, show the current pair, run setGraphMode, record the state.
		currantGraphState = GRAPH_STATE_WEEK;
		// ビフォアグラフのアルファを0に
		((EffectAlpha) ((EffectRenderer) getChild(beforeGraphType + TYPE_GRAPH)).getEffect("effect.alpha")).setAlpha(0f);
		((EffectAlpha) ((EffectRenderer) getChild(beforeGraphType + TYPE_AXIS)).getEffect("effect.alpha")).setAlpha(0f);
		// Each branch calls the renderer's weekly setter with the matching weekly field.
		if(currantGraphType=="graph.calorie") {
			// カロリーデータセット
			((CalorieGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeWeekCalorieEntity(calorieWeekEntity);
		} else if((currantGraphType=="graph.exercise")) {
			// 運動データセット
			currantGraphState = GRAPH_STATE_WEEK;
			((ExerciseGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeWeekExerciseEntity(exerciseWeekEntity);
		} else if((currantGraphType=="graph.sleep")) {
			//睡眠データセット
			((SleepGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeWeekSleepEntity(sleepWeekEntity);
		} else if((currantGraphType=="graph.step")) {
			// 歩数データセット
			((StepGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeWeekStepEntity(stepWeekEntity);
		} else if((currantGraphType=="graph.stress")) {
			// ストレスデータセット
			((StressGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeWeekStressEntity(stressWeekEntity);
		}

		((EffectAlpha) ((EffectRenderer) getChild(currantGraphType + TYPE_GRAPH)).getEffect("effect.alpha")).setAlpha(1f);
		((EffectAlpha) ((EffectRenderer) getChild(currantGraphType + TYPE_AXIS)).getEffect("effect.alpha")).setAlpha(1f);
		//データセット後にモードの変更
		setGraphMode(animation);

		// ビフォアステートの変更
		beforeGraphState = currantGraphState;


		((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).requestRedraw();
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();
		selectRedraw(currantGraphType);
	}

	/**
	 * データのセット(マント)
	 */
	public void setGraphMonthEntity(boolean animation) {

		// Same sequence as the daily and weekly methods with state MONTH and the monthly entities.
		currantGraphState = GRAPH_STATE_MONTH;
		// ビフォアグラフのアルファを0に
		((EffectAlpha) ((EffectRenderer) getChild(beforeGraphType + TYPE_GRAPH)).getEffect("effect.alpha")).setAlpha(0f);
		((EffectAlpha) ((EffectRenderer) getChild(beforeGraphType + TYPE_AXIS)).getEffect("effect.alpha")).setAlpha(0f);
		// Each branch calls the renderer's monthly setter with the matching monthly field.
		if(currantGraphType=="graph.calorie") {
			// カロリーデータセット
			((CalorieGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeMonthCalorieEntity(calorieMonthEntity);
		} else if((currantGraphType=="graph.exercise")) {
			// 運動データセット
			((ExerciseGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeMonthExerciseEntity(exerciseMonthEntity);
		} else if((currantGraphType=="graph.sleep")) {
			//睡眠データセット
			((SleepGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeMonthSleepEntity(sleepMonthEntity);
		} else if((currantGraphType=="graph.step")) {
			// 歩数データセット
			((StepGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeMonthStepEntity(stepMonthEntity);
		} else if((currantGraphType=="graph.stress")) {
			// ストレスデータセット
			((StressGraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).setWeMonthStressEntity(stressMonthEntity);
		}

		((EffectAlpha) ((EffectRenderer) getChild(currantGraphType + TYPE_GRAPH)).getEffect("effect.alpha")).setAlpha(1f);
		((EffectAlpha) ((EffectRenderer) getChild(currantGraphType + TYPE_AXIS)).getEffect("effect.alpha")).setAlpha(1f);
		//データセット後にモードの変更
		setGraphMode(animation);

		// ビフォアステートの変更
		beforeGraphState = currantGraphState;

		((GraphRenderer) getChild(currantGraphType + TYPE_GRAPH)).requestRedraw();
		((GraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();
		selectRedraw(currantGraphType);
	}

	/**
	 * ストレスマーカー情報を取得する
	 * @return
	 */
	public List<StressGraphAxisRenderer.MarkerInfo> getMarkerInfos() {

		// Always reads from the stress axis child, whatever type is current; it holds the entries
		// built by the daily stress marker setup in setGraphMode.
		StressGraphAxisRenderer axisRenderer = (StressGraphAxisRenderer) getChild("graph.stress" + TYPE_AXIS);
		return axisRenderer.getMarkerInfos();
	}

	/**
	 * タイプ毎のCanvas再描画処理振り分けメソッド
	 * @param type
	 */
	public void selectRedraw(String type) {
		// The branch is chosen from currantGraphType, and only that type's axis gets one more
		// redraw request, cast to its concrete axis class; a type matching no branch requests
		// nothing.
		if(currantGraphType=="graph.calorie") {
			//Axis.redraw
			((CalorieGraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();

		} else if((currantGraphType=="graph.exercise")) {
			//Axis.redraw
			((ExerciseGraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();

		} else if((currantGraphType=="graph.sleep")) {
			//Axis.redraw
			((SleepGraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();

		} else if((currantGraphType=="graph.step")) {
			//Axis.redraw
			((StepGraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();

		} else if((currantGraphType=="graph.stress")) {
			//Axis.redraw
			((StressGraphAxisRenderer) getChild(currantGraphType + TYPE_AXIS)).requestRedraw();

		}
	}
}
