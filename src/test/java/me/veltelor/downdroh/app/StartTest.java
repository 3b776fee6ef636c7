/*
 * Checks what app start sets up before any activity opens: the "progress" channel at low
 * importance, the "done" channel, a cached engine "downdroh" running the "main" entrypoint, and
 * AppState.channel on that engine's messenger with BridgeCallHandler serving downdroh/android. It
 * also checks that MainActivity is kept in AppState while it lives and cleared when it is
 * destroyed.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import app.bridge.AppState;
import app.bridge.BridgeCallHandler;

import dart.DartExecutor;

import engine.EngineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startMakesChannelsRunsDartAndRegistersMainActivity() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Low importance keeps the frequent progress updates from making a sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("progress").getImportance());
        assertNotNull(manager.getNotificationChannel("done"));

        DartExecutor executor = EngineCache.instance.engines.get("downdroh").dartExecutor;
        assertTrue(executor.isApplicationRunning);
        assertEquals("main", executor.flutterJNI.entrypointRun);
        assertSame(executor.binaryMessenger, AppState.channel.messenger);
        assertTrue(executor.binaryMessenger.handler("downdroh/android") instanceof BridgeCallHandler);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(main.get(), AppState.mainActivity);
        main.destroy();
        // Destroying the activity clears the static reference, so later calls find no activity.
        assertNull(AppState.mainActivity);
    }
}
