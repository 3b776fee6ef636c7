/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for FlutterActivity, which would show the engine's frames; there is nothing to draw.
 */
package activity;

import android.app.Activity;

public class FlutterHostActivity extends Activity {
}
