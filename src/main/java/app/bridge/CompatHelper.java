/*
 * Static wrappers around platform calls from newer API levels: TextView auto-sizing, font
 * variation settings, autofill importance, and the two notification channels. The "done" channel,
 * at default importance, carries finished-download notices, and the "progress" channel, at low
 * importance, carries the progress notification. Each channel has its own description setter, and
 * badges can be turned off on either one.
 */
package app.bridge;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;
import android.util.TypedValue;
import android.widget.TextView;

import android.view.View;

public abstract class CompatHelper {
    public static void setUniformAutoSize(TextView tv, int min, int max, int step) {
        // The sizes are in pixels.
        tv.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
    }
    
    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
    
    public static void setFontVariation(TextView tv, String variation) {
        tv.setFontVariationSettings(variation);
    }
    
    public static void setAutofillImportant(View autofillConsumer) {
        autofillConsumer.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
    
    public static NotificationChannel createDoneChannel() {
        // The id "done" is the one notifyFinished posts to.
        return new NotificationChannel("done", "Finished downloads", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setDoneChannelDescription(NotificationChannel channel) {
        channel.setDescription("Tells you when a download has finished or failed");
    }

    /**
     * Settings on the channel object take effect only when it is registered with the
     * NotificationManager.
     */
    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static NotificationChannel createProgressChannel() {
        // Low importance, so progress updates make no sound.
        return new NotificationChannel("progress", "Downloads in progress", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setProgressChannelDescription(NotificationChannel channel) {
        channel.setDescription("Shows progress while DownDroh is downloading");
    }

    /**
     * Preset sizes are read as pixels, like the min, max and step in setUniformAutoSize.
     */
    public static void setAutoSizePresets(TextView tv, int[] presets) {
        tv.setAutoSizeTextTypeUniformWithPresetSizes(presets, TypedValue.COMPLEX_UNIT_PX);
    }
}
