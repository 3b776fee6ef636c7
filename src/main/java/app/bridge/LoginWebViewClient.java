package app.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import me.veltelor.downdroh.app.YouTubeLoginActivity;

import util.AppUtils;

public final class LoginWebViewClient extends WebViewClient {
    public final ProgressBar progressBar;
    public final YouTubeLoginActivity activity;

    public LoginWebViewClient(ProgressBar progressBar, YouTubeLoginActivity activity) {
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // INVISIBLE, below, keeps the bar's layout space.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.INVISIBLE);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) host = "";
        // Any host ending in "youtube.com", such as m.youtube.com, triggers the cookie check; a
        // URL with no host never does.
        boolean isYouTube = host.endsWith("youtube.com");
        if (isYouTube) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie("https://www.youtube.com");
            if (AppUtils.isLoggedIn(cookies)) {
                activity.finishWithCookies();
            }
        }
    }
}
