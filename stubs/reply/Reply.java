/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * The answer as the Dart side receives it: what came back, and whether it came at all.
 */
package reply;

public class Reply implements MethodResult {
    public boolean answered;
    public boolean notImplemented;
    public Object value;
    public String errorCode;
    public String errorMessage;
    public Object errorDetails;

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answered = true;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }
}
