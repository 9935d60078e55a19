package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;

import java.util.HashMap;

import net.pritevio.games.towerdefense.Campaign;
import net.pritevio.games.towerdefense.Rules;
import net.pritevio.games.towerdefense.Level2;
import de.matthiasmann.twl.model.SimpleButtonModel;
import net.pritevio.games.towerdefense.PlayerProfile;

/**
 * A simple little execution-class for the different
 * levels within a campaign.
 */
final class LevelSelectTask implements Runnable {
	/** Host area. */
	final LevelMenuArea area;

	/** The different buttons that exist in the current menu. */
	private Button[] buttons;

	/** The index of the button that must be selected. */
	private int index;

	/** The level information. */
	final Level2 levelInfo;

	/** The player profile used for the access check. */
	private PlayerProfile difficulty;

	/** A link to the hashmap containing the different times. */
	private HashMap bestTimes;

	/** Information about the campaign this level belongs to. */
	final Campaign campaignInfo;
	
	
	/**
	 * Constructor.
	 */
	LevelSelectTask(
			LevelMenuArea host, Button[] list, int i, Level2 info,
			PlayerProfile diff, HashMap hm, Campaign campaign
			) {
		// The arrays and the map are kept by reference, so later changes to them show up here.
		area = host;
		buttons = list;
		index = i;
		levelInfo = info;
		difficulty = diff;
		bestTimes = hm;
		campaignInfo = campaign;
	}

	@Override
	public final void run() {
		// Animations are running or we're already
		// selected; never mind!
		if (area.isAnimating() || buttons[index].getModel().isPressed()) {
			// Clicks during animations or on the already selected button change nothing.
			return;
		}
		
		// Turn the selected button on.
		for (int i = 0; i < buttons.length; ++i) {
			// Exactly one button ends up selected: the one at index.
			if (index == i) {
				buttons[i].getModel().setPressed( true );
			}
			else {
				buttons[i].getModel().setPressed( false );
			}
		}
		
		// Is this an accessable map? A 'null' map
		// is always accessable.
		boolean isAccessable = true;
		// Levels without a map skip the access check.
		if (levelInfo.map != null) {
			isAccessable = levelInfo.map.matches( difficulty );
		}
		
		// Show the 'accept' button (as we need it
		// to confirm this level selection).
		if (isAccessable) {
			// The start button and score labels are added only while z() on the start button
			// returns null.
			if (area.startButton.getParent() == null) {
				area.startButton.setEnabled( true );
				area.g( area.startButton );
				area.g(area.highscoreLabel);
				area.g(area.highscoreValueLabel);
				area.g(area.timeLabel);
				area.g(area.timeValueLabel);
			}
			
			// Show the best score and time, stored as a tuple
			// of score and time.
			long[] bestTime = (long[])bestTimes.get(
					campaignInfo.name + "-" + levelInfo.name
				);
			// Entries are keyed "campaign-level" and hold {score, time in ms}; e.g. 125000 ms
			// shows as 02:05.
			if (bestTime != null) {
				area.highscoreValueLabel.a( "" + bestTime[0] );
				
				String time = String.format(
						"%02d:%02d",
						bestTime[1] / 60000,
						(bestTime[1] % 60000) / 1000
					);
				area.timeValueLabel.a( time );
			}
			
			else {
				// No record: both labels are cleared so values from an earlier selection don't
				// remain.
				area.highscoreValueLabel.a( "" );
				area.timeValueLabel.a( "" );
			}
			
			// If the accept button is turned on, it will
			// send the player into the game.
			area.startButton.setModel( new SimpleButtonModel() );
			// The confirm task holds this task, so it launches this task's campaign and level.
			area.startButton.a( new LevelSelectConfirmTask(this) );
		}
		
		// Remove the button again.
		else {
			// Inaccessible level: the start button and all four score labels are taken off the
			// area.
			area.removeChild( area.startButton );

			// Remove the highscore stuff as well.
			area.removeChild( area.highscoreLabel );
			area.removeChild( area.highscoreValueLabel );
			area.removeChild(area.timeLabel);
			area.removeChild(area.timeValueLabel);
		}

		// Show the level description.
		String build = Rules.markupToHtml( "<p style=\"margin-bottom: 10px; \">" +
				levelInfo.description + "</p><br/><br/>" + (
						(levelInfo.map != null) ? levelInfo.map.toString() : ""
					) );
		// The description is shown for every selection; the map text is appended only when a map
		// exists.
		area.campaignTextModel.setHtml( build );
	}
}
