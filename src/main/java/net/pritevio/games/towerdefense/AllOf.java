/*
 * Combines child rules so the whole matches only when every child matches, and scores as the mean
 * of the child scores; the outcome of the last matches call picks the marker used by toString.
 */
package net.pritevio.games.towerdefense;

final class AllOf implements Rule {

  private Rule[] children;
  private boolean satisfied;

  AllOf(Rule[] children) {
    this.children = children;
    this.satisfied = false;
  }

  @Override
  public final boolean matches(Object arg) {
    // There is no early exit: every child is evaluated, and an empty array matches.
    this.satisfied = true;
    for (int i = 0; i < children.length; i++) {
      if (!children[i].matches(arg)) {
        this.satisfied = false;
      }
    }
    return this.satisfied;
  }
  
  @Override
  public final float score(Object arg) {
    float score = 0f;
    for (int i = 0; i < children.length; i++) {
      score += children[i].score(arg);
    }
    // Scores 1, 0 and 0.5 give 1.5/3 = 0.5; an empty array gives 0/0, which is NaN.
    return score/(float)children.length;
  }

  @Override
  public final String toString() {
    String children = "";
    if (satisfied) {
      children += "-tp-All of the following: -/p--ul-";
      for (int i = 0; i < this.children.length; i++) {
        children += "-li--d-" + this.children[i] + "-/li-";
      }
      children += "-/ul-";
    } else {
      children += "-fp-All of the following: -/p--ul-";
      for (int i = 0; i < this.children.length; i++) {
        children += "-li--d-" + this.children[i] + "-/li-";
      }
      children += "-/ul-";
    }
    return children;
  }
}
