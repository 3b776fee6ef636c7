/*
 * Checks that file calls from Dart hand files to other apps through the FileProvider. shareFile
 * starts a chooser around a SEND with the content URI as its stream, openFile starts a VIEW of the
 * same URI, and installApk starts an intent typed as a package archive; each carries a read grant.
 * Paths that are no file answer false and start nothing. scanFile, showDownloads and downloadDir
 * are checked against the media scanner, the downloads view and the public Downloads folder.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private static final int READ_GRANT = Intent.FLAG_GRANT_READ_URI_PERMISSION;

    @Test
    public void shareOpenAndInstallHandTheFileThroughTheProvider() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The upper-case extension checks that the type lookup lowercases it, so MP4 still gives
        // video/mp4.
        String video = Dart.appFile("clip.MP4").getPath();

        assertEquals(true, Dart.call("shareFile", "path", video).value);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This is the same authority that AppUtils.fileIntent builds from the package name.
        assertEquals("me.veltelor.downdroh.files", stream.getAuthority());
        assertTrue((send.getFlags() & READ_GRANT) != 0);

        assertEquals(true, Dart.call("openFile", "path", video).value);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Sharing and opening one file give the same content URI.
        assertEquals(stream, view.getData());
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & READ_GRANT) != 0);

        // The .apk extension gets the package-archive type.
        assertEquals(true, Dart.call("installApk", "path", Dart.appFile("app.apk").getPath()).value);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & READ_GRANT) != 0);
    }

    @Test
    public void aPathThatIsNoFileStartsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String method : new String[] {"shareFile", "openFile", "installApk"}) {
            // The method name is the assert message, so a failure names the call that answered
            // something other than false.
            assertEquals(method, false, Dart.call(method, "path", "/nowhere/clip.mp4").value);
        }
        // None of the three calls started an activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanShowDownloadsAndDownloadDir() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The path need not exist; the test checks only that the path is passed on and that the
        // .mp3 extension gives audio/mpeg.
        Dart.call("scanFile", "path", "/sdcard/Download/DownDroh/song.mp3");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Download/DownDroh/song.mp3"));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("audio/mpeg"));

        Dart.call("showDownloads");
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(main).getNextStartedActivity().getAction());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // downloadDir answers the absolute path of a DownDroh folder inside the public Downloads
        // directory.
        assertEquals(new File(downloads, "DownDroh").getAbsolutePath(), Dart.call("downloadDir").value);
    }
}
