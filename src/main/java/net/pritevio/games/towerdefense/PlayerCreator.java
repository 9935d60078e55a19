package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;
import net.pritevio.games.tda.GameSettings;

/**
 * Uses the platform's loaded profile, or a new one named "Rookie" when there is none. Both paths
 * add achievements and upgrades, save, publish and pause before handing the callback on.
 */
public final class PlayerCreator implements Runnable {

	private Runnable callback;
	public PlayerCreator(Runnable callback) {
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		PlayerProfile loaded = GameBase.platform.platform;
		
		if(loaded != null) {
			loaded.addAchievements(GameSettings.getGameContent().valuesOf(ElementType.ACHIEVEMENTS));
			loaded.addAvailableUpgrades(GameSettings.getGameContent().valuesOf(ElementType.UPGRADES));
			loaded.save();
			GameSettings.playerProfile = loaded;
			GameBase.platform.onSuspend();
			Gdx.app.postRunnable(callback);
		}
		else {
			loaded = new PlayerProfile("Rookie");
			loaded.addAchievements(GameSettings.getGameContent().valuesOf(ElementType.ACHIEVEMENTS));
			loaded.addAvailableUpgrades(GameSettings.getGameContent().valuesOf(ElementType.UPGRADES));
			loaded.save();
			GameSettings.playerProfile = loaded;
			GameBase.platform.onSuspend();
			System.err.println("Creating player");
			Gdx.app.postRunnable(callback);
		}
		// The profile is the last one used from now on (LAST_PROFILE.prof), so that a resume or a new start
		// loads it instead of asking for a profile again.
		GameBase.lock.lock();
		try {
			GameSettings.instance.saveAllState();
		} finally {
			GameBase.lock.unlock();
		}
	}
}
