/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for FlutterInjector: the one loader of the process.
 */
package injector;

import loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();

    public final FlutterLoader flutterLoader = new FlutterLoader();

    public static FlutterInjector instance() {
        return INSTANCE;
    }
}
