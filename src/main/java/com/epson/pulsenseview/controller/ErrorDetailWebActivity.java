/*
 * Shows an error-detail web screen in a single ErrorDetailWebFragment. Static start methods put
 * the URL under the extra key "URL" and slide the screen in from the right. The caller either
 * starts it plainly, starts it for a result with its own request code, or implements the
 * result-receiver interface, which stores a listener and supplies the request code. The cancel
 * button and the back key both end in onButtonClicked, which sets RESULT_FIRST_USER, finishes, and
 * slides the screen out. AgainSplashHelper is called at the end of onCreate and before super in
 * onDestroy.
 */
package com.epson.pulsenseview.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.ErrorDetailWebFragment;
import com.epson.pulsenseview.view.ErrorDetailWebFragment.IOnButtonCancelListener;
import com.epson.pulsenseview.view.login.LoginSignupFragment;
import com.epson.pulsenseview.view.login.LoginSignupWebFragment;

/**
 * @brief   エラー詳細Web画面
 *
 */
public class ErrorDetailWebActivity extends BaseActivity
		implements IOnButtonCancelListener
{
	//フラグメント
	private ErrorDetailWebFragment errorDetailWebFragment = null;

	//***************************************************************************
	// 公開定義
	//***************************************************************************
	//Activity結果受け取りリスナー
	public interface IErrorDetailWebActivityListener {
		void onResult();
	}
	//Activity結果受け取りレシーバー
	public interface IErrorDetailWebActivityResultReceiver {
		/**
		 * The implementing activity keeps the listener and returns the request code that the
		 * listener version of start passes to startActivityForResult.
		 */
		void addErrorDetailWebActivityListener(IErrorDetailWebActivityListener listener);
		int getRequestCode();
	}

	//***************************************************************************
	//  Static function
	//***************************************************************************
	//[概要] webスタート
	//[引数] 遷移元Activity, URL(, リクエストコード)
	//[戻値] void
	//[処理] エラー詳細画面に遷移する
	public static void start(Activity oldActivity, String url, int requestCode) {
		Intent intent = new Intent(oldActivity, ErrorDetailWebActivity.class);
		intent.putExtra("URL", url);
		oldActivity.startActivityForResult(intent, requestCode);
		// The transition override comes after the start call so the animation applies to this
		// launch.
		oldActivity.overridePendingTransition(R.anim.in_from_right, R.anim.nomove);
	}
	public static void start(Activity oldActivity, String url) {
		Intent intent = new Intent(oldActivity, ErrorDetailWebActivity.class);
		intent.putExtra("URL", url);
		// Started without a request code, so the caller receives no onActivityResult and the
		// result set in onButtonClicked does not reach it.
		oldActivity.startActivity(intent);
		oldActivity.overridePendingTransition(R.anim.in_from_right, R.anim.nomove);
	}

	//***************************************************************************
	// 公開メソッド
	//***************************************************************************
	//[概要] エラー詳細画面に遷移(引数リスナー版)
	//[引数] Activity, String url, IErrorDetailWebActivityListener
	//[戻値] void
	//[処理] エラー詳細画面に遷移する
	public static void start(Activity oldActivity, String url, IErrorDetailWebActivityListener listener) {
		Intent intent = new Intent(oldActivity, ErrorDetailWebActivity.class);
		intent.putExtra("URL", url);
		//呼出元のActivityに受け取りリスナーを登録
		if(oldActivity instanceof IErrorDetailWebActivityResultReceiver) {
			IErrorDetailWebActivityResultReceiver receiver = (IErrorDetailWebActivityResultReceiver)oldActivity;
			// The listener is registered before the launch so it is in place when the result comes
			// back.
			receiver.addErrorDetailWebActivityListener(listener);
			oldActivity.startActivityForResult(intent, receiver.getRequestCode());
			oldActivity.overridePendingTransition(R.anim.in_from_right, R.anim.nomove);
		} else {
			throw new BadLogicException(oldActivity.getClass().getSimpleName() + " is not implementation " + IErrorDetailWebActivityListener.class.getSimpleName());
		}
	}

    //***************************************************************************
    // 非公開メソッド
    //***************************************************************************
    void openFragment(BaseFragment fragment){
        // フラグメントをトランザクションに登録
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.main, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();
    }

    /**
     * Removes the given fragment with a close transition; commit is asynchronous, so the removal
     * happens later on the main thread.
     */
    void closeFragment(BaseFragment fragment){
        // 現在のフラグメントを破棄
		getSupportFragmentManager()
				.beginTransaction()
				.remove(fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.commit();
    }

    /**
     * Creates the fragment only if none is held yet, then adds it to R.id.main.
     */
    public void closeSignupWeb() {
        if (errorDetailWebFragment == null){
            errorDetailWebFragment = new ErrorDetailWebFragment();
        }
        openFragment(errorDetailWebFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":");
        super.onCreate(savedInstanceState);

        //画面コンテンツのセット
        setContentView(R.layout.activity_webview);

        //保存状態が無い場合
        if (savedInstanceState == null) {
            //フラグメントを生成
            errorDetailWebFragment = new ErrorDetailWebFragment();
            // 生成したフラグメントをトランザクションに登録する
            openFragment(errorDetailWebFragment);
        }else {
            //表示中のフラグメントを取得
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main);
            // On recreation the fragment manager has already restored the fragment in R.id.main,
            // so it is only looked up here; adding it again would stack a second copy.
            if (fragment instanceof LoginSignupFragment){
                errorDetailWebFragment = (ErrorDetailWebFragment) fragment;
			}else if (fragment instanceof LoginSignupWebFragment){
				errorDetailWebFragment = (ErrorDetailWebFragment)fragment;
			}
		}

		//アプリ再起動判定
	    AgainSplashHelper.startActivity(this, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Helper cleanup runs before super.onDestroy.
		AgainSplashHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_webview, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public void onButtonClicked() {
        // Unlocks OnClickStopper first so clicks on the screen returned to are not still blocked.
        LogUtils.d(LogUtils.m() + ":");
		//クリック連打阻止解除
		OnClickStopper.unlock();

		//このActivityの結果を設定
		setResult(RESULT_FIRST_USER);
		// setResult comes before finish so callers that started this for a result receive
		// RESULT_FIRST_USER.
		finish();
		// Called after finish so the slide-out animation applies to closing this activity.
		overridePendingTransition(0, R.anim.out_to_right);
	}

	//[概要] キー押下
	//[引数] keyCode キーコード
	//       event キーイベント
	//[戻値] true:終了に移行する falseその他
	//[処理] キー押下
	@Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is sent through the same path as the cancel button, and returning true consumes it
		// so the default back handling does not finish without a result.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onButtonClicked();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
