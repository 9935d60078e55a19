/*
 * Plays level 1 through to its end and checks the buttons of the screen shown after it. Each test
 * waits in over() until the root pane's first child is a LevelOverScreen. A won level gets there
 * by running at four times the speed, and a lost one by setting the profile's lives to zero.
 * header() reads that screen's private header label by reflection so its title can be compared.
 */
package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameOutcome;
import net.pritevio.games.towerdefense.GameState;
import org.junit.Before;
import org.junit.Test;

/** The screen after a level: next level, retry, main menu. */
public class LevelOverScreenTest extends ScreenTest {

    private GameState level;

    @Before
    public void start() throws Exception {
        level = s.level(0);
    }

    @Test
    public void aWonLevelsNextLevelStartsTheNextLevel() {
        // At four times the speed the level plays through to its win sooner, inside the wait of
        // over().
        GameSettings.setGameSpeed(4);
        over();
        assertEquals(GameOutcome.WON, level.state);
        assertEquals("Level Completed!", Screens.text(header()));
        s.click("Next level");
        s.until("next level shown", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) == s.settings.ingameScreen);
        assertEquals("Level 2", GameSettings.level.name);
        // The profile counts levels from zero, so Level 2 is stored as 1.
        assertEquals(1, GameSettings.playerProfile._currentLevel);
    }

    @Test
    public void aLostLevelsRetryStartsItAgain() {
        lose();
        assertEquals("Level Failed!", Screens.text(header()));
        s.click("Retry level");
        s.until("level shown again", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) == s.settings.ingameScreen);
        assertEquals("Level 1", GameSettings.level.name);
        // Retry builds a new GameState for Level 1 instead of reusing the lost one.
        assertNotSame(level, s.settings.loopScreen.level);
        assertEquals(GameOutcome.ACTIVE, s.settings.loopScreen.level.state);
        // lose() set the lives to 0, so 20 shows that the retry gave the profile its lives back.
        assertEquals(20, GameSettings.playerProfile._lives);
    }

    @Test
    public void mainMenuEndsTheLevel() {
        lose();
        s.click("Main menu");
        s.shows(s.overlay.mainMenu);
        assertTrue(s.overlay.mainMenu.isVisible());
    }

    private void lose() {
        GameSettings.playerProfile._lives = 0; // as Give Up does
        over();
        assertEquals(GameOutcome.LOST, level.state);
    }

    private void over() {
        s.until("level over", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) instanceof LevelOverScreen);
    }

    private de.matthiasmann.twl.Label header() {
        return org.robolectric.util.ReflectionHelpers.getField(s.settings.uiRoot.gui.getRootPane().getChild(0), "header");
    }
}
