/*
 * A pickup that, when collected, credits shop money instead of level money. It adds amount times
 * 220 to the global money, plays a coin sound when a sound manager exists, shows "$amount Shop" as
 * floating text and removes itself from the field's decals.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.tda.GameSettings;

/**
 * Subclass of {@link Pickup} which adds money for the shop.
 */
final class ShopCoinPickup extends Pickup {

    private DeathEventType source;
    private int amount;

    ShopCoinPickup(DeathEventType source, float x, float y, String imageName, int amount) {
        super(x, y, imageName);

        this.source = source;
        this.amount = amount;
    }

    @Override
    public final void collect(GameState field) {
        if (!collected) {
            collected = true;
            if (GameSettings.soundManager != null) {
                GameSettings.soundManager.playSoundDefault("misc-coins");
            }

            // The text shows the raw amount while the credit is scaled; for example, amount 3
            // shows "$3 Shop" and adds 660.
            field.getStats()._globalMoney += amount * 220;

            GameSettings.getLoopScreen().addFloatingTextColored(x, y, "$" + Integer.toString(amount) + " Shop", source.popupStyle);
            field.decals.removeValue(this);
        }
    }
}
