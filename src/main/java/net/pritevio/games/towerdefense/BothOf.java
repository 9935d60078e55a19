/*
 * Combines two rules: it matches when both match, scores as the average of the two scores, and
 * keeps the last outcome for toString.
 */
package net.pritevio.games.towerdefense;

final class BothOf implements Rule {

  private Rule left,right;
  private boolean result;

  BothOf(Rule left, Rule right) {
    this.left = left;
    this.right = right;
    this.result = false;
  }

  @Override
  public final boolean matches(Object arg) {
    // The && short-circuits, so right is not evaluated when left fails.
    this.result = left.matches(arg) && right.matches(arg);
    return this.result;
  }
  
  @Override
  public final float score(Object arg) {
    return (left.score(arg) + right.score(arg))/2f;
  }

  @Override
  public final String toString() {
    if(result) {
      return left.toString() + "-tp- and -e--/p-" + right.toString();
    } else {
      return left.toString() + "-fp- and -e--/p-" + right.toString();
    }
  }
}
