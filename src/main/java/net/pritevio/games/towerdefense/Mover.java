/*
 * Holds the position, scale, flip, rotation, tint and label of a drawable item, plus a progress
 * counter. advance moves that counter forward by speed times the time step. The limit field picks
 * the rule by which advance decides whether the item is still running, and isFinished reports the
 * opposite of the last result.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;

public class Mover implements Serializable {
    public float x, y; 
    public float scaleX, scaleY;
    public float speed;
    public float progress;
    public float limit;
    public boolean running = true;
    public boolean enabled = true;
    public String label;
    public boolean visible = false;
    public boolean flippedX = false;
    public boolean flippedY = false;
    /** Quarter turns. */
    public float rotation = 0f;
    /** Tint: red, green, blue and alpha, or null. */
    public float color[];

    public Mover(float x, float y, String label) {
        this(x,y,1f,1f,label);
        // A limit of -1 selects the sample-index rule in advance.
        limit = -1f;
    }

    public Mover(float xin, float yin, float scaleXin, float scaleYin, String label) {
        x = xin;
        y = yin;
        this.label = label;
        scaleX = scaleXin;
        scaleY = scaleYin;
        speed = 1;
        // Speed starts at 1 and limit at 0; a zero limit means advance never stops the item.
        limit = 0;
    }

    public Mover(float xin, float yin, float scaleXin, float scaleYin, float speedin, String labelin, float limit) {
        this(xin, yin, scaleXin, scaleYin, speedin, labelin);
        this.limit = limit;
    }

    public Mover(float x, float y, float scaleX, float scaleY, float speed, boolean flippedX, boolean flippedY, float rotation, boolean visible, String label) {
        this(x, y, scaleX, scaleY, speed, flippedX, flippedY, rotation, label);
        this.visible = visible;
    }

    private Mover(float x, float y, float scaleX, float scaleY, float speed, boolean flippedX, boolean flippedY, float rotation, String label) {
        this(x, y, scaleX, scaleY, speed, label);
        this.flippedX = flippedX;
        this.flippedY = flippedY;
        this.rotation = rotation;
    }

    private Mover(float x, float y, float scaleX, float scaleY, float speed, String label) {
        this(x, y, scaleX, scaleY, label);
        this.speed = speed;
    }

    public boolean advance(double delta, double sampleIndex)
    {
        progress =  (float)(progress + speed * delta);
        // With limit -1, running lasts while 0.05 times progress is below sampleIndex, so
        // sampleIndex 3 stops it once progress reaches 60. Otherwise a zero limit keeps it
        // running, and any other limit stops it when progress reaches that limit.
        if(limit == -1f)
            running = 0.05F * progress < sampleIndex;
        else
            running = limit == 0.0F || progress < limit;
        return running;
    }

    /**
     * Reflects the last advance call; false before any call, since running starts true.
     */
    public final boolean isFinished() { return !running; }

    public String toString() { return label; }
}
