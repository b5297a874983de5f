/*
 * Renders five meters as child renderers and moves them between two layouts, "layout.meter" and
 * "layout.graph", each backed by a locator that supplies positions and scales. Touch and per-frame
 * work go to the current locator. changeMeterState and changeGraphState build an AnimatorSet that
 * moves every meter to the target locator's positions, and only switch currantLocator once that
 * set ends. While a set runs, touch input is dropped. Selection changes go through registered
 * listeners, this renderer among them, on the main thread. State survives through save and restore
 * on a Bundle.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.IMeterSelectionListener;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.MeterTextPaint;
import com.epson.pulsenseview.view.meter.adapter.CalorieMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.ExerciseMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.IMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.SleepMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.StepMeterAdapter;
import com.epson.pulsenseview.view.meter.adapter.StressMeterAdapter;
import com.epson.pulsenseview.view.meter.locator.GraphLandscapeStateLocator;
import com.epson.pulsenseview.view.meter.locator.GraphStateLocator;
import com.epson.pulsenseview.view.meter.locator.MeterGraphLocator;
import com.epson.pulsenseview.view.meter.locator.MeterStateLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeterGroupRenderer extends RootRenderer implements IMeterSelectionListener,IClearCanvas {
	private static final String KEY_SAVE_CURRANT_LOCATOR = "currantLocator";
	private static final String KEY_SAVE_CURRANT_METER = "currantMeter";
	private static final float OFFSET_Y = 10f;
	
	/**
	 * Listeners are called in the order they were added. The constructor adds this renderer
	 * itself, so a posted selection also updates currantMeter.
	 */
	private List<IMeterSelectionListener> mListener = new ArrayList<IMeterSelectionListener>();
	/**
	 * Maps the child index a meter had when it was registered to its id string, so
	 * postMeterSelectChange(int) can turn an index into an id.
	 */
	private SparseArray<String> mIdMap = new SparseArray<String>();
	
	Map<String,MeterGraphLocator> locators = new HashMap<String,MeterGraphLocator>();
	/**
	 * Must always be a key present in locators. Every locators.get(currantLocator) call
	 * dereferences the result directly.
	 */
	String currantLocator = "layout.meter";
	String currantMeter = "meter.stress";
	/**
	 * Non-null only while a layout change is running. The touch methods and
	 * startStateChangeAnimation check it to block or replace input.
	 */
	AnimatorSet locatorChangingAnimator = null;
	private Paint outerTitlePaint = MeterTextPaint.getPaint();
	
	/**
	 * Must be set before any layout change ends, because the end listener calls its onAnimationEnd
	 * directly.
	 */
	AnimatorListenerAdapter mStateChangeAnimationListener;
	
	/**
	 * The registration order below gives the meter index order: exercise, calorie, sleep, stress,
	 * step. The position, scale and z-order arrays in startStateChangeAnimation are read in this
	 * same order. The graph locator class is chosen once, from the orientation at construction.
	 */
	public MeterGroupRenderer(View view) {
		super(view);
		
		initMeterRenderer(new ExerciseMeterRenderer(),"meter.exercise");
		initMeterRenderer(new CalorieMeterRenderer(),"meter.calorie");
		initMeterRenderer(new SleepMeterRenderer(),"meter.sleep");
		initMeterRenderer(new StressMeterRenderer(),"meter.stress");
		initMeterRenderer(new StepMeterRenderer(),"meter.step");
		
		locators.put("layout.meter", new MeterStateLocator(this));
		if(ScreenOrientationHelper.isPortrait(getContext())){
			locators.put("layout.graph", new GraphStateLocator(this));
		} else {
			locators.put("layout.graph", new GraphLandscapeStateLocator(this));
		}
		locators.get(currantLocator).updateLocation();
		
		addMeterSelectionListener(this);

		// The title text is 1% of the outline width, rounded. A width of 300 gives size 3.
		float textSize = MeterImageManager.get().getRect(MeterImageManager.ID_OUTLINE_INSIDE).width()*0.01f;
		outerTitlePaint.setTextSize(Math.round(textSize));
		outerTitlePaint.setTextAlign(Paint.Align.LEFT);
		outerTitlePaint.setColor(getContext().getResources().getColor(2131034404));
	}

	public void setStateChangeAnimationListener(AnimatorListenerAdapter listener) {
		mStateChangeAnimationListener = listener;
	}
	
	public void addMeterSelectionListener(IMeterSelectionListener listener){
		mListener.add(listener);
	}
	
	public void onTouchDown(){
		if(locatorChangingAnimator!=null)return;
		locators.get(currantLocator).onTouchDown();
	}
	
	public void onScroll(float x){
		if(locatorChangingAnimator!=null)return;
		locators.get(currantLocator).onScroll(x);
	}
	
	public void onTouchUp(){
		if(locatorChangingAnimator!=null)return;
		locators.get(currantLocator).onTouchUp();
	}
	
	public void onFlick(float x){
		if(locatorChangingAnimator!=null)return;
		locators.get(currantLocator).onFlick(x);
	}
	
	/**
	 * Each meter gets an alpha effect and a clip to the outline's size, and has its origin at the
	 * outline's centre.
	 */
	private void initMeterRenderer(MeterRenderer renderer,String id) {
		final RectF rect = MeterImageManager.get().getRect(MeterImageManager.ID_OUTLINE_INSIDE);
		
		renderer.addEffect(new EffectRenderer.EffectAlpha());
		renderer.addEffect(new EffectRenderer.EffectClip(new Rect(0, 0, (int) rect.width(), (int) rect.height())));

		renderer.setOrigin(rect.width() / 2, rect.height() / 2);
		
		// The key is the child count before addChild, which matches the index the new child takes
		// if addChild appends it.
		mIdMap.append(getChildren().size(), id);
		addChild(renderer, id);
	}
	
	public final int getMeterCount(){
		int count = 0;
		for(AbstractRenderer renderer:getChildren()){
			if(renderer instanceof MeterRenderer){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Only the current locator is told about the change, and it recomputes its layout at once.
	 */
	public final void setCurrantMeter(String id) {
		currantMeter = id;
		locators.get(currantLocator).setCurrantMeter(currantMeter);
		locators.get(currantLocator).updateLocation();
	}
	
	/**
	 * Picks the child by adapter type. An adapter of any other type is ignored.
	 */
	public void updateMeter(IMeterAdapter adapter,boolean isAnimation) {
		MeterRenderer renderer = null;

		if (adapter instanceof StressMeterAdapter) {
			renderer = (MeterRenderer) getChild("meter.stress");
		} else if (adapter instanceof ExerciseMeterAdapter) {
			renderer = (MeterRenderer) getChild("meter.exercise");
		} else if (adapter instanceof CalorieMeterAdapter) {
			renderer = (MeterRenderer) getChild("meter.calorie");
		} else if (adapter instanceof SleepMeterAdapter) {
			renderer = (MeterRenderer) getChild("meter.sleep");
		} else if (adapter instanceof StepMeterAdapter) {
			renderer = (MeterRenderer) getChild("meter.step");
		}

		if (renderer != null) {
			renderer.updateMeter(adapter,isAnimation);
		}
	}
	
	/**
	 * An index that is not in mIdMap yields a null id, which is still passed to the listeners.
	 */
	public final void postMeterSelectChange(int id){
		postMeterSelectChange(mIdMap.get(id));
	}

	/**
	 * Posts one Runnable per listener to the main looper. Listeners therefore run later, even when
	 * this is called on the main thread.
	 */
	public final void postMeterSelectChange(final String id) {
		final Handler handler = new Handler(Looper.getMainLooper());
		for (final IMeterSelectionListener listener : mListener) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onMeterSelectChange(id);
				}
			});
		}
	}
	
	/**
	 * Both locators are given the current meter before positions are read. The meter layout uses
	 * its own scales as z-order. A duration of 0 applies the change without animation.
	 */
	public void changeMeterState(boolean isAnimation) {
		locators.get("layout.meter").setCurrantMeter(currantMeter);
		locators.get("layout.graph").setCurrantMeter(currantMeter);
		
		long duration = isAnimation ? 550 : 0;
		startStateChangeAnimation(
				"layout.meter", 
				locators.get("layout.meter").getPositions(), 
				locators.get("layout.meter").getScales(),
				locators.get("layout.meter").getScales(), duration);
	}

	/**
	 * The graph layout takes positions and scales from the graph locator, but z-order from the
	 * meter locator's scales.
	 */
	public void changeGraphState(boolean isAnimation) {
		locators.get("layout.meter").setCurrantMeter(currantMeter);
		locators.get("layout.graph").setCurrantMeter(currantMeter);
		long duration = isAnimation ? 500 : 0;
		startStateChangeAnimation(
				"layout.graph", 
				locators.get("layout.graph").getPositions(),
				locators.get("layout.graph").getScales(),
				locators.get("layout.meter").getScales(), duration);
	}

	/**
	 * The arrays are indexed by how many meter children have been seen so far, so each must hold
	 * at least getMeterCount() entries. Z-order is applied at once, not animated.
	 */
	private void startStateChangeAnimation(final String locatorType,final PointF[] dst,final float[] scaleDst,float[] orderDst,long duration) {
		// An animated change is ignored while another change runs; an immediate one replaces it
		if (locatorChangingAnimator != null) {
			if(duration!=0)return;
			// Cancelling also ends the old set, so its end listener runs first. It switches to its
			// own target layout before the new set replaces it.
			locatorChangingAnimator.cancel();
			locatorChangingAnimator = null;
		}
		 locatorChangingAnimator = new AnimatorSet();

		int i = 0;
		for (AbstractRenderer renderer : getChildren()) {
			if (!(renderer instanceof MeterRenderer)) continue;
			
			// Animations added with separate play() calls and no ordering all start together when
			// start() runs.
			locatorChangingAnimator.play(RendererAnimatorFactory.createXYAnimator(renderer, dst[i].x, dst[i].y, duration) );
			locatorChangingAnimator.play(RendererAnimatorFactory.createScaleXYAnimator(renderer, scaleDst[i], scaleDst[i], duration));
			renderer.setZOrder(orderDst[i]);
			i++;
		}

		locatorChangingAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// The new layout becomes current only here. Until then the locator's own positions
				// are not reapplied.
				currantLocator = locatorType;
				locators.get(currantLocator).setCurrantMeter(currantMeter);
				locators.get(currantLocator).updateLocation();
				locatorChangingAnimator = null;
				
				mStateChangeAnimationListener.onAnimationEnd(animator);
			}
		});

		locatorChangingAnimator.start();
	}

	@Override
	public void calculate() {
		// Per-frame work is delegated entirely to the current locator.
		locators.get(currantLocator).onExec();
	}

	@Override
	public boolean draw(Canvas canvas, MatrixStack matrixStack) {
		// Shifts down by OFFSET_Y, then scales so that 320 units span the canvas width. A width of
		// 1080 gives a scale of 3.375.
		matrixStack.getCurrantMatrix().postTranslate(0, OFFSET_Y);
		matrixStack.getCurrantMatrix().postScale(canvas.getWidth()/320.f, canvas.getWidth()/320.f);
	
		if(ScreenOrientationHelper.isLandscape(getContext())){
			PointF[] dst = locators.get("layout.graph").getPositions();
			float[] scale = locators.get("layout.graph").getScales();
			String outerTitle = ((MeterRenderer)getChild(currantMeter)).getTitleText();
			RectF rc = MeterImageManager.get().getRect(MeterImageManager.ID_OUTLINE_INSIDE);
			
			// The save and restore pair keeps the concatenated matrix from affecting later drawing
			// on this canvas.
			canvas.save();
			canvas.concat(matrixStack.getCurrantMatrix());
			// x is the first graph position plus half the outline width times its scale, so a
			// width of 200 at scale 0.5 adds 50. y moves down by half the text size.
			canvas.drawText(outerTitle, dst[0].x+(rc.width()/2*scale[0]), dst[0].y + (outerTitlePaint.getTextSize()/2), outerTitlePaint);
			canvas.restore();
		}
		
		return true;
	}
	
	@Override
	public void save(Bundle bundle) {
		for(MeterGraphLocator locator:locators.values()){
			locator.save(bundle);
		}
		
		bundle.putString(KEY_SAVE_CURRANT_LOCATOR, currantLocator);
		bundle.putString(KEY_SAVE_CURRANT_METER, currantMeter);
	}

	@Override
	public void restore(Bundle bundle) {
		for(MeterGraphLocator locator:locators.values()){
			locator.restore(bundle);
		}
		// Assumes the bundle came from save. A missing key gives null, and the locator lookup then
		// fails.
		currantLocator = bundle.getString(KEY_SAVE_CURRANT_LOCATOR);
		currantMeter = bundle.getString(KEY_SAVE_CURRANT_METER);
		locators.get(currantLocator).setCurrantMeter(currantMeter);
		locators.get(currantLocator).updateLocation();
	}

	@Override
	public PorterDuff.Mode getCanvasClearMode() {
		// Paired with a clear color of 0, DST mode keeps the existing destination pixels whenever
		// the clear is drawn with this mode.
		return PorterDuff.Mode.DST;
	}

	@Override
	public int getCanvasClearColor() {
		return 0;
	}

	@Override
	public void onMeterSelectChange(String id) {
		currantMeter = id;
	}
	
	/**
	 * Reports the current locator's own animation state, not whether a layout change is running.
	 */
	public boolean isAnimation(){
		return locators.get(currantLocator).isAnimation();
	}
	
	@Override
	public boolean isRedrawTestEnable() {
		return false;
	}
}
