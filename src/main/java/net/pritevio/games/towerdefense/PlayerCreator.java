package net.pritevio.games.towerdefense;

/**
 * Uses the platform's loaded profile, or a new one named "Rookie" when there is none. Both paths
 * add achievements and upgrades, save, publish and pause before handing the callback on.
 */
final class PlayerCreator implements Runnable {

	private Runnable callback;
	PlayerCreator(Runnable callback) {
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		PlayerProfile loaded = GameEngine.platform.profile;
		
		if(loaded != null) {
			loaded.addAchievements(GameSettings.getGameContent().getElements(ElementType.ACHIEVEMENTS));
			loaded.addAvailableUpgrades(GameSettings.getGameContent().getElements(ElementType.UPGRADES));
			loaded.save();
			GameSettings.profile = loaded;
			GameEngine.platform.pause();
			com.google.android.apps.analytics.a.a.a(callback);
		}
		else {
			loaded = new PlayerProfile("Rookie");
			loaded.addAchievements(GameSettings.getGameContent().getElements(ElementType.ACHIEVEMENTS));
			loaded.addAvailableUpgrades(GameSettings.getGameContent().getElements(ElementType.UPGRADES));
			loaded.save();
			GameSettings.profile = loaded;
			GameEngine.platform.pause();
			System.err.println("Creating player");
			com.google.android.apps.analytics.a.a.a(callback);
		}
	}
}
