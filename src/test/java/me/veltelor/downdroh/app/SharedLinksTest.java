/*
 * Checks how links shared into the app reach Dart. ShareActivity forwards VIEW and SEND intents to
 * MainActivity. MainActivity queues each link and sends sharedAvailable once per link. takeShared
 * hands over the whole queue once and empties it. Blank text opens MainActivity with nothing
 * queued.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SharedLinksTest {
    // What ShareActivity asks Android to start
    private static Intent share(Intent intent) {
        // ShareActivity only forwards; the intent it asks Android to start is returned, and the
        // test passes it on to MainActivity itself.
        return shadowOf(Robolectric.buildActivity(ShareActivity.class, intent).setup().get()).getNextStartedActivity();
    }

    @Test
    public void viewAndSendLinksAreQueuedToldToDartAndTakenOnce() {
        // takeShared empties the queue, so links left by earlier tests are dropped first.
        Dart.call("takeShared");
        Dart.messenger().sentToDart.clear();
        // A VIEW link starts MainActivity; a SEND text then reaches it on top.
        Intent viewed = share(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=b")));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, viewed).setup();
        main.newIntent(share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://youtu.be/a")));
        // Any call idles the main looper, so the posted sharedAvailable tasks run before the count
        // is taken.
        Dart.call("sdkInt");

        assertEquals(2, Dart.messenger().sentToDart.stream().filter(c -> c.method.equals("sharedAvailable")).count());
        // Links come back in arrival order, and a second take finds the queue empty.
        assertEquals(Arrays.asList("https://www.youtube.com/watch?v=b", "https://youtu.be/a"), Dart.call("takeShared").value);
        assertEquals(Collections.emptyList(), Dart.call("takeShared").value);
    }

    @Test
    public void blankTextOpensMainActivityWithNothingQueued() {
        Dart.call("takeShared");
        Intent forwarded = share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "  "));
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        // Blank text is not forwarded as an extra.
        assertFalse(forwarded.hasExtra("me.veltelor.downdroh.SHARED_TEXT"));
        Robolectric.buildActivity(MainActivity.class, forwarded).setup();
        assertEquals(Collections.emptyList(), Dart.call("takeShared").value);
    }
}
