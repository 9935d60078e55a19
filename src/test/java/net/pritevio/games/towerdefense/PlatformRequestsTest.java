package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Message;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.pritevio.games.tda.TDAndroid;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What the game asks of the Android platform (AndroidPlatform as TDAndroid sets it up) for ads and tracking. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRequestsTest {

    @Rule
    public TemporaryFolder localDir = new TemporaryFolder();

    @Before
    public void start() {
        PromptHost.start(localDir.getRoot());
    }

    @Test
    public void aScreenShowsTheAdsOfItsSceneAndClosingHidesThem() {
        final List<String> requests = new ArrayList<String>();
        TDAndroid.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                requests.add(message.arg1 + " " + message.obj);
            }
        };
        GameBase.platform.setOption(true, "LevelOverScreen"); // LevelOverScreen.showResult
        GameBase.platform.setOption(false, null); // LevelOverContinueTask
        GameBase.platform.setOption(true, "IngameMenu"); // IngameMenu.onShow
        PromptHost.idle();
        assertEquals(Arrays.asList("3 LevelOverScreen", "4 null", "3 IngameMenu"), requests);
    }

    @Test
    public void gameEventsReachTheTracker() {
        ShadowLog.clear();
        GameBase.platform.trackEvent("User Info", "Upgrades", "laser-2"); // PlayerProfile.acquireUpgrade
        GameBase.platform.logEvent("Level 1-2", new int[] {1, 2}, new String[] {"Status", "Difficulty"},
                new String[] {"Win", "1"}); // GameEventHandler.onLevelWon
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GoogleAnalyticsTracker");
        assertEquals("event User Info/Upgrades/laser-2/0", hits.get(0).msg);
        assertEquals("page Level 1-2 Status=Win Difficulty=1", hits.get(1).msg);
    }
}
