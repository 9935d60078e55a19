package net.pritevio.games.towerdefense;

public final class GeometryUtil {

    private static double scale;
    private static double[] direction = new double[3];

    /**
     * Moves from (x1, y1) toward (x2, y2) by stepLength, never past the target, and stores the result in dst.
     */
    public static final double[] stepToward(double x1, double y1, double x2, double y2, double stepLength, double[] dst) {
        direction[0] = x2 - x1;
        direction[1] = y2 - y1;

        // The clamp keeps the point from passing the target, e.g. a step of 2 toward a point 1
        // away gives scale 1. At zero distance a positive step is infinite and clamps to 1.
        scale = stepLength / Math.sqrt(direction[0] * direction[0] + direction[1] * direction[1]);

        if (scale > 1 || Double.isNaN(scale)) {
            scale = 1;
        } else if (scale < -1) {
            scale = -1;
        }

        dst[0] = x1 + direction[0] * scale;
        dst[1] = y1 + direction[1] * scale;

        return dst;
    }
}
