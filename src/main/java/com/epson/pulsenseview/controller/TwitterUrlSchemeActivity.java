/*
 * Handles the Twitter OAuth callback URI. The URI host must equal the current one-time key, and
 * the key is reset on both match and mismatch, so a key accepts at most one callback. With a
 * matching host and both oauth_token and oauth_verifier present, the pair is stored through
 * TwitterLogicFacade. SnsActivity is then started in a new task on success. onResume finishes
 * every time, so this screen never stays visible.
 */
package com.epson.pulsenseview.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.epson.pulsenseview.helper.OneTimeKeyHelper;
import com.epson.pulsenseview.sns.TwitterLogicFacade;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Twitterの認証処理で使用するActivityクラス.<br/>
 */
public class TwitterUrlSchemeActivity extends BaseActivity {

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				// A mismatched host is rejected and the key reset, so a replay with the old key
				// also fails.
				if(!uri.getHost().equals(OneTimeKeyHelper.getKey())){
					//callbackのチェックキーが一致しない。
					//キーを初期値に戻しておきます。
					LogUtils.d("Illegal twitter response key.");
					OneTimeKeyHelper.setKey("TWITTER_CALLBACK_ONETIMEKEY");
					return;
				}
				OneTimeKeyHelper.setKey("TWITTER_CALLBACK_ONETIMEKEY");

				String token = uri.getQueryParameter("oauth_token");
				String verifier = uri.getQueryParameter("oauth_verifier");
				// A callback missing either parameter is ignored after the key has already been
				// reset.
				if(token == null || verifier== null){
					return;
				}

				TwitterLogicFacade.storeTwitterUser(token, verifier, new IResultListener() {
                    @Override
                    public void onSucsess() {
                        Intent intent = new Intent(TwitterUrlSchemeActivity.this, SnsActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is set because this activity has finished by the
                        // time the callback may run.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onTimeOut() {
                    }
                });

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Finishing in every onResume, including the first, closes this screen right after it is
		// created.
		this.finish();
	}
}
