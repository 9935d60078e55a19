package net.pritevio.games.td.twl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A screen test: the game booted to the main menu (Screens) before each test, stopped after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class ScreenTest {

    Screens s;

    @Before
    public void boot() {
        s = new Screens();
    }

    @After
    public void stop() {
        s.stop();
    }
}
