/*
 * In-level menu: a vertical box of five buttons, each at least 200x45, centered in the window.
 * Showing it pauses the level loop, sets the platform option for this menu and pauses the parent
 * ingame screen's speaker. hideWindow clears the loop pause and resumes the speaker, while onHide
 * and forceClose clear the platform option. The sound toggle's selection and label are refreshed
 * from SoundManager on every show.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.ToggleButton;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.SoundManager;

public class IngameMenu extends Window {
	
	private final BoxLayout layout;
	private final Button mainMenuButton;
	private final Button levelSelectButton;
	private final Button giveUpButton;
	final Button soundButton;
	private final Button closeButton;
	
	public IngameMenu() {
		super();
		attachFader();
        closeOnKey = true;
        closeOnMouse = true;
		
		b("ingamemenu");
		
		this.layout = new BoxLayout();
		g(layout);

        mainMenuButton = new Button("Main Menu");
        layout.setDirection(BoxLayout.Direction.VERTICAL);
        mainMenuButton.a(new IngameMenuSpeedZeroAction(this));
        layout.g(mainMenuButton);

        levelSelectButton = new Button("Level Select");
        levelSelectButton.a(new IngameMenuSpeedOneAction(this));
        layout.g(levelSelectButton);

        giveUpButton = new Button("Give Up");
        giveUpButton.a(new IngameMenuZeroLivesAction(this));
        layout.g(giveUpButton);

        soundButton = new ToggleButton();
        soundButton.a(new IngameMenuSoundToggleAction(this));
        layout.g(soundButton);

        closeButton = new Button("Close");
        closeButton.a(new IngameMenuShowAction(this));
        layout.g(closeButton);
		
		b(false);
	}
	
	@Override
	protected final void onShow() {
		super.onShow();
		// Pause loop
		GameSettings.instance.loopScreen.level.setFinished();
		// Show
		GameBase.platform.setOption(true, "IngameMenu");
		// Selected means sound is off, and the label names the current state: with sound enabled
		// the toggle is unselected and reads Sound On.
		soundButton.getModel().setSelected(!SoundManager.enabled);
		soundButton.a(SoundManager.enabled ? "Sound On" : "Sound Off");
		b(true);
		
		((IngameScreen) getParent()).speaker.pause();
	}
	
	@Override
	protected final void onHide() {
		super.onHide();
		GameBase.platform.setOption(false, null);
	}
	
	@Override
	protected final void hideWindow() {
		super.hideWindow();
		// Resume loop
		GameSettings.instance.loopScreen.level.clearFinished();
		// Notify
		if (getParent() instanceof IngameScreen) {
			IngameScreen screen = (IngameScreen) getParent();
			// A screen already detached from the GUI keeps its speaker paused, though the loop
			// pause above is cleared either way.
			if (screen.getGUI() == null) return;
			screen.speaker.resume();
		}
	}
	
	@Override
	public final void forceClose() {
		super.forceClose();
		GameBase.platform.setOption(false, null);
	}
	
	@Override
	protected final void layout() {
		super.layout();
		
        // Set button size
        mainMenuButton.setMinSize(200, 45);
        levelSelectButton.setMinSize(200, 45);
        soundButton.setMinSize(200, 45);
        giveUpButton.setMinSize(200, 45);
        closeButton.setMinSize(200, 45);

		// Min sizes are set before adjustSize so the box grows to fit the buttons; a 200x225 box
		// in an 800x600 inner area at the origin lands at (300, 188), since 225 / 2 rounds down to
		// 112.
		this.layout.adjustSize();

        // Position
        layout.a(
        		getInnerX() + getInnerWidth() / 2 - layout.getWidth() / 2,
        		getInnerY() + getInnerHeight() / 2 - layout.getHeight() / 2);
	}

}
