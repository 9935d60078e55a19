/*
 * Appends the effect's clone to the end of a stats map's "effects" array or a tower's effects
 * array, replacing it with an array one slot longer; applying it to a profile changes nothing.
 */
package net.pritevio.games.towerdefense;

import java.util.HashMap;

/**
 * ADD_EFFECT: gives a tower, or the "effects" of a stats map, a copy of one more status effect.
 */
final class AddEffectModifier implements Modifier2 {

  private Effect effect;

  AddEffectModifier(Effect effect) {
    this.effect = effect;
  }

  public final void apply(HashMap<String, Object> map) {
    Object[] effects = (Object[]) map.get("effects");
    // A map with no "effects" entry gets a one-slot array; for example, two stored effects give
    // three slots, with the clone in the last.
    Object[] added = new Object[effects == null ? 1 : effects.length + 1];
    if (effects != null) {
      System.arraycopy(effects, 0, added, 0, effects.length);
    }
    added[added.length - 1] = this.effect.clone();
    map.put("effects", added);
  }

  public final void apply(Tower tower) {
    Effect[] added = new Effect[tower.effects.length + 1];
    System.arraycopy(tower.effects, 0, added, 0, tower.effects.length);
    added[added.length - 1] = (Effect) this.effect.clone();
    tower.effects = added;
  }

  public final void apply(PlayerProfile profile) {
  }

  public final String toString() {
    return "ADD_EFFECT " + this.effect;
  }
}
