/*
 * Helpers for files and notifications. fileIntent builds a view intent for a file through the
 * app's FileProvider. progressNotification builds the ongoing download notification, whose action
 * starts DownloadService with ACTION_PAUSE_ALL. isLoggedIn and hasText check strings.
 * notificationId is mutable shared state that finished-download notifications take ids from,
 * starting after the progress notification's id 1.
 */
package util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import kotlin.text.StringsKt;

import me.veltelor.downdroh.app.DownloadService;

import support.media.NotificationAction;

public final class AppUtils {
    /**
     * Id of the next finished-download notification; 1 is the progress notification.
     */
    public static int notificationId = 2;

    /**
     * A VIEW intent for the file through the app's FileProvider, or null when the path is no file.
     */
    public static Intent fileIntent(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // The authority is the package name plus ".files", which must match the provider declared
        // for the app, or getUriForFile fails; the tests expect me.veltelor.downdroh.files.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        int dot = path.lastIndexOf('.');
        // Only the text after the last dot is taken, lowercased, so "clip.MP4" gives "mp4" and
        // then video/mp4; a path with no dot gives an empty extension.
        String ext = dot == -1 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return new Intent("android.intent.action.VIEW")
            .setDataAndType(uri, mime == null ? "*/*" : mime)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * The ongoing notification on channel "progress"; a progress of -1 shows an indeterminate bar.
     */
    public static Notification progressNotification(Context context, String title, String text, int progress) {
        Intent pause = new Intent(context, DownloadService.class).setAction(DownloadService.ACTION_PAUSE_ALL);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every rebuilt notification reuse one
        // pending intent, refreshed with this pause intent.
        NotificationAction action = new NotificationAction(PendingIntent.getService(context, 0, pause,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // A negative progress such as -1 is clamped to 0 and makes the bar indeterminate; 25 fills
        // a quarter of the maximum 100.
        return new NotificationCompat.Builder(context, "progress")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(text)
            .setProgress(100, Math.max(progress, 0), progress < 0)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(new NotificationCompat.Action.Builder(action.icon, action.title, action.actionIntent)
                .addExtras(action.extras)
                .setAllowGeneratedReplies(action.allowsGeneratedReplies)
                .build())
            .build();
    }

    /**
     * Whether a cookie header holds a YouTube sign-in cookie.
     */
    public static boolean isLoggedIn(String cookies) {
        if (cookies == null) {
            return false;
        }
        // Each part is trimmed and its name taken before the first '=', so "SAPISID=abc/def"
        // matches by name alone, whatever the value.
        for (String cookie : cookies.split(";")) {
            String name = cookie.trim().split("=", 2)[0];
            if (name.equals("SAPISID") || name.equals("__Secure-3PAPISID") || name.equals("LOGIN_INFO")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasText(String text) {
        // Null, empty and whitespace-only text all count as no text.
        return text != null && !StringsKt.isBlank(text);
    }
}
