/*
 * Checks setupVideoTools, which runs on AppState.executor and answers on the main thread. With
 * native files in the library folder, it answers a map of tool paths and environment variables for
 * running python, ffmpeg and yt-dlp. Without a library folder, it answers a NullPointerException
 * error, and the executor still takes later work.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bridge.AppState;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reply.Reply;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    // setupVideoTools from the Dart side, answered once the background executor is done
    private static Reply setup() throws Exception {
        Reply reply = Dart.call("setupVideoTools");
        // Waiting on an empty task queued behind the setup lets the setup finish first; the idle
        // then runs the answer it posted.
        AppState.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void setupUnpacksPythonAndFfmpegAndCopiesYtDlp() throws Exception {
        // As a phone's installer would, from the AARs' native files laid out by the build
        String nativeDir = System.getProperty("native.dir");
        // nativeLibraryDir points at the unpacked files whose folder the build passes in
        // native.dir.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = nativeDir;

        Map<?, ?> tools = (Map<?, ?>) setup().value;
        // python and ffmpeg are answered as the .so files in the native folder itself, while
        // yt-dlp must be a non-empty copy elsewhere.
        assertEquals(new File(nativeDir, "libpython.so").getAbsolutePath(), tools.get("python"));
        assertEquals(new File(nativeDir, "libffmpeg.so").getAbsolutePath(), tools.get("ffmpeg"));
        assertTrue(new File((String) tools.get("ytdlp")).length() > 0);
        // No quickjs path is answered.
        assertNull(tools.get("quickjs"));
        Map<?, ?> env = (Map<?, ?>) tools.get("env");
        assertTrue(new File((String) env.get("SSL_CERT_FILE")).isFile());
        assertTrue(new File((String) env.get("PYTHONHOME"), "lib").isDirectory());
        String[] libraries = ((String) env.get("LD_LIBRARY_PATH")).split(":");
        // LD_LIBRARY_PATH lists exactly three folders, in the order python, ffmpeg, aria2c, and
        // only the first two must exist.
        assertEquals(3, libraries.length);
        assertTrue(libraries[0].endsWith("packages/python/usr/lib") && new File(libraries[0]).isDirectory());
        assertTrue(libraries[1].endsWith("packages/ffmpeg/usr/lib") && new File(libraries[1]).isDirectory());
        assertTrue(libraries[2].endsWith("packages/aria2c/usr/lib"));
        // PATH ends with the native folder, so the tools there are found by name.
        assertTrue(((String) env.get("PATH")).endsWith(":" + nativeDir));
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(), env.get("TMPDIR"));
    }

    @Test
    public void withoutNativeFilesSetupAnswersAnErrorAndTheExecutorGoesOn() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = null;
        assertEquals("NullPointerException", setup().errorCode);
        // Both runs answer the error, showing that the failed task did not stop the executor.
        assertEquals("NullPointerException", setup().errorCode);
    }
}
