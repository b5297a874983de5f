/*
 * Wraps starting, binding, unbinding and stopping Android services, and checks whether a service
 * class is running. A static map records each ServiceConnection whose bindService call returned
 * true. unbind and the three-argument stop call unbindService only for connections found in that
 * map, so a connection must have been bound through bind, or through a start overload that binds,
 * before they can release it. The map is shared across the whole process, and an entry stays until
 * unbind removes it.
 */
package com.epson.pulsenseview.utility;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.epson.pulsenseview.exception.InvalidArgumentException;

import java.util.HashMap;
import java.util.List;

public class ServiceUtils {

    /**
     * バインドされたサービスのMap
     */
    private static HashMap<ServiceConnection, Boolean> mBoundServiceMap = new HashMap<>();

    /**
     * サービスがバインドされているかを取得する。
     *
     * @param conn ServiceConnection
     * @return boolean バインドされている場合 true
     */
    public static boolean isBoundService(ServiceConnection conn) {
        // Connections never bound through bind, or already unbound, are absent and read as false;
        // the only value ever stored is true.
        if (mBoundServiceMap.containsKey(conn)) {
            return mBoundServiceMap.get(conn);
        }
        return false;
    }

    public static Intent start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startService(intent);
        return intent;
    }

    public static Intent start(Context context, Class<?> cls,
                               ServiceConnection conn) {
        // Starts the service, then binds, unbinds and binds again with the same connection; the
        // unbind acts only if the first bind succeeded, so on return the connection is recorded as
        // bound exactly when the final bind succeeded.
        Intent intent = new Intent(context, cls);
        context.startService(intent);
        // バインド
        ServiceUtils.bind(context, intent, conn);
        // 一度バインドを解除して再度バインド(再接続)
        ServiceUtils.unbind(context, conn);
        ServiceUtils.bind(context, intent, conn);

        return intent;
    }


    /**
     * サービスにバインドする。
     *
     * @param context Context
     * @param intent  インテント
     * @param conn    ServiceConnection
     */
    public static void bind(Context context, Intent intent, ServiceConnection
            conn) {
        // サービスにバインド
        if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            // A false return leaves the map unchanged, so unbind will not call unbindService for
            // this connection.
            mBoundServiceMap.put(conn, true);
        }

    }

    /**
     * サービスとのバインドを解除する。
     *
     * @param context Context
     * @param conn    ServiceConnection
     */
    public static void unbind(Context context, ServiceConnection conn) {
        // サービスをアンバインド
        if (ServiceUtils.isBoundService(conn) == true) {
            // Removing the entry stops a second unbind from calling unbindService again for the
            // same connection.
            context.unbindService(conn);
            mBoundServiceMap.remove(conn);
        }
    }

    /**
     * サービスを開始する。
     *
     * @param context Context
     * @param intent  インテント
     * @param conn    ServiceConnection
     */
    public static void start(Context context, Intent intent, ServiceConnection conn) {
        // Binds once, unlike start(Context, Class, ServiceConnection).
        context.startService(intent);
        bind(context, intent, conn);
    }

    /**
     * サービスを終了する。
     *
     * @param context Context
     * @param intent  インテント
     * @param conn    ServiceConnection
     */
    public static void stop(Context context, Intent intent, ServiceConnection conn) {
        // The null check runs first, so a null intent throws InvalidArgumentException before the
        // connection is unbound.
        if (intent == null) {
            // 引数が不正な場合例外
            throw new InvalidArgumentException();
        }
        // サービスのバインド解除
        unbind(context, conn);
        // サービスを終了
        context.stopService(intent);
    }

    /**
     * サービスを終了する。
     *
     * @param context Context
     * @param intent  インテント
     */
    public static void stop(Context context, Intent intent) {
        if (intent != null) {
            // サービスを終了
            context.stopService(intent);
        } else {
            // 引数が不正な場合例外
            throw new InvalidArgumentException();
        }
    }

    /**
     * 指定されたサービスが生存しているかどうかをチェックする。
     *
     * @param mContext    Context
     * @param serviceName サービスのクラス名
     * @return 生存している場合 true
     */
    public static boolean isServiceRunning(Context mContext, String serviceName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match uses the component's fully
        // qualified class name, so a simple class name never matches.
        List<RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);

        for (int i = 0; i < rs.size(); i++) {
            RunningServiceInfo rsi = rs.get(i);
            if (rsi.service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}
