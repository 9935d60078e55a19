/*
 * Negates one operand rule: matches inverts the operand's match, and the score is 1 minus the
 * operand's score, so 0.25 becomes 0.75.
 */
package net.pritevio.games.towerdefense;

final class NotOf implements Rule {

  private Rule operand;
  private boolean result;

  NotOf(Rule operand) {
    this.operand = operand;
    this.result = false;
  }

  @Override
  public final boolean matches(Object arg) {
    this.result = !operand.matches(arg);
    return this.result;
  }
  
  @Override
  public final float score(Object arg) {
    return 1f - operand.score(arg);
  }

  @Override
  public final String toString() {
    if(result) {
      return "-tp-not " + operand.toString() + "-/p-";
    } else {
      return "-fp-not " + operand.toString() + "-/p-";
    }
  }
}
