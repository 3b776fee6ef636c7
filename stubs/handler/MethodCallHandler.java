/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for MethodChannel.MethodCallHandler.
 */
package handler;

import plugin.MethodCall;

import reply.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
