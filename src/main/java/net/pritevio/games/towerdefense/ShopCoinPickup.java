package net.pritevio.games.towerdefense;

/**
 * Subclass of {@link Pickup} which adds money for the shop.
 */
final class ShopCoinPickup extends Pickup {

    private ShopCoinDrop source;
    private int amount;

    ShopCoinPickup(ShopCoinDrop source, float x, float y, String imageName, int amount) {
        super(x, y, imageName);

        this.source = source;
        this.amount = amount;
    }

    @Override
    public final void collect(GameLevel field) {
        if (!collected) {
            collected = true;
            if (GameManager.soundSystem != null) {
                GameManager.soundSystem.play("misc-coins");
            }

            // Each unit is credited as 220 global money, e.g. amount 3 adds 660, while the
            // floating text shows the raw amount.
            field.getStats()._globalMoney += amount * 220;

            GameManager.getLoopScreen().showFloatingText(x, y, "$" + Integer.toString(amount) + " Shop", source.popupStyle);
            field.decals.remove(this);
        }
    }
}
