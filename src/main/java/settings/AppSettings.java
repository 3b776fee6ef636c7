package settings;

/**
 * The app's settings, kept in AppState.appSettings. The settings themselves live on the Dart side.
 */
public final class AppSettings {
}
