package net.pritevio.games.towerdefense;

/**
 * Maths on 2D vectors held in arrays of two, used for aiming and facing.
 */
public final class VecMath {

    /**
     * Returns the signed angle in radians, from -pi to pi, that turns from counterclockwise onto to.
     * Example: from (0, 1) to (-1, 0) gives pi/2.
     */
    public static double angle(double[] from, double[] to) {
        return Math.atan2(from[0] * to[1] - from[1] * to[0], from[0] * to[0] + from[1] * to[1]);
    }

    /**
     * Stores a - b in out, which may be a or b itself.
     */
    public static void subtract(double[] a, double[] b, double[] out) {
        out[0] = a[0] - b[0];
        out[1] = a[1] - b[1];
    }

    public static double length(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1]);
    }

    public static double length(int[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1]);
    }
}
