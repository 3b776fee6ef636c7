/*
 * Builds its UI in code: a top bar with a title and a Done button, an indeterminate progress bar,
 * and a WebView that opens the Google sign-in page for YouTube. The static pendingCallback is
 * called at most once per instance, guarded by the finished flag. It receives the youtube.com
 * cookie header when Done or back ends sign-in, or null if the activity is destroyed first. The
 * callback is cleared after use, so a later launch needs a new one assigned.
 */
package me.veltelor.downdroh.app;

import app.bridge.LoginClickListener;
import app.bridge.LoginWebViewClient;
import app.bridge.TaggedMapper;

import util.AppUtils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * WebView sign-in to YouTube. When done or backed out, the youtube.com cookie header is handed
 * to the pending callback.
 */
public final class YouTubeLoginActivity extends Activity {
    public WebView webView;
    /**
     * Set once the callback has been handled; both finishWithCookies and onDestroy check it, so
     * the callback is never called twice.
     */
    public boolean finished;

    // Receives the captured cookie header, or null if sign-in was abandoned.
    public static TaggedMapper pendingCallback;

    public final void finishWithCookies() {
        if (this.finished) {
            return;
        }

        // Cookies are flushed to the store before the youtube.com header is read.
        CookieManager.getInstance().flush();

        String cookie = CookieManager.getInstance().getCookie("https://www.youtube.com");
        // An empty or missing header is reported as null, the same value used for abandoned
        // sign-in, so the callback cannot tell the two apart.
        if (!AppUtils.hasText(cookie)) {
            cookie = null;
        }

        this.finished = true;

        TaggedMapper taggedMapper = YouTubeLoginActivity.pendingCallback;
        if (taggedMapper != null) {
            taggedMapper.invoke(cookie);
        }

        YouTubeLoginActivity.pendingCallback = null;

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history. Only on the first page does it end
        // sign-in, and then it reports cookies rather than null.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }

        finishWithCookies();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        // Converts 12 dp to pixels. For example, at density 2.0 this gives 24 px, a bottom padding
        // of 12 and a progress bar height of 8.
        int padding = (int) (12 * resources.getDisplayMetrics().density);

        TextView titleView = new TextView(this);
        titleView.setText("Sign in to YouTube");
        titleView.setTextSize(18.0f);
        // Zero width with weight 1 lets the title take all the width the Done button leaves.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new LoginClickListener(this));

        LinearLayout topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(padding, padding, padding, padding / 2);
        topBar.addView(titleView);
        topBar.addView(doneButton);

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);

        this.webView = new WebView(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.addView(topBar);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding / 3));

        // Zero height with weight 1 makes the WebView fill all the space below the bar and
        // progress bar.
        root.addView(this.webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        setContentView(root);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Sign-in passes through accounts.google.com before continuing to m.youtube.com, so
        // third-party cookies are accepted for this WebView.
        cookieManager.setAcceptThirdPartyCookies(this.webView, true);

        this.webView.getSettings().setJavaScriptEnabled(true);

        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.setWebViewClient(new LoginWebViewClient(progressBar, this));

        this.webView.loadUrl("https://accounts.google.com/ServiceLogin?service=youtube&continue=https%3A%2F%2Fm.youtube.com%2F");
    }

    @Override
    public void onDestroy() {
        // Reached when the activity is destroyed without finishWithCookies having run; the
        // callback then gets null.
        if (!this.finished) {
            this.finished = true;

            TaggedMapper taggedMapper = YouTubeLoginActivity.pendingCallback;
            if (taggedMapper != null) {
                taggedMapper.invoke(null);
            }

            YouTubeLoginActivity.pendingCallback = null;
        }

        this.webView.destroy();

        super.onDestroy();
    }
}
