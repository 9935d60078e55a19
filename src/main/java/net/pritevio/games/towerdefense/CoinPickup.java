package net.pritevio.games.towerdefense;

/**
 * Subclass of {@link Pickup} which adds money for the current level.
 */
final class CoinPickup extends Pickup {

    private CoinDrop source;
    private int amount;

    CoinPickup(CoinDrop source, float x, float y, String imageName, int amount) {
        super(x, y, imageName);

        this.source = source;
        this.amount = amount;
    }

    @Override
    public final void collect(GameLevel field) {
        // The collected flag ensures the reward is paid once even if collect is called again.
        if (!collected) {
            collected = true;
            if (GameManager.soundSystem != null) {
                GameManager.soundSystem.play("misc-coins");
            }

            // Credits the level's local money, not the shop balance.
            field.getStats()._localMoney += amount;

            GameManager.getLoopScreen().showFloatingText(x, y, "$" + Integer.toString(amount), source.popupStyle);
            field.decals.remove(this);
        }
    }
}
