/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for FlutterEngine: initializes the loader and holds the Dart executor; it renders nothing.
 */
package engine;

import android.content.Context;

import dart.DartExecutor;

import injector.FlutterInjector;

import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    public final DartExecutor dartExecutor;

    public FlutterEngine(Context context, String[] dartVmArgs, PlatformViewsController platformViewsController) {
        FlutterInjector.instance().flutterLoader.startInitialization(context);
        dartExecutor = new DartExecutor(new FlutterJNI(), context.getAssets());
    }
}
