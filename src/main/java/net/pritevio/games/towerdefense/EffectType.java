package net.pritevio.games.towerdefense;

/**
 * The rules an upgrade's operator tests a tower's stats map with (the TowerCondition elements).
 */
public enum EffectType {
  /**
   * The map holds the value of its child element under the child's name.
   */
  PROPERTY_EQUALS,
  /**
   * The "effects" of the map hold the StatusEffectType named by the first parameter.
   */
  HAS_EFFECT;

  public final Rule create(Object[] params) {
    if (this == PROPERTY_EQUALS) {
      return new PropertyCondition(params);
    }
    return new HasEffectCondition(params);
  }

  public final Rule create(Object name, Object value) {
    return create(new Object[] { name, value });
  }
}
