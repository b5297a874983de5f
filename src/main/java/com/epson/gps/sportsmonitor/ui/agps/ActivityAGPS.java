/*
 * Hosts the AGPS update screen. It supplies the title and the container layout, and places an
 * AgpsUpdateFragment in the container on first creation. The action-bar home button and the back
 * key both go through handleBackPress. Back navigation goes ahead only when the fragment in the
 * container does not report dismissal as blocked and the activity is not already finishing.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;

//AGPSのアップデートを行うActivity
public class ActivityAGPS extends BaseActivity2
{
    /*
     * アクティビティのタイトルテキストを取得します。
     */
    @Override
    public final CharSequence getTitleText()
    {
        return new ResourceText(R.string.STR_HOME_02_11_01);
    }

    /*
     * 画面のレイアウトのリソースIDを取得します。
     */
    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_container;
    }

    /*
     * 初回表示時のみAGPS更新フラグメントを配置します。
     */
    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState)
    {
        super.onCreateCompleted(savedInstanceState);
        // The fragment is added only when there is no saved state, because after a recreation the
        // fragment manager restores the one already in the container, and replacing it would
        // discard it.
        if(savedInstanceState==null){
            getFragmentManager().beginTransaction()
                .replace(R.id.container, new AgpsUpdateFragment().withArgs(getFragmentArgs()))
                .commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //ナビゲーションバーの戻るボタンが押されたときの処理
    @Override
    public final boolean handleOptionsItem(final MenuItem item)
    {
        boolean result = true;

        // The home (up) button is handled exactly like a back press, so the same dismissal check
        // applies to both. Any other item is passed to the base class, and that result is
        // returned.
        switch (item.getItemId())
        {
            case android.R.id.home:
                handleBackPress();
                break;
            default:
                result = super.handleOptionsItem(item);
        }
        return result;
    }

    /*
     * 戻る操作の処理。
     */
    @Override
    public final void handleBackPress()
    {
        // The fragment in the container is asked first. If it reports dismissal as blocked, the
        // press is ignored entirely. The isFinishing check stops the base back handling from
        // running again once the activity is already closing.
        final BaseFragment2 fragment=(BaseFragment2)getFragmentManager().findFragmentById(R.id.container);
        if (!fragment.isDismissBlocked())
        {
            if(!isFinishing())
            {
                super.handleBackPress();
            }
        }
    }

    @Override
    public final void finish2()
    {
        finish();
    }


}
