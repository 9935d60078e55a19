package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.matthiasmann.twl.Widget;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameOutcome;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The tutorial's steps (LevelFlow through FlowStage) in the content's "Tutorials" campaign, level "The Basics". */
public class TutorialTest extends ScreenTest {

    @Test
    public void theStepsShowTowersThenWaitForThePlayersTowerAndItsCopyAndTheLevelEndsAfterTheLastStep() {
        startTutorial();
        // A tutorial loads at once: no difficulty window.
        assertFalse(s.overlay.loadingScreen.difficultyWindow.isVisible());
        assertEquals(1, GameSettings.playerProfile._currentDifficulty);

        assertEquals(FlowStage.WELCOME, stage());
        assertTrue(screen.speaker.current.text.startsWith("Welcome!"));
        int towers = towers();
        talkUntil(FlowStage.ROAD);
        // The level answers the names the tutorial fires: nine towers beside the road, then groundWave's wave.
        assertEquals(towers + 9, towers());
        assertEquals(1, s.settings.loopScreen.level.turnCount);
        talkUntil(FlowStage.BUILD_BUTTON);
        // airWave's flyers, nine anti-air towers, and waveWave's wave waiting on the countdown.
        assertEquals(2, s.settings.loopScreen.level.turnCount);
        assertEquals(towers + 18, towers());
        assertNotNull(screen.waveCountdown.currentWave);

        // Only the build button moves the tutorial on; the camera shows the road first.
        s.until("build button back", () -> screen.buildButton.isVisible());
        s.tap(screen.buildButton);
        assertEquals(FlowStage.BUILD_MENU, stage());
        assertTrue(screen.buildMenu.isOpen());
        talkUntil(null); // its texts, the base buttons flashing in turn

        towers = towers();
        int[] at = s.screenOf(2, 3);
        TowerCompositionArea area = screen.buildMenu.compositionArea;
        s.drag(area.getX() + area.getWidth() / 2, area.getY() + area.getHeight() / 2, at[0], at[1] + 64);
        assertEquals(towers + 1, towers());
        assertEquals(FlowStage.SELECT, stage());

        // The build menu still covers the map: a tap closes it, the next one selects the tower.
        s.tapTile(2, 3);
        s.until("build menu closed", () -> !screen.buildMenu.isVisible());
        s.tapTile(2, 3);
        assertEquals(FlowStage.CLONE, stage());
        s.until("duplicate enabled", () -> screen.towerSelectMenu.duplicateButton.isEnabled());
        Widget duplicate = screen.towerSelectMenu.duplicateButton;
        at = s.screenOf(1, 4);
        s.drag(duplicate.getX() + duplicate.getWidth() / 2, duplicate.getY() + duplicate.getHeight() / 2, at[0], at[1] + 64);
        assertEquals(towers + 2, towers());
        assertEquals(FlowStage.DEFEND, stage());
        talkUntilSaid("Here come");
        // Its wave comes; the level holds on while the text runs out and the last step speaks.
        s.until("the last step or the level's end", () -> screen.builder == null || stage() == FlowStage.END);
        assertNotNull("the level ended before the last step", screen.builder);
        assertEquals(GameOutcome.ACTIVE, s.settings.loopScreen.level.state);
        assertTrue(screen.speaker.getText().startsWith("That is all"));
        s.tap(screen.speedToggle);
        s.until("level over", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) instanceof LevelOverScreen);
    }

    @Test
    public void aTextLeftToItsReadTimerEndsAndTheTutorialGoesOn() {
        startTutorial();
        talkUntil(FlowStage.AIR);
        talkUntilSaid("Anti-air");
        // AIR's last text, left alone: its read timer ends it, and the build step begins.
        s.until("the text's timer ended it", () -> stage() == FlowStage.BUILD_BUTTON);
        assertTrue(screen.speaker.getText().startsWith("Now build"));
    }

    private IngameScreen screen;

    /** Plays "The Basics" of the Tutorials campaign from the level menu and closes its info window. */
    private void startTutorial() {
        s.overlay.setScreen(1);
        s.shows(s.overlay.levelMenu);
        s.levelList("Tutorials", "The Basics");
        s.click("The Basics");
        s.click("Start");
        s.until("tutorial shown", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) == s.settings.ingameScreen);
        screen = s.settings.ingameScreen;
        s.closeInfo();
    }

    private FlowStage stage() {
        return ReflectionHelpers.getField(screen.builder, "currentState");
    }

    private int towers() {
        return s.settings.loopScreen.level.getTowers().size();
    }

    /** Taps the speaker through its texts until it says the one that starts so, and leaves that one alone. */
    private void talkUntilSaid(String start) {
        for (int i = 0; i < 30 && !screen.speaker.getText().startsWith(start); i++) {
            s.tap(screen.speaker);
            s.run(30);
        }
        assertTrue(screen.speaker.getText().startsWith(start));
    }

    /** Taps the speaker through its texts until the tutorial reaches this step (null: until the texts end). */
    private void talkUntil(FlowStage step) {
        for (int i = 0; i < 30 && (step == null ? screen.speaker.current != null : stage() != step); i++) {
            s.tap(screen.speaker);
            s.run(30);
        }
        assertEquals(step, step == null ? null : stage());
        assertTrue(step != null || screen.speaker.current == null);
    }
}
