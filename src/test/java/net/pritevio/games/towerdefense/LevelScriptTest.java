/*
 * Loads the real content into a temporary local folder and runs the content's first level through
 * LevelRun in 50 ms slices, checking wave counts, spawn counts and the outcome. One test rewrites
 * the level file so that wave 2 starts on a named SIGNAL trigger fired by Timeline.fire. Another
 * test writes the whole level state (the GameState, the game events, the event tree, the timeline
 * and the level) to a byte stream mid level, reads it back and plays on. The reads mirror the
 * writes in the same order, sharing one list of events between the tree and the timeline.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gdxhost.GdxHost;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.pritevio.games.tda.GameSettings;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level script runtime on the content's first level: its waves, a named trigger, the saved event tree. */
@RunWith(RobolectricTestRunner.class)
public class LevelScriptTest {

    /**
     * The rule gives each test a new folder, which load uses as the game's local directory.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Level2 first;

    @Before
    public void loadContent() throws Exception {
        LevelRun.load(dir.getRoot());
        first = GameSettings.getGameContent().campaigns[0].getLevels()[0];
    }

    /** Wave 1 starts 3 s after the root, wave 2 5 s after wave 1 ends; the placed tower kills all 14 grunts. */
    @Test
    public void firstLevelPlaysItsWavesToAWin() throws Exception {
        GameState state = LevelRun.start(first);
        LevelRun.play(state, 15000);
        // At 15 s only wave 1 has started (it begins 3 s after the root) and the level is still
        // running.
        assertEquals(GameOutcome.ACTIVE, state.state);
        assertEquals(1, state.turnCount);
        LevelRun.play(state, 60000);
        assertEquals(GameOutcome.WON, state.state);
        assertEquals(2, state.turnCount);
        assertEquals(14, state.spawnCount);
        // Twenty lives at the end means no grunt reached the road's end.
        assertEquals(20, state.getStats()._lives);
    }

    @Test
    public void signalTriggerFiresOnItsNameOnce() throws Exception {
        File level = dir.newFile("signal.xml");
        String xml = new String(Files.readAllBytes(new File(GdxHost.assets, "link/gamecontent/c1-l1.xml").toPath()), StandardCharsets.UTF_8);
        // The delay-of-5000 END_OF trigger of wave w1 becomes a SIGNAL trigger with uid
        // groundWave, so wave 2 waits for that name instead of a delay.
        Files.write(level.toPath(), xml.replace("uid=\"w1\" type=\"END_OF\" delay=\"5000\"", "uid=\"groundWave\" type=\"SIGNAL\"").getBytes(StandardCharsets.UTF_8));
        GameState state = LevelRun.start(new Level2("Signal", "", level.getAbsolutePath()));
        LevelRun.play(state, 5000);
        assertEquals(1, state.turnCount);
        Timeline.fire("groundWave");
        // The first fire starts wave 2 at once, without any further time played.
        assertEquals(2, state.turnCount);
        // A second fire of the same name leaves the turn count at 2, as the asserts after the 60 s
        // of play show.
        Timeline.fire("groundWave");
        LevelRun.play(state, 60000);
        assertEquals(GameOutcome.WON, state.state);
        assertEquals(2, state.turnCount);
        assertEquals(14, state.spawnCount);
    }

    /** Saved while wave 1 spawns and while wave 2 is pending, and read back each time. */
    @Test
    public void eventTreeWrittenMidLevelIsReadBackAndPlaysOn() throws Exception {
        GameState state = LevelRun.start(first);
        LevelRun.play(state, 6000);
        state = saveAndReadBack(state);
        // At 6 s, wave 1, started at 3 s, is still spawning, so the root's first child is its
        // SpawnEvent.
        assertTrue(Event.root.children.get(0) instanceof SpawnEvent);
        LevelRun.play(state, 8000);
        state = saveAndReadBack(state);
        // At 14 s the root has no children left while the timeline is still active, which is wave
        // 2's pending delay.
        assertTrue(Event.root.children.isEmpty() && Timeline.isActive());
        LevelRun.play(state, 60000);
        assertEquals(GameOutcome.WON, state.state);
        assertEquals(2, state.turnCount);
        assertEquals(14, state.spawnCount);
    }

    /** Written as GameSettings.saveAllState writes a level, read back and resumed as continueGame does. */
    private GameState saveAndReadBack(GameState state) throws Exception {
        state.getStats().save(); // saveAllState saves the level's profile first; the level is read back with it
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(state);
        // Events are collected in this list as the tree is written, and Timeline.save writes its
        // events against the same list.
        List<Event> all = new ArrayList<Event>();
        GameEvent2.save(out);
        Event.root.write(out, all);
        Timeline.save(out, all);
        first.write(out);
        out.close();
        // The live timeline and game events are cleared so that what is read back does not mix
        // with the old level.
        Timeline.reset(null);
        GameEvent2.events.clear();

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        GameState loaded = (GameState) in.readObject();
        GameEvent2.load(in);
        // The list is emptied before reading so that the tree read back refills it for
        // Timeline.load.
        all.clear();
        Event.root = Event.read(null, in, all);
        Timeline.load(in, all);
        // The level read back from the stream must still report both of its waves.
        assertEquals(2, new Level2(in, Event.root.gameEvent).getWaveCount());
        // The view is not taken from the stream but carried over from the old state.
        loaded.view = state.view;
        // The lock is held while the old state is reset and the loaded one started, as
        // LevelRun.begin does.
        GameBase.lock.lock();
        try {
            state.reset();
            GameSettings.instance.loopScreen.startLevel(loaded);
        } finally {
            GameBase.lock.unlock();
        }
        return loaded;
    }
}
