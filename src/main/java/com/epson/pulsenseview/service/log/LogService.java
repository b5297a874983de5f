/*
 * An IntentService that writes one log string per intent to SDCardLog on its worker thread. The
 * string comes from the "key" extra with newlines removed, and the write is retried until it
 * succeeds or the limit is reached.
 */
package com.epson.pulsenseview.service.log;

import android.app.IntentService;
import android.content.Intent;

import com.epson.pulsenseview.model.local.SDCardLog;

public class LogService extends IntentService {
    private static final int MAX_WRITE_RETRIES = 100;

    public LogService(String name) {
        super(name);
    }
    public LogService(){
        super("LogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String logbuffer = intent.getStringExtra("key");
        logbuffer = logbuffer.replaceAll("\n","");
        // 書き込みに成功するまで（最大MAX_WRITE_RETRIES回まで）テキストファイルへの書き込みを繰り返す
        int retry = 0;
        // retry++ is evaluated only after a failed write, so there is one first attempt plus up to
        // 100 retries 1 ms apart, for at most 101 writes.
        while(SDCardLog.writeLog(logbuffer)==false && retry++ < MAX_WRITE_RETRIES){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
