package net.pritevio.games.tda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import gdxhost.GdxHost;
import net.pritevio.games.towerdefense.Campaign;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.towerdefense.InitStep;
import net.pritevio.games.towerdefense.Level2;
import net.pritevio.games.towerdefense.PlayerProfile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The content as the load steps read it, a profile's level outcome and the next level's unlock rule. */
@RunWith(RobolectricTestRunner.class)
public class LevelUnlockTest {

    @Rule
    public TemporaryFolder localDir = new TemporaryFolder();

    private Level2[] levels;
    private PlayerProfile profile;

    @Before
    public void loadContentAndWinTheFirstLevel() throws Exception {
        GdxHost.start(new ApplicationAdapter() {}, localDir.getRoot());
        GameEngine game = new GameEngine(null, new AndroidPlatform(null));
        GameSettings settings = new GameSettings(game);
        settings.steps = new InitStep[] {InitStep.UICoupler_Init, InitStep.GameContent_Init, InitStep.GameContent_Load};
        while (!settings.runLoadStep(game, null)) {
        }
        Campaign campaign = settings.content.campaigns[0];
        levels = campaign.getLevels();
        profile = new PlayerProfile("Player");
        assertNull(levels[0].map);
        assertFalse(levels[1].map.matches(profile));

        // GameSettings.startLevel names the level on the profile; GameEventHandler.onLevelWon records the win
        // (the level is only read for achievements, and a new profile has none pending)
        profile._currentCampaignN = campaign.name;
        profile._currentLevelN = levels[0].name;
        assertTrue(profile.recordLevelOutcome(null, 1200, 0, 2, 61000));
    }

    @Test
    public void winningTheFirstLevelUnlocksTheSecond() {
        assertTrue(levels[1].map.matches(profile));
    }

    @Test
    public void theSavedProfileLoadsBackWithTheSecondLevelUnlocked() {
        // slot 1, as MainMenuLoadLevelTask sets it
        profile._location = 1;
        profile.save();
        // a new process: the profile is read from its file, not taken from the cache that save() filled
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(PlayerProfile.class, "profileCache").clear();
        PlayerProfile loaded = PlayerProfile.load(GameSettings.getGameContent(), 1);
        assertTrue(levels[1].map.matches(loaded));
    }
}
