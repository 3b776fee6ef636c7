package me.veltelor.downdroh.app;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import app.bridge.AppState;

import util.AppUtils;

/**
 * Keeps the app in the foreground while downloads run, under the progress notification, id 1.
 * BridgeCallHandler sets the statics and the running flag.
 */
public final class DownloadService extends Service {
    // The intent of the notification's "Pause all" action
    public static final String ACTION_PAUSE_ALL = "me.veltelor.downdroh.PAUSE_ALL";

    public static volatile String title = "DownDroh";
    public static volatile String text = "";
    public static volatile int progressValue = -1;
    public static volatile boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PAUSE_ALL.equals(intent.getAction())) {
            // The Dart side pauses the downloads.
            if (AppState.channel != null) {
                AppState.channel.invokeMethod("pauseAll", null);
            }
        } else {
            ServiceCompat.startForeground(this, 1, AppUtils.progressNotification(this, title, text, progressValue),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
