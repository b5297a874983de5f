package com.epson.pulsenseview.service.log;

import android.app.IntentService;
import android.content.Intent;

import com.epson.pulsenseview.model.local.SDCardLog;

public class LogService extends IntentService {
    public LogService(String name) {
        super(name);
    }
    public LogService(){
        super("LogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String logbuffer = intent.getStringExtra("key");
        // The "key" extra must be present. Newlines are stripped so every entry stays on a single
        // line.
        logbuffer = logbuffer.replaceAll("\n","");
        // 書き込みに成功するまでテキストファイルへの書き込みを繰り返す
        while(SDCardLog.writeLog(logbuffer)==false){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
