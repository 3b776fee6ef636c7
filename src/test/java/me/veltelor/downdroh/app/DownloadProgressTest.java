/*
 * Runs the progress notification end to end. The first updateProgress starts DownloadService,
 * whose start command posts foreground notification 1 on channel "progress". A later update
 * replaces that notification without a new start. The notification's action intent makes the
 * service send pauseAll to Dart. stopProgress stops the service and clears running, so the next
 * update starts it again.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressTest {
    @Test
    public void progressRunsInTheForegroundAndPauseAllReachesDart() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication android = shadowOf(app);
        // The flag is cleared so that the first update below counts as the first one and starts
        // the service.
        DownloadService.running = false;

        assertEquals(true, Dart.call("updateProgress", "title", "clip.mp4", "text", "2 MB of 8 MB", "progress", 25).value);
        Intent start = android.getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is built into a
        // service here and its start command is run to post the notification.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("progress", shown.getChannelId());
        assertEquals("clip.mp4", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2 MB of 8 MB", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(25, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Pause all", shown.actions[0].title.toString());

        // A later update replaces notification 1 without starting the service again.
        assertEquals(true, Dart.call("updateProgress", "title", "clip.mp4", "text", "merging").value);
        Notification updated = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("merging", updated.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // This update gave no progress, so the bar is indeterminate.
        assertTrue(updated.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        // A null here shows that the second update started no service.
        assertEquals(null, android.getNextStartedService());

        // Earlier messages are cleared, so the pause message is at index 0.
        Dart.messenger().sentToDart.clear();
        // The action's PendingIntent saved the ACTION_PAUSE_ALL intent; handing it to a new
        // service does what a tap would.
        Intent pause = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(DownloadService.class, pause).create().startCommand(0, 2);
        assertEquals("pauseAll", Dart.messenger().sentToDart.get(0).method);

        Dart.call("stopProgress");
        assertEquals(DownloadService.class.getName(), android.getNextStoppedService().getComponent().getClassName());
        assertFalse(DownloadService.running);
        Dart.call("updateProgress", "title", "next.mp4");
        // With running false after the stop, the next update starts the service again.
        assertEquals(DownloadService.class.getName(), android.getNextStartedService().getComponent().getClassName());
    }
}
