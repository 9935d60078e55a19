package net.pritevio.games.towerdefense;

public final class Light {
    public final int index;
    public boolean enabled;
    public float buffer[];
    public float minCoords[];
    public float maxCoords[];
    public float near;
    public float far;
    public float offset;
    public float epsilon;
    public float tolerance;

    public Light(int i)
    {
        buffer = new float[4];
        // Four components with the last fixed at 1; the default bounds span 0 to 100 on each axis.
        minCoords = new float[] {
            0.0F, 0.0F, 0.0F, 1.0F
        };
        maxCoords = new float[] {
            100F, 100F, 100F, 1.0F
        };
        offset = 0.0F;
        epsilon = 0.0001F;
        tolerance = 0.00001F;
        enabled = false;
        index = i;
    }
}
