package net.pritevio.games.towerdefense;

import java.util.HashMap;

/**
 * One operator of an upgrade (the ActionOperator elements): a Modifier2 applied to each tower
 * stats map or profile its Rule matches, and the text shown for it in the upgrade screen.
 */
public final class Ingredient {

  private String name;
  private String description;
  private Rule rule;
  private Modifier2 modifier;

  public Ingredient(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public final void setRule(Rule rule) {
    this.rule = rule;
  }

  public final void setModifier(Modifier2 modifier) {
    this.modifier = modifier;
  }

  /**
   * Changes a tower's stats map (see GameData.buildTurret) if the rule matches it.
   */
  public final void applyToMap(HashMap stats) {
    if (this.rule.matches(stats)) {
      this.modifier.apply(stats);
    }
  }

  /**
   * Changes the profile if the rule matches it.
   */
  public final void applyTo(PlayerProfile profile) {
    if (this.rule.matches(profile)) {
      this.modifier.apply(profile);
    }
  }

  /**
   * The description shown for this operator, or null to show none.
   */
  public final String getText() {
    return this.description;
  }
}
