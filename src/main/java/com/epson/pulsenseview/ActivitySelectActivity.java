/*
 * Shows a menu screen whose buttons open other screens of the app. onCreate wires each button to
 * an anonymous click listener through AQuery. Each listener starts one target activity. The
 * splash, pairing and home entries also finish this screen, while the rest leave it on the back
 * stack.
 */
package com.epson.pulsenseview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.controller.LicenseActivity;
import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.controller.PairingActivity;
import com.epson.pulsenseview.controller.SplashActivity;
import com.epson.pulsenseview.utility.LogUtils;

public class ActivitySelectActivity extends Activity {
  /**
   * AQuery wrapper around this activity. onCreate uses it to find views by ID and attach click
   * handlers.
   */
  private AQuery query;

  /**
   * Lets the anonymous listeners refer to the activity, because inside them `this` is the
   * listener.
   */
  ActivitySelectActivity selfActivity = this;

  private View.OnClickListener onClickSplash = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, SplashActivity.class);
      selfActivity.startActivity(intent);
      // Finishing after the start keeps Back from returning to this menu.
      selfActivity.finish();
    }
  };

  private View.OnClickListener onClickPairing = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, PairingActivity.class);
      selfActivity.startActivity(intent);
      selfActivity.finish();
    }
  };

  private View.OnClickListener onClickLoginSignup = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, LoginSignupActivity.class);
      // No finish here, so Back from the login/signup screen returns to this menu. The license and
      // test-tool listeners below behave the same way.
      selfActivity.startActivity(intent);
    }
  };

  private View.OnClickListener onClickMain = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, MainActivity.class);
      selfActivity.startActivity(intent);
      selfActivity.finish();
    }
  };

  private View.OnClickListener onClickLicense = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, LicenseActivity.class);
      selfActivity.startActivity(intent);
    }
  };

  private View.OnClickListener onClickBleManagerTest = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, BleManagerTestActivity.class);
      selfActivity.startActivity(intent);
    }
  };

  private View.OnClickListener onClickWebApiTest = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, WebApiTestActivity.class);
      selfActivity.startActivity(intent);
    }
  };

  private View.OnClickListener onClickDbTool = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(selfActivity, DbToolActivity.class);
      selfActivity.startActivity(intent);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select);

    // Must be created after setContentView, because the id lookups below search the layout set
    // there.
    query = new AQuery(this);

    query.id(R.id.event_splash).clicked(onClickSplash);

    query.id(R.id.event_login_signup).clicked(onClickLoginSignup);


    query.id(R.id.event_pairing).clicked(onClickPairing);

    query.id(R.id.event_home).clicked(onClickMain);

    // AQuery finds the handler by name, so onClickSettingFragment must stay public and take a
    // View. Renaming it breaks this button without a compile error.
    query.id(R.id.event_settings_replace).clicked(this, "onClickSettingFragment");

    query.id(R.id.event_open_license).clicked(onClickLicense);

    query.id(R.id.event_ble_manager_test).clicked(onClickBleManagerTest);

    query.id(R.id.event_web_api_test).clicked(onClickWebApiTest);

    query.id(R.id.event_db_tool).clicked(onClickDbTool);

  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Returning true makes the inflated menu show.
    getMenuInflater().inflate(R.menu.activity_select, menu);
    return true;
  }


  /**
   * Only writes a log line; pressing this button opens nothing.
   */
  public void onClickSettingFragment(View v) {
    LogUtils.d("onClickSettingFragment");
  }

}
