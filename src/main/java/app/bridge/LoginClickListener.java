/*
 * Click handler that ends YouTube login on demand by calling finishWithCookies on the activity it
 * was built with.
 */
package app.bridge;

import android.view.View;

import me.veltelor.downdroh.app.YouTubeLoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final YouTubeLoginActivity activity;

    public LoginClickListener(YouTubeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finishWithCookies();
    }
}
