/*
 * Shows an empty screen, registers itself in Global.SnsContainer as the SNS activity and starts
 * the Twitter logic on resume. onRestart sets isRestart, and every onResume clears it. The logic
 * therefore runs on the first resume after creation but not when the activity returns from being
 * stopped.
 */
package com.epson.pulsenseview.controller;

import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.sns.TwitterLogicFacade;
import com.epson.pulsenseview.utility.ClassUtils;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Sns連携を実現するための画面クラスです.<br/>
 */
public class SnsActivity extends BaseActivity {

    private boolean isRestart = false;
    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("SnsActivity onCreate @" + ClassUtils.toHashCodeHexString(this) + " bundle=" + savedInstanceState);
        super.onCreate(savedInstanceState);

        // SNS連携用のActivityとして登録する
        Global.SnsContainer.setSnsActivity(this);

        setContentView(R.layout.empty_layout);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestart = true;
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        LogUtils.d("SnsActivity onResume isRestart=" + isRestart + " @" + ClassUtils.toHashCodeHexString(this));
        super.onResume();

        // Skipping the restart case means returning from the browser or another screen does not
        // start a second Twitter flow.
        if (!isRestart) {
            new TwitterLogicFacade(this).startLogic();
        }
        isRestart = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        LogUtils.d("SnsActivity onDestroy @" + ClassUtils.toHashCodeHexString(this));
        super.onDestroy();
    }
}
