package net.pritevio.games.towerdefense;

/**
 * The changes an upgrade or a tower base can make (the elements ADD, MULT, SET, MODIFY_EFFECT and
 * ADD_EFFECT, see EffectElementHandler). Each create returns the Modifier2 that makes the change.
 */
public enum EffectOperator {
  /**
   * Adds value to the number under target.
   */
  ADD,
  /**
   * Multiplies the number under target by value.
   */
  MULT,
  /**
   * Sets target to value.
   */
  SET,
  /**
   * Applies child modifiers to the lifeSpan and strength of the effect named target.
   */
  MODIFY_EFFECT,
  /**
   * Adds an effect of a StatusEffectType.
   */
  ADD_EFFECT;

  /**
   * For ADD, MULT and SET. target is a key of the map changed, or the name of the field of the
   * Tower or PlayerProfile changed.
   */
  public final Modifier2 create(String target, String value) {
    return new StatModifier(this, target, value);
  }

  /**
   * For MODIFY_EFFECT: name is the effect's name, modifiers the Modifier2s for it.
   */
  public final Modifier2 create(Object name, Object[] modifiers) {
    return new EffectModifier(new Object[] { name, modifiers });
  }

  /**
   * For ADD_EFFECT: name is the StatusEffectType.
   */
  public final Modifier2 create(String name, String lifeSpan, String strength) {
    return create(name, lifeSpan, strength, null);
  }

  /**
   * For ADD_EFFECT, with the effect's parameters.
   */
  public final Modifier2 create(String name, String lifeSpan, String strength, Object[] userData) {
    return new AddEffectModifier(StatusEffectType.valueOf(name).create(Integer.parseInt(lifeSpan), Double.parseDouble(strength), userData));
  }
}
