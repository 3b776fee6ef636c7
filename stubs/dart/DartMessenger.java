/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for the engine's binary messenger, both ways. send is the missing Dart side's call on a
 * channel: it reaches the handler set on that channel and returns the answer as a Reply. What the
 * Java side sends to Dart is recorded in sentToDart, in order.
 */
package dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import handler.MethodCallHandler;

import plugin.MethodCall;

import reply.Reply;

public class DartMessenger {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sentToDart = new ArrayList<>();

    public void setHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public MethodCallHandler handler(String channel) {
        return handlers.get(channel);
    }

    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodCallHandler handler = handlers.get(channel);
        // As on the engine, a channel without a handler answers as not implemented.
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }
}
