/*
 * Changes the lifespan and strength of one named effect, either on a tower or in a property map of
 * enemy data. args[0] holds the effect name and args[1] an array of Modifier2 objects. Each apply
 * copies the two values into a small map with keys lifeSpan and strength, runs the modifiers on
 * that map in order, then writes the values back.
 */
package net.pritevio.games.towerdefense;

import java.util.Arrays;
import java.util.HashMap;

final class EffectModifier implements Modifier2 {

  private Object[] args;

  EffectModifier(Object[] args2) {
    this.args = args2;
  }

  public final void apply(Tower turret) {
    String effect = (String) this.args[0];
    Object[] effectModifiers = (Object[]) this.args[1];
    HashMap<String, Object> proxy = new HashMap<String, Object>();
    Effect[] effects = turret.effects;
    int index = 0;
    // Stops at the first effect with the matching name, and the tower's effect object is changed
    // in place.
    while (index < effects.length && !effects[index].getName().equals(effect)) {
      index++;
    }
    if (index >= effects.length) {
      throw new IllegalArgumentException("Tried to modify effect " + effect + " of turret " + turret.turretName + " which does not have that effect.");
    }
    proxy.put("lifeSpan", effects[index].getLifeSpan());
    proxy.put("strength", effects[index].getStrength());
    for (int j = 0; j < effectModifiers.length; j++) {
      ((Modifier2) effectModifiers[j]).apply(proxy);
    }
    // The modifiers must leave lifeSpan as an Integer and strength as a Double, or these casts
    // throw ClassCastException.
    effects[index].setLifeSpan(((Integer) proxy.get("lifeSpan")).intValue());
    effects[index].setStrength(((Double) proxy.get("strength")).doubleValue());
  }

  public final void apply(HashMap<String, Object> proxy) {
    int index;
    String effect = (String) this.args[0];
    Object[] effectModifiers = (Object[]) this.args[1];
    HashMap<String, Object> proxy2 = new HashMap<String, Object>();
    Object[] enemyEffects = (Object[]) proxy.get("effects");
    // The effects array is copied so the array read from the map stays unchanged; the copy
    // replaces it at the end.
    Object[] objectCopy = new Object[enemyEffects.length];
    System.arraycopy(enemyEffects, 0, objectCopy, 0, enemyEffects.length);
    enemyEffects = objectCopy;
    Effect stc = null;
    int stci = 0;
    // There is no break, so with duplicate names the last match is used.
    for (index = 0; index < enemyEffects.length; index++) {
      if (((Effect) enemyEffects[index]).getName().equals(effect)) {
        stc = (Effect) enemyEffects[index];
        stci = index;
      }
    }
    if (stc == null) {
      System.err.println("EFFECT IS NULL WHEN OPERATING ON: " + proxy.get("CHILD_UID") + " WITH: " + effect + " - " + Arrays.toString(effectModifiers));
    }
    proxy2.put("lifeSpan", stc.getLifeSpan());
    proxy2.put("strength", stc.getStrength());
    for (index = 0; index < effectModifiers.length; index++) {
      ((Modifier2) effectModifiers[index]).apply(proxy2);
    }
    // Cloning first means other holders of the original effect object keep the old lifespan and
    // strength.
    stc = (Effect) stc.clone();
    stc.setLifeSpan(((Integer) proxy2.get("lifeSpan")).intValue());
    stc.setStrength(((Double) proxy2.get("strength")).doubleValue());
    enemyEffects[stci] = stc;
    proxy.put("effects", enemyEffects);
  }

  public final void apply(PlayerProfile profile) {
  }
}
