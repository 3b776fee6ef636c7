/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for DartExecutor.DartEntrypoint: where Dart's code lies and which function starts it.
 */
package dart;

public class DartEntrypoint {
    public final String pathToBundle;
    public final String dartEntrypointFunctionName;

    public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
        this.pathToBundle = pathToBundle;
        this.dartEntrypointFunctionName = dartEntrypointFunctionName;
    }
}
