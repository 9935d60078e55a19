/*
 * Turns game-state callbacks into sounds, visual effects, HUD refreshes, tutorial builder events,
 * analytics and the level-over screen. Most UI work is gated by isIngameShowing, which requires
 * the root widget's first child to be an IngameScreen. Tower placement and removal toggle the
 * effects at the tower's cell: placement adds the tower's overlay and disables coincident movers,
 * and removal re-enables them and adds a destroy overlay. Level outcome handlers read the player
 * profile statistics, compute a score through PlayerProfile.computeScore, log the result and then
 * call showLevelOver.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.td.twl.GameEvent;
import net.pritevio.games.td.twl.IngameScreen;
import net.pritevio.games.tda.GameSettings;

public final class GameEventHandler implements GameEventListener {

	@Override
	public final void onTowerShot(Tower tower, double[] shootVector) {
		GameSettings.soundManager.playEvent(tower);
	}

	@Override
	public final void onTowerRemovedAt(GameState game, Tower tower, double[] worldPosition) {
		if(tower.explosionName != null && this.game.loopScreen instanceof Level2DScreen)
			game.backgroundEffects.push(new Mover((float)worldPosition[0], (float)worldPosition[1], tower.explosionName));
	}

	@Override
	public final void onEnemyDied(GameState game, Enemy enemy) {
		// Every death effect of the enemy is applied before the HUD and floating income text are
		// updated.
		for(int i = 0; i < enemy.deathEffects.length; i++)
			enemy.deathEffects[i].apply(enemy, game);
		
		if(isIngameShowing()) {
			((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).updateMoney();
			((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).updateScore();
			if(((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).isLevelRunning())
				((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).builder.dispatchEvent(GameEvent.ENEMY_KILLED, enemy);
		}
		
		// The label is the product cut to an int, so an income of 15 with modifier 1.5 shows
		// "$22", and a nonzero product below 1 shows "$0".
		if((enemy.killIncome * GameSettings.playerProfile._enemyKillIncomeModifier) != 0)
			this.game.loopScreen.addFloatingText((float)enemy.position[0], (float)enemy.position[1], "$" + Integer.toString((int)(enemy.killIncome * GameSettings.playerProfile._enemyKillIncomeModifier)));
	}

	@Override
	public final void onEnemyRemoved(Enemy enemy) {
		
	}

	@Override
	public final void onTowerHit(Tower tower, Enemy enemy) {
		
	}

	@Override
	public final void onLivesLost(int amount) {
		GameSettings.soundManager.playSoundDefault("misc-lifeloss");
		if(isIngameShowing()) {
			game.ingameScreen.flashLives(false);
			game.ingameScreen.flashMultiplier(false);
		}
	}

	@Override
	public final void onTowerAdded(Tower tower) {
		// The tower's overlay restarts at progress 0 at the tower's position before being added as
		// a foreground effect.
		if(game.loopScreen != null) {
			tower.overlay.x = tower.position[0];
			tower.overlay.y = tower.position[1];
			tower.overlay.running = true;
			tower.overlay.enabled = true;
			tower.overlay.progress = 0;
			game.loopScreen.level.addForegroundEffect(tower.overlay);
			
        	LockFreeList foreground = game.loopScreen.level.foregroundEffects;
        	LockFreeList background = game.loopScreen.level.backgroundEffects;

        	// Every foreground, then background, mover whose x and y equal the tower's position
        	// and passes the label checks is disabled; onTowerRemoved re-enables movers at that
        	// position.
        	while(true)
        	{
        		foreground = foreground.liveNext();
        		if(foreground == null) break;
    			Mover tween = (Mover) foreground.peek();
    			
    			if(tween.x == tower.position[0] && tween.y == tower.position[1]
    					&& tween.label != "over-build" && tween.label != "over-destroy")
    				tween.enabled = false;
        	}
        	
        	while(true)
    		{
        		background = background.liveNext();
        		if(background == null) break;
    			Mover tween = (Mover) background.peek();
    			
    			if(tween.x == tower.position[0] && tween.y == tower.position[1]
    					&& tween.label != "over-build" && tween.label != "over-destroy")
    				tween.enabled = false;
    		}
		}
		
		// The tutorial builder gets TOWER_BUILT only while the in-game screen reports a running
		// level.
		if(isIngameShowing() && game.ingameScreen.isLevelRunning())
			game.ingameScreen.builder.dispatchEvent(GameEvent.TOWER_BUILT, tower);
	}

	@Override
	public final void onTowerRemoved(Tower tower) {
		// Re-enables every foreground and background mover at the removed tower's position, then
		// adds an "over-destroy" overlay there.
		LockFreeList foreground = game.loopScreen.level.foregroundEffects;
		LockFreeList background = game.loopScreen.level.backgroundEffects;
		
		while(true)
		{
			foreground = foreground.liveNext();
			if(foreground == null) break;
			Mover tween = (Mover) foreground.peek();
			
			if(tween.x == tower.position[0] && tween.y == tower.position[1])
				tween.enabled = true;
		}
		
		while(true)
		{
			background = background.liveNext();
			if(background == null) break;
			Mover tween = (Mover) background.peek();
			
			if(tween.x == tower.position[0] && tween.y == tower.position[1])
				tween.enabled = true;
		}
		
		Mover destroyOverlay = new Mover(tower.position[0], tower.position[1], 1.f, 1.f, 1.f, "over-destroy", -1);
		game.loopScreen.level.addForegroundEffect(destroyOverlay);
	}
	
	@Override
	public final void onAchievement(GameState game, Achievement achievement) {
		// Plays the achievement sound, shows a popup when the in-game screen is up, tracks through
		// the manager, logs an analytics event, and raises the profile's unviewed-achievement
		// count.
		if(GameSettings.soundManager != null)
		 GameSettings.soundManager.playSoundDefault("misc-achievement");
		if(isIngameShowing())
			this.game.ingameScreen.addPopup(achievement);
		
		achievement.getCategory();
		achievement.getDescription();
		achievement.getIconName();
		achievement.getHint();
		manager.track();
		
		GameEngine.platform.trackEvent("User Info", "Achievements", achievement.getCategory());
		
		/* Count the achievement as not yet viewed */
		game.getStats()._unviewedNewAchievementCount++;
	}

	private GameBase manager;
	/**
	 * game supplies the UI, screens and level-over display; manager receives track calls.
	 */
	public GameEventHandler(GameSettings game, GameBase manager) {
		this.game = game;
		this.manager = manager;
	}
	
	private GameSettings game;
	
	@Override
	public final void onLevelLost(GameState game) {
		assert game.getStats() == GameSettings.playerProfile;
		// The cast binds before the division, so elapsed milliseconds become whole seconds: 95 400
		// gives 95.
		int time = (int) game.elapsedTime / 1000;
		int score = GameSettings.playerProfile._localScore;
		int diff = GameSettings.playerProfile._currentDifficulty;
		int kills = GameSettings.playerProfile._recentMonsterKills;
		int livesLost = GameSettings.playerProfile._recentLivesLost;
		// Lives at level start are the lives lost plus those still left.
		int livesBeforeLevelStart = GameSettings.playerProfile._recentLivesLost + GameSettings.playerProfile._lives;
		int totalMonsters = GameSettings.level.getEnemyCount();
		
		byte[] testData = new byte[(int)Math.ceil((game.getGrid().getWidth() * game.getGrid().getHeight())/8.0)];
        int index = 0;
    	byte offset = 1;
        for(int x = 0; x < game.getGrid().getWidth(); x++) {
        	for(int y = 0; y < game.getGrid().getHeight(); y++) {
        		if(game.getGrid().isHighlighted(x, y))
        			testData[index] = (byte) (testData[index] | offset);
        		
        		offset <<= 1;
        		if(offset == 0) {
        			offset = 1;
        			index++;
        		}
        	}
        }
        
		GameBase.platform.logEvent(
				"Level " + game.getStats()._currentCampaignN + "-" + game.getStats()._currentLevelN,
				new int[] {1, 2, 3, 4, 5}, 
				new String[] { "Status", "Difficulty", "Time", "Lives Lost", "Waves" }, 
				new String[] { "Loss", Integer.toString(diff), Integer.toString(time), 
					Integer.toString(livesLost), Long.toString(game.turnCount) });
        
        game.getStats();
        
        // The tenth argument is the time plus 100; the returned array's first entry is the score
        // that onLevelWon records and adds to the global score.
        double[] total = PlayerProfile.computeScore(false, score, diff, livesLost, livesBeforeLevelStart, time, time + 100, kills, totalMonsters);

        // Earning more than 220 this level clears the visited-shop flag.
        if(game.getStats()._recentMoneyEarned > 220)
        	game.getStats()._visitedShopSinceLastMoneyChange = false;
        this.game.showLevelOver(false, total, game.spawnCount);
	}

	@Override
	public final void onLevelWon(GameState game) {
		int time = (int) game.elapsedTime / 1000;
		int score = game.getStats()._localScore;
		int diff = game.getStats()._currentDifficulty;
		int kills = game.getStats()._recentMonsterKills;
		int totalMonsters = GameSettings.level.getEnemyCount();
		int livesLost = game.getStats()._recentLivesLost;
		int livesBeforeLevelStart = game.getStats()._recentLivesLost + game.getStats()._lives;
		
        game.getStats();
        
        double[] total = PlayerProfile.computeScore(true, score, diff, livesLost, livesBeforeLevelStart, time, time + 100, kills, totalMonsters);
        
        // The outcome is stored with total[0] as a long, together with difficulty, lives lost and
        // raw elapsed milliseconds.
        game.getStats().recordLevelOutcome(game, (long) total[0], diff, livesLost, game.elapsedTime);
        
        byte[] testData = new byte[(int)Math.ceil((game.getGrid().getWidth() * game.getGrid().getHeight())/8.0)];
        int index = 0;
    	byte offset = 1;
        for(int x = 0; x < game.getGrid().getWidth(); x++) {
        	for(int y = 0; y < game.getGrid().getHeight(); y++) {
        		if(game.getGrid().isHighlighted(x, y))
        			testData[index] = (byte) (testData[index] | offset);
        		
        		offset <<= 1;
        		if(offset == 0) {
        			offset = 1;
        			index++;
        		}
        	}
        }
        
		GameBase.platform.logEvent(
		/* Name */			"Level " + game.getStats()._currentCampaignN + "-" + game.getStats()._currentLevelN,
		/* Parameter ID's */new int[] {1, 2, 3, 4, 5}, 
		/* Parameter Names */ new String[] { "Status", "Difficulty", "Time", "Lives Lost", "Waves" }, 
		/* Parameter Values */new String[] { "Win", Integer.toString(diff), Integer.toString(time), 
					Integer.toString(livesLost), Long.toString(game.turnCount) });
		
		// The level score is added to the global score, with the sum truncated to int, before
		// checkAchievements runs.
		game.getStats()._globalScore = (int)(game.getStats()._globalScore + total[0]); 

		game.getStats().checkAchievements(game);
		if(game.getStats()._recentMoneyEarned > 220)
			game.getStats()._visitedShopSinceLastMoneyChange = false;
		
        this.game.showLevelOver(true, total, game.spawnCount);
	}

	@Override
	public final void onWave(GameState game, SpawnEvent event) {
		// Picks the wave sound by current multiplier: one for exactly 20, one for exactly 10, a
		// default otherwise.
		if(game.getStats()._multiplier == 20)
			GameSettings.soundManager.playSoundDefault("misc-mult20");
		else if(game.getStats()._multiplier == 10)
			GameSettings.soundManager.playSoundDefault("misc-mult10");
		else 
			GameSettings.soundManager.playSoundDefault("misc-mult");
		
		if(isIngameShowing()) {
			((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).waveCountdown.refreshWave();
			((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).flashMultiplier(true);
			((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).updateWave();
			if(((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).isLevelRunning())
				((IngameScreen)this.game.uiRoot.rootWidget.getChild(0)).builder.dispatchEvent(GameEvent.WAVE_START, event);
		}
	}

	@Override
	public final void onWaveUpdate(SpawnEvent event) {
		if(isIngameShowing()) {
			game.ingameScreen.waveCountdown.refreshWave();
			if(game.ingameScreen.isLevelRunning()) {
				// A wave update goes to the tutorial builder as WAVE_END, but only while a level
				// is running.
				game.ingameScreen.builder.dispatchEvent(GameEvent.WAVE_END, event);
			}
		}
	}
	
    private boolean isIngameShowing() {
		// True only when a UI root exists and its root widget's first child is an IngameScreen.
		return (game.uiRoot != null && game.uiRoot.rootWidget.getNumChildren() > 0 && game.uiRoot.rootWidget.getChild(0) instanceof IngameScreen);
	}

	@Override
	public final void onLevelStart(Level2 level) {
		if(isIngameShowing()) {
			if(game.ingameScreen == null)
				throw new NullPointerException("levelArea is null");
			IngameScreen screen = game.ingameScreen;
			// Only the campaign named "Tutorials" starts the in-game screen's level; any other
			// campaign stops it.
			if(GameSettings.getGameContent().campaigns[GameSettings.playerProfile._currentCampaign].name.equals("Tutorials")) {
				screen.startLevel(level);
			} else {
				screen.stopLevel();
			}
		}
	}
	@Override
	public final void onLevelStop(Level2 level)
	{
		IngameScreen screen = game.ingameScreen;
		// Only the level named "The Basics" stops the in-game screen here; onInit applies the same
		// check to the current level.
		if(level.name.equals("The Basics")) {
			screen.stopLevel();
		}
	}
	@Override
	public final void onInit()
	{
		if(GameSettings.level != null) {
			IngameScreen screen = game.ingameScreen;
			if(GameSettings.level.name.equals("The Basics")) {
				screen.stopLevel();
			}
		}
	}
	@Override
	public final void onDestroy()
	{
		if(isIngameShowing()) {
			IngameScreen screen = game.ingameScreen;
			PlayerProfile player = GameSettings.playerProfile;
			
			screen.refreshHud();
		}
	}
	
}
