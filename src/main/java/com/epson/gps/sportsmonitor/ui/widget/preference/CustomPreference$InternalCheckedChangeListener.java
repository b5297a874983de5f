package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.CompoundButton;

/**
 * <div class="pdlevel3">
 *
 * <h3>何のためのクラス？</h3>
 * <p>
 * シングル選択・チェック選択のボタンの状態変化を
 * CustomPreferenceとそのリスナに反映します。
 * </p>
 *
 * </div>
 */
final class CustomPreference$InternalCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
    final CustomPreference	preference;

    CustomPreference$InternalCheckedChangeListener(CustomPreference preference){
        this.preference = preference;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        CustomPreference aPref = preference;

        // Set before the listeners run, so they read the new state from the preference.
        aPref.checked= isChecked;	/*チェックの状態の変更があったら、チェックフラグのセット*/

        // checkableListener is always called before checkedListener.
        if(aPref.checkableListener != null){
          CustomPreference$OnCheckableStateListener dlg = aPref.checkableListener;
          dlg.onCheckableStateChanged(aPref, isChecked);
        }

        if(aPref.checkedListener != null){
          aPref.checkedListener.onCheckableStateChanged(aPref, isChecked);
        }
    }
}
