/*
 * Plays short stretches of a level and checks what towers and enemies do to each other: targets,
 * damage, leaks, the slow effect, upgrades, splash and aimed shots. Each test builds a Play for a
 * level, places towers and spawns enemies by type and route, and advances time with run. The
 * targeting tests clear a tower's target and call a FiringStrategy directly through pick, so each
 * strategy's choice is seen apart from the others. Numbers asserted come from the real content,
 * and the inline comments trace them.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import net.pritevio.games.tda.GameData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Towers, enemies and their effects on a level of the real content. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

  @Test
  public void builtTowerPicksAnEnemyInRangeAndShootsItDead() throws Exception {
    Play play = new Play(1);
    Tower tower = play.build("normal", "direct (II)", 3, 1);
    Enemy grunt = play.spawn("grunt", "0");
    play.run(50);
    assertSame(grunt, tower.target);
    // 45 is one hit of 15 taken from the grunt's 60 health (the full health asserted in the splash
    // test).
    assertEquals(45, grunt.health);
    // Three more hits of 15 bring 45 down to 0, so the grunt dies and is removed from the enemies.
    play.run(1550); // three more hits of 15, one each 500 ms, and the update after the last
    assertTrue(grunt.health <= 0);
    assertTrue(play.state.getEnemies().isEmpty());
    // With no living enemy left, the tower's target is cleared rather than kept.
    assertNull(tower.target);
  }

  @Test
  public void aKillPaysTheEnemysRewardTimesTheLevelsIncomeRatio() throws Exception {
    Play play = new Play(0);
    int money = play.profile._localMoney;
    play.run(5000); // the first wave's first grunt comes at 4.5 s with 9 health (difficulty 0); the level's tower kills it
    assertEquals(1, play.profile._recentMonsterKills);
    assertEquals(money + 2, play.profile._localMoney);
  }

  @Test
  public void anEnemyThatReachesTheEndCostsItsLives() throws Exception {
    Play play = new Play(1);
    play.spawn("grunt", "0");
    // 7 cells at 0.002 cells per ms take 3500 ms, so 3700 ms leaves a margin for the grunt to
    // arrive.
    play.run(3700); // 7 cells at 0.002 cells per ms
    assertEquals(19, play.profile._lives);
    assertTrue(play.state.getEnemies().isEmpty());
  }

  @Test
  public void aSlowEffectHalvesTheSpeedOfTheEnemiesItHits() throws Exception {
    Play play = new Play(1);
    play.build("normal", "direct (II)", 3, 1);
    Enemy grunt = play.spawn("grunt", "0");
    play.run(250);
    // The second effect of direct (II), MODIFY_SPEED as the upgrade test shows, sets speed to half
    // of baseSpeed.
    assertEquals(grunt.baseSpeed / 2, grunt.speed, 1e-12);
    // At half of 0.002, 250 ms moves the grunt 0.25 cells instead of 0.5.
    assertEquals(0.25, grunt.position[0], 1e-9); // 250 ms at 0.001 cells per ms
  }

  @Test
  public void upgradingATowerReplacesItByItsUpgradeWithItsStats() throws Exception {
    Play play = new Play(1);
    GameData content = Play.content();
    Tower tower = play.build("normal", "direct (I)", 3, 1);
    assertEquals(800, tower.reloadTime);
    assertEquals(Arrays.asList("direct (II)"), content.upgradePath(ElementType.TURRET, "direct (I)", 0));
    assertEquals(15, content.upgradeCost(ElementType.TURRET, "direct (I)", "direct (II)"));
    Tower upgrade = content.buildTurret(play.profile, "normal", "direct (II)", tower.position);
    // upgradeTower leaves the upgrade as the only tower, so the old tower is taken off the list
    // and not kept beside it.
    play.state.upgradeTower(upgrade, tower);
    assertEquals(Arrays.asList(upgrade), play.state.getTowers());
    assertEquals(500, upgrade.reloadTime);
    // The first effect's strength is -15, the damage of each hit seen in the first test.
    assertEquals(-15, upgrade.effects[0].getStrength(), 0);
    assertEquals("MODIFY_SPEED", upgrade.effects[1].getName());
  }

  @Test
  public void aBoughtUpgradeMultipliesTheRangeOfTheTowersItNames() throws Exception {
    Play play = new Play(1);
    double range = play.build("normal", "direct (I)", 3, 1).range;
    // Global money is set to UPGRADE_MONEY_DIVISOR before the available upgrades are listed.
    play.profile._globalMoney = PlayerProfile.UPGRADE_MONEY_DIVISOR;
    List<?> upgrades = play.profile.getAvailableUpgrades();
    // indexOf finds the listed upgrade equal to a new GameObjectType with this name, and that
    // listed object is the one acquired.
    play.profile.acquireUpgrade((GameObjectType) upgrades.get(upgrades.indexOf(new GameObjectType("Direct-Prop1-1"))));
    // Only a tower built after the purchase is checked; its range is 1.1 times the earlier one.
    assertEquals(range * 1.1, play.build("normal", "direct (I)", 1, 1).range, 1e-9);
  }

  @Test
  public void towersPickByTheirModeKeepTheirTargetAndSkipTheDeadAndFliers() throws Exception {
    Play play = new Play(1);
    Enemy ahead = play.spawn("grunt", "0");
    play.run(1250);
    Enemy near = play.spawn("grunt", "0");
    // At 0.002 cells per ms, each 1250 ms is 2.5 cells, so ahead has walked 5 cells and near 2.5,
    // while behind is still at the start.
    play.run(1250); // ahead at (5, 2), near at (2.5, 2)
    Enemy behind = play.spawn("grunt", "0");
    play.spawn("flyer", "air"); // in reach, health 40, but not a target for a ground tower
    Tower tower = play.build("normal", "direct (I)", 3, 1);
    ahead.health = 30;
    near.health = 10;
    // FIRST takes ahead, the furthest along the road. NEAREST takes near, closest to the tower at
    // (3, 1). STRONGEST takes behind, at full health against 30 and 10. WEAKEST takes near, with
    // 10.
    assertSame(ahead, pick(FiringStrategy.FIRST, tower, play));
    assertSame(near, pick(FiringStrategy.NEAREST, tower, play));
    assertSame(behind, pick(FiringStrategy.STRONGEST, tower, play));
    assertSame(near, pick(FiringStrategy.WEAKEST, tower, play));
    // Without clearing, the target left by the WEAKEST pick, near, is kept by FIRST.
    FiringStrategy.FIRST.updateTarget(play.state, tower, 0);
    assertSame(near, tower.target); // kept
    behind.health = 0;
    // With behind at 0 health it is skipped, and ahead at 30 is the strongest left.
    assertSame(ahead, pick(FiringStrategy.STRONGEST, tower, play));
    ahead.health = near.health = 0;
    // With all grunts dead and the flyer not a ground target, FIRST finds nothing.
    assertNull(pick(FiringStrategy.FIRST, tower, play));
  }

  @Test
  public void firstPicksTheEnemyWithTheLeastLeftOfItsWholeRoute() throws Exception {
    Play play = new Play(2); // the road is three segments: top row, bend, bottom row (17 steps)
    Enemy bottom = play.spawn("grunt", "road");
    play.run(3000);
    Enemy top = play.spawn("grunt", "road");
    play.run(3000); // bottom near (5, 4) with 5 steps left, top at (6, 1) with 11
    Tower tower = play.build("normal", "direct (I)", 6, 2);
    assertEquals(4, bottom.position[1], 0);
    assertEquals(1, top.position[1], 0);
    // The tower at (6, 2) is nearer to top at distance 1 than to bottom at about 2.2, yet FIRST
    // takes bottom, which has fewer steps left along its route.
    assertSame(bottom, pick(FiringStrategy.FIRST, tower, play));
  }

  @Test
  public void aSplashHitsEveryEnemyNearWhereItLands() throws Exception {
    Play play = new Play(1);
    Enemy[] pack = {play.spawn("grunt", "0"), play.spawn("grunt", "0"), play.spawn("grunt", "0")};
    // After 1000 ms the three grunts of the pack have walked together about 2 cells, while the
    // straggler starts at the road's beginning.
    play.run(1000);
    Enemy straggler = play.spawn("grunt", "0");
    play.build("normal", "aoei (I)", 3, 1);
    play.run(300);
    for (Enemy grunt : pack) {
      assertTrue(grunt.health < 60);
    }
    // The straggler keeps its full 60, so the splash reaches only enemies near where it lands.
    assertEquals(60, straggler.health);
  }

  @Test
  public void aStraightShotFliesToWhereTheWalkingEnemyWillBe() throws Exception {
    Play play = new Play(1);
    Enemy grunt = play.spawn("grunt", "0");
    play.run(500);
    Tower tower = play.build("normal", "aoei (I)", 3, 1);
    double x = grunt.position[0];
    play.run(50); // the tower fires before the grunt moves on
    double[] shot = (double[]) tower.shots.get(0);
    // shot[3] and shot[4] are multiplied by shot[5] to get the aim point from the tower's
    // position.
    double aimX = tower.position[0] + shot[3] * shot[5];
    assertEquals(2, tower.position[1] + shot[4] * shot[5], 1e-9); // on the road
    // shot[5] divided by tower.damage must equal the time the grunt needs, at its speed, to walk
    // from x to the aim point.
    assertEquals(shot[5] / tower.damage, (aimX - x) / grunt.speed, 1e-6); // the shot's flight time is the grunt's walk
  }

  /**
   * The target is cleared first, so the strategy picks anew instead of keeping an earlier target.
   */
  private static Enemy pick(FiringStrategy strategy, Tower tower, Play play) {
    tower.target = null;
    strategy.updateTarget(play.state, tower, 0);
    return tower.target;
  }
}
