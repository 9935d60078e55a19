/*
 * Checks what a profile gains in play. The first test places three enemies on level 3 while the
 * game speed is 0 and GameBase.lock is held, and sets their health to zero. It then runs the game
 * at speed 1 until they are gone and stops it again. Taps on tiles collect what they left, and the
 * profile's money, shop money and upgrades are compared before and after. The second test plays
 * level 1 at four times the speed to its win and looks for the achievement in the profile.
 */
package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Achievement;
import net.pritevio.games.towerdefense.Enemy;
import net.pritevio.games.towerdefense.EnemyDeathEvent;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.GameOutcome;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.PlayerProfile;
import org.junit.Test;

/** What playing the campaign gives: the pickups enemies leave, an achievement for a won level. */
public class PlayRewardsTest extends ScreenTest {

    @Test
    public void enemiesLeaveCoinsShopCoinsAndUpgradesThatATapCollects() throws Exception {
        GameState level = s.level(2);
        // Speed 0 holds the level still while the enemies are put in.
        GameSettings.setGameSpeed(0);
        EnemyDeathEvent.random.setSeed(8659); // the first two chance rolls drop
        GameBase.lock.lock();
        try {
            // Each pair is an enemy name and the terrain list it travels on.
            for (String[] kind : new String[][] {{"grunt", "road"}, {"flyer", "air"}, {"tank", "road"}}) {
                Enemy enemy = s.settings.content.buildEnemy(level.getGrid().parseTerrainList(kind[1]), kind[0]);
                enemy.start(level);
                level.addEnemies(enemy);
                enemy.health = 0; // shot dead at the start of its path
            }
        } finally {
            // Released in finally, so a failing build still leaves the lock free for the game
            // loop.
            GameBase.lock.unlock();
        }
        // At speed 1 the loop handles the dead enemies; speed 0 after that keeps the level still
        // while the taps run.
        GameSettings.setGameSpeed(1);
        s.until("killed", () -> level.getEnemies().isEmpty());
        GameSettings.setGameSpeed(0);
        PlayerProfile profile = GameSettings.playerProfile;
        // Read after the deaths, so only the taps count in the comparisons below.
        int money = profile._localMoney, shopMoney = profile._globalMoney;

        s.tapTile(0, 1); // the grunt's coins and the tank's upgrade, one a tap
        s.tapTile(0, 1);
        s.tapTile(0, 0); // the flyer's shop coin
        assertEquals(money + 5, profile._localMoney);
        // The flyer's shop coin adds 220 to the shop money, while the grunt's coins add 5 to the
        // level's money.
        assertEquals(shopMoney + 220, profile._globalMoney);
        assertEquals(1, profile.acquiredUpgrades.size());
        // No decal is left on the level after the three taps.
        assertNull(level.decals.liveNext());
    }

    @Test
    public void winningTheFirstLevelEarnsItsAchievement() throws Exception {
        GameState level = s.level(0);
        GameSettings.setGameSpeed(4);
        s.until("level over", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) instanceof LevelOverScreen);
        assertEquals(GameOutcome.WON, level.state);
        assertTrue(GameSettings.playerProfile.achieved.contains(new Achievement("Road Warden")));
    }
}
