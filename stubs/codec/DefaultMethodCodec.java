/*
 * Stand-in for the Flutter engine, which cannot be had here (see README.md).
 * Stands for StandardMethodCodec: the stand-in messenger hands calls over as objects, so nothing
 * is encoded.
 */
package codec;

public final class DefaultMethodCodec {
    public static final DefaultMethodCodec INSTANCE = new DefaultMethodCodec();

    private DefaultMethodCodec() {
    }
}
