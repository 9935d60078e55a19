package net.pritevio.games.towerdefense;

import java.util.Map;

/**
 * What happens when an enemy dies (EnemyDeathEvent). The parameters are the String attributes of
 * its element: "image" is the sprite of the pickup left on the field, "amount" the money it gives
 * and "chance" (optional, 0 to 1, default 1) how likely the drop is. A pickup pays when the player
 * taps it.
 */
public enum DeathEventType {
  /**
   * Drops coins worth amount of the level's money.
   */
  COINS(new float[] { 1f, 0.85f, 0f, 1f }) {
    final Pickup drop(Map params, float x, float y, String image) {
      return new CoinPickup(this, x, y, image, Integer.parseInt((String) params.get("amount")));
    }
  },
  /**
   * Drops shop coins, each worth 220 of the money kept for the upgrade shop.
   */
  SHOP_COINS(new float[] { 0.3f, 1f, 0.3f, 1f }) {
    final Pickup drop(Map params, float x, float y, String image) {
      return new ShopCoinPickup(this, x, y, image, Integer.parseInt((String) params.get("amount")));
    }
  },
  /**
   * Drops a random upgrade the player can still get (no amount).
   */
  UPGRADE(null) {
    final Pickup drop(Map params, float x, float y, String image) {
      return new UpgradePickup(x, y, image);
    }
  };

  /**
   * Colour of the floating text shown when the pickup is collected, or null.
   */
  public final float[] popupStyle;

  private DeathEventType(float[] popupStyle) {
    this.popupStyle = popupStyle;
  }

  abstract Pickup drop(Map params, float x, float y, String image);

  /**
   * Throws if a parameter is missing or malformed, so bad content fails when it loads.
   */
  public final void validate(Map params) {
    if (params.get("image") == null) {
      throw new IllegalArgumentException(name() + " needs an image");
    }
    if (this != UPGRADE) {
      Integer.parseInt((String) params.get("amount"));
    }
    if (params.get("chance") != null) {
      Float.parseFloat((String) params.get("chance"));
    }
  }

  /**
   * Leaves the pickup where the enemy died, if the chance comes up.
   */
  public final void execute(Map params, Enemy enemy, GameState state) {
    String chance = (String) params.get("chance");
    if (chance != null && EnemyDeathEvent.random.nextFloat() >= Float.parseFloat(chance)) {
      return;
    }
    state.decals.push(drop(params, (float) enemy.position[0], (float) enemy.position[1], (String) params.get("image")));
  }
}
