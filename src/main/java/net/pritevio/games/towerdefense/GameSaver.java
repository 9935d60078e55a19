/*
 * Runs as a Runnable that puts the control overlay on screen and rebuilds its campaign buttons
 * from the content and current profile. It writes the profile's name into the menu buttons and
 * stores the profile in the main menu slot at its location. When a Google account is linked and
 * the cookie is missing or expired, it fetches a new auth cookie. It then runs the callback.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import net.pritevio.games.tda.GameSettings;

public final class GameSaver implements Runnable {

    private GameSettings game;
    private Runnable callback;
    
    public GameSaver(GameSettings game, Runnable callback) {
	this.game = game;
	this.callback = callback;
    }
    
    @Override
    public final void run() {

	game.uiRoot.setContent(game.controlOverlay);
	game.controlOverlay.levelMenu.buildCampaignButtons(game.uiRoot.theme, game.content.campaigns, GameSettings.playerProfile);

	game.controlOverlay.levelMenu.nameButton.setText(GameSettings.playerProfile._name);
	game.controlOverlay.mainMenu.nameButton.setText(GameSettings.playerProfile._name);
	// _location indexes both levelButtons and levels, so it must be in range for both arrays.
	game.controlOverlay.mainMenu.levelButtons[GameSettings.playerProfile._location].setText(GameSettings.playerProfile._name);
	game.controlOverlay.mainMenu.levelButtons[GameSettings.playerProfile._location].setVisible(true);
	game.controlOverlay.mainMenu.levels[GameSettings.playerProfile._location] = GameSettings.playerProfile;

	if(GameSettings.playerProfile._googleAcc != null) {
		if(GameSettings.playerProfile._cookie == null || CookieAuth.isCookieExpired(GameSettings.playerProfile._cookie))
			try {
				// The server URL comes from the mapserver.url system property, with a local
				// default; on any exception the trace is printed, the old cookie stays and the
				// callback still runs.
				GameSettings.playerProfile._cookie = (CookieAuth.fetchAuthCookies(game.game.getAuthToken(GameSettings.playerProfile._googleAcc), System.getProperty("mapserver.url", "http://localhost:8642") + "/"));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	callback.run();
    }
}
