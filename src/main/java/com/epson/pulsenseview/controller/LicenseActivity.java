/*
 * Shows a license agreement fragment with the back key disabled and moves on to the login/signup
 * screen once the user agrees. Agreeing sets the stored activation step to 1, throwing if it is
 * already above 0. Outside the USA and Canada, if both GPS and Wi-Fi are off, a location dialog
 * comes first; its detail button opens a help page that returns through onActivityResult with
 * request code 1. Every screen change goes through the private startActivity, which holds it back
 * while the activity is paused and replays it in onResume, both under the shared lock. onGet
 * copies fetched fitness records from a work table into a cache table.
 */
package com.epson.pulsenseview.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.helper.OsSetting;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkPhysicalFitnessRecordModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.license.LicenseFragment;

import java.util.List;

/**
 * ライセンス同意画面
 */
public class LicenseActivity extends BaseBCRActivity implements LicenseFragment.IOnButtonAgreeListener, LicenseFragment.IOnButtonNotAgreeListener {

    /**
     * Used by the anonymous dialog listener, where `this` would be the listener rather than the
     * activity.
     */
    LicenseActivity selfActivity = this;
    private LicenseFragment licenseFragment = null;
    /**
     * True from onPause until the end of onResume; read and written only under lock, together with
     * nextActivityclass.
     */
    private boolean postponeTransition = false;
    private Object lock = new Object();
    /**
     * Screen requested while paused; onResume starts it and finishes this activity.
     */
    private Class<?> nextActivityclass = null;

    void openFragment(BaseFragment fragment) {
        // レイアウトファイルにfragmentを追加 (4097: fragmentオープンのトランジション)
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_frame_layout, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    void closeFragment(BaseFragment fragment) {
        // fragmentを削除 (8194: fragmentクローズのトランジション)
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("LicenseActivity#onCreate");
        setContentView(R.layout.empty_frame_activity);

        // On a fresh start a new fragment is added; on recreation the fragment manager has already
        // restored it, so it is only looked up by container id, since adding again would stack a
        // second copy.
        if (savedInstanceState == null) {
            licenseFragment = new LicenseFragment();
            openFragment(licenseFragment);
        } else {
            licenseFragment = (LicenseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_frame_layout);
        }

        AgainSplashHelper.startActivity(this, savedInstanceState);
    }

    @Override
    public void onPause() {
        synchronized (lock) {
            // Set before super.onPause inside the lock, so a startActivity call racing with
            // pausing sees the paused state and defers instead of launching.
            postponeTransition = true;
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        synchronized (lock) {
            super.onResume();
            LogUtils.d(LogUtils.m() + ":" + (nextActivityclass != null ? nextActivityclass.toString() : "null"));
            // Replays a transition that was requested while paused, e.g. from a dialog callback.
            if (nextActivityclass != null) {
                startActivity(new Intent(this, nextActivityclass));
                finish();
            }
            postponeTransition = false;
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d(LogUtils.m());
        AgainSplashHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 戻るキーを無効化
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Consuming ACTION_DOWN of the back key stops the activity from closing; other keys
            // and actions go to the default handling.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        LogUtils.d(LogUtils.m() + ":" + requestCode);
        switch (requestCode) {
            // Matches the request code passed to ErrorDetailWebActivity.start from the location
            // dialog; after the help page, the flow goes on to login/signup whatever resultCode
            // is.
            case 1:
                // ErrorDetailWebActivityから戻ってきた時の処理
                startActivity(LoginSignupActivity.class);
                break;
        }
    }

    @Override
    public void onButtonAgreeClicked() {
        LogUtils.d(LogUtils.m());

        // 同意前以外のステップで呼ばれた場合は不正な状態
        int getStep = PreferencesUtils.getInt("activation_step");
        // A step above 0 means agreement was already recorded, e.g. a stored 1 throws here; 0 or
        // lower goes on and is set to 1.
        if (getStep > 0) {
            throw new BadLogicException("アクティベーションステップがおかしい: " + String.valueOf(getStep));
        }
        PreferencesUtils.setInt("activation_step", 1);

        // The dialog appears only when the country is neither USA nor Canada and GPS and Wi-Fi are
        // both off; with either one on, or in either of those countries, the flow goes straight
        // on.
        if (EnvironmentPreferenceHelper.getCountry() != EnvironmentPreferenceHelper.CountryType.USA
                && EnvironmentPreferenceHelper.getCountry() != EnvironmentPreferenceHelper.CountryType.CANADA
                && !OsSetting.isGpsEnabled(this)
                && !OsSetting.isWifiEnabled(this)) {
            DialogHelper.openCommonDialog(this, LocalError.LOCATION, new CommonDialog.CommonDialogListener() {
                @Override
                public void onButtonClick(CommonDialog commonDialog, int which) {
                    // Only the negative button moves on; any other button closes the dialog and
                    // leaves the user on this screen.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        startActivity(LoginSignupActivity.class);
                    }
                    // Every exit from this handler, dialog or not, calls OnClickStopper.unlock().
                    OnClickStopper.unlock();
                }

                @Override
                public void onDetailButtonClick(LocalError localError) {
                    OnClickStopper.unlock();
                    // Unlocks before leaving; the help page's result arrives in onActivityResult
                    // with code 1.
                    ErrorDetailWebActivity.start(selfActivity, HelpUrl.getHelpLocalErrorURL(localError), 1);
                }

                @Override
                public void onCancel() {
                    startActivity(LoginSignupActivity.class);
                    OnClickStopper.unlock();
                }
            });
        } else {
            startActivity(LoginSignupActivity.class);
            OnClickStopper.unlock();
        }
    }

    @Override
    public void onButtonNotAgreeClicked() {
        LogUtils.d("onButtonNotAgreeClicked");
        // Declining only shows a message: the activation step is unchanged and the license screen
        // stays open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_accept_consent_agreement);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.d("onOKClicked");
                OnClickStopper.unlock();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("onCancel");
                OnClickStopper.unlock();
            }
        });
        builder.create().show();
    }

    /**
     * Launches right away and finishes when not paused; otherwise records the class so onResume
     * performs the change.
     */
    private void startActivity(Class<?> classType) {
        synchronized (lock) {
            if (postponeTransition == false) {
                startActivity(new Intent(this, classType));
                finish();
            } else {
                nextActivityclass = classType;
            }
        }
    }

    @Override
    public void onGet(LocalError localError, WebResponseEntity responseEntity) {
        LogUtils.d(LogUtils.m() + ":localError:" + localError + ":" + responseEntity.getEpsonWebRequestCode());
        // Acts only on successful GET_PHYSICAL_FITNESS responses; every other request code or
        // error is just logged.
        if (localError == LocalError.ERROR_NONE) {
            if (responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_PHYSICAL_FITNESS) {
                List<WorkPhysicalFitnessRecordEntity> workResultPhysicalFitnessRecordList
                        = WorkPhysicalFitnessRecordModel.selectAll(Database.open(true));
                // An empty work table skips the cache write.
                if (!workResultPhysicalFitnessRecordList.isEmpty()) {
                    CachePhysicalFitnessRecordModel.insertOrUpdateAll(Database.open(false), workResultPhysicalFitnessRecordList);
                }
            }
        }
    }
}
