package net.pritevio.games.towerdefense;

import java.io.IOException;

/**
 * Attaches the control overlay, fills it from the current profile, refreshes the auth cookie when
 * an account is linked, then runs the callback.
 */
final class GameSaver implements Runnable {

    private GameSettings game;
    private Runnable callback;
    
    GameSaver(GameSettings game, Runnable callback) {
	this.game = game;
	this.callback = callback;
    }
    
    @Override
    public final void run() {

	game.uiRoot.attach(game.controlOverlay);
	game.controlOverlay.renderer.setup(game.uiRoot.root, game.content.campaigns, GameSettings.profile);

	game.controlOverlay.renderer.textures.setName(GameSettings.profile._name);
	game.controlOverlay.model.nameLabel.setText(GameSettings.profile._name);
	// The profile's _location indexes both slots and profiles, so it must be in range for both
	// arrays.
	game.controlOverlay.model.slots[GameSettings.profile._location].setName(GameSettings.profile._name);
	game.controlOverlay.model.slots[GameSettings.profile._location].getRoot().setVisible(true);
	game.controlOverlay.model.profiles[GameSettings.profile._location] = GameSettings.profile;

	if(GameSettings.profile._googleAcc != null) {
		if(GameSettings.profile._cookie == null || !CookieAuth.isCookieExpired(GameSettings.profile._cookie))
			try {
				GameSettings.profile._cookie = (CookieAuth.fetchAuthCookies(game.game.getAuthToken(GameSettings.profile._googleAcc), "https://leaderboard.example/"));
			} catch (IOException e) {
				// An IOException is only printed, and the callback below still runs.
				e.printStackTrace();
			}
	}
	
	callback.run();
    }
}
