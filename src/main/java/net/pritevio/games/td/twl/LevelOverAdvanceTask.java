package net.pritevio.games.td.twl;

import java.io.IOException;

import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.PlayerProfile;

import org.xml.sax.SAXException;

/**
 * Replays the current level or advances to the next one.
 */
final class LevelOverAdvanceTask implements Runnable {
	
	/** If true, advance to the next level; otherwise replay
	 * the current one. */
	private boolean advance;


	/**
	 * Constructor.
	 */
	LevelOverAdvanceTask(boolean advance) {
		// False replays the current level; true moves on to the next.
		this.advance = advance;
	}
	
	
	@Override
	public final void run() {
		GameBase.platform.setOption( false, null );

		// Get all the required objects: profile, content, manager...
		if (advance == false) {
			// Replay reads campaign, level and difficulty from the profile without changing them.
			PlayerProfile profile = GameSettings.playerProfile;
			GameData costs = GameSettings.getGameContent();

			// Replay the level.
			try {
				System.err.println( "WARNING: Error screen unimplemented (search for wepoibth in LevelOverScreen)" );
				GameSettings.instance.startLevel(
						costs.campaigns[profile._currentCampaign],
						costs.campaigns[profile._currentCampaign].levels[profile._currentLevel],
						profile._currentDifficulty
					);
			} catch (IOException | SAXException e) {
				e.printStackTrace();
			}
		} else {
			PlayerProfile profile = GameSettings.playerProfile;
			GameData costs = GameSettings.getGameContent();
			// Next level index; it may run past the campaign and is wrapped below.
			int current = profile._currentLevel + 1;
			int currentCampaign = profile._currentCampaign;

			// Amount of levels was exceeded - campaign done. Advance campaigns.
			if (current >= costs.campaigns[profile._currentCampaign].levels.length) {
				currentCampaign++;

				// All campaigns have run out. So we can only replay this one level.
				if (currentCampaign >= costs.campaigns.length) {
					// Last level of the last campaign, e.g. level 4 of 5: both step back and level
					// 4 is replayed.
					currentCampaign--;
					current--;
				}
				else {
					// The next campaign starts at its first level.
					current = 0;
				}
			}

			// Set the data.
			profile._currentLevel = current;
			// The profile is updated before starting, so it holds the new position even if
			// startLevel throws.
			profile._currentCampaign = currentCampaign;

			// Advance to the next level!
			try {
				System.err.println( "WARNING: Error screen unimplemented (search for anvpifu in LevelOverScreen)" );
				GameSettings.instance.startLevel(
						costs.campaigns[currentCampaign],
						costs.campaigns[currentCampaign].levels[current],
						profile._currentDifficulty
					);
			} catch (IOException | SAXException e) {
				e.printStackTrace();
			}
		}
	}
}
