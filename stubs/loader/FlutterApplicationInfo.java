/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for FlutterApplicationInfo: the folder of the Dart assets.
 */
package loader;

public class FlutterApplicationInfo {
    public final String flutterAssetsDir;

    public FlutterApplicationInfo(String flutterAssetsDir) {
        this.flutterAssetsDir = flutterAssetsDir;
    }
}
