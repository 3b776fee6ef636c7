package plugin;

public final class Strings {
    // Appends each part to the builder and returns the whole text.
    public static String concatAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
