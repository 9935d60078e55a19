/*
 * Combines child rules so the whole matches when any child matches, and scores as the highest
 * child score; the outcome of the last matches call picks the marker used by toString.
 */
package net.pritevio.games.towerdefense;

final class AnyOf implements Rule {

  private Rule[] children;
  private boolean satisfied;

  AnyOf(Rule[] children) {
    this.children = children;
    this.satisfied = false;
  }

  @Override
  public final boolean matches(Object arg) {
    // Reset first so that no match, or an empty array, gives false; the first match returns at
    // once and later children are not evaluated.
    this.satisfied = false;
    for (int i = 0; i < children.length; i++) {
      if (children[i].matches(arg)) {
        satisfied = true;
        return satisfied;
      }
    }
    return satisfied;
  }
  
  @Override
  public final float score(Object arg) {
    // Starting from 0, child scores 0.2 and 0.7 give 0.7, and an empty array gives 0.
    float score = 0f;
    for (int i = 0; i < children.length; i++) {
      float child = children[i].score(arg);
      if(child > score)
        score = child;
    }
    return score;
  }

  @Override
  public final String toString() {
    String children = "";
    if (satisfied) {
      children += "-tp-Any of the following: -/p--ul-";
      for (int i = 0; i < this.children.length; i++) {
        children += "-li--d-" + this.children[i] + "-/li-";
      }
      children += "-/ul-";
    } else {
      children += "-fp-Any of the following: -/p--ul-";
      for (int i = 0; i < this.children.length; i++) {
        children += "-li--d-" + this.children[i] + "-/li-";
      }
      children += "-/ul-";
    }
    return children;
  }
}
