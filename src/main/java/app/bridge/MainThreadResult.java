package app.bridge;

import reply.MethodResult;

// Answers a method call on the main thread: mode 0 answers an error from the Throwable in value,
// any other mode answers value.
public final class MainThreadResult implements Runnable {
    public final int mode;
    public final MethodResult result;
    public final Object value;

    public MainThreadResult(int mode, MethodResult result, Object value) {
        this.mode = mode;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            Throwable error = (Throwable) value;
            Throwable cause = error.getCause();
            result.error(error.getClass().getSimpleName(), error.getMessage(), cause == null ? null : cause.toString());
        } else {
            result.success(value);
        }
    }
}
