/*
 * A pickup that, when collected, adds its amount to the current level's local money. It plays a
 * coin sound if a sound manager exists, shows "$amount" as floating text in the source's popup
 * style, and removes itself from the field's decals.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.tda.GameSettings;

/**
 * Subclass of {@link Pickup} which adds money for the current level.
 */
final class CoinPickup extends Pickup {

    private DeathEventType source;
    private int amount;

    CoinPickup(DeathEventType source, float x, float y, String imageName, int amount) {
        super(x, y, imageName);

        this.source = source;
        this.amount = amount;
    }

    @Override
    public final void collect(GameState field) {
        // The collected flag makes repeated calls do nothing, so the amount is credited only once.
        if (!collected) {
            collected = true;
            if (GameSettings.soundManager != null) {
                GameSettings.soundManager.playSoundDefault("misc-coins");
            }

            field.getStats()._localMoney += amount;

            GameSettings.getLoopScreen().addFloatingTextColored(x, y, "$" + Integer.toString(amount), source.popupStyle);
            field.decals.removeValue(this);
        }
    }
}
