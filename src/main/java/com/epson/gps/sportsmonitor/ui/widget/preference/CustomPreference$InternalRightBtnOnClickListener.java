package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.view.View;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockableOnClickListener;

/** 右ボタンのクリックをrightButtonClickListenerへ通知する処理 */
final class CustomPreference$InternalRightBtnOnClickListener extends BlockableOnClickListener{
    final CustomPreference preference;
    public CustomPreference$InternalRightBtnOnClickListener(CustomPreference target, BlockUiStatus hoger) {
        // Blocking of repeated clicks is handled by BlockableOnClickListener through hoger.
        super(hoger);
        preference = target;
    }

  @Override
  final public void onClicked(View arg0){
      CustomPreference target = preference;
      // Without a listener, the click is ignored.
      if(target.rightButtonClickListener != null){
          target.rightButtonClickListener.onClick(arg0);
      }
  }
}
