/*
 * Keeps a weak reference to the running Application, set by BaseApplication.onCreate, and answers
 * lookups from it. getApplication returns null once the reference has been cleared. Both methods
 * need applicationRef to have been assigned first.
 */
package com.epson.gps.common.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

/**
 * インスタンス参照だけを持つクラス.
 */
public final class AppContext {
    public static WeakReference<Application> applicationRef;

    /**
     * 弱参照で保持しているApplicationを返す.
     * @return Application
     */
    public static Application getApplication() {
        return applicationRef.get();
    }

    /**
     * バージョン名を返す.
     * @return versionName
     */
    public static String getVersionName() {
        String appVersionName = "";
        Context context = applicationRef.get();
        try {
            PackageManager pm = context.getPackageManager();
            // Falls back to the empty string when the package is not found. The flag asks for
            // meta-data, but only versionName is read.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appVersionName = info.versionName;

        } catch (PackageManager.NameNotFoundException ignored) {
            // ここに飛んだ場合は、どうしようもない
        }

        return appVersionName;
    }
}
