/*
 * Drives a firmware update for the paired BLE device. It fetches a firmware list from the web,
 * picks the entry for the paired device, and decides whether a cached FIRMWARE.BIN in the cache
 * directory can be reused. If not, it downloads the firmware first, then writes it to the device
 * over BLE and reports each phase through the most recently supplied update callback. Preference
 * keys prefixed download_firmware_ describe the cached file, and new_firmware_version plus its
 * fetch time drive the once-a-day list check and the new-version icon. After an update,
 * checkComplete reads the version back from the device.
 */
package com.epson.pulsenseview.application.firmwareupdate;

import android.app.Activity;

import com.epson.pulsenseview.application.WebFirmwareDownload;
import com.epson.pulsenseview.application.WebFirmwareDownload.Callback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleReader.FirmwareInformationCallback;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.constant.FirmwareUpdatePhase;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.FirmwareListParser;
import com.epson.pulsenseview.helper.FirmwareListParser.FirmwareInfo;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.VersionUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class FirmwareUpdateApp {

    /**
     * When true, firmwareUpdateCheck fetches the list on every call and isNeedDownload always asks
     * for a fresh download, ignoring any cached file.
     */
    private static final boolean ALLWAYS_DOWNLOAD = false;

    /**
     * When true, a successful upload keeps the cached firmware file and its preference entries
     * instead of deleting them.
     */
    private static final boolean UPLOAD_DISABLE = false;

    /**
     * When true in a debug build, doFirmwaeDownload replaces the listed firmware location with a
     * fixed external archive address.
     */
    private static final Boolean DOWNLOAD_EXTRANEOUS_FILES = false;

    /**
     * Lets the anonymous callbacks reach this instance's fields. The BLE progress callback needs
     * self.completedSize because its own completedSize parameter shadows the field.
     */
    FirmwareUpdateApp self = this;
    BleBinder ble;
    WebFirmwareDownload webFirmwareDownload;
    Activity activity = null;
    IFirmwareListCallback firmwareListCallback = null;
    /**
     * Replaced by each doFirmwaeUpload or doFirmwaeDownload call. cancelRequest and every
     * asynchronous progress report use whichever callback was stored last.
     */
    IFirmwareUpdateCallback firmwareUpdatecallback = null;

    /**
     * Only passed to the debug list request, so it has no effect in non-debug builds.
     */
    private boolean isDowngradeMode = false;

    /**
     * The BLE binder is taken from Global once, here. Later methods use this snapshot, except
     * checkComplete, which rereads Global for its service check.
     */
    public FirmwareUpdateApp(Activity _activity) {
        activity = _activity;
        ble = Global.getBle();
        webFirmwareDownload = new WebFirmwareDownload(activity);
    }

    public IFirmwareListCallback getFirmwareListCallback() {
        return firmwareListCallback;
    }

    public void setDowngradeMode(boolean _isDowngradeMode) {
        isDowngradeMode = _isDowngradeMode;
    }

    /**
     * The result arrives asynchronously through the getFirmwareListCallback field, not the getter
     * of the same name, and is then forwarded to the callback stored here.
     */
    public void getFirmwareList(IFirmwareListCallback _callback) {
        LogUtils.d(LogUtils.m());
        firmwareListCallback = _callback;

        if (Global.isDebug()) {
            webFirmwareDownload.getFirmwareListDebug("EN", getFirmwareListCallback, isDowngradeMode);
        } else {
            webFirmwareDownload.getFirmwareList("EN", getFirmwareListCallback);
        }

    }

    /**
     * Either downloads and then uploads, or uploads the cached file directly when isNeedDownload
     * finds it still valid.
     */
    public void doUpdate (FirmwareInfo info, IFirmwareUpdateCallback _callback) {
        LogUtils.d(LogUtils.m());
        boolean isNeedDownload = isNeedDownload(info);
        LogUtils.d(LogUtils.m() + ":" + isNeedDownload);
        if (isNeedDownload) {
            doFirmwaeDownload(info, _callback);
        } else {
            doFirmwaeUpload(info, _callback);
        }
    }

    /**
     * The BLE request is cancelled only while a service exists and BLE is enabled and paired. A
     * CANCEL phase with size 0 goes only to the last update callback; a pending list callback is
     * not told.
     */
    public void cancelRequest() {
        LogUtils.d(LogUtils.m());
        webFirmwareDownload.cancel();

        if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
            ble.cancelRequest();
        }

        if (self.firmwareUpdatecallback != null) {
            FirmwareUpdatePhase phase = FirmwareUpdatePhase.CANCEL;
            self.firmwareUpdatecallback.onFirmwareUpdateProgress(phase, 0, LocalError.ERROR_NONE);
        }
    }

    /**
     * Ignores progress reports until isComplete. It then decodes the downloaded bytes, parses
     * them, and passes the entry matching the paired device's name to the list callback.
     * firmwareInfo stays null on any failure.
     */
    private Callback getFirmwareListCallback = new Callback() {
        @Override
        public void onDownloadProgress(boolean isComplete, int completedSize, LocalError error) {
            LogUtils.d(LogUtils.m() + ":" + isComplete + ":" + completedSize + ":" + error);
            if (isComplete) {
                String firmwareList = null;
                FirmwareInfo firmwareInfo = null;
                if (completedSize > 0 && error == LocalError.ERROR_NONE) {
                    try {
                        ByteBuffer buffer = webFirmwareDownload.getByteBuffer();
                        // position() counts the bytes written into the shared buffer so far. For
                        // example, after 512 bytes, indexes 0 to 511 are copied and decoded as
                        // UTF-8.
                        int bufferSize = buffer.position();
                        byte[] bytes = new byte[bufferSize];
                        buffer.position(0);
                        buffer.get(bytes, 0, bytes.length);
                        firmwareList = new String(bytes, "UTF-8");
                        LogUtils.d(LogUtils.m() + ":\n" + firmwareList);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (completedSize == 0 && error == LocalError.ERROR_NONE) {
                    // ファームウェアリストが0バイトの場合はエラーとして扱う
                    error = LocalError.WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_UNKNOWN;
                }

                // Parsing happens only when a listener is registered; without one, the downloaded
                // list is dropped.
                if (self.firmwareListCallback != null) {
                    if (error == LocalError.ERROR_NONE && firmwareList != null) {
                        FirmwareListParser parser = FirmwareListParser.parse(firmwareList);
                        if (parser.isError()) {
                            error = LocalError.WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_UNKNOWN;
                            LogUtils.d(LogUtils.m() + " : firmwareList　ErrorMessage =  " + parser.getErrorMessage());
                        } else {
                            try {
                                // Any exception here, for example from a missing BLE service or a
                                // device name absent from the list, is turned into the list
                                // download failure error.
                                String deviceName = ble.getBleService().getPairingDeviceName();
                                firmwareInfo = parser.getFirmwareInfo(deviceName);
                            } catch (Exception e) {
                                error = LocalError.WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_UNKNOWN;
                                LogUtils.d(LogUtils.m() + " : firmwareList parse error");
                            }
                            LogUtils.d(LogUtils.m() + " : " + firmwareInfo);
                        }
                    }
                    // The listener is called on every completion: either an error with null info,
                    // or ERROR_NONE with the selected entry.
                    self.firmwareListCallback.onFirmwareListGet(error, firmwareInfo);
                }
            }
        }
    };

    /**
     * 一番新しいファームウェアの情報を受け取るコールバック
     * ファームウェア本体をダウンロードするわけでは無い
     * バージョン情報や、ファイルサイズ、ファイル名などが入っている
     */
    public interface IFirmwareListCallback {
        public void onFirmwareListGet(LocalError error, FirmwareInfo firmwareInfo);
    }

    /**
     * Phases run DOWNLOAD_START, DOWNLOADING, DOWNLOAD_COMPLETE, then UPLOAD_START, UPLOADING,
     * UPLOAD_COMPLETE, with CANCEL possible. completedSize is per report while downloading and a
     * running total while uploading.
     */
    public interface IFirmwareUpdateCallback {
        public void onFirmwareUpdateProgress(FirmwareUpdatePhase phase, int completedSize, LocalError error );
    }

    /**
     * Running total of bytes written to the device in the current upload. It is reset to 0 when an
     * upload starts.
     */
    int completedSize = 0;

    /**
     * ペアリング中で、前回の問い合わせから日付が変わっていれば、サーバからファームウェアリストを取得する。
     * 正しく取得できたら、新しいファームウェアのバージョンと取得日時を保存する。
     * 保存した情報は isVisibleNewIcon() で更新ありのマーク表示の判断に使う。
     */
    public void firmwareUpdateCheck() {

        // ペアリング中でなければ何もしない
        if(ble.isPairing() == false) return;

        // 保存されている取得日時を比較して更新チェックが必要かどうかを判断する
        boolean needCheckFirmwareListWeb = ALLWAYS_DOWNLOAD || isNeedFirmwareListDownload();
        // If the check is not due, nothing is fetched and the stored version and time stay as they
        // are.
        if( needCheckFirmwareListWeb == false ) return;

        // Uses a separate instance, so this instance's firmwareListCallback is not replaced by the
        // check.
        new FirmwareUpdateApp(activity).getFirmwareList(new IFirmwareListCallback() {

            @Override
            public void onFirmwareListGet(LocalError error, FirmwareInfo firmwareInfo) {
                LogUtils.d(LogUtils.m() + ":" + error);

                // Version and time are stored only on success. A failed fetch leaves the old
                // timestamp, so the next call tries again.
                if( error.isSuccess() && firmwareInfo != null ) {
                    LogUtils.d(LogUtils.m() + ":" + firmwareInfo.getVersion());

                    PreferencesUtils.setString("new_firmware_version", firmwareInfo.getVersion());
                    // Milliseconds since the epoch, read back by isNeedFirmwareListDownload to
                    // compare calendar days.
                    PreferencesUtils.setLong("new_firmware_version_get_time", new Date().getTime() );
                }
            }
        });

    }

    /**
     * firmwareUpdateCheckで取得したファームウェア新着情報とBLEデバイスから取得したファームウェア現在のバージョン情報を比較して、新着情報があればtrueを返す
     */
    public static boolean isVisibleNewIcon(){

        // Static, so it relies only on Global and preferences, not on any instance state.
        BleBinder ble = Global.getBle();
        String deviceFirmwareVersion = PreferencesUtils.getString("device_firmware_version");
        String newFirmwareVersion    = PreferencesUtils.getString("new_firmware_version");

        LogUtils.d( "deviceFirmwareVersion = " + deviceFirmwareVersion + " newFirmwareVersion = " + newFirmwareVersion );

        // Any missing piece hides the icon, including no pairing or either stored version being
        // absent.
        if(ble == null || ble.getBleService() == null || ble.isPairing() == false || deviceFirmwareVersion == null || newFirmwareVersion == null) {
            return false;
        }

        // Accepts one or two digits, a dot and exactly two digits. So "1.05" and "12.34" pass,
        // while "1.5" or "1.2.3" hide the icon.
        if( !newFirmwareVersion.matches("\\d?\\d\\.\\d\\d") ) {
            LogUtils.d( "newFirmwareVersion : Invalid version format" );
            return false;
        }
        if( !deviceFirmwareVersion.matches("\\d?\\d\\.\\d\\d") ) {
            LogUtils.d( "deviceFirmwareVersion : Invalid version format" );
            return false;
        }

        VersionUtils v1 = new VersionUtils(deviceFirmwareVersion);
        VersionUtils v2 = new VersionUtils(newFirmwareVersion);
        // A positive compareTo, meaning the listed version orders after the device version, is the
        // only case that shows the icon. Equal versions return false.
        return 0 < v2.compareTo(v1);
    }

    /**
     * With new_firmware_version removed, isVisibleNewIcon returns false until a later check stores
     * it again.
     */
    public static void deleteNewIconCheckFactor() {
        PreferencesUtils.remove( "device_firmware_version" );
        PreferencesUtils.remove( "new_firmware_version" );
        PreferencesUtils.remove( "new_firmware_version_get_time" );
    }

    /**
     * 保存されている取得日時から、ファームウェア更新チェック日を経過しているかどうかを判断する
     * @return ファームウェア更新チェックが必要（更新チェック日以降）ならtrue, 不要ならfalse
     */
    private boolean isNeedFirmwareListDownload() {
        boolean isNeedFirmwareListDownload = false;
        long new_firmware_version_get_time = PreferencesUtils.getLong("new_firmware_version_get_time");
        // A difference above zero days between now and the last successful fetch counts as the
        // check day having passed. The same day or a negative value skips the fetch.
        long diff = CalendarUtils.differenceDays( new Date(), new Date( new_firmware_version_get_time ) );
        if( 0 < diff ) {
            isNeedFirmwareListDownload = true;
        }
        return isNeedFirmwareListDownload;
    }

    /**
     * ダウンロード済みのファームウェアを BLE でデバイスへ転送する
     *
     * @param info 転送したいファームウェアの情報。バージョン情報などが入っている
     * @param callback 処理ごとにメッセージを返す(書き込み開始、書き込み中、書き込み完了)
     */
    final void doFirmwaeUpload(FirmwareInfo info, final IFirmwareUpdateCallback callback) {

        // Stored before any checks so cancelRequest can still report to this caller.
        firmwareUpdatecallback = callback;

        // Without usable BLE, the caller still receives a matching UPLOAD_START and
        // UPLOAD_COMPLETE pair, with BLE_UNAVAILALE on the second report.
        if(ble.getBleService() == null || ble.isBleEnabled() == false || ble.isPairing() == false) {
            FirmwareUpdatePhase phase = FirmwareUpdatePhase.UPLOAD_START;
            callback.onFirmwareUpdateProgress(phase, 0, LocalError.ERROR_NONE);
            phase = FirmwareUpdatePhase.UPLOAD_COMPLETE;
            callback.onFirmwareUpdateProgress(phase, 0, LocalError.BLE_UNAVAILALE);
            return;
        }

        LogUtils.d(LogUtils.m() + ":" + ble.getBleService().getPairingDeviceName());

        // ダウンロードされているはずのファームウェアは、 activity.getCacheDir() の  FIRMWARE.BIN にあるはず。
        File file = new File(activity.getCacheDir(), "FIRMWARE.BIN");
        byte[] fw = null;
        try {
            // An unreadable or missing cache file is reported the same way, with UNKNOWN_ERROR on
            // the UPLOAD_COMPLETE report.
            fw = FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            e.printStackTrace();
            FirmwareUpdatePhase phase = FirmwareUpdatePhase.UPLOAD_START;
            callback.onFirmwareUpdateProgress(phase, 0, LocalError.ERROR_NONE);
            phase = FirmwareUpdatePhase.UPLOAD_COMPLETE;
            callback.onFirmwareUpdateProgress(phase, 0, LocalError.UNKNOWN_ERROR);
            return;
        }

        FirmwareUpdatePhase phase = FirmwareUpdatePhase.UPLOAD_START;
        // Reset before the start report so byte counts from an earlier upload do not carry into
        // this one.
        completedSize = 0;
        self.firmwareUpdatecallback.onFirmwareUpdateProgress(phase, 0, LocalError.ERROR_NONE);

        ble.requestUpdateFirmware(fw, new BleWriteProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId requestDataTypeId, int completedSize, boolean isComplete) {
                LogUtils.d(LogUtils.m() + ":" + error + ":" + completedSize + ":" + isComplete);
                // UPLOADING
                // UPLOAD_COMPLETE

                FirmwareUpdatePhase phase = FirmwareUpdatePhase.UPLOADING;

                // The cache is deleted only after an error-free completion. After a failed write,
                // the file and its preference entries remain, so a later doUpdate can upload again
                // without downloading.
                if( isComplete ){
                    phase = FirmwareUpdatePhase.UPLOAD_COMPLETE;
                    if( UPLOAD_DISABLE == false && error == LocalError.ERROR_NONE ){
                        // ダウンロードされたファームウェアファイルを削除する
                        deleteCache();
                    }
                }

                // Each report's count is added to the total. For example, reports of 128, 128 and
                // 64 bytes pass on 128, 256 and 320.
                self.completedSize += completedSize;

                self.firmwareUpdatecallback.onFirmwareUpdateProgress(phase, self.completedSize, error);
            }
        });

    }

    /**
     * ファームウェアをダウンロードしてキャッシュに保存し、完了したらデバイスへ転送する
     *
     * @param info ダウンロードしたいファームウェアの情報
     * @param callback 処理ごとにメッセージを返す(ダウンロード開始、ダウンロード中、ダウンロード完了、以降は転送の進捗)
     */
    private void doFirmwaeDownload(final FirmwareInfo info, IFirmwareUpdateCallback callback) {
        LogUtils.d(LogUtils.m());
        firmwareUpdatecallback = callback;

        // Clears any earlier file and its preference entries first, so a failed or partial
        // download cannot later pass isNeedDownload.
        deleteCache();

        if (self.firmwareUpdatecallback != null) {
            FirmwareUpdatePhase phase = FirmwareUpdatePhase.DOWNLOAD_START;
            self.firmwareUpdatecallback.onFirmwareUpdateProgress(phase, 0, LocalError.ERROR_NONE);
        }

        if (DOWNLOAD_EXTRANEOUS_FILES && Global.isDebug()) {
            info.setLocation("http://archive.apache.org/dist/tomcat/tomcat-8/v8.0.11/bin/apache-tomcat-8.0.11-deployer.zip");
        }

        webFirmwareDownload.getFirmware(info, new Callback() {
            @Override
            public void onDownloadProgress(boolean isComplete, int completedSize, LocalError error) {
                LogUtils.d(LogUtils.m() + ":" + isComplete + ":" + completedSize + ":" + error);
                // With no callback registered, progress is ignored entirely, including writing the
                // cache file and starting the upload.
                if (self.firmwareUpdatecallback == null) return;

                FirmwareUpdatePhase phase = FirmwareUpdatePhase.DOWNLOADING;
                if (isComplete) {
                    if (completedSize > 0 && error == LocalError.ERROR_NONE) {
                        // The received size must equal the size in the list. For example, 204800
                        // listed and 204800 received is accepted, while 204000 received gives
                        // WEB_COMMUNICATION_FAIL, still reported as DOWNLOAD_COMPLETE.
                        if (completedSize == info.getSize()) {
                            // ダウンロードしたファームウェアをキャッシュディレクトリへ書き出す
                            File file = new File(activity.getCacheDir(), "FIRMWARE.BIN");
                            // The bytes are read back under the same name through FileStorage and
                            // written into the cache directory. The three preference keys are
                            // saved only if that write succeeded, because isNeedDownload depends
                            // on them matching the file.
                            byte[] fw = FileStorage.readBytes("FIRMWARE.BIN");
                            try {
                                FileUtils.writeByteArrayToFile(file, fw);
                            } catch (IOException e) {
                                e.printStackTrace();
                                error = LocalError.UNKNOWN_ERROR;
                            }
                            if (error == LocalError.ERROR_NONE) {
                                PreferencesUtils.setLong("download_firmware_size", info.getSize());
                                PreferencesUtils.setString("download_firmware_version", info.getVersion());
                                PreferencesUtils.setString("download_firmware_device_name", info.getName());
                            }
                        } else {
                            error = LocalError.WEB_COMMUNICATION_FAIL;
                        }
                        phase = FirmwareUpdatePhase.DOWNLOAD_COMPLETE;
                    } else if (completedSize == 0 && error == LocalError.ERROR_NONE) {
                        phase = FirmwareUpdatePhase.CANCEL;
                    }
                }

                // Sent before the upload starts, so listeners always see DOWNLOAD_COMPLETE before
                // UPLOAD_START.
                self.firmwareUpdatecallback.onFirmwareUpdateProgress(phase, completedSize, error);

                if (isComplete && error == LocalError.ERROR_NONE && phase == FirmwareUpdatePhase.DOWNLOAD_COMPLETE) {
                    // With BLE ready, the upload continues with the same callback. Otherwise the
                    // same START and COMPLETE pair with BLE_UNAVAILALE is reported as in
                    // doFirmwaeUpload.
                    if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
                        LogUtils.d(LogUtils.m() + ":" + ble.getBleService().getPairingDeviceName());
                        doFirmwaeUpload(info, self.firmwareUpdatecallback);
                        return;
                    }
                    FirmwareUpdatePhase startPhase = FirmwareUpdatePhase.UPLOAD_START;
                    self.firmwareUpdatecallback.onFirmwareUpdateProgress(startPhase, 0, LocalError.ERROR_NONE);
                    FirmwareUpdatePhase completePhase = FirmwareUpdatePhase.UPLOAD_COMPLETE;
                    self.firmwareUpdatecallback.onFirmwareUpdateProgress(completePhase, 0, LocalError.BLE_UNAVAILALE);
                }
            }
        });
    }

    /**
     * Returns false, meaning the cached file is reused, only when both versions are present and
     * well formed, the cached version is not older than the listed one, the stored size equals the
     * cache file's length, and the stored device name equals the listed name.
     */
    private boolean isNeedDownload(FirmwareInfo info) {
        if(ALLWAYS_DOWNLOAD) return true;
        boolean isNeedDownload = true;

        String firmwareVersion = info.getVersion();
        String downloadFirmwareVersion = PreferencesUtils.getString("download_firmware_version");

        // No stored download, or a list entry without a version, always leads to a fresh download.
        if( firmwareVersion == null || downloadFirmwareVersion == null ) return true;
        LogUtils.d(LogUtils.m() + ":" + downloadFirmwareVersion + ":" + firmwareVersion);

        if( !downloadFirmwareVersion.matches("\\d?\\d\\.\\d\\d") ) {
            LogUtils.d( "serverVersion : Invalid version format" );
            return true;
        }
        if( !firmwareVersion.matches("\\d?\\d\\.\\d\\d") ) {
            LogUtils.d( "listVersion : Invalid version format" );
            return true;
        }

        VersionUtils v1 = new VersionUtils(firmwareVersion);
        VersionUtils v2 = new VersionUtils(downloadFirmwareVersion);
        // A cached version older than the listed one forces a download. An equal or newer cached
        // version goes on to the size and name checks.
        if (v2.compareTo(v1) < 0) return true;

        long downloadFileSize = PreferencesUtils.getLong("download_firmware_size");
        File file = new File(activity.getCacheDir(), "FIRMWARE.BIN");
        long fileSize = file.length();
        // Comparing the stored size with the actual file length catches a cache file that was
        // removed or replaced. For example, 204800 stored against a 0-length file means a download
        // is needed.
        if( downloadFileSize == fileSize ) {
            LogUtils.d(LogUtils.m() + ":" + (ble.getBleService() != null ? ble.getBleService().getPairingDeviceName() : null));
            String downloadFirmwareDeviceName = PreferencesUtils.getString("download_firmware_device_name");
            if( downloadFirmwareDeviceName.equals( info.getName() )) {
                isNeedDownload = false;
            } else {
                isNeedDownload = true;
            }
        } else {
            isNeedDownload = true;
        }

        return isNeedDownload;
    }

    /**
     * Removes the cached binary and the three download_firmware_ keys together, so isNeedDownload
     * never sees entries without a matching file.
     */
    public void deleteCache() {
        File file = new File(activity.getCacheDir(), "FIRMWARE.BIN");
        if (file.exists()) {
            file.delete();
        }
        PreferencesUtils.remove("download_firmware_device_name");
        PreferencesUtils.remove("download_firmware_size");
        PreferencesUtils.remove("download_firmware_version");
    }

    /**
     * Asks the device for its firmware version after an update. Without a binder this throws
     * BadLogicException. When not connected, it reports a null version with
     * BLE_PERIPHERAL_NOT_CONNECTED without any read.
     */
    public void checkComplete(final IFirmwareUpdateCompleteCallback _callback) {
        if( ble == null ) {
            throw new BadLogicException();
        }
        if( Global.getBle().getBleService() == null || ble.isBleEnabled() == false || ble.isPairing() == false) {
            _callback.onFirmwareUpdateComplete(null, LocalError.BLE_PERIPHERAL_NOT_CONNECTED);
            return;
        }

        LogUtils.f(LogUtils.m() + ":ファームウェア情報取得開始");
        BleReader reader = new BleReader();
        // The read completes asynchronously, and the version is passed on only when the read
        // reports ERROR_NONE.
        reader.read(new FirmwareInformationCallback(){

            @Override
            public void onReadComplete(LocalError error, DataClassId id, FirmwareInformationModel firmwareInformationModel) {
                LogUtils.d(LogUtils.m() + ":" + error + ":" );

                if( error == LocalError.ERROR_NONE ) {
                    _callback.onFirmwareUpdateComplete(firmwareInformationModel.getVersion(), error);
                } else {
                    _callback.onFirmwareUpdateComplete(null, error);
                }
            }
        });
    }

    /**
     * Version is null whenever error is not ERROR_NONE.
     */
    public interface IFirmwareUpdateCompleteCallback {
        public void onFirmwareUpdateComplete(String Version, LocalError error);
    }
}
