package bridge;

import app.bridge.AppState;

import channel.MethodChannel;

// Mode 0 tells the Dart side that shared items wait in AppState.sharedItems; it answers by calling
// takeShared.
public final class SharedTextTask implements Runnable {
    public final int mode;

    public SharedTextTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        MethodChannel channel = AppState.channel;
        if (channel != null) {
            channel.invokeMethod("sharedAvailable", null);
        }
    }
}
