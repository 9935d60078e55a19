// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * An RGBA color, 8 bits a channel.
 */
public final class Color {

    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color RED = new Color(0xFFFF0000);
    public static final Color GREEN = new Color(0xFF00FF00);
    public static final Color BLUE = new Color(0xFF0000FF);
    public static final Color GRAY = new Color(0xFF808080);
    public static final Color YELLOW = new Color(0xFFFFFF00);

    private final byte r, g, b, a;

    public Color(byte r, byte g, byte b, byte a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * @param argb alpha in the top byte, then red, green, blue
     */
    public Color(int argb) {
        this((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >> 24));
    }

    public int getRed() {
        return r & 255;
    }

    public int getGreen() {
        return g & 255;
    }

    public int getBlue() {
        return b & 255;
    }

    public int getAlpha() {
        return a & 255;
    }
}
