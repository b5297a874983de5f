/*
 * Base fragment that, once its host activity is created, picks up a shared tap-blocking flag and
 * then hands setup to subclasses through onFragmentReady. The flag comes from a parent fragment
 * that provides one, else from the host activity, else it is created fresh. Nested fragments and
 * their host therefore share one BlockUiStatus, and a tap handled in one blocks the others. When
 * the host is a Dismissable that reports it cannot be dismissed, setup is skipped and
 * blockUiStatus stays null. Options-menu taps pass through the flag before reaching
 * handleOptionsItem, which subclasses override in place of onOptionsItemSelected.
 */
package com.epson.gps.common.supportlib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;
import com.epson.gps.common.app.Dismissable;

/**
 * タップ中状態のUIプロバイダ<br>
 * {@link BlockUiStatus} というタップ中フラグを保持する。<br>
 * onActivityCreated()が呼ばれた際に、親 {@link FragmentActivity} によって以下のように動作を決める。<br>
 * <b>１．親が {@link Dismissable} 実装クラスである場合</b><br>
 * 　・{@link Dismissable#canDismiss()} の戻り値がtrueである -> 正常に {@link #onFragmentReady(Bundle)} を実行する。<br>
 * 　・{@link Dismissable#canDismiss()} の戻り値がfalseである -> {@link #onFragmentReady(Bundle)} を実行しない。(何も動作させない)<br>
 * <b>２．親が {@link Dismissable} 実装クラスではない場合</b><br>
 * 　・常に正常に {@link #onFragmentReady(Bundle)} を実行する<br>
 * @see Dismissable
 */
public abstract class BlockUiFragment extends ListenerFragment implements BlockUiStatusProvider {
    /**
     * タップ中フラグ
     */
    protected BlockUiStatus blockUiStatus;

    /**
     * Final so subclasses cannot skip the flag lookup; their setup goes in onFragmentReady, which
     * runs only when setup is not skipped.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        boolean dismissing = false;

        if (activity instanceof Dismissable) {
            Dismissable dismissable = (Dismissable) activity;
            dismissing = !dismissable.canDismiss();
        }

        if (!dismissing) {
            // 親フラグメント、親アクティビティの順にフラグを取得し、どちらもなければ新規に生成する
            android.support.v4.app.Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof BlockUiStatusProvider) {
                blockUiStatus = ((BlockUiStatusProvider) parentFragment).getBlockUIStatus();
            } else if (activity instanceof BlockUiStatusProvider) {
                blockUiStatus = ((BlockUiStatusProvider) activity).getBlockUIStatus();
            } else {
                blockUiStatus = new BlockUiStatus();
            }
            // -------------------------------------------------------------------------
            // これ以降がサブクラスの初期化処理となる
            // -------------------------------------------------------------------------
            onFragmentReady(savedInstanceState);
        }

        // Runs after onFragmentReady and in both branches, so subclass setup always comes before
        // the inherited handling.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * onActivityCreated メソッド内で実行されるハンドラメソッド
     * @param savedInstanceState 保存された状態
     * @see BlockUiFragment#onActivityCreated(Bundle)
     */
    protected void onFragmentReady(Bundle savedInstanceState) {
    }

    @Deprecated
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Starts as true, so when the flag is null or already blocked the tap is reported as
        // consumed without being handled, which drops repeated taps.
        boolean result = true;

        // タップ中でなければ、フラグを共有する全コンポーネントのタップをブロックする
        if (blockUiStatus != null && !blockUiStatus.isBlocked()) {
            blockUiStatus.block();

            result = handleOptionsItem(item);

            if (result) {
                // A handled tap leaves the flag in its temporary-block state; an unhandled one
                // clears it at once so the menu can be tapped again.
                blockUiStatus.blockTemporarily();
            } else {
                blockUiStatus.unblock();
            }
        }

        return result;
    }

    /**
     * {@link #onOptionsItemSelected(MenuItem)} からオプションメニュー選択イベントが送出された際に
     * ハンドリングするメソッド
     * @param item 選択されたオプションメニュー
     * @return タップイベントのハンドリング結果(trueで成功、falseで失敗)
     */
    public boolean handleOptionsItem(MenuItem item) {
        // Goes straight to the inherited handler, bypassing this class's blocking override.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public BlockUiStatus getBlockUIStatus() {
        // Null before onActivityCreated, or when setup was skipped.
        return blockUiStatus;
    }
}
