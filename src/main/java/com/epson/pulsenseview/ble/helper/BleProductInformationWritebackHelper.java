/*
 * Reads the product information record from the BLE device, replaces only its user ID with the
 * value stored under the "userId" preference, and writes the whole record back. The steps run as a
 * chain of callbacks: writeback starts the read, the read callback calls updateProductInformation,
 * and that method starts the write. The write callback reports the result through the empty hooks
 * onReadError, onWriteError and onWriteAfter, which subclasses override to learn the outcome. The
 * activity and changeUser arguments are not used here.
 */
package com.epson.pulsenseview.ble.helper;

import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

public class BleProductInformationWritebackHelper implements IWritebackHelper {

	/*
	 * 内部クラス
	 */
	BleReader reader;
	BleWriter writer;


	/*
	 * 公開メソッド
	 */
	// コンストラクタ
	public BleProductInformationWritebackHelper(){
		reader = new BleReader();
		writer = new BleWriter();
	}

	@Override
	public final void writeback(FragmentActivity activity, boolean changeUser){
		// ユーザーIDの送信
		readProductInformation();
	}


	/*
	 * 非公開メソッド
	 */
	/**
	 * 端末情報の読み取り要求。
	 */
	private void readProductInformation(){
		// The read result arrives in this callback; any error other than ERROR_NONE calls
		// onReadError and ends the chain before anything is written.
		reader.read(new BleReader.ProductInformationCallback(){
			@Override
			public void onReadComplete(LocalError error, DataClassId dataClassId, ProductInformationModel readData){
				if(error != LocalError.ERROR_NONE){
					onReadError(error);

					LogUtils.fatal("ProductInformation read fail");
					return;
				}

				// ユーザーIDを更新
				updateProductInformation(readData);

				LogUtils.fatal("ProductInformation read success");
			}
		});
	}

	/**
	 * 端末情報の変更要求。
	 * @param productInformation 更新に使う読み取り済みデータ。
	 */
	final void updateProductInformation(ProductInformationModel productInformation){
		// ユーザーIDのみ更新
		productInformation.setUserID(PreferencesUtils.getString("userId"));

		// 書き込み
		writeProductInformation(productInformation);
	}

	/**
	 * 端末情報の書き込み要求。
	 * @param productInformation 送信するデータ。
	 */
	private void writeProductInformation(ProductInformationModel productInformation){
		// Success is judged only by error.isSuccess(), not by the isSuccess flag or percent, so
		// each onProgress call whose error reports success reaches onWriteAfter.
		writer.write(productInformation, new BleWriteProgressCallback(){
			@Override
			public void onProgress(
					LocalError error,
					DataClassId dataClassId,
					int percent,
					boolean isSuccess
					){
				if(! error.isSuccess()){
					onWriteError(error);

					LogUtils.fatal("ProductInformation write fail");
					return;
				}

				onWriteAfter(error);

				LogUtils.fatal("ProductInformation write success");
			}
		});
	}

	/**
	 * 端末情報の読み取りに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onReadError(LocalError error){
		// override用
	}

	/**
	 * 端末情報の書き込みに失敗したときに呼ばれる。
	 * @param error
	 */
	protected void onWriteError(LocalError error){
		// override用
	}

	/**
	 * 端末情報の書き込みに成功した後に呼ばれる。
	 * @param error
	 */
	protected void onWriteAfter(LocalError error){
		// override用
	}
}
