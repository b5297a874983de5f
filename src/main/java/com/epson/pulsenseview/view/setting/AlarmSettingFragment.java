/*
 * Lists the user's alarms, up to five, from a work table in the local SQLite database, and lets
 * the user add, edit and delete them through child fragments. Only rows whose delete flag is "0"
 * are shown. updateDb rewrites the table as exactly five numbered slots and pads unused ones with
 * a default record flagged as deleted. retry writes the table, asks the hosting ISettingController
 * activity to open or close the ALARM setting, and shows a progress dialog. onCompleteSettingPref
 * closes that dialog and, when a close was requested, returns to the parent
 * WristBandSettingFragment.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmSettingFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, IHardKeyListener, ISettingController, IView {
    private AQuery aq;

    @SuppressWarnings("unused")
    private LayoutInflater inflater;
    @SuppressWarnings("unused")
    private ViewGroup container;
    @SuppressWarnings("unused")
    private Bundle savedInstanceState;
    private AlarmSettingAdapter mAdapter;
    private ListView listView;
    /**
     * Static, so it is shared by every instance. It stops a second edit fragment from opening and
     * is cleared in onStop and when the edit fragment closes.
     */
    private static boolean isSelected;
    /**
     * Adapter index of the row being edited; onEditFragmentClosed replaces the row at this index.
     */
    private int selectedItem;

    /**
     * The open child fragment, or null. onBackKeyPressed passes the back key to it when it
     * implements IHardKeyListener.
     */
    private IView child = null;
    /**
     * Set once any alarm is added, edited or deleted. Leaving the screen then goes through retry
     * instead of closing at once.
     */
    private boolean isDarty = false;
    /**
     * Set when leaving was requested. onCompleteSettingPref closes the screen only when it is
     * true, and onCreateView skips the opening retry when it is.
     */
    boolean isClose = false;
    /**
     * Chooses, in retry, between onOpenSettingPref and onCloseSettingPref.
     */
    private boolean isOpen = false;

    private Database database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses open_enter for an entering open transition and close_exit for an exiting close
     * transition, otherwise the default. Any non-null result is passed to OnClickStopper.unlock.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;

        // 画面遷移用アニメーション
        if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) && enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.open_enter);
        } else if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) && !enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.close_exit);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (animation != null) {
            OnClickStopper.unlock(animation);
        }

        return animation;
    }

    @Override
    public void onStart() {
        LogUtils.d(LogUtils.m());
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.d("AlarmSettingFragment : onResume()");
        super.onResume();
    }

    @Override
    public void onStop() {
        LogUtils.d(LogUtils.m());
        super.onStop();
        OnClickStopper.unlock();
        // Clears the static edit guard so a later instance can open the edit screen.
        isSelected = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m());

        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        // フラグメントに対するレイアウト
        View rootView = inflater.inflate(R.layout.fragment_setting_alarm, container, false);

        // Context
        Activity activity = getActivity();

        // AQueryのセット
        aq = new AQuery(activity, rootView);

        // ナビゲーションバーの戻るボタン
        aq.id(R.id.button_back).clicked(this, "onButtonBackClicked");

        // アドボタン
        aq.id(R.id.button_add_alarm_setting).clicked(this, "onButtonAddClicked");

        // フランス時の対応
        if (Locale.getDefault().equals(Locale.FRANCE)) {
            // Under the France locale the page title takes its size from a dimension resource. The
            // size is applied in pixels because getDimensionPixelSize returns pixels.
            final TextView textView = ((TextView) aq.id(R.id.textview_page_title).getView());

            final float f = getResources().getDimensionPixelSize(R.dimen.fragment_fnc_setting_text_size);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
        }

        // Databaseのオープン
        database = Database.open(true);

        // ListView
        listView = aq.id(R.id.listview_alarm).getListView();

        // Adapter
        List<WorkAlarmSettingRecordEntity> list = new ArrayList<WorkAlarmSettingRecordEntity>();
        // The adapter starts on an empty list and is filled by setDataFromDb from the database
        // just opened.
        mAdapter = new AlarmSettingAdapter(rootView.getContext(), list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // DBの設定内容表示
        setDataFromDb();

        // On first creation the opening round trip runs. The table is rewritten from the rows just
        // loaded, and the activity is asked to open the ALARM setting.
        if (!isClose) {
            isOpen = true;
            retry();
        }

        return rootView;
    }

    /**
     * 閉じるボタンのボタン
     *
     * @param view
     */
    public void onButtonBackClicked(View view) {
        // The lock rejects repeated taps. With changes pending, retry writes the table and closes
        // the ALARM setting, and onCompleteSettingPref then closes the screen because isClose is
        // set. Without changes the screen closes at once.
        if (OnClickStopper.lock(this)) {
            if (isDarty) {
                isOpen = false;
                retry();
            } else {
                close();
            }
            isClose = true;
            LogUtils.d("count = " + mAdapter.getCount());
        }
    }

    /**
     * updateDb runs first so the activity works from the rewritten table. The progress dialog
     * opened last is closed in onCompleteSettingPref.
     */
    private void retry() {
        updateDb();
        ISettingController activity = (ISettingController) getActivity();
        if(isOpen){
            activity.onOpenSettingPref(SettingPrefType.ALARM);
        }else{
            activity.onCloseSettingPref(SettingPrefType.ALARM);
        }
        DialogHelper.openNetworkProgress(getActivity());
    }

    final void close() {
        // The parent fragment must be a WristBandSettingFragment, or this cast fails.
        final WristBandSettingFragment parent = (WristBandSettingFragment) getParentFragment();
        parent.onChildFragmentClosed(this);
    }

    /**
     * Replaces the whole table: every row is deleted, then slots 1 to 5 are inserted in order.
     * Slot numbers follow adapter order. With two alarms listed, they become alarmNo 1 and 2, and
     * slots 3 to 5 get the default record.
     */
    private void updateDb() {
        // DB更新
        final String ALARM_TIME = "07:00";
        final String ENABLE_FLAG = "1";
        final String MOVE_DAY = "1111111";
        final String CHECK_WINDOW = "30";
        // Delete flag "1" keeps padding slots out of the list, since setDataFromDb shows only rows
        // flagged "0".
        final String DELETE_FLAG = "1";
        WorkAlarmSettingRecordEntity dbRecord = new WorkAlarmSettingRecordEntity();
        dbRecord.setAlarmTime(ALARM_TIME);
        dbRecord.setEnableFlag(ENABLE_FLAG);
        dbRecord.setMoveDay(MOVE_DAY);
        dbRecord.setCheckWindow(CHECK_WINDOW);
        dbRecord.setDeleteFlag(DELETE_FLAG);

        WorkAlarmSettingRecordsModel.deleteAll(database);

        for (int i = 0; i < 5; i++) {
            if (i < mAdapter.getCount()) {
                final WorkAlarmSettingRecordEntity record = mAdapter.getItem(i);
                record.setAlarmNo(i + 1L);
                LogUtils.d("alarmTime[" + i + "] = " + record.getAlarmTime());
                LogUtils.d("enableFlag[" + i + "] = " + record.getEnableFlag());
                LogUtils.d("moveDay[" + i + "] = " + record.getMoveDay());
                LogUtils.d("checkWindow[" + i + "] = " + record.getCheckWindow());
                LogUtils.d("deleteFlag[" + i + "] = " + record.getDeleteFlag());
                WorkAlarmSettingRecordsModel.insertOne(database, record);
            } else {
                // The same default entity is reused for each padding slot; only its alarm number
                // changes before each insert.
                dbRecord.setAlarmNo(i + 1L);
                WorkAlarmSettingRecordsModel.insertOne(database, dbRecord);
            }
        }
    }

    public void onButtonAddClicked(View view) {
        // フラグメントの追加
        if (mAdapter.getCount() >= 5) {
            return;
        }
        LogUtils.d("onButtonAddClicked");

        final AlarmDetailSettingFragment newFragment = new AlarmDetailSettingFragment();
        // The child is added only when the click lock is taken. It is remembered so the back key
        // can reach it.
        if (OnClickStopper.lock(newFragment)) {
            getChildFragmentManager().beginTransaction().add(R.id.container_child_fragment, newFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            child = newFragment;
        }
    }

    @Override
    public void updateView() {
        LogUtils.d("updateView");
    }

    /**
     * DBから配列のデータを取得し表示する
     */
    private void setDataFromDb() {
        // onCreateView creates the adapter before calling this, but onHttpComplete can also call
        // it.
        if (mAdapter == null) {
            return;
        }
        // 一度全てを削除して
        int count = mAdapter.getCount();
        // Removing the first item count times empties the adapter, because each removal shifts the
        // rest down.
        for (int j = 0; j < count; j++) {
            final WorkAlarmSettingRecordEntity item = mAdapter.getItem(0);
            mAdapter.remove(item);
        }

        // 全てのデータを取り直す

        final List<WorkAlarmSettingRecordEntity> list = WorkAlarmSettingRecordsModel.selectAll(database);
        LogUtils.d("count = " + list.size());

        for (int i = 0; i < list.size(); i++) {
            final String deleteFlag = list.get(i).getDeleteFlag();
            LogUtils.d("alarmNo[" + i + "] = " + list.get(i).getAlarmNo());
            LogUtils.d("enableFlag[" + i + "] = " + list.get(i).getEnableFlag());
            LogUtils.d("alarmTime[" + i + "] = " + list.get(i).getAlarmTime());
            LogUtils.d("moveDay[" + i + "] = " + list.get(i).getMoveDay());
            LogUtils.d("checkWindow[" + i + "] = " + list.get(i).getCheckWindow());
            LogUtils.d("deleteFlag[" + i + "] = " + list.get(i).getDeleteFlag());
            LogUtils.d("createdAt[" + i + "] = " + list.get(i).getCreatedAt());
            LogUtils.d("updatedAt[" + i + "] = " + list.get(i).getUpdatedAt());

            // Only rows with delete flag "0" are shown.
            if (deleteFlag.equals("0")) {
                mAdapter.add(list.get(i));
            }
        }
    }

    @Override
    public void onHttpComplete(LocalError err, WebResponseEntity response) {
        LogUtils.d("onHttpComplete");
        // Reloads the list from the database when the request completes.
        setDataFromDb();
    }

    /**
     * アラーム追加フラグメントから呼ばれるメソッド
     */
    public void onChildFragmentClosed(Fragment childFragment, WorkAlarmSettingRecordEntity entity) {
        // 子フラグメントを削除して
        getChildFragmentManager().beginTransaction().remove(childFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
        // Marks changes pending even when the child returns null, so leaving goes through retry.
        // An added alarm is only put in the adapter here; the table is written later by updateDb.
        isDarty = true;

        // 追加されたアラームをリストに反映する
        if (entity != null) {
            LogUtils.d("value:deleteFlag = " + entity.getDeleteFlag());
            mAdapter.add(entity);
        }
        updateView();
        child = null;
    }

    // 編集フラグメントから呼ばれるメソッド
    public void onEditFragmentClosed(AlarmEditSettingFragment childFragment, WorkAlarmSettingRecordEntity entity) {
        // 子フラグメントを削除して
        getChildFragmentManager().beginTransaction().remove(childFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
        isDarty = true;

        // 編集されたアラームで置き換える
        if (entity != null) {
            // The edited row is replaced at selectedItem so it keeps its slot number in updateDb,
            // and the table is written at once.
            final WorkAlarmSettingRecordEntity removeItem = mAdapter.getItem(selectedItem);
            mAdapter.remove(removeItem);
            mAdapter.insert(entity, selectedItem);

            updateDb();
        }
        updateView();
        child = null;
        // Clears the guard so another row can be edited.
        isSelected = false;
    }

    /**
     * アラーム削除を行う<br>
     * アラーム設定を編集する
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        LogUtils.d("onItemClick:arg0 = " + parent);
        LogUtils.d("onItemClick:arg1 = " + view);
        LogUtils.d("onItemClick:arg2 = " + position);
        LogUtils.d("onItemClick:arg3 = " + id);
        LogUtils.d("onItemClick:index = " + listView.getSelectedItemId());
        // The adapter's delete button reports its resource id as the item id, which tells a delete
        // from a row tap. The row index comes from the button's tag, not from position, and the
        // table is rewritten at once.
        if (id == R.id.imageViewAlarmButton) {
            // ボタン押下により削除
            final int index = (int) view.getTag();
            LogUtils.d("onItemClick:delete = " + index);
            final WorkAlarmSettingRecordEntity item = mAdapter.getItem(index);
            mAdapter.remove(item);
            updateDb();
            isDarty = true;
        } else {
            // 押下されたものを編集する
            LogUtils.d("onItemClick:edit = " + position);

            // A second tap while an edit fragment is open is ignored.
            if (isSelected) {
                LogUtils.d("onItemClick return");
                return;
            }

            final AlarmEditSettingFragment editFragment = new AlarmEditSettingFragment();
            if (OnClickStopper.lock(editFragment)) {
                selectedItem = position;
                isSelected = true;

                final WorkAlarmSettingRecordEntity item = mAdapter.getItem(selectedItem);
                final String alarmTime = item.getAlarmTime();
                final String enableFlag = item.getEnableFlag();
                final String moveDay = item.getMoveDay();
                final String checkWindow = item.getCheckWindow();

                // 編集フラグメント呼び出し
                Bundle bundle = new Bundle();
                // The edit fragment receives the row's values under these keys; the alarm number
                // and delete flag are not passed.
                bundle.putString("alarmTime", alarmTime);
                bundle.putString("enableFlag", enableFlag);
                bundle.putString("moveDay", moveDay);
                bundle.putString("checkWindow", checkWindow);
                editFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().add(R.id.container_child_fragment, editFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                child = editFragment;

            }
        }
    }

    @Override
    public void onCompleteSettingPref(SettingPrefType type, LocalError err) {
        LogUtils.d("onCompleteSettingPref");

        // Completions for other setting types are ignored.
        if(type != SettingPrefType.ALARM) return;

        updateView();

        // プログレスを閉じる
        DialogHelper.closeNetworkProgress2();

        if (err == LocalError.ERROR_NONE) {
            //OK
            LogUtils.d("onHttpComplete:OK");
            // The screen is left only when a close was requested; after the opening round trip it
            // stays open.
            if (isClose) {
                //画面を閉じる
                LogUtils.d("onHttpComplete:isClose");
                close();
            }else{
                LogUtils.d("onHttpComplete:is not Close");
            }
        } else {
            final LocalError e = err;
            //NG
            LogUtils.d("onHttpComplete:NG:" + e);

            if (getActivity() == null) {
                return;
            }
            // The dialog is opened on the UI thread. It is skipped if by then the activity is
            // gone, finishing or destroyed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    // Each dialog outcome leaves the screen, and the detail button also opens the
                    // help page for the error.
                    DialogHelper.openCommonDialog(getActivity(), e, new CommonDialogListener() {
                        @Override
                        public void onButtonClick(CommonDialog dialog, int button) {
                            close();
                            isClose = true;
                        }

                        @Override
                        public void onDetailButtonClick(LocalError localError) {
                            close();
                            isClose = true;
                            ErrorDetailWebActivity.start(getActivity(), HelpUrl
                                    .getHelpLocalErrorURL(localError));
                        }

                        @Override
                        public void onCancel() {
                            close();
                            isClose = true;
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        //ハードキー戻る
        LogUtils.d("onBackKeyPressed isClose=" + isClose);
        // While a child fragment is open, the key is passed to it and false is returned. Otherwise
        // it acts like the back button and returns true.
        if (child instanceof IHardKeyListener) {
            ((IHardKeyListener) child).onBackKeyPressed();
            return false;
        }else {
            if (OnClickStopper.lock(this)) {
                LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
                if (isDarty) {
                    isOpen = false;
                    retry();
                } else {
                    close();
                }
                isClose = true;
            }
        }
        return true;
    }

    @Override
    public void onOpenSettingPref(SettingPrefType type) {
    }

    @Override
    public void onCloseSettingPref(SettingPrefType type) {
    }

    @Override
    public void showError(String message) {

    }
}
