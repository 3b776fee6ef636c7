/*
 * Checks three kinds of call from Dart: sdkInt answers 35, moveToBack is answered and moves the
 * activity's task back, and names the handler does not serve answer not-implemented.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    @Test
    public void sdkIntMoveToBackAndUnknownNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(35, Dart.call("sdkInt").value);
        assertTrue(Dart.call("moveToBack").answered);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // A plausible but unserved name answers not-implemented, not an error.
        assertTrue(Dart.call("download").notImplemented);
        // Same hash code as "sdkInt", other text
        assertTrue(Dart.call("tEkInt").notImplemented);
    }
}
