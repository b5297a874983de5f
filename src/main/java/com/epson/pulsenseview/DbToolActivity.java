/*
 * Shows the names of the app's databases from databaseList in one TextView, one name per line;
 * with no databases, the text is empty.
 */
package com.epson.pulsenseview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Debug tool opened from ActivitySelectActivity: lists the app's databases.
 */
public class DbToolActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(TextUtils.join("\n", databaseList()));
        setContentView(text);
    }
}
