/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for TraceSection: opens a system trace section, which the caller ends.
 */
package tracing;

import android.os.Trace;

public final class TraceSection {
    public static void begin(String name) {
        Trace.beginSection(name);
    }
}
