/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for MethodChannel: a named channel on a messenger, with its handler and calls to Dart.
 */
package channel;

import codec.DefaultMethodCodec;

import dart.DartMessenger;

import handler.MethodCallHandler;

import plugin.MethodCall;

public class MethodChannel {
    public final DartMessenger messenger;
    public final String name;

    public MethodChannel(DartMessenger messenger, String name, DefaultMethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.sentToDart.add(new MethodCall(method, arguments));
    }
}
