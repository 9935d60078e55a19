package net.pritevio.games.towerdefense;

/**
 * Builds the logic rules (LogicExpressionParser) and turns the markup of Rule.toString into HTML
 * for the TWL text areas.
 */
public final class Rules {

  private Rules() {
  }

  public static Rule and(Rule left, Rule right) {
    return new BothOf(left, right);
  }

  public static Rule or(Rule left, Rule right) {
    return new EitherOf(left, right);
  }

  public static Rule not(Rule operand) {
    return new NotOf(operand);
  }

  public static Rule anyOf(Rule[] rules) {
    return new AnyOf(rules);
  }

  public static Rule allOf(Rule[] rules) {
    return new AllOf(rules);
  }

  public static Rule constant(boolean value) {
    return new ConstantRule(value);
  }

  /**
   * Markup: -tp- and -fp- open a paragraph of a rule that is met or not met (classes "met" and
   * "unmet"), -/p- closes it; -ul-, -/ul-, -li-, -/li- are lists and their items, -d- is a bullet
   * and -e- marks the end of a joining word and is dropped. Other text is kept.
   */
  public static String markupToHtml(String markup) {
    return markup.replace("-tp-", "<p class=\"met\">")
        .replace("-fp-", "<p class=\"unmet\">")
        .replace("-/p-", "</p>")
        .replace("-ul-", "<ul>")
        .replace("-/ul-", "</ul>")
        .replace("-li-", "<li>")
        .replace("-/li-", "</li>")
        .replace("-d-", "- ")
        .replace("-e-", "");
  }
}
