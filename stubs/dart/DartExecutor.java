/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for DartExecutor: the engine's messenger and whether Dart's entrypoint runs.
 */
package dart;

import android.content.res.AssetManager;

import engine.FlutterJNI;

public class DartExecutor {
    public final DartMessenger binaryMessenger = new DartMessenger();
    public final FlutterJNI flutterJNI;
    public final AssetManager assetManager;
    public final long engineId = 1;
    public boolean isApplicationRunning;

    public DartExecutor(FlutterJNI flutterJNI, AssetManager assetManager) {
        this.flutterJNI = flutterJNI;
        this.assetManager = assetManager;
    }
}
