package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.ToggleButton;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.GameManager;
import net.pritevio.games.towerdefense.SoundManager;

/**
 * In-game pause menu. Opening pauses the level and reports the menu to the platform. onClosed
 * resumes the level.
 */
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
        layout.a(de.matthiasmann.twl.e.VERTICAL);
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
	protected final void onOpen() {
		super.onOpen();
		// Pause loop
		GameManager.instance.loopScreen.levelState.pauseLevel();
		// Show
		GameBase.platform.notifyMenu(true, "IngameMenu");
		// The toggle model is set to the inverse of SoundManager.enabled, while the text names the
		// current state.
		soundButton.c_().a(!SoundManager.enabled);
		soundButton.a(SoundManager.enabled ? "Sound On" : "Sound Off");
		b(true);
		
		((IngameScreen) z()).speaker.pause();
	}
	
	@Override
	protected final void onClose() {
		super.onClose();
		// Pairs with notifyMenu(true, ...) in onOpen; closeNow sends the same notice.
		GameBase.platform.notifyMenu(false, null);
	}
	
	@Override
	protected final void onClosed() {
		super.onClosed();
		// Resume loop
		GameManager.instance.loopScreen.levelState.resumeLevel();
		// Notify
		if (z() instanceof IngameScreen) {
			IngameScreen screen = (IngameScreen) z();
			// While screen.A() is null the speaker is not resumed, though the level above already
			// was.
			if (screen.A() == null) return;
			screen.speaker.resume();
		}
	}
	
	@Override
	public final void closeNow() {
		super.closeNow();
		GameBase.platform.notifyMenu(false, null);
	}
	
	@Override
	protected final void g() {
		super.g();
		
        // Set button size
        mainMenuButton.c(200, 45);
        levelSelectButton.c(200, 45);
        soundButton.c(200, 45);
        giveUpButton.c(200, 45);
        closeButton.c(200, 45);

		// The layout is measured first so the centring below reads its final F() and G(). For an
		// inner width of 1000 at J()=0, the x is 500 - 100 = 400.
		this.layout.a();

        // Position
        layout.a(
        		J() + L() / 2 - layout.F() / 2,
        		K() + M() / 2 - layout.G() / 2);
	}

}
