/*
 * A rule with a fixed outcome: matches returns the stored value and score maps it to 1 or 0,
 * whatever the argument is.
 */
package net.pritevio.games.towerdefense;

final class ConstantRule implements Rule {

  private boolean value;

  ConstantRule(boolean value) {
    this.value = value;
  }

  @Override
  public final boolean matches(Object arg) {
    return value;
  }
  
  @Override
  public final float score(Object arg) {
    return value ? 1f : 0f;
  }

  @Override
  public final String toString() {
    if(value) {
      return "-tp-" + Boolean.toString(value) + "-/p-";
    } else {
      return "-fp-" + Boolean.toString(value) + "-/p-";
    }
  }
}
