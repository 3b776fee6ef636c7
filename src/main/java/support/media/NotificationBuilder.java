package support.media;

public final class NotificationBuilder {
    // Notification texts longer than this are cut, as the system would.
    public static final int MAX_TEXT_LENGTH = 5 * 1024;

    public static CharSequence limitText(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }
}
