/*
 * A rule that holds when a property map's value under the key args[0] equals args[1].
 */
package net.pritevio.games.towerdefense;

import java.util.HashMap;

final class PropertyCondition implements Rule {
  private Object[] args;
  private String key;
  private Object expected;
  private boolean matches;

  PropertyCondition(Object[] args2) {
    this.args = args2;
    this.key = (String) this.args[0];
    this.expected = this.args[1];
    this.matches = false;
  }

  public final float score(Object applicable) {
    // The key must be in the map; a missing key gives null and the equals call throws
    // NullPointerException.
    return ((HashMap) applicable).get(this.key).equals(this.expected) ? 1.0f : 0.0f;
  }

  public final boolean matches(Object applicable) {
    this.matches = ((HashMap) applicable).get(this.key).equals(this.expected);
    return this.matches;
  }

  public final String toString() {
    // The -tp- or -fp- prefix reflects the last matches call; score leaves it unchanged.
    return this.matches ? "-tp-Property " + this.key + "=" + this.expected.toString() + "-/p-" : "-fp-Property " + this.key + "=" + this.expected.toString() + "-/p-";
  }
}
