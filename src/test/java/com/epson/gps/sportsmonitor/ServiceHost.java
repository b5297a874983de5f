package com.epson.gps.sportsmonitor;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.epson.pulsenseview.global.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowIntentService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the app's services, for the start and every test (src/test/resources/robolectric.properties).
 * As the phone does, later on the main thread: a service started or bound is made and created once, each start is
 * handed to onStartCommand, each bind is answered with the binder of its onBind; stopService or stopSelf destroys it
 * once no connection holds it. An IntentService handles its intents on its own worker thread, in order.
 * Application.onTerminate, which no phone calls, is not called at the end of a run.
 */
public final class ServiceHost {
    private static final class Running {
        Service service;
        IBinder binder;
        boolean started;
        int startId;
        final Set<ServiceConnection> connections = new HashSet<>();
    }

    private static Application app;
    private static final Map<String, Running> running = new HashMap<>();
    private static final Map<ServiceConnection, Object> bound = new ConcurrentHashMap<>();

    /** The services of this run of the program (each test's application is a fresh start, with none). */
    private static Map<String, Running> running() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            running.clear();
        }
        return running;
    }

    /** Runs the step on the main thread, after what is already queued there. */
    private static void later(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    private static Running run(Intent intent) {
        String name = intent.getComponent().getClassName();
        Running r = running().get(name);
        if (r == null) {
            r = new Running();
            try {
                r.service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            running.put(name, r);
            r.service.onCreate();
        }
        return r;
    }

    private static void release(Running r) {
        if (!r.started && r.connections.isEmpty() && running().remove(r.service.getClass().getName(), r)) r.service.onDestroy();
    }

    /** Runs the main thread until every IntentService the app started has handled its intents and stopped (within 60 s). */
    public static void awaitIntentServices() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running().values().stream().noneMatch(r -> r.service instanceof IntentService)) return;
        }
        throw new AssertionError("the app's IntentServices did not finish");
    }

    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ContextShadow extends ShadowContextImpl {
        @Override
        @Implementation
        protected ComponentName startService(Intent intent) {
            ComponentName name = super.startService(intent);
            later(() -> {
                Running r = run(intent);
                r.started = true;
                r.service.onStartCommand(intent, 0, ++r.startId);
            });
            return name;
        }

        @Override
        @Implementation
        protected boolean stopService(Intent intent) {
            later(() -> {
                Running r = running().get(intent.getComponent().getClassName());
                if (r != null) {
                    r.started = false;
                    release(r);
                }
            });
            return super.stopService(intent);
        }

        @Override
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Object bind = new Object();
            bound.put(connection, bind);
            later(() -> {
                if (bound.get(connection) != bind) return;   // unbound before the answer, as the phone then gives none
                Running r = run(intent);
                r.connections.add(connection);
                if (r.binder == null) r.binder = r.service.onBind(intent);
                connection.onServiceConnected(intent.getComponent(), r.binder);
            });
            return true;
        }

        @Override
        @Implementation
        protected void unbindService(ServiceConnection connection) {
            bound.remove(connection);
            later(() -> {
                for (Running r : running().values().toArray(new Running[0])) {
                    if (r.connections.remove(connection)) release(r);
                }
            });
        }
    }

    /** An IntentService stops itself after each intent; the last start's stop ends it. */
    @Implements(IntentService.class)
    public static class IntentServiceShadow extends ShadowIntentService {
        @RealObject
        private IntentService service;

        @Override
        @Implementation
        protected void stopSelf(int startId) {
            super.stopSelf(startId);
            later(() -> {
                Running r = running().get(service.getClass().getName());
                if (r != null && r.service == service && r.startId == startId) {
                    r.started = false;
                    release(r);
                }
            });
        }
    }

    @Implements(Global.class)
    public static class GlobalShadow extends ShadowApplication {
        @Implementation
        protected void onTerminate() {
        }
    }
}
