/*
 * Checks YouTube sign-in. signInYouTube opens YouTubeLoginActivity on a Google accounts page and
 * keeps the Dart answer waiting. It answers the YouTube cookie header when done is tapped or a
 * signed-in YouTube page finishes loading, and null when the screen closes without that or when no
 * MainActivity is open. youtubeCookies answers the header only when it holds a sign-in cookie, and
 * signOutYouTube removes the cookies.
 */
package me.veltelor.downdroh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import reply.Reply;

@RunWith(RobolectricTestRunner.class)
public class YouTubeSignInTest {
    /**
     * SAPISID is one of the names AppUtils.isLoggedIn takes as signed in; PREF alone is not.
     */
    private static final String SIGNED_IN = "PREF=f6=40; SAPISID=abc/def";

    private Reply signIn;

    // signInYouTube from the Dart side, and the sign-in screen it opens
    private ActivityController<YouTubeLoginActivity> openSignIn() {
        // The cookies are emptied first, so only those the test sets count.
        CookieManager.getInstance().removeAllCookies(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn = Dart.call("signInYouTube");
        // Robolectric starts nothing by itself, so the sign-in screen is built from the intent
        // MainActivity asked to start.
        return Robolectric.buildActivity(YouTubeLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static void signInCookies(String header) {
        // setCookie takes one cookie per call, so the header is split on "; " and each name=value
        // is set alone.
        for (String cookie : header.split("; ")) {
            CookieManager.getInstance().setCookie("https://www.youtube.com", cookie);
        }
    }

    @Test
    public void doneAnswersTheCookieHeaderOnce() {
        ActivityController<YouTubeLoginActivity> login = openSignIn();
        assertFalse(signIn.answered);
        assertTrue(shadowOf(login.get().webView).getLastLoadedUrl().startsWith("https://accounts.google.com/"));
        signInCookies(SIGNED_IN);

        // The done button is found by layout: the first child of the web view's parent is the top
        // bar, and the button is its second child, so a layout change breaks this lookup.
        ViewGroup topBar = (ViewGroup) ((ViewGroup) login.get().webView.getParent()).getChildAt(0);
        topBar.getChildAt(1).performClick();
        // Destroying the screen after done must not answer again; the value below stays the header
        // and is not replaced by null.
        login.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SIGNED_IN, signIn.value);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void onlyASignedInYouTubePageEndsSignInByItself() {
        ActivityController<YouTubeLoginActivity> login = openSignIn();
        WebViewClient client = shadowOf(login.get().webView).getWebViewClient();
        signInCookies("PREF=f6=40");
        // A YouTube page without a sign-in cookie does not end sign-in, and neither does a sign-in
        // cookie on a non-YouTube page.
        client.onPageFinished(login.get().webView, "https://m.youtube.com/");
        signInCookies(SIGNED_IN);
        client.onPageFinished(login.get().webView, "https://accounts.google.com/signin");
        assertFalse(login.get().isFinishing());

        // Only a YouTube page loaded while a sign-in cookie is set answers the header.
        client.onPageFinished(login.get().webView, "https://m.youtube.com/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SIGNED_IN, signIn.value);
    }

    @Test
    public void backOnTheFirstPageEndsSignInAndClosingAnswersNull() {
        ActivityController<YouTubeLoginActivity> login = openSignIn();
        // While the web view can go back, back only navigates it; on the first page, back finishes
        // the screen.
        shadowOf(login.get().webView).setCanGoBack(true);
        login.get().onBackPressed();
        assertFalse(login.get().isFinishing());
        shadowOf(login.get().webView).setCanGoBack(false);
        login.get().onBackPressed();
        assertTrue(login.get().isFinishing());

        // A second screen closed without signing in answers null to its own call.
        openSignIn().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.answered);
        assertNull(signIn.value);
    }

    @Test
    public void withoutTheAppOnScreenSignInAnswersNullAtOnce() {
        // MainActivity is destroyed, so there is no activity to open the sign-in screen from.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Reply reply = Dart.call("signInYouTube");
        assertTrue(reply.answered);
        assertNull(reply.value);
    }

    @Test
    public void cookiesAnswerOnlyWhenSignedInAndSignOutRemovesThem() {
        CookieManager.getInstance().removeAllCookies(null);
        signInCookies("PREF=f6=40");
        // Cookies without a sign-in name answer null.
        assertNull(Dart.call("youtubeCookies").value);
        signInCookies(SIGNED_IN);
        assertEquals(SIGNED_IN, Dart.call("youtubeCookies").value);

        Reply signOut = Dart.call("signOutYouTube");
        assertTrue(signOut.answered);
        // After sign-out, the cookie store has nothing for the site, so youtubeCookies answers
        // null too.
        assertNull(CookieManager.getInstance().getCookie("https://www.youtube.com"));
        assertNull(Dart.call("youtubeCookies").value);
    }
}
