/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for FlutterLoader: once initialized it knows where the Dart assets lie.
 */
package loader;

import android.content.Context;

public class FlutterLoader {
    public boolean initialized;
    public FlutterApplicationInfo flutterApplicationInfo;

    public void startInitialization(Context context) {
        if (initialized) return;
        flutterApplicationInfo = new FlutterApplicationInfo("flutter_assets");
        initialized = true;
    }
}
