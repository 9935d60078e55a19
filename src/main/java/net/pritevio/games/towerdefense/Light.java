/*
 * Holds the settings of one light under a fixed id: an on/off flag, colours, position and
 * constant, linear and quadratic attenuation factors.
 */
package net.pritevio.games.towerdefense;

public final class Light {
    public final int lightId;
    public boolean enabled;
    public float diffuse[];
    public float ambient[];
    public float position[];
    public float positionX;
    public float positionY;
    public float constant;
    public float linear;
    public float quadratic;

    public Light(int i)
    {
        // Diffuse starts as four zeros, so the light gives no diffuse colour until it is set.
        diffuse = new float[4];
        // Four components with the last at 1: a black ambient colour and a position at 100, 100, 100.
        ambient = new float[] {
            0.0F, 0.0F, 0.0F, 1.0F
        };
        position = new float[] {
            100F, 100F, 100F, 1.0F
        };
        // Attenuation starts with no constant term and small linear and quadratic terms; the light
        // also starts disabled.
        constant = 0.0F;
        linear = 0.0001F;
        quadratic = 0.00001F;
        enabled = false;
        lightId = i;
    }
}
