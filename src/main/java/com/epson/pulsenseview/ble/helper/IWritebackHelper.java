package com.epson.pulsenseview.ble.helper;

import android.support.v4.app.FragmentActivity;

/**
 * Implementations report outcomes only through their protected onReadError, onWriteError and
 * onWriteAfter hooks.
 */
public interface IWritebackHelper {

	/*
	 * 公開メソッド
	 */
	/**
	 * BLE端末とユーザー情報とのあれこれ同期を行う。
	 * 実装クラスは以下の処理を行うこと。
	 * 1. 端末からデータを読む
	 * 2. 1.を処理する
	 * @param activity サーバーとのやり取りに使うアクティビティ。
	 * @param changeUser ユーザー情報の変更を期待するときにtrue。
	 */
	public void writeback(FragmentActivity activity, boolean changeUser);

}
