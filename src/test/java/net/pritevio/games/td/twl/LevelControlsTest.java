package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Achievement;
import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.towerdefense.GameOutcome;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.SoundManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** In a level: speed, the in-game menu, the wave bar, the speaker and the popups, and Continue from the main menu. */
public class LevelControlsTest extends ScreenTest {

    private GameState level;
    private IngameScreen screen;

    @Before
    public void start() throws Exception {
        level = s.level(0);
        screen = s.settings.ingameScreen;
    }

    @Test
    public void theSpeedButtonRunsTheLevelFourTimesAsFastThenBack() {
        s.tap(screen.speedToggle);
        assertEquals(4f, GameSettings.gameSpeed, 0);
        long before = level.elapsedTime;
        s.boot.frames(60);
        assertTrue(level.elapsedTime - before >= 3900);
        s.tap(screen.speedToggle);
        assertEquals(1f, GameSettings.gameSpeed, 0);
    }

    @Test
    public void theMenuPausesTheLevelAndItsSoundButtonSwitchesTheSound() {
        openMenu();
        long paused = level.elapsedTime;
        s.boot.frames(30);
        assertEquals(paused, level.elapsedTime);
        boolean on = SoundManager.enabled;
        s.tap(screen.ingameMenu.soundButton);
        assertEquals(!on, SoundManager.enabled);
        assertEquals(on ? "Sound Off" : "Sound On", screen.ingameMenu.soundButton.getText());
        s.click("Close");
        s.until("menu closed", () -> !screen.ingameMenu.isVisible());
        s.boot.frames(30);
        assertTrue(level.elapsedTime > paused);
    }

    @Test
    public void mainMenuEndsTheLevelAndContinueResumesIt() {
        openMenu();
        s.click("Main Menu");
        s.shows(s.overlay.mainMenu);
        continueLevel();
        assertSame(level, s.settings.loopScreen.level);
        // The header shows the level's wave at once, not only from the next wave on.
        assertEquals("00/02", Screens.text(screen.waveLabel));
        long resumed = level.elapsedTime;
        s.boot.frames(30);
        assertTrue(level.elapsedTime > resumed);
    }

    @Test
    public void resumeFromTheBackgroundEndsOnTheMainMenuOfTheProfile() {
        // As Android does when the player leaves for another app and comes back: "Resuming..." until the theme's
        // textures are loaded again, then the profile that LAST_PROFILE.prof names (the one made at the start) is
        // loaded again on the main menu.
        s.boot.host.pause();
        s.boot.host.resume();
        s.shows(s.overlay.mainMenu);
        assertNull(ReflectionHelpers.getField(s.boot.game, "loadingScreen"));
        assertEquals("Tester", GameSettings.playerProfile._name);
        assertEquals("Tester", s.overlay.mainMenu.nameButton.getText());
        // CONTINUE goes on with the level at its own pace: the game loop has each of its listeners once.
        continueLevel();
        long resumed = level.elapsedTime;
        s.boot.frames(60);
        assertEquals(1000, level.elapsedTime - resumed, 50);
    }

    @Test
    public void levelSelectEndsTheLevelOnTheLevelMenu() {
        openMenu();
        s.click("Level Select");
        s.shows(s.overlay.levelMenu);
        s.button("Campaign 1");
    }

    @Test
    public void giveUpLosesTheLevel() {
        openMenu();
        s.click("Give Up");
        s.until("level over", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) instanceof LevelOverScreen);
        assertEquals(GameOutcome.LOST, level.state);
    }

    @Test
    public void theWaveBarCallsTheNextWaveAtOnce() {
        s.boot.frames(2);
        assertTrue(screen.waveCountdown.toggleButton.isEnabled());
        // The middle of the button, under the countdown's bar, which leaves the press to the button.
        s.tap(screen.waveCountdown.toggleButton);
        assertNull(screen.waveCountdown.currentWave);
        // Due 3 s into the level, the wave would spawn its first enemy 1.5 s after that.
        s.boot.frames(100);
        assertTrue(level.spawnCount > 0);
        assertTrue(level.elapsedTime < 4500);
    }

    @Test
    public void aTapOnTheSpeakerEndsItsTextAndShowsTheNext() {
        TalkMessage first = screen.speaker.addText("First text of the level.");
        screen.speaker.addText("Second text.");
        s.boot.frames(2);
        assertTrue(screen.speaker.isVisible());
        assertSame(first, screen.speaker.current);
        s.tap(screen.speaker);
        s.tap(screen.speaker);
        assertEquals("Second text.", screen.speaker.current.text);
    }

    @Test
    public void anEarnedAchievementPopsUpWithItsBox() {
        Achievement firstBlood = (Achievement) s.settings.content.valuesOf(ElementType.ACHIEVEMENTS).iterator().next();
        level.view.onAchievement(level, firstBlood); // as the level reports it
        s.until("popup slid in", () -> screen.popupBox.isVisible() && screen.popupBox.state == 2);
        assertEquals("Achievement unlocked!", Screens.text(screen.popupBox.unlockLabel));
        assertTrue(screen.popupBox.currentWidget.isVisible());
        assertTrue(screen.popupBox.getX() < 800);
    }

    @Test
    public void oneMenuKeyPressOpensTheMenuAndTheNextClosesIt() {
        menuKey();
        s.until("menu open", () -> screen.ingameMenu.isOpen() && !screen.ingameMenu.getTintAnimator().isFadeActive());
        menuKey();
        s.until("menu closed", () -> !screen.ingameMenu.isVisible());
    }

    /** The device's MENU key, pressed and let go on the activity. */
    private void menuKey() {
        s.boot.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        s.boot.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    /** CONTINUE on the main menu, once it is enabled, back to the level. */
    private void continueLevel() {
        s.until("continue enabled", () -> s.button("CONTINUE").isEnabled());
        s.click("CONTINUE");
        s.until("level shown again", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) == screen);
    }

    private void openMenu() {
        s.tap(screen.menuButton);
        s.until("menu open", () -> screen.ingameMenu.isOpen() && !screen.ingameMenu.getTintAnimator().isFadeActive());
    }
}
