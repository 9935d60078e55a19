package net.pritevio.games.towerdefense;

import com.badlogic.gdx.ApplicationAdapter;
import gdxhost.GdxHost;
import java.io.File;
import java.util.List;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.tda.TDAndroid;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The content loaded and a level started as GameSettings' load steps and startLevel do, behind GameBase.create(). */
final class LevelRun {

    static GameSettings load(File localDir) throws Exception {
        GdxHost.start(new ApplicationAdapter() {}, localDir);
        // The game's platform (for no activity): a profile's save() writes through its file output.
        GameBase.platform = ReflectionHelpers.callConstructor(Class.forName("net.pritevio.games.tda.AndroidPlatform")
                .asSubclass(PlatformBridge.class), ClassParameter.from(TDAndroid.class, null));
        GameSettings settings = new GameSettings(null);
        settings.content = new GameData();
        while (!settings.content.loadStep()) {
        }
        settings.loopScreen = new Level2DScreen(null);
        return settings;
    }

    /** Starts level at difficulty 0 with a fresh profile. */
    static GameState start(Level2 level) throws Exception {
        GameSettings settings = GameSettings.instance;
        settings.content.clearLevelCache();
        Pair check = level.load(settings.content);
        PlayerProfile profile = new PlayerProfile("test");
        GameSettings.playerProfile = profile;
        profile._lives = level.lives;
        profile._localMoney = level.money;
        profile._enemyKillIncomeModifier = level.enemyKillIncomeRatio;
        GameState state = new GameState((TileGrid) check.first, new NoOpGameEventListener(), profile, 0);
        begin(settings, level, check, state);
        return state;
    }

    /** What startLevel does with a loaded level (check: its tile grid and towers) and its state, on the loop screen. */
    static void begin(GameSettings settings, Level2 level, Pair check, GameState state) {
        GameBase.lock.lock();
        try {
            if (settings.loopScreen.level != null) {
                settings.loopScreen.level.reset();
            }
            settings.loopScreen.startLevel(state);
            state.loadTowers(settings.content, (List) check.second);
            GameEvent2.events.clear();
            level.rootNode.register();
            level.rootNode.unregister();
            Timeline.reset(level.rootNode);
        } finally {
            GameBase.lock.unlock();
        }
    }

    /** Advances in the 50 ms slices of BaseGameScreen.advanceTime, for ms or until the level ends. */
    static void play(GameState state, int ms) {
        for (int t = 0; t < ms && !state.isFinished(); t += 50) {
            state.advanceTime(50);
        }
    }
}
