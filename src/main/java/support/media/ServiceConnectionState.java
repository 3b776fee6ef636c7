/*
 * Holds mutable state for one service identified by a fixed ComponentName: its current
 * RemoteService, whether it is connected, a queue of pending calls and a retry counter. A new
 * instance starts disconnected, with an empty queue and zero retries.
 */
package support.media;

import android.content.ComponentName;

import java.util.ArrayDeque;

import android.support.v4.app.INotificationSideChannel;

public final class ServiceConnectionState {
    public INotificationSideChannel connection;
    public boolean connected;
    public final ComponentName component;
    /**
     * The queue is a raw ArrayDeque, so element types are not checked, and like any ArrayDeque it
     * rejects null elements.
     */
    public final ArrayDeque pendingCalls;
    public int retryCount;

    public ServiceConnectionState(ComponentName componentName) {
        this.component = componentName;
        this.connected = false;
        this.pendingCalls = new ArrayDeque<>();
        this.retryCount = 0;
    }
}
