/*
 * Stores a service's ComponentName together with its IBinder. Both fields are final and kept
 * exactly as passed, including null.
 */
package support.media;

import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceToken {
    public final ComponentName component;
    public final IBinder binder;

    public ServiceToken(ComponentName componentName, IBinder iBinder) {
        this.component = componentName;
        this.binder = iBinder;
    }
}
