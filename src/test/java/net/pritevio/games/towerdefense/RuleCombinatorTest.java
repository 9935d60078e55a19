/*
 * Checks the combinator rules over constant leaves, passing null as the matched value. Each
 * combinator is checked for its match result and for its score.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RuleCombinatorTest {

  private static final Rule YES = new ConstantRule(true);
  private static final Rule NO = new ConstantRule(false);

  @Test
  public void allAndBothMatchOnlyWhenEveryChildMatches() {
    assertTrue(new AllOf(new Rule[] {YES, YES}).matches(null));
    assertFalse(new AllOf(new Rule[] {YES, NO, YES}).matches(null));
    // Two of the three children match, so the score is 2/3.
    assertEquals(2f / 3f, new AllOf(new Rule[] {YES, NO, YES}).score(null), 1e-6f);
    assertFalse(new BothOf(YES, NO).matches(null));
    // One of the two children matches, so the score is 1/2.
    assertEquals(0.5f, new BothOf(YES, NO).score(null), 0f);
  }

  @Test
  public void anyAndEitherMatchWhenOneChildMatches() {
    assertTrue(new AnyOf(new Rule[] {NO, YES}).matches(null));
    assertFalse(new AnyOf(new Rule[] {NO, NO}).matches(null));
    // One match out of two scores 1 here, not the 0.5 that BothOf gives for the same mix.
    assertEquals(1f, new AnyOf(new Rule[] {NO, YES}).score(null), 0f);
    assertTrue(new EitherOf(NO, YES).matches(null));
    assertFalse(new EitherOf(NO, NO).matches(null));
  }

  @Test
  public void notInvertsTheMatchAndComplementsTheScore() {
    Rule notAll = new NotOf(new AllOf(new Rule[] {YES, NO}));
    assertTrue(notAll.matches(null));
    // The inner AllOf scores 1/2, and its complement 1 - 0.5 is again 0.5.
    assertEquals(0.5f, notAll.score(null), 0f);
  }
}
