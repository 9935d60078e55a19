/*
 * Combines two rules: it matches when either matches, scores as the larger of the two scores, and
 * keeps the last outcome for toString.
 */
package net.pritevio.games.towerdefense;

final class EitherOf implements Rule {

  private Rule left,right;
  private boolean result;

  EitherOf(Rule left, Rule right) {
    this.left = left;
    this.right = right;
    this.result = false;
  }

  @Override
  public final boolean matches(Object arg) {
    // The || short-circuits, so right is skipped once left matches.
    this.result = left.matches(arg) || right.matches(arg);
    return this.result;
  }
  
  @Override
  public final float score(Object arg) {
    float l = left.score(arg);
    float r = right.score(arg);
    return l > r ? l : r;
  }

  @Override
  public final String toString() {
    if(result) {
      return left.toString() + "-tp- or -e--/p-" + right.toString();
    } else {
      return left.toString() + "-fp- or -e--/p-" + right.toString();
    }
  }
}
