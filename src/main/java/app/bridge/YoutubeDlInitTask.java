/*
 * Runnable that, in mode 0, initializes the youtubedl-android YoutubeDL and FFmpeg libraries and
 * answers with a map of tool paths plus the environment they need; any other mode answers null
 * straight away. Mode 0 is queued on AppState.executor by setupVideoTools, and its answer goes to
 * the main handler wrapped in MainThreadResult, tag 2 for the map and tag 0 for a failure.
 */
package app.bridge;

import android.os.Handler;

import com.yausername.ffmpeg.FFmpeg;
import com.yausername.youtubedl_android.YoutubeDL;

import java.io.File;
import java.util.Map;

import reply.MethodResult;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

// Mode 0 sets up yt-dlp and FFmpeg and reports the tool paths; any other mode answers with null.
public final class YoutubeDlInitTask implements Runnable { 
    public final int mode;
    public final MethodResult result;

    public YoutubeDlInitTask(MethodResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MethodResult r = result;
                Handler main = AppState.mainHandler;
                try {
                    // Any Throwable from either init, or from building the paths, is caught and
                    // posted instead of the map.
                    YoutubeDL.getInstance().init(AppState.appContext);
                    FFmpeg.getInstance().init(AppState.appContext);
                    File nativeLib = new File(AppState.appContext.getApplicationInfo().nativeLibraryDir);
                    File packagesDir = new File(AppState.appContext.getNoBackupFilesDir(), "youtubedl-android/packages");
                    File pythonDir = new File(packagesDir, "python");
                    File ytdlpBin = new File(AppState.appContext.getNoBackupFilesDir(), "youtubedl-android/yt-dlp/yt-dlp");
                    // TaggedMapper mode 1 turns each name into packagesDir/name/usr/lib, joined
                    // with ':' and not truncated (limit -1), e.g.
                    // .../packages/python/usr/lib:.../packages/ffmpeg/usr/lib:.../packages/aria2c/usr/lib.
                    String ldPath = CollectionsKt.joinToString(
                        ArraysKt.asList(new String[] {"python", "ffmpeg", "aria2c"}),
                        ":",
                        "",
                        "",
                        -1,
                        "...",
                        new TaggedMapper(packagesDir, 1));
                    File qjs = new File(nativeLib, "libqjs.so");
                    // The native library directory is appended to the inherited PATH; with no PATH
                    // set, the value starts with ':'.
                    String pathVar = System.getenv("PATH");
                    Pair[] envArr = new Pair[] {
                        new Pair("LD_LIBRARY_PATH", ldPath),
                        new Pair("SSL_CERT_FILE", new File(pythonDir, "usr/etc/tls/cert.pem").getAbsolutePath()),
                        new Pair("PATH", (pathVar == null ? "" : pathVar) + ":" + nativeLib.getAbsolutePath()),
                        new Pair("PYTHONHOME", new File(pythonDir, "usr").getAbsolutePath()),
                        new Pair("HOME", new File(pythonDir, "usr").getAbsolutePath()),
                        new Pair("TMPDIR", AppState.appContext.getCacheDir().getAbsolutePath())
                    };
                    Map env = MapsKt.mapOf(envArr);
                    // quickjs is null when libqjs.so is not in the native library directory; the
                    // other paths are reported whether or not their files exist.
                    Map map = MapsKt.mapOf(new Pair[] {
                        new Pair("python", new File(nativeLib, "libpython.so").getAbsolutePath()),
                        new Pair("ytdlp", ytdlpBin.getAbsolutePath()),
                        new Pair("ffmpeg", new File(nativeLib, "libffmpeg.so").getAbsolutePath()),
                        new Pair("quickjs", qjs.isFile() ? qjs.getAbsolutePath() : null),
                        new Pair("env", env)
                    });
                    main.post(new MainThreadResult(2, r, map));
                } catch (Throwable t) {
                    main.post(new MainThreadResult(0, r, t));
                }
                return;
            }
            default: {
                // Reached from SignOutCallback on the main thread to answer sign-out with null.
                result.success(null);
                return;
            }
        }
    }
}
