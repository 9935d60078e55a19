package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import gdxhost.GdxHost;
import java.io.File;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

/**
 * The game content, loaded once through GameSettings' load steps, and a level of the first campaign
 * started as GameSettings.startLevel starts one, short of the screens it shows.
 */
final class Play {

  private static GameBase game;
  private static GameSettings settings;

  /** The content, loaded by the steps GameContent_Init, GameContent_Load and Sound_Init. */
  static GameData content() {
    if (settings == null || GameSettings.instance != settings) {
      GdxHost.start(new ApplicationAdapter() {}, new File("target/play-files"));
      game = new GameBase(null) {
        public void initGame() {}
        public void startGame() {}
        public void showMenu() {}
        public String getAuthToken(String googleAccount) { return null; }
        public void track() {}
        public String resolvePath(String file) { return file; }
      };
      GameSettings s = new GameSettings(game);
      s.steps = new InitStep[] {InitStep.GameContent_Init, InitStep.GameContent_Load, InitStep.Sound_Init};
      while (!s.runLoadStep(game, null)) {
      }
      // LoopScreen_2D_Init's screen, without the textures its onActivate loads.
      s.loopScreen = new Level2DScreen(new SpriteBatch());
      settings = s;
    }
    return settings.content;
  }

  final Level2 level;
  final PlayerProfile profile = new PlayerProfile("Rookie");
  final GameState state;

  /** Starts level index of the first campaign at difficulty 0 for a new player. */
  Play(int index) throws Exception {
    GameData content = content();
    level = content.campaigns[0].getLevels()[index];
    Pair check = level.load(content);
    profile.addAvailableUpgrades(content.valuesOf(ElementType.UPGRADES));
    GameSettings.playerProfile = profile;
    profile._currentLevel = level.difficulty;
    profile._lives = (int) (profile._initialLivesMultiplier * level.lives);
    profile._localMoney = (int) (profile._initialMoneyMultiplier * level.money);
    profile._enemyKillIncomeModifier = level.enemyKillIncomeRatio + profile._baseEnemyKillIncomeModifier * level.enemyKillIncomeRatio;
    state = new GameState((TileGrid) check.first, new GameEventHandler(settings, game), profile, 0);
    LevelRun.begin(settings, level, check, state);
  }

  /** Builds a tower on tile (x, y) as the build menu does. */
  Tower build(String base, String turret, int x, int y) {
    Tower tower = settings.content.buildTurret(profile, base, turret, new int[] {x, y});
    GameBase.lock.lock();
    try {
      assertTrue(state.buildTower(tower));
    } finally {
      GameBase.lock.unlock();
    }
    return tower;
  }

  /** Puts an enemy at the start of a path, as a wave does (without its difficulty scaling). */
  Enemy spawn(String type, String path) {
    Enemy enemy = settings.content.buildEnemy(state.getGrid().parseTerrainList(path), type);
    enemy.start(state);
    state.addEnemies(enemy);
    return enemy;
  }

  /** Lets ms of game time pass, in the loop screen's 50 ms steps. */
  void run(int ms) {
    settings.loopScreen.advanceTime(ms / 1000f);
  }
}
