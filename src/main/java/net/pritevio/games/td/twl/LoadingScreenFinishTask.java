/*
 * Starts the selected level with the loading screen's campaign, level and star count. IOException
 * and SAXException are logged to standard error together with the tag string. After success or
 * either caught exception, it clears the screen's level data and hides its progress.
 */
package net.pritevio.games.td.twl;

import java.io.IOException;

import net.pritevio.games.tda.GameSettings;

import org.xml.sax.SAXException;

final class LoadingScreenFinishTask implements Runnable {
	private LoadingScreen screen;
	
	LoadingScreenFinishTask(LoadingScreen screen) {
		this.screen = screen;
	}
	
	public final void run() {
		final String message = "qtMy7q5a";
		try {
			// This warning is printed on every run, before the level starts.
			System.err.println("WARNING: Error message unimplemented (search for " + message + " in LoadingScreen)");
			GameSettings.instance.startLevel(screen.selectedCampaign, screen.selectedLevel, screen.stars);
		}
		catch(IOException e) {
			System.err.println("ERROR: Could not start level (" + message + ")");
			e.printStackTrace();
		}
		catch(SAXException e) {
			System.err.println("ERROR: Could not parse level (" + message + ")");
			e.printStackTrace();
		}
		// Any exception other than the two caught ones skips this cleanup.
		screen.clearLevelData();
		screen.hideProgress();
	}
}
