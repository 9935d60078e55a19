/*
 * Changes one named value by an operator and a text operand, either under a key of a map or in a
 * declared field of an object reached by reflection. Every path ends in change, which parses the
 * operand as a double, applies ADD, MULT or SET, and boxes the result back into the old value's
 * type.
 */
package net.pritevio.games.towerdefense;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * An ADD, MULT or SET change of one value: a key of a stats map, or a field of a Tower or a
 * PlayerProfile. A number keeps its type (an Integer stays an Integer, rounded).
 */
final class StatModifier implements Modifier2 {

  private EffectOperator operator;
  private String target;
  /**
   * Kept as text: SET on a value that is not a number stores it unchanged, otherwise it is parsed
   * again on every apply.
   */
  private String value;

  StatModifier(EffectOperator operator, String target, String value) {
    this.operator = operator;
    this.target = target;
    this.value = value;
  }

  public final void apply(HashMap<String, Object> map) {
    // A missing key reaches change as null, so ADD and MULT start from 0 and the result is stored
    // as a Double.
    map.put(this.target, change(map.get(this.target)));
  }

  public final void apply(Tower tower) {
    applyToField(tower);
  }

  public final void apply(PlayerProfile profile) {
    applyToField(profile);
  }

  private void applyToField(Object owner) {
    try {
      // getDeclaredField searches only the runtime class itself, so a field inherited from a
      // superclass is not found.
      Field field = owner.getClass().getDeclaredField(this.target);
      field.setAccessible(true);
      field.set(owner, change(field.get(owner)));
    } catch (Exception e) {
      // Any failure, a missing field or an operand that is not a number, is rethrown with the
      // target and the class name.
      throw new IllegalArgumentException("Cannot change " + this.target + " of " + owner.getClass().getSimpleName(), e);
    }
  }

  private Object change(Object old) {
    // SET on a String, a Boolean or null stores the operand text as it is.
    if (this.operator == EffectOperator.SET && !(old instanceof Number)) {
      return this.value;
    }
    double number = old == null ? 0 : ((Number) old).doubleValue();
    double operand = Double.parseDouble(this.value);
    if (this.operator == EffectOperator.ADD) {
      number += operand;
    } else if (this.operator == EffectOperator.MULT) {
      number *= operand;
    } else {
      number = operand;
    }
    // Example: ADD "0.6" to Integer 2 gives 2.6, rounded to Integer 3; on a Float 2f it gives
    // 2.6f; a Short or null gives a Double.
    if (old instanceof Integer) {
      return Integer.valueOf((int) Math.round(number));
    } else if (old instanceof Long) {
      return Long.valueOf(Math.round(number));
    } else if (old instanceof Float) {
      return Float.valueOf((float) number);
    }
    return Double.valueOf(number);
  }

  public final String toString() {
    return this.operator + " " + this.target + " " + this.value;
  }
}
