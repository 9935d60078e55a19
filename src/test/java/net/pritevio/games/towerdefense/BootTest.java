/*
 * Boots the game to the main menu and checks the finished load, the profile named through the
 * dialog and the menu's layout. A second test starts the first campaign's first level through
 * GameSettings.startLevel and drives 360 frames. The boot field is shared so that @After stops
 * whatever a test booted; it stays null when the boot throws, hence the check there.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;

import net.pritevio.games.tda.GameSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Behind the licence and asset checks: the boot to the main menu, and a level's frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BootTest {

    private GameBoot boot;

    @After
    public void stop() {
        if (boot != null) {
            boot.stop();
        }
    }

    @Test
    public void bootsToTheMainMenuWithAProfileCreatedThroughTheDialog() {
        boot = GameBoot.toMainMenu("Tester");
        GameSettings settings = boot.settings();
        // stepIndex equal to the step count means every load step ran.
        assertEquals(settings.steps.length, settings.stepIndex);
        // More than two progress values, the last of them 1, means the loading bar was updated
        // during the load and ended full.
        assertTrue("progress shown " + boot.progressShown, boot.progressShown.size() > 2 && boot.progressShown.last() == 1f);
        assertNull(boot.game.loadingScreen);
        assertTrue(boot.game.loaded);
        assertEquals("Tester", GameSettings.playerProfile._name);
        assertEquals("Tester", settings.controlOverlay.mainMenu.nameButton.getText());
        assertSame(settings.controlOverlay, settings.uiRoot.gui.getRootPane().getChild(0));
        assertSame(settings.controlOverlay.mainMenu, settings.controlOverlay.currentWidget);
        // The main menu spans the 800dp width set by the qualifiers; at mdpi that is 800 pixels.
        assertEquals(800, settings.controlOverlay.mainMenu.getWidth());
    }

    @Test
    public void drawsALevelsFrames() throws Exception {
        boot = GameBoot.toMainMenu("Tester");
        GameSettings settings = boot.settings();
        Campaign campaign = settings.content.campaigns[0];
        GameState level = settings.startLevel(campaign, campaign.getLevels()[0], 1);
        boot.frames(1);
        // The level's info window holds the level until it is closed.
        boot.tap(boot.button("Close"));
        int renderCalls = settings.loopScreen.batch.totalRenderCalls;
        // Frames are counted, not timed: elapsedTime must still reach 6000 ms after 360 frames, so
        // each frame advances the level by about 16.7 ms or more.
        boot.frames(6 * 60);
        assertSame(level, settings.loopScreen.level);
        assertEquals(GameOutcome.ACTIVE, level.state);
        assertTrue(level.elapsedTime >= 6000);
        assertTrue(level.spawnCount > 0);
        // At least one render call for each of the 360 frames.
        assertTrue(settings.loopScreen.batch.totalRenderCalls - renderCalls >= 6 * 60);
        // The map keeps its orientation on the screen: tile x grows to the right, tile y downwards.
        Vector3 topLeft = settings.loopScreen.toWorld(0, 0), bottomRight = settings.loopScreen.toWorld(800, 480);
        assertTrue(topLeft.x < bottomRight.x && topLeft.y < bottomRight.y);
    }
}
