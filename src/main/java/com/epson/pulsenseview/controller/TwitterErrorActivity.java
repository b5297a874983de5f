/*
 * Shows a Twitter error dialog for the minor code and logic scene ID passed in the intent. The
 * activity closes at once when the code is 0, and closes when the dialog is dismissed or
 * cancelled. The dialog opens only on the first resume, because onRestart marks later resumes.
 */
package com.epson.pulsenseview.controller;

import android.content.Intent;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.sns.twitter.TwitterUtil;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

/**
 * Twitter連携を実現するためのエラー画面です.<br/>
 */
public class TwitterErrorActivity extends BaseActivity implements CommonDialogListener {

    private boolean isRestart = false;
    /**
     * -1 means the intent carried no code; onResume turns that into 999.
     */
    private int minorCode = -1;
    private int logicSceneId = 1;

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empty_layout);

        final Intent intent = this.getIntent();
        if (intent != null) {
            minorCode = intent.getIntExtra("TWITTER_INTENT_STATE_MINOR_CODE", -1);
            logicSceneId = intent.getIntExtra("TWITTER_INTENT_STATE_LOGIC_SCENE_ID", 1);

            // エラーが無ければ何も表示せずに終了する
            if (minorCode == 0) {
                finish();
                return;
            }
        }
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
        super.onResume();

        if (!isRestart) {
            // コードが渡されていなければ 999 として扱う
            final int tmpCode = (minorCode == -1) ? 999 : minorCode;
            final LocalError localError = TwitterUtil.getTwitterLocalError(tmpCode, logicSceneId);
            DialogHelper.openCommonDialog(this, localError, logicSceneId * 1000 + tmpCode, this);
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
        super.onDestroy();
    }

    @Override
    public void onButtonClick(CommonDialog dialog, int buttonId) {
        // Any dialog button closes the activity; the button ID is ignored.
        this.finish();
    }

    @Override
    public void onDetailButtonClick(LocalError error) {
    }

    @Override
    public void onCancel() {
        finish();
    }
}
