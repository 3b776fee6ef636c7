package me.veltelor.downdroh.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import app.bridge.AppState;

import dart.DartExecutor;

import engine.EngineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a phone would and prints what it did; a link given as -Durl=... is shared to it
 * as another app would. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        for (NotificationChannel channel : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("notification channel made: " + channel.getId());
        }
        DartExecutor executor = EngineCache.instance.engines.get("downdroh").dartExecutor;
        System.out.println("engine cached as downdroh, Dart entrypoint run: " + executor.flutterJNI.entrypointRun);
        System.out.println("handler on downdroh/android: " + executor.binaryMessenger.handler("downdroh/android").getClass().getName());

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        System.out.println("opened: " + AppState.mainActivity.getClass().getName());

        String url = System.getProperty("url");
        if (url != null) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
            // MainActivity is singleTop and on top, so the forwarded intent reaches onNewIntent.
            main.newIntent(shadowOf(shareActivity).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("queued: " + AppState.sharedItems);
        executor.binaryMessenger.sentToDart.forEach(call -> System.out.println("sent to Dart: " + call.method));
    }
}
