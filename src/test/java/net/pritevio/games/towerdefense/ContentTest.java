/*
 * Loads the content through Play.content() and compares the key set of each element type exactly,
 * so a key added or removed fails. It then builds every base and turret pair and every enemy, so
 * an entry missing a key its builder reads throws there. The first level is loaded from its file
 * and its grid, first tower, wave and enemy counts and money are checked. The second test parses
 * short XML snippets with XmlReader2 to show that bad values throw while parsing.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import net.pritevio.games.tda.GameData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content loads through GameData's load steps, and a level from its file. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

  @Test
  public void theLoadStepsLoadAllContentAndALevelLoadsItsGridTowersAndWaves() throws Exception {
    GameData content = Play.content();
    assertEquals(new HashSet<>(Arrays.asList("normal", "anti-air")), content.keysOf(ElementType.BASE));
    assertEquals(new HashSet<>(Arrays.asList("direct (I)", "direct (II)", "aoei (I)", "aoei (II)")), content.keysOf(ElementType.TURRET));
    assertEquals(new HashSet<>(Arrays.asList("grunt", "flyer", "tank")), content.keysOf(ElementType.ENEMY));
    assertEquals(new HashSet<>(Arrays.asList("First Blood", "Road Warden", "Flak Gunner", "High Score")), content.keysOf(ElementType.ACHIEVEMENTS));
    assertEquals(new HashSet<>(Arrays.asList("Direct-Prop1-1", "Direct-Prop2-1", "AoEImpact-Prop1-1", "Money-Initial-1")), content.keysOf(ElementType.UPGRADES));
    // every entry builds, so none misses a key its builder reads
    PlayerProfile profile = new PlayerProfile("Rookie");
    for (Object base : content.keysOf(ElementType.BASE)) {
      for (Object turret : content.keysOf(ElementType.TURRET)) {
        // The built turret is dropped: the loop passes as long as each of the 2 × 4 = 8 builds
        // returns without throwing.
        content.buildTurret(profile, (String) base, (String) turret, new int[] {0, 0});
      }
    }
    for (Object enemy : content.keysOf(ElementType.ENEMY)) {
      content.buildEnemy(new int[] {0}, (String) enemy);
    }
    // A delta of 0 demands exact float equality of the flyer's two factors.
    assertArrayEquals(new float[] {1f, 0.5f}, content.buildEnemy(new int[] {0}, "flyer").factors, 0); // energy, kinetic

    Level2[] levels = content.campaigns[0].getLevels();
    assertEquals(3, levels.length);
    // The pair holds the tile grid first and then a list of tower maps keyed by "position" and
    // "turret".
    Pair level = levels[0].load(content);
    assertEquals(8, ((TileGrid) level.first).getWidth());
    assertEquals(6, ((TileGrid) level.first).getHeight());
    HashMap tower = (HashMap) ((List) level.second).get(0);
    assertArrayEquals(new int[] {3, 1}, (int[]) tower.get("position"));
    assertEquals("direct (I)", tower.get("turret"));
    assertEquals(2, levels[0].getWaveCount());
    assertEquals(14, levels[0].getEnemyCount());
    assertEquals(60, levels[0].money);
  }

  @Test
  public void malformedValuesFailWhenTheyLoad() {
    XmlReader2 reader = new XmlReader2();
    // The handler set holds only the death event category; the same reader parses all three
    // snippets.
    reader.setHandler(new HandlerSet(new ContentCategory[] {GameData.deathEventCategory}));
    // "many" cannot be read as a number for amount.
    assertThrows(NumberFormatException.class,
        () -> reader.parseBytes("<Array><DeathEvent type=\"COINS\" image=\"coin\" amount=\"many\"/></Array>".getBytes()));
    // The only change from a valid entry is the missing image attribute, which is rejected with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> reader.parseBytes("<Array><DeathEvent type=\"COINS\" amount=\"5\"/></Array>".getBytes()));
    // An Integer entry whose value "one" is not numeric fails the same way as the amount above.
    assertThrows(NumberFormatException.class,
        () -> reader.parseBytes("<Map><Integer key=\"lives\" value=\"one\"/></Map>".getBytes()));
  }
}
