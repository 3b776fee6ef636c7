/*
 * Checks the notifications that notifyFinished posts. With a file path, each call gets its own id
 * on channel "done", with the done icon, auto-cancel and a tap that views the file through the
 * FileProvider. Without a path, the notification has the error icon and a tap that opens
 * MainActivity. When notifications are turned off, the call is still answered, but nothing new is
 * posted.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyFinishedTest {
    private static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    @Test
    public void finishedDownloadsEachGetANotificationThatOpensTheFile() throws Exception {
        File file = Dart.appFile("clip.mp4");
        Dart.call("notifyFinished", "title", "Downloaded", "text", "clip.mp4", "path", file.getPath());
        // Posting the same download twice checks that each call takes a fresh id and does not
        // replace the first notification.
        Dart.call("notifyFinished", "title", "Downloaded", "text", "clip.mp4", "path", file.getPath());

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(2, posted.size());
        // Two different active ids show that both notifications stay posted.
        assertNotEquals(notifications().getActiveNotifications()[0].getId(), notifications().getActiveNotifications()[1].getId());
        Notification done = posted.get(0);
        assertEquals("done", done.getChannelId());
        assertEquals("Downloaded", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("clip.mp4", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(android.R.drawable.stat_sys_download_done, done.getSmallIcon().getResId());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((done.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The saved intent of the tap is a VIEW of the file's content URI.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("me.veltelor.downdroh.files", open.getData().getAuthority());
    }

    @Test
    public void aFailedDownloadOpensTheAppAndNothingIsPostedWhenNotificationsAreOff() {
        // No path is given, so there is no file to open, and the tap opens the app.
        Dart.call("notifyFinished", "title", "Failed", "text", "no formats");
        Notification failed = notifications().getAllNotifications().get(0);
        assertEquals(android.R.drawable.stat_notify_error, failed.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());

        notifications().setNotificationsEnabled(false);
        // The count stays at the one earlier notification, though the call is still answered.
        assertEquals(true, Dart.call("notifyFinished", "title", "Failed").answered);
        assertEquals(1, notifications().size());
    }
}
