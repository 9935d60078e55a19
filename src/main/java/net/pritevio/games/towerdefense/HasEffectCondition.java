/*
 * A rule that holds when the effects array in a property map contains the StatusEffectType named
 * by args[0].
 */
package net.pritevio.games.towerdefense;

import java.util.Arrays;
import java.util.HashMap;

final class HasEffectCondition implements Rule {
  private Object[] args;
  private StatusEffectType type;
  private boolean matched;

  HasEffectCondition(Object[] args2) {
    this.args = args2;
    this.type = StatusEffectType.valueOf((String) this.args[0]);
    this.matched = false;
  }

  /**
   * score gives 1 or 0 without touching matched; only matches sets the flag that toString reads.
   */
  public final float score(Object factor) {
    return Arrays.asList((Object[]) ((HashMap<String, Object>) factor).get("effects")).contains(this.type) ? 1.0f : 0.0f;
  }

  public final boolean matches(Object factor) {
    this.matched = Arrays.asList((Object[]) ((HashMap<String, Object>) factor).get("effects")).contains(this.type);
    return this.matched;
  }

  public final String toString() {
    // The -tp- or -fp- prefix follows the last matches result.
    return this.matched ? "-tp-Has effect " + this.type.toString() + "-/p-" : "-fp-Has effect " + this.type.toString() + "-/p-";
  }
}
