/*
 * Hosts the meal, weight and sleep child fragments of the input screen, links each one back to
 * this parent, and forwards data-layer results to them. It owns state the children reach through
 * their inputFragment field: a counter of pending server requests, the first-connection and
 * close-settle flags, and the ErrorDialogManager. Rotation is locked to portrait while the view is
 * created and restored on destroy from the main context. The main fragment context and the event
 * listener must be set from outside before the children use them.
 */
package com.epson.pulsenseview.view.input;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.NetworkProgressDialog;
import com.epson.pulsenseview.view.mainapp.MainFragmentContext;
import com.epson.pulsenseview.view.mainapp.OrientationHelper;
import com.epson.pulsenseview.view.setting.IView;

public class InputFragment extends BaseFragment implements IInputDataListener, IView {

	public static final String FRAGMENT_INPUT_FIRST_DATE = "fragment_input_first_date";

	private AQuery aQuery;

	private IInputFragmentEventListener inputFragmentEventListener;

	private MealFragment mealFragment;
	private WeightFragment weightFragment;
	private SleepFragment sleepFragment;

	public NetworkProgressDialog networkProgressDialog;

	public ErrorDialogManager errorDialogManager;
	public NetworkAlertManager networkAlertManager;

	/**
	 * Number of requests in flight, changed through connectCountUp and connectCountDown and never
	 * below zero.
	 */
	private int connectCount = 0;
	
	private boolean isFirstConnect = true;
	private boolean isCloseSettle = false;
	
	/**
	 * Static, so every caller sees the scroll view of the most recently created view; it is
	 * reassigned in each onCreateView.
	 */
	public static InputScrollView scrollView;

	public MainFragmentContext mainFragmentContext = null;

	/**
	 * コンストラクタ
	 */
	public InputFragment() {

	}

	public MealFragment getMealFragment() {
		return mealFragment;
	}

	public WeightFragment getWeightFragment() {
		return weightFragment;
	}

	public SleepFragment getSleepFragment() {
		return sleepFragment;
	}

	public boolean isFirstConnect() {
		return isFirstConnect;
	}

	public void setFirstConnect(boolean isFirstConnect) {
		this.isFirstConnect = isFirstConnect;
	}

	public boolean isCloseSettle() {
		return isCloseSettle;
	}

	public void setCloseSettle(boolean isCloseSettle) {
		this.isCloseSettle = isCloseSettle;
	}

	public void setMainFragmentContext(MainFragmentContext mainFragmentContext) {
		this.mainFragmentContext = mainFragmentContext;
	}

	public void setInputFragmentEventListener(IInputFragmentEventListener inputFragmentEventListener){
		this.inputFragmentEventListener = inputFragmentEventListener;
	}

	public IInputFragmentEventListener getInputFragmentEventListener(){
		return inputFragmentEventListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LogUtils.d(LogUtils.m());

		// 画面回転を制御
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// A new manager is created with each view, which drops any record of dialogs shown by an
		// earlier view.
		errorDialogManager = new ErrorDialogManager(this);

		// Both flags are reset on every view creation, so each new view starts with a fresh first
		// connection.
		isFirstConnect = true;
		isCloseSettle = false;

		View view = inflater.inflate(R.layout.fragment_input, container, false);
		aQuery = new AQuery(view);

		scrollView = (InputScrollView) aQuery.id(R.id.scrollView).getView();

		final FragmentManager fragmentManager = getChildFragmentManager();

		try {

			// On first creation the three children are built and added to the same container.
			// After recreation the framework has already restored them, so they are found by the
			// same tags and only the parent reference is set again.
			if (savedInstanceState == null) {
				mealFragment = new MealFragment(); // 食事
				mealFragment.inputFragment = this;

				weightFragment = new WeightFragment(); // 体重
				weightFragment.inputFragment = this;

				sleepFragment = new SleepFragment(); // 睡眠
				sleepFragment.inputFragment = this;


				// These tags must match the ones used for lookup below; the meal fragment uses the
				// literal "AAAAA".
				getChildFragmentManager().beginTransaction()
						.add(R.id.input_item, mealFragment, "AAAAA")
						.add(R.id.input_item, weightFragment, WeightFragment.class.getSimpleName())
						.add(R.id.input_item, sleepFragment, SleepFragment.class.getSimpleName())
						.commit();


			} else {

				mealFragment  = (MealFragment)  fragmentManager.findFragmentByTag("AAAAA");  // 食事
				mealFragment.inputFragment = this;

				weightFragment  = (WeightFragment)  fragmentManager.findFragmentByTag(WeightFragment.class.getSimpleName());  // 体重
				weightFragment.inputFragment = this;

				sleepFragment  = (SleepFragment)  fragmentManager.findFragmentByTag(SleepFragment.class.getSimpleName());  //睡眠
				sleepFragment.inputFragment = this;

			}

		} catch (Exception e) {
			// If creating or finding a child fails, for example when a restored child is missing
			// and its field is dereferenced, the portrait lock is lifted using the orientation
			// decided from the main context.
			e.printStackTrace();
			int orientation = OrientationHelper.decideRequestedOrientation(mainFragmentContext);
			getActivity().setRequestedOrientation(orientation);
		}

		return view;
	}

