/*
 * Checks requestPermissions. When POST_NOTIFICATIONS is missing, the call asks with request code
 * 7001 and leaves the Dart answer waiting until the user's answer reaches the activity. A second
 * call made while one waits answers false at once. With the permission already granted, the call
 * answers true at once.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.bridge.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import reply.Reply;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String[] NOTIFY = {"android.permission.POST_NOTIFICATIONS"};

    // The user's answer, as Android hands it to the activity
    private static void answer(MainActivity main, int grant) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", NOTIFY)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant});
        // The result is dispatched under the key Android uses for permission requests, with code
        // 7001, so it reaches the activity as a real answer would.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", 7001, Activity.RESULT_OK, data);
    }

    @Test
    public void aMissingPermissionIsAskedForAndTheAnswerWaitsForTheUser() {
        // The pending result is cleared first, because a waiting one makes a new request answer
        // false at once, as checked below.
        AppState.pendingResult = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Reply asked = Dart.call("requestPermissions");
        assertFalse(asked.answered);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(7001, request.requestCode);
        assertArrayEquals(NOTIFY, request.requestedPermissions);
        // A second request while one waits answers at once.
        assertEquals(false, Dart.call("requestPermissions").value);

        // Grant code 0 answers the waiting call true; -1, a denial, answers it false.
        answer(main, 0);
        assertEquals(true, asked.value);

        Reply denied = Dart.call("requestPermissions");
        answer(main, -1);
        assertEquals(false, denied.value);
    }

    @Test
    public void nothingMissingAnswersTrueAtOnce() {
        AppState.pendingResult = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The permission is granted before the call, so nothing is asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        assertEquals(true, Dart.call("requestPermissions").value);
    }
}
