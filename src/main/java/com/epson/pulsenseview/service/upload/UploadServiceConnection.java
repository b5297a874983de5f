/*
 * Tracks the binding to UploadService. On connect it publishes the service instance in the static
 * UploadService.uploadService and runs each UploadServiceWaitedMessage waiting in the global
 * message queue. On disconnect it clears both.
 */
package com.epson.pulsenseview.service.upload;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.epson.pulsenseview.entity.appmessage.UploadServiceWaitedMessage;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/** アップロードのサービスとの接続管理を扱う実装。<p>
 * サービスとの接続に伴って呼ばれるコールバックメソッドを実装している。 */
final class UploadServiceConnection implements ServiceConnection {

	/** サービスとの接続直後に呼び出されるコールバックメソッド。<p>
	 * サービスインスタンスを保持するとともに、キューにたまったアップロードサービス待ちの
	 * メッセージを順に取り出して処理する。
	 * @param className 接続したサービス
	 * @param service サービスのバインダー */
	@Override public final void onServiceConnected(ComponentName className, IBinder service) {
		LogUtils.f(LogUtils.m() + ": className=" + className);

		// ====== サービスの紐付け ======
		// サービス
		UploadService.uploadService = ((UploadService.UploadServiceBinder) service).getService();

		// ====== サービスの待受キューを処理 ======
		// 未処理のキューを取得
		List<UploadServiceWaitedMessage> queue = Global.getMessageQueue().pollAll(UploadServiceWaitedMessage.class);
		// すべて処理
		for (UploadServiceWaitedMessage msg : queue) {
			// Messages run one after another on this callback's thread, in the order of the polled
			// list.
			msg.run();
		}
	}

	/** サービスとの切断直後に呼び出されるコールバックメソッド。<p>
	 * サービス紐付けの解除とアップロードサービス待ちのキューのクリアを行う。 
	 * @param className 接続したサービス */
	@Override public final void onServiceDisconnected(ComponentName className) {
		// Waiting messages are dropped here rather than kept for the next connection.
		LogUtils.f(LogUtils.m() + ": className=" + className);

		// ====== サービスインスタンス削除 ======
		UploadService.uploadService = null;

		// ====== サービスの待受キューをクリア ======
		Global.getMessageQueue().clear(UploadServiceWaitedMessage.class);
	}
}
