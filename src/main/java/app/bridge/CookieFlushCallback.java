package app.bridge;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public final class CookieFlushCallback implements ValueCallback {
    public final InitCallback initCallback;

    public CookieFlushCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public final void onReceiveValue(Object it) {
        // Writes the cleared cookies to storage before sign-out is answered; the callback value is
        // ignored.
        CookieManager.getInstance().flush();
        initCallback.invoke();
    }
}
