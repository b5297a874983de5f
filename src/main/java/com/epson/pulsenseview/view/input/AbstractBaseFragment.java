/*
 * Base class for fragments placed inside InputFragment. Its helpers read and change state held on
 * the parent InputFragment. Subclasses implement the server calls and graph updates. Each request
 * is expected to be wrapped by openProgressDialog and closeProgressDialog, which share the
 * parent's connection counter, so one progress dialog and one tap lock cover overlapping requests.
 * The inputFragment field must be assigned before any parent-backed helper runs, because each of
 * them dereferences it.
 */
package com.epson.pulsenseview.view.input;

import android.content.res.Resources;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.ConfirmDialog;
import com.epson.pulsenseview.view.dialog.ConfirmDialog.ConfirmDialogListener;

import java.util.Date;
import java.util.List;

import lombok.NonNull;

public abstract class AbstractBaseFragment extends BaseFragment {
	
	private boolean isClickable;
	
	public static String NEW_ITEM_ID = "-1";
	
	protected Date firstTime = null;
	
	protected InputTimeBaseView inputTimeBaseView;
	
	public InputFragment inputFragment = null;
	
	
	/**
	 * コンストラクタ
	 */
	public AbstractBaseFragment() {
		isClickable = true;
	}

	public boolean isClickable(){
		return isClickable;
	}

	/**
	 * InputTimeBaseViewを初期化
	 * @param aq
	 * @param termName
	 */
	protected abstract void initTimeBaseView(AQuery aq, int termName);
	
	/**
	 * Webサーバー接続Summ
	 */
	protected abstract void connectSummary();
	
	/**
	 * Webサーバー接続Get
	 */
	protected abstract void connectGet();

	/**
	 * Webサーバー接続Add
	 * @param addEntity
	 */
	protected abstract <T> void connectAdd(T addEntity);
	
	/**
	 * Webサーバー接続Set
	 * @param setEntity
	 */
	protected abstract <T> void connectSet(T setEntity);
	
	
	/**
	 * Webサーバー接続Delete
	 * @param deleteEntity
	 */
	protected abstract <T> void connectDelete(T deleteEntity);

	/**
	 * Graphデータを設定する。
	 * @param entities
	 */
	protected abstract <T> void setGraphEntities(List<T> entities);
	
	protected abstract void update();

	/**
	 * アップデートカウント
	 * @return
	 */
	protected abstract int getUpdateCount();
	
	/**
	 * 定数からWebサーバー接続モード変換
	 * @param index
	 */
	protected int convertIndexToTermHelperMode(int index) {
		// 日・週・月の日数
		int[] mode = {1, 7, 31};
		// Index 0, 1 and 2 map to 1, 7 and 31 days, so index 1 gives 7; any other index throws
		// ArrayIndexOutOfBoundsException.
		return mode[index];
	}
	
	/**
	 * 閉じる時に実行
	 */
	protected void closeInputFragment(){
		// Closing is signalled through the parent listener's onFirstConnectionError callback, so a
		// listener that was never set makes this throw.
		this.inputFragment.getInputFragmentEventListener().onFirstConnectionError();
	}
	
	/**
	 * クローズするかを返す
	 * @return クローズするか
	 */
	protected boolean isCloseSettle(){
		return this.inputFragment.isCloseSettle();
	}
	
	/**
	 * 対象の日付取得
	 * @return　対象の日付（UTC)
	 */
	protected Date getTargetDateUTC() {
		// The term graph's target is converted from local time to UTC before it is returned.
		return DateTimeConvertHelper.local2UTC(inputFragment.mainFragmentContext.getTermMeterGraph().getTarget());
	}
	
	/**
	 * 初回押されたかを取得
	 * @return　初回か
	 */
	protected boolean getIsFiast() {
		return inputFragment.mainFragmentContext.getTermMeterGraph().isFirst();
	}
	
	/**
	 * 初回のTermTYpeを取得
	 * @return　初回のTermpType
	 */
	protected int getStartTermType() {
		return inputFragment.mainFragmentContext.getTermMeterGraph().getTermType();
	}
	
	/**
	 * The first-connect flag is stored on the parent, so the sibling fragments and the
	 * ErrorDialogManager all read and change the same value.
	 */
	protected boolean getFirstConnect(){
		return this.inputFragment.isFirstConnect();
	}
	
	protected void setFirstConnect(boolean isFirstConnect){
		this.inputFragment.setFirstConnect(isFirstConnect);
	}
	
	/**
	 * プログレスダイアログの起動
	 */
	protected void openProgressDialog(){
		
		// The counter rises for every request, but only the first of overlapping requests (count
		// 1) opens the network progress dialog and locks taps on the parent.
		this.inputFragment.connectCountUp();
		
		if(this.inputFragment.getConnectCount() == 1){
			DialogHelper.openNetworkProgress(getActivity());
			OnClickStopper.lock(inputFragment);
		}
		
	}
	
	/**
	 * プログレスダイアログのクローズ
	 */
	protected void closeProgressDialog(){
		
		// The parent never lets the count drop below zero. Only when it reaches zero are the
		// dialog closed and taps unlocked; if close-settle was set meanwhile, the screen closes
		// now that nothing is pending. For example, with two requests the dialog opens at count 1
		// and closes only after the second close.
		this.inputFragment.connectCountDown();
		
		if(!this.inputFragment.isConnecting()){
			DialogHelper.closeNetworkProgress();
			OnClickStopper.unlock();
			
			if(this.inputFragment.isCloseSettle()){
				closeInputFragment();
			}
		}
		
	}
	
	/**
	 * エラーダイアログ呼び出し
	 * @param listener
	 * @param errorCode
	 */
	protected void openConfirmDialog(ConfirmDialog.ConfirmDialogListener listener, int errorCode){
		// Uses the common delete-confirm title and message, passes errorCode as the string third
		// argument, and tags the dialog with the concrete subclass's simple name.
		Resources res = getResources();
		
		ConfirmDialog dialog = ConfirmDialog.newInstance(
				res.getString(R.string.common_delete_confirm_title),
				res.getString(R.string.common_delete_confirm),
				String.valueOf(errorCode));
		dialog.setListener(listener);
		dialog.show(getActivity().getSupportFragmentManager(), this.getClass().getSimpleName());
	}
	
	/**
	 * エラーダイアログ
	 * @param localError
	 */
	protected void openErrorDialog(LocalError localError){
		
		// Errors are dropped once close-settle is set. Otherwise the parent's ErrorDialogManager
		// shows the error and skips duplicates.
		if(!this.inputFragment.isCloseSettle()){
			this.inputFragment.errorDialogManager.showDialog(localError);
		}
		
	}
	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}
	
	/**
	 * equals
	 * @param str1
	 * @param str2
	 * @return
	 */
	@NonNull
	protected boolean equalsHourAndMinute(String str1, String str2) {
		
		// True when both strings have the same length and str1 starts with the first six
		// characters of str2. For example, "12:30:00" against "12:30:59" compares against "12:30:"
		// and gives true. str2 needs at least six characters or substring throws, and a null
		// argument throws.
		if (str1.length() == str2.length() && str1.startsWith(str2.substring(0, 6))) {
			return true;
		} else {
			return false;
		}
	}
	
	protected boolean equalsObject(Object obj1, Object obj2) {
		boolean ret = false;
		// Null-safe equality: two nulls are equal, exactly one null is unequal, and otherwise
		// equals decides.
		if (obj1 == null || obj2 == null) {
			ret = obj1 == obj2;
		} else {
			ret = obj1.equals(obj2);
		}
		return ret;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}
