package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;

import net.pritevio.games.towerdefense.Campaign;
import net.pritevio.games.towerdefense.Rules;
import de.matthiasmann.twl.model.SimpleButtonModel;
import net.pritevio.games.towerdefense.PlayerProfile;

/**
 * A simple little execution-class for the different
 * campaigns on the left. Selecting a campaign shows its
 * description; confirming it runs the slide transition
 * to the level list.
 */
final class LevelSelectRunnable implements Runnable {
	/** Host area. */
	final LevelMenuArea area;

	/** Index of the campaign button that was clicked last. */
	final int index;

	/** The different buttons that exist in the current menu. */
	final Button[] buttons;

	/** The different campaigns. */
	final Campaign[] infos;

	/** The player profile used for the access check. */
	private PlayerProfile difficulty;

	/**
	 * Constructor.
	 */
	LevelSelectRunnable(
			LevelMenuArea host, Button[] list, int i, Campaign[] campaigns,
			PlayerProfile diff
			) {
		// The arrays are kept by reference; index must be valid for both buttons and campaigns.
		area = host;
		buttons = list;
		index = i;
		infos = campaigns;

		difficulty = diff;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Animations are running or we're already
		// selected; never mind!
		if (area.isAnimating() || buttons[index].getModel().isPressed()) {
			// Clicks during animations or on the selected campaign change nothing.
			return;
		}

		// Turn the selected button on.
		for (int i = 0; i < buttons.length; ++i) {
			// Only the clicked campaign button stays selected.
			if (index == i) {
				buttons[i].getModel().setPressed( true );
			}
			else {
				buttons[i].getModel().setPressed( false );
			}
		}

		// The accept button is only shown if the selected
		// campaign is accessable. A 'null' map is always
		// accessable.
		boolean isAccessable = true;
		// Campaigns without a map skip the access check.
		if (infos[index].map != null) {
			isAccessable = infos[index].map.matches( difficulty );
		}

		// Show the 'accept' button (as we need it
		// to confirm this level selection).
		if (isAccessable) {
			// Only the start button is added here; the score labels are added by LevelSelectTask.
			if (area.startButton.getParent() == null) {
				area.startButton.setEnabled( true );
				area.g( area.startButton );
			}

			// If the accept button is turned on, it will kick off
			// the second part of the transition.
			area.startButton.setModel( new SimpleButtonModel() );
			// Confirming passes this runnable on, and the follow-up task reads index and infos
			// from it.
			area.startButton.a( new LevelSelectFollowUpTask(this) );
		}

		// Remove the button again...
		else {
			// The score labels are removed as well, in case a level selection had added them.
			area.removeChild( area.startButton );

			// Remove the highscore stuff as well.
			area.removeChild( area.highscoreLabel );
			area.removeChild( area.highscoreValueLabel );
			area.removeChild( area.timeLabel );
			area.removeChild( area.timeValueLabel );
		}

		// Show the campaign description.
		String build = Rules.markupToHtml( "<p style=\"margin-bottom: 10px; \">" + infos[index].description +
				"</p><br/><br/>" + (
						(infos[index].map != null) ? infos[index].map.toString() : ""
						) );

		area.campaignTextModel.setHtml( build );
		// d_() runs after the text is set, in both branches.
		area.invalidateLayout();
	}
}
