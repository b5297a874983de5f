package com.epson.gps.common.device;

/** 進捗状況リスナー */
public interface ProgressListener {

    /**
     * データ送信の進捗をレポートする
     * @param total         送信対象のデータ量
     * @param currentCount  現在送信完了しているデータ量
     */
    void onProgress(int total, int currentCount);
}
