package app.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import channel.MethodChannel;

import reply.MethodResult;

import me.veltelor.downdroh.app.MainActivity;

import settings.AppSettings;

/**
 * Shared static state for the bridge. mainActivity can be null, so callers fall back to
 * appContext.
 */
public final class AppState {
    public static Context appContext;
    public static AppSettings appSettings;
    public static MainActivity mainActivity;
    // The channel to the Dart side, published by DownDrohApplication
    public static MethodChannel channel;
    // Result of a permission request that is still waiting for the user's answer
    public static MethodResult pendingResult;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs background tasks one after another, in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final ArrayList<String> sharedItems = new ArrayList<>();
}
