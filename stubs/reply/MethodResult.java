/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for MethodChannel.Result: the answer to one call from Dart.
 */
package reply;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
