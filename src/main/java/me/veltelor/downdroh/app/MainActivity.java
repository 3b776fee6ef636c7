/*
 * Takes shared text from incoming intents, appends it to AppState.sharedItems and posts a
 * SharedTextTask to the main handler to pass it on. The activity registers itself as
 * AppState.mainActivity while it is alive. It also turns the result of permission request 7001
 * into a single boolean for the MethodResult stored in AppState.
 */
package me.veltelor.downdroh.app;

import activity.FlutterHostActivity;

import app.bridge.AppState;
import bridge.SharedTextTask;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

import reply.MethodResult;

/**
 * Flutter activity that queues shared text for the bridge and completes pending permission
 * requests.
 */
public final class MainActivity extends FlutterHostActivity {

    /**
     * A null intent or a missing extra does nothing. The append happens under the list's own lock,
     * so it stays consistent with other code that locks AppState.sharedItems.
     */
    public static void handleSharedIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String text = intent.getStringExtra("me.veltelor.downdroh.SHARED_TEXT");
        if (text != null) {
            ArrayList list = AppState.sharedItems;
            synchronized (list) {
                list.add(text);
            }
            AppState.mainHandler.post(new SharedTextTask(0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.mainActivity = this;
        // The launch intent is handled only on a fresh start. After recreation from saved state it
        // was already handled, so skipping it avoids queuing the same text twice.
        if (savedInstanceState == null) {
            handleSharedIntent(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        // The field is cleared only if it still points to this instance, so a newer instance that
        // has already registered keeps its reference.
        if (AppState.mainActivity == this) {
            AppState.mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the launch
        // intent.
        setIntent(intent);
        handleSharedIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 7001) {
            return;
        }
        // The pending result is cleared before completion, so it completes at most once. For
        // example, grantResults {0, -1} gives false, and an empty array gives true.
        MethodResult pendingResult = AppState.pendingResult;
        if (pendingResult != null) {
            AppState.pendingResult = null;
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            pendingResult.success(allGranted);
        }
    }
}
