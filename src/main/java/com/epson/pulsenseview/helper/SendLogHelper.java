/*
 * Zips the two newest SD card log files and hands the zip to another app through an ACTION_SEND
 * intent. The intent carries a subject with today's date and a body listing the app, OS and device
 * details. createZipFile, mailSubject and mailBody each build one part of the intent, and sendLog
 * puts them together and starts the activity.
 */
package com.epson.pulsenseview.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.local.SDCardLog;
import com.epson.pulsenseview.utility.AndroidStatUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * ログ送信ヘルパクラス
 *
 */
public class SendLogHelper {

    /**
     * This is the zip's file name inside SDCardLog.getDir().
     */
    public final static String LOGFILE = "pulsenseview.txt.zip";


    public void sendLog(Activity activity) {

        // ファイル作成をここから実行
        File zipped = createZipFile();

        Intent intent = new Intent();

        // 文面とともにログファイルを添付
        intent.setAction(Intent.ACTION_SEND);
        // 宛先は指定しない
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {});

        intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject());
        intent.putExtra(Intent.EXTRA_TEXT   , mailBody());

        // ファイルstreamを文面に添付
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("octed/stream");
        // Uri.fromFile gives a file-scheme URI pointing at the zip in the log directory.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipped));
        activity.startActivity(intent);
    }


    File createZipFile() {

        // 圧縮するファイルの検索
        List<String> paths = new ArrayList<String>();

        // 最新と2番目に新しいログ
        String firstPath  = SDCardLog.getPathFromNewest(0);
        String secondPath = SDCardLog.getPathFromNewest(1);

        // ファイルの存在確認
        if (firstPath != null && new File(firstPath).exists()) {
            paths.add(firstPath);
        }

        if (secondPath != null && new File(secondPath).exists()) {
            paths.add(secondPath);
        }

        File zipped = new File(SDCardLog.getDir(), SendLogHelper.LOGFILE);
        ZipUtils.compress(paths, zipped.getAbsolutePath());

        return zipped;
    }


    String today() {
        // The date comes from the device's current calendar, formatted as year, month and day
        // separated by slashes.
        return (String)DateFormat.format("yyyy/MM/dd", Calendar.getInstance());
    }


    String mailSubject() {
        // The subject is a fixed Japanese prefix followed by the platform name and today's date.
        return "障害情報 Android " + today();
    }



    String mailBody() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each line ends in CRLF so that mail clients keep the line breaks.
        stringBuilder.append("Report Date:     " + today() + "\r\n");
        stringBuilder.append("App Version:     " + AndroidManifestHelper.getVersionName() + "\r\n");

        stringBuilder.append("Android version: " + AndroidStatUtils.getAndroidVersion() + "\r\n");
        stringBuilder.append("Kernel version:  " + AndroidStatUtils.getKernelVersion() + "\r\n");
        stringBuilder.append("Build version:   " + AndroidStatUtils.getBuildNumber() + "\r\n");
        stringBuilder.append("Model number:    " + AndroidStatUtils.getModelNumber() + "\r\n");

        // The device name comes from the BLE layer's pairing state, not from the values stored by
        // RebootConfirmHelper.
        stringBuilder.append("Device name:   "    + Global.getBle().getPairingDeviceName() + "\r\n");
        // The firmware version is read from the "device_firmware_version" preference key and may
        // be null if that key was never written.
        stringBuilder.append("Firmware version:    "    + PreferencesUtils.getString("device_firmware_version") + "\r\n");

        return stringBuilder.toString();
    }
}
