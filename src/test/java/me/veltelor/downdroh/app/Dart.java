package me.veltelor.downdroh.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import dart.DartMessenger;

import engine.EngineCache;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import reply.Reply;

/**
 * The Dart side: its calls on downdroh/android reach the app through the engine stand-in.
 */
final class Dart {
    static DartMessenger messenger() {
        return EngineCache.instance.engines.get("downdroh").dartExecutor.binaryMessenger;
    }

    // Arguments come as key, value pairs; the main thread runs what the call posted.
    static Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = messenger().send("downdroh/android", method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    // A file in the app's cache folder. FileProvider keeps the folders of the first app it served,
    // and Robolectric gives each test new ones, so they are forgotten first.
    static File appFile(String name) throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        return file;
    }
}
