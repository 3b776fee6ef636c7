/*
 * Holds the pending method result as a Kotlin no-argument callback; when invoked, it posts a
 * YoutubeDlInitTask built from that result and mode 1 to the main handler, then returns Unit.
 */
package app.bridge;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import reply.MethodResult;

public final class SignOutCallback implements Function0 {
    public final MethodResult result;

    public SignOutCallback(MethodResult result) {
        this.result = result;
    }

    @Override
    public final Object invoke() {
        AppState.mainHandler.post(
            new YoutubeDlInitTask(result, 1));
        return Unit.INSTANCE;
    }
}