	@Override
	public void onResume() {
		LogUtils.d(LogUtils.m());
		super.onResume();
	}

	/* アニメーション用メッソド */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation result = null;

		// Entering on open plays the settle-to-input animation. Leaving on close plays the return
		// animation and passes it to OnClickStopper.unlock. Other transitions use the default
		// animation and unlock only when one exists.
		if (FragmentTransaction.TRANSIT_FRAGMENT_OPEN == transit && enter) { // 入力画面へ
			result = AnimationUtils.loadAnimation(getActivity(), R.anim.settle2input_open);
		} else if (FragmentTransaction.TRANSIT_FRAGMENT_CLOSE == transit && !enter) { // Settingに戻る
			result = AnimationUtils.loadAnimation(getActivity(), R.anim.input2setting_close);
			OnClickStopper.unlock(result); // タップロックを解除
		} else {
			result = super.onCreateAnimation(transit, enter, nextAnim);
			if (result != null) {
				OnClickStopper.unlock(result); // タップロックを解除
			}
		}
		return result;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtils.d(LogUtils.m());
		super.onDestroy();
		// 画面回転を解除
		int orientation = OrientationHelper.decideRequestedOrientation(mainFragmentContext);
		// Rotation is released after super.onDestroy, using mainFragmentContext to decide the
		// orientation.
		getActivity().setRequestedOrientation(orientation);
	}

	@Override
	public void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity) {

		// HTTP results are forwarded only to the sleep child.
		if(sleepFragment instanceof IView){
			((IView) sleepFragment).onHttpComplete(localError,webResponseEntity);
		}

	}

	@Override
	public void onComplete(InputAction action, LocalError localError, WebResponseEntity webResponseEntity) {

		// Each completion is forwarded to all three children, in meal, weight, sleep order.
		if(mealFragment instanceof IInputDataListener){
			mealFragment.onComplete(action, localError, webResponseEntity);
		}

		if(weightFragment instanceof IInputDataListener){
			weightFragment.onComplete(action, localError, webResponseEntity);
		}

		if(sleepFragment instanceof IInputDataListener){
			sleepFragment.onComplete(action, localError, webResponseEntity);
		}

	}

	/**
	 * InputFragment で1つでもUpDateがあるかを返す
	 * @return
	 */
	public boolean isUpdate(){
		// True if any child reports at least one update, for example counts 0, 2 and 0. All three
		// children must exist, so call this only after onCreateView.
		if(mealFragment.getUpdateCount() + weightFragment.getUpdateCount() + sleepFragment.getUpdateCount() > 0){
			return true;
		}else{
			return false;
		}
	}

	public void connectCountUp(){
		connectCount++;
	}

	public void connectCountDown(){
		connectCount--;
		// Clamped so that an unmatched count-down cannot leave a negative count for isConnecting
		// or the progress-dialog logic.
		if(connectCount < 0){
			connectCount = 0;
		}
	}

	public boolean isConnecting() {
		return connectCount > 0;
	}

	public int getConnectCount(){
		return connectCount;
	}

	@Override
	public void updateView() {
	}

	@Override
	public void showError(String error) {
	}

}
