/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for FlutterEngineCache: engines kept by id.
 */
package engine;

import java.util.HashMap;
import java.util.Map;

public class EngineCache {
    public static EngineCache instance;
    public final Map<String, FlutterEngine> engines;

    public EngineCache(int initialCapacity) {
        engines = new HashMap<>(initialCapacity);
    }
}
