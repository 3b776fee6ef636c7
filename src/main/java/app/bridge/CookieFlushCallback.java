/*
 * Cookie-removal callback for sign-out: ignores the value it receives, flushes the now-empty
 * cookie store to storage, then invokes the SignOutCallback.
 */
package app.bridge;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public final class CookieFlushCallback implements ValueCallback {
    public final SignOutCallback signOutCallback;

    public CookieFlushCallback(SignOutCallback signOutCallback) {
        this.signOutCallback = signOutCallback;
    }

    @Override
    public final void onReceiveValue(Object it) {
        CookieManager.getInstance().flush();
        signOutCallback.invoke();
    }
}
