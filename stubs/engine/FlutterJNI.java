/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for FlutterJNI: instead of starting the Dart VM it records which entrypoint was run.
 */
package engine;

import android.content.res.AssetManager;

import java.util.List;

public class FlutterJNI {
    public String entrypointRun;

    public void runBundleAndSnapshotFromLibrary(String bundlePath, String entrypoint, String libraryUrl,
            AssetManager assetManager, List<String> entrypointArgs, long engineId) {
        this.entrypointRun = entrypoint;
    }
}
