package net.pritevio.games.towerdefense;

import net.pritevio.games.tda.GameSettings;

/**
 * Collectable item on the field whose effect is defined by the respective subclass.
 * @see Mover
 */
public abstract class Pickup extends Mover {

    public boolean collected = false;

    public Pickup(float x, float y, String icon) {
        super(x, y, 1, 1, icon);
    }

    public abstract void collect(GameState field);

    /**
     * Advances the progress and returns whether the pickup is still running.
     */
    @Override
    public final boolean advance(double time, double radius) {
        // Elapsed time is divided by the game speed before being scaled by this pickup's speed.
        double delta = time / GameSettings.gameSpeed;
        progress += delta * speed;

        // A limit of -1 runs until progress * 0.05 reaches radius, so progress 40 stops at radius
        // 2. A limit of 0 never stops, and any other limit stops once progress reaches it.
        if (limit == -1) {
            running = progress * 0.05F < radius ? true : false;
        } else {
            running = limit == 0.0 || progress < limit ? true : false;
        }

        return running;
    }
}
