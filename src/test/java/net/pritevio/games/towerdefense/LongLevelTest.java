/*
 * Plays the third level of the first campaign through LevelRun. With only the level's own towers,
 * the leaks cost all lives before every enemy has spawned. With an artillery tower and an anti-air
 * tower added, the level is won, at least one MULTI-KILL floating text appears and the artillery
 * tower is promoted. The towers are built under GameBase.lock, the same lock LevelRun.begin holds
 * while changing the level.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import net.pritevio.games.tda.GameSettings;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Level 3 of the first campaign: its leaks lose it, and a splash tower on its packs scores combos and is promoted. */
@RunWith(RobolectricTestRunner.class)
public class LongLevelTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Level2 level;

    @Before
    public void loadContent() throws Exception {
        LevelRun.load(dir.getRoot());
        // Index 2 is the third level of the first campaign.
        level = GameSettings.getGameContent().campaigns[0].getLevels()[2];
    }

    @Test
    public void leaksTakeAllLivesAndLoseTheLevel() throws Exception {
        GameState state = LevelRun.start(level);
        LevelRun.play(state, 120000);
        assertEquals(GameOutcome.LOST, state.state);
        assertTrue(state.getStats()._lives <= 0);
        // The level is lost while some of its enemies have not yet spawned.
        assertTrue(state.spawnCount < level.getEnemyCount());
    }

    @Test
    public void aSplashTowerKillingAPackAtOnceShowsACombo() throws Exception {
        splashTowerPlaysTheLevel();
        boolean combo = false;
        for (FloatingText text : GameSettings.getLoopScreen().floatingTexts) {
            // FloatingText keeps its text in a field read by reflection, and any MULTI-KILL among
            // them counts.
            combo |= "MULTI-KILL".equals(ReflectionHelpers.getField(text, "text"));
        }
        assertTrue(combo);
    }

    @Test
    public void aTowerWithTwentyKillsIsPromoted() throws Exception {
        Tower tower = splashTowerPlaysTheLevel();
        // At least 20 kills are recorded in bonusLevel, and the tower's targeting mode has moved
        // off Rank.DEFAULT.
        assertTrue(tower.bonusLevel >= 20);
        assertNotEquals(Rank.DEFAULT, tower.targetingMode);
    }

    /** An artillery tower between the two legs of the road, and an anti-air tower for the flyers. */
    private Tower splashTowerPlaysTheLevel() throws Exception {
        GameState state = LevelRun.start(level);
        // (4, 2) lies between the road's two legs, so the splash reaches packs on both.
        Tower splash = GameSettings.getGameContent().buildTurret(state.getStats(), "normal", "aoei (I)", new int[] {4, 2});
        Tower air = GameSettings.getGameContent().buildTurret(state.getStats(), "anti-air", "direct (I)", new int[] {4, 3});
        GameBase.lock.lock();
        try {
            // buildTower returns false on a refused build, so both placements must be accepted.
            assertTrue(state.buildTower(splash));
            assertTrue(state.buildTower(air));
        } finally {
            GameBase.lock.unlock();
        }
        // 200 s is long enough for the level to end; the win is asserted before the tower is
        // returned.
        LevelRun.play(state, 200000);
        assertEquals(GameOutcome.WON, state.state);
        return splash;
    }
}
