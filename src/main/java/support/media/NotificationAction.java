/*
 * Holds one notification action whose title is always "Pause all", trimmed by
 * NotificationBuilder.limitText, and whose tap fires the given PendingIntent. Each instance starts
 * with no icon, a new empty extras bundle, generated replies allowed, and enabled set to true.
 */
package support.media;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Notification action titled "Pause all" that fires the given intent.
 */
public final class NotificationAction {
    public boolean enabled;
    public IconCompat icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public final boolean allowsGeneratedReplies;

    public NotificationAction(PendingIntent pendingIntent) {
        Bundle bundle = new Bundle();
        this.enabled = true;
        this.icon = null;
        this.title = NotificationBuilder.limitText("Pause all");
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.allowsGeneratedReplies = true;
    }
}
