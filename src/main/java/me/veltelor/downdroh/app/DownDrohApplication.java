/*
 * Creates two notification channels on Android O and later, then builds a FlutterEngine and
 * connects a "downdroh/android" method channel to a BridgeCallHandler. The channel is stored in
 * AppState so other code can call into Dart without holding the engine. The method then starts
 * Dart's main entrypoint on the engine's executor and caches the engine under the key "downdroh",
 * so it is already running when it is looked up. AppState.appContext is also assigned here, so any
 * code that reads it depends on this method having run first.
 */
package me.veltelor.downdroh.app;

import app.bridge.AppState;
import app.bridge.BridgeCallHandler;
import app.bridge.CompatHelper;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import channel.MethodChannel;

import codec.DefaultMethodCodec;

import dart.DartEntrypoint;
import dart.DartExecutor;

import engine.EngineCache;
import engine.FlutterEngine;

import injector.FlutterInjector;

import io.flutter.plugin.platform.PlatformViewsController;

import loader.FlutterLoader;

import tracing.TraceSection;

/**
 * Pre-warms a FlutterEngine, runs Dart's main() on it and caches it under "downdroh".
 */
public final class DownDrohApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Notification channels exist only from API 26, so older devices skip this block and
        // create no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);

            NotificationChannel progress = CompatHelper.createProgressChannel();
            CompatHelper.setProgressChannelDescription(progress);
            CompatHelper.disableBadge(progress);
            nm.createNotificationChannel(progress);

            NotificationChannel done = CompatHelper.createDoneChannel();
            CompatHelper.setDoneChannelDescription(done);
            nm.createNotificationChannel(done);
        }

        FlutterEngine engine = new FlutterEngine(this, null, new PlatformViewsController());
        AppState.appContext = getApplicationContext();
        DartExecutor executor = engine.dartExecutor;
        // The channel is built on this engine's binary messenger, so its calls reach only the Dart
        // code running on this engine.
        MethodChannel channel = new MethodChannel(executor.binaryMessenger, "downdroh/android", DefaultMethodCodec.INSTANCE);
        channel.setMethodCallHandler(new BridgeCallHandler());
        // Publishing the channel in AppState lets other classes send calls to Dart without a
        // reference to the engine.
        AppState.channel = channel;
        // Run Dart's main() on this engine.
        FlutterLoader loader = (FlutterLoader) FlutterInjector.instance().flutterLoader;
        // The loader must be initialized before its assets directory can be read, so this fails
        // fast with an AssertionError.
        if (!loader.initialized) {
            throw new AssertionError("DartEntrypoints can only be created once a FlutterEngine is created.");
        }
        String bundlePath = (String) loader.flutterApplicationInfo.flutterAssetsDir;
        DartEntrypoint entrypoint = new DartEntrypoint(bundlePath, "main");
        // Running an executor that is already running only logs a warning and leaves the engine as
        // it is.
        if (executor.isApplicationRunning) {
            Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
        } else {
            TraceSection.begin("DartExecutor#executeDartEntrypoint");
            try {
                executor.flutterJNI.runBundleAndSnapshotFromLibrary(bundlePath, "main", null, executor.assetManager, null, executor.engineId);
                // The flag is set only after the native call returns, so if that call throws,
                // isApplicationRunning stays false.
                executor.isApplicationRunning = true;
            } catch (Throwable error) {
                // On failure the trace section is still closed. Any error from closing it is
                // attached as suppressed, so the original throwable is the one rethrown.
                try {
                    Trace.endSection();
                } catch (Throwable endError) {
                    error.addSuppressed(endError);
                }
                throw error;
            }
            Trace.endSection();
        }
        // The shared EngineCache is created lazily on first use.
        if (EngineCache.instance == null) {
            EngineCache.instance = new EngineCache(0);
        }
        // An activity must use this same key, "downdroh", to find the pre-warmed engine in the
        // cache.
        EngineCache.instance.engines.put("downdroh", engine);
    }
}
