/*
 * Lets the player pick a level from 1 to 20 before a game starts, showing a difficulty name, an
 * "NN/20" counter and a theme image for each level. Holding a step button starts a 250 ms
 * repeating timer, which exists only while the window is in a GUI. open() shows the window, sets
 * started and registers it as a back handler with GameEngine. confirm() or cancel() then fade it
 * out and run changeListener or closeListener, and onFadeFinished completes the close by hiding it
 * and unregistering it.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;

import net.pritevio.games.towerdefense.Listener;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;

/**
 * A difficulty setting window to be used before starting the game.
 *
 */
public class DifficultyWindow extends Widget implements MenuListener, Listener
{
	/**
	 * Indexed by (level - 1) / 5 in updateLabels, so levels 2-5, 6-10, 11-15 and 16-19 map to the
	 * four entries, while levels 1 and 20 get their own names.
	 */
	private static final String[] DIFFICULTY_NAMES = new String[] { "Easy", "Normal", "Hard", "Insane" };

	private final Widget panel;

	private final Label titleLabel;
	private final Label difficultyLabel;

	private final Label levelLabel;
	private final Widget  difficultyBox;

	private final Button decrementButton;
	private final Button incrementButton;
	private final Button startButton;
	private final Button backButton;

	/**
	 * Run by confirm() and cancel() respectively, just after closing starts; either may be null,
	 * and then nothing is called.
	 */
	public Runnable changeListener;
	public Runnable closeListener;

	public DifficultyWindow()
	{
		setTheme("difficultywindow");

		panel = new Widget();
		panel.setTheme("window");
		g(panel);

		titleLabel = new Label("Level difficulty");
		titleLabel.setTheme("title");
		panel.g(titleLabel);

		difficultyLabel = new Label("Easy");
		difficultyLabel.setTheme("difftext");
		panel.g(difficultyLabel);

		levelLabel = new Label("1/20");
		levelLabel.setTheme("difftext");
		panel.g(levelLabel);

		difficultyBox = new Widget();
		difficultyBox.setTheme("diff");
		panel.g(difficultyBox);

		decrementButton = new Button() {
			@Override
			protected final boolean handleEvent(final Event evt)
			{
				// The repeat timer is null until afterAddToGUI and again after
				// beforeRemoveFromGUI, so presses at those times skip the repeat logic and only
				// reach super.
				if (evt.isMouseEvent() && animationTimer != null)
				{
					switch (evt.getType())
					{
						case MOUSE_BTNDOWN:
							lastClickTime = System
									.currentTimeMillis();
							// Stores the press time and a direction of -1 in the window's fields
							// before starting the repeat timer.
							clickDirection = -1;
							animationTimer.start();
							break;
						case MOUSE_BTNUP:
							if (animationTimer.isRunning()) animationTimer.stop();
					}
				}

				// Every event still goes to super, whether or not the repeat timer was touched.
				return super.handleEvent(evt);
			}
		};
		decrementButton.setTheme("decrement");
		decrementButton.a(new DifficultyDecrementTask(this));
		panel.g(decrementButton);

		incrementButton = new Button() {
			@Override
			protected final boolean handleEvent(final Event evt)
			{
				if (evt.isMouseEvent() && animationTimer != null)
				{
					switch (evt.getType())
					{
						case MOUSE_BTNDOWN:
							lastClickTime = System
									.currentTimeMillis();
							// Same handling as the decrement button, with a direction of +1.
							clickDirection = 1;
							animationTimer.start();
							break;
						case MOUSE_BTNUP:
							if (animationTimer.isRunning()) animationTimer.stop();
					}
				}

				return super.handleEvent(evt);
			}
		};
		incrementButton.setTheme("increment");
		incrementButton.a(new DifficultyIncrementTask(this));
		panel.g(incrementButton);

		startButton = new Button();
		startButton.a("Start");
		startButton.a(new DifficultyResetTask(this));
		panel.g(startButton);

		backButton = new Button();
		backButton.a("Back");
		backButton.a(new DifficultyRefreshTask(this));
		panel.g(backButton);
		
		// Starts hidden until open(). setLevel(1) runs last because updateLabels touches the
		// labels, box and buttons built above and reads the theme through GameSettings.instance,
		// which must already be set up.
		setVisible(false);
		setLevel(1);
	}

	public final void open()
	{
		// The animator exists only after afterAddToGUI; resetting it to white clears a tint left
		// by an earlier fade-out.
		if (getTintAnimator() != null)
		{
			((MenuAnimation) getTintAnimator()).setColor(Color.WHITE);
		}
		setVisible(true);
		GameEngine.pushBackHandler(this);
		this.started = true;
	}

	private void setClosing(boolean closing)
	{
		// With closing true and an animator present, this only starts the fade-out and leaves the
		// window open; onFadeFinished later calls setClosing(false). In every other case,
		// including closing true with no animator, the window is hidden, started is cleared and
		// the back handler is removed at once.
		if (closing && getTintAnimator() != null)
		{
			((MenuAnimation) getTintAnimator()).fadeOutTo(100);
		}
		else
		{
			started = false;
			GameEngine.removeBackHandler(this);
			setVisible(false);
		}
	}

	@Override
	protected final void afterAddToGUI(GUI gui)
	{
		super.afterAddToGUI(gui);
		// The timer is created here because it needs the GUI. At 250 ms and continuous, a held
		// button fires DifficultyRepeatTask about four times a second until it is released or the
		// window is hidden.
		animationTimer = gui.createTimer();
		animationTimer.setDelay(250);
		animationTimer.setContinuous(true);
		animationTimer.setCallback(new DifficultyRepeatTask(this));

		// One animator is shared by the window and its panel, so both fade together and this
		// window receives the fade events.
		MenuAnimation a = new MenuAnimation(new GUITimeSource(this));
		a.setListener(this);
		setTintAnimator((TintAnimator) a);
		panel.setTintAnimator(a);
	}

	@Override
	protected final void beforeRemoveFromGUI(GUI gui)
	{
		super.beforeRemoveFromGUI(gui);
		// Nulling the timer lets the button handlers and setVisible tell that no timer exists
		// while the window is outside the GUI.
		if (animationTimer != null)
		{
			animationTimer.stop();
			animationTimer = null;
		}
	}

	@Override
	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Hiding stops a running repeat timer, so a button still held when the window closes does
		// not keep firing DifficultyRepeatTask.
		if (!visible)
		{
			if (animationTimer != null && animationTimer.isRunning())
			{
				animationTimer.stop();
			}
		}
	}

	@Override
	protected final void layout()
	{
		int width = F();
		int height = G();

		int panelWidth = 320;
		int panelHeight = 270 - 65;
		panel.e(panelWidth, panelHeight);
		// The panel is centred on this widget using the fixed 320 by 205 size. For example, if F()
		// and G() give 800 and 600 at position 0,0, the panel goes to 240, 198.
		panel.setPosition((width / 2 + getX()) - panelWidth / 2, (height / 2 + getY()) - panelHeight / 2);

		int panelx = panel.getInnerX();
		int panely = panel.getInnerY();
		int panelInnerWidth = panel.getInnerWidth();
		int panelInnerHeight = panel.getInnerHeight();

		// Label heights fall back to 1 while getFont() returns null.
		titleLabel.setSize(panelInnerWidth, titleLabel.getFont() == null ? 1 : titleLabel.getFont().getLineHeight());
		titleLabel.a(panelx, panely);

		int endy = titleLabel.getBottom();
		// Rows are stacked from the top with 5 px between them: the title, then the level counter,
		// then the difficulty box.
		int levely = endy + 5;

		levelLabel.setSize(panelInnerWidth, levelLabel.getFont() == null ? 1 : levelLabel.getFont().getLineHeight());
		levelLabel.a(panelx, levely);

		int starty = levely + levelLabel.G();

		difficultyBox.e(60 + 2, 23 + 2);

		decrementButton.setSize(decrementButton.getPreferredWidth(), decrementButton.getPreferredHeight());
		incrementButton.setSize(incrementButton.getPreferredWidth(), incrementButton.getPreferredHeight());

		difficultyBox.a((panelx + panelInnerWidth / 2) - difficultyBox.F() / 2, starty);

		// Both step buttons are centred vertically on the middle of the difficulty box, which is
		// its Y plus half its height.
		int diffy = difficultyBox.getY() + difficultyBox.getHeight() / 2;

		decrementButton.a(panelx + 5 + 5, diffy - decrementButton.G() / 2);
		incrementButton.a((panelx + panelInnerWidth) - 10 - incrementButton.F(), diffy - incrementButton.G()
				/ 2);

		difficultyLabel.setSize(panelInnerWidth, difficultyLabel.getFont() != null ? difficultyLabel.getFont().getLineHeight() : 1);
		difficultyLabel.setPosition(panelx, difficultyBox.getBottom() + 5);

		startButton.e(120, 50);
		startButton.a(panelx + panelInnerWidth - startButton.F(), panely + panelInnerHeight
				- startButton.G());

		backButton.e(120, 50);
		backButton.a(panelx, panely + panelInnerHeight - backButton.G());

	}

	@Override
	public final void onFadeStarted(MenuAnimation a)
	{
	}

	@Override
	public final void onFadeFinished(MenuAnimation a)
	{
		// Only the end of a fade-out completes closing; a finished fade-in is ignored.
		if (a.isFadingOut()) setClosing(false);
	}

	@Override
	protected final boolean handleEvent(Event evt)
	{
		// Returns true for every event without calling super, so the window reports each event it
		// receives as handled.
		return true;
	}

	/**
	 * Set by open() and cleared only once closing completes, so it stays true during the fade-out.
	 */
	boolean started = false;

	int level = 1;
	Timer animationTimer;

	final void updateLabels()
	{
		// Loads the image for the current level, for example "lblscore7" for level 7. The step
		// buttons are disabled at the limits of 1 and 20.
		Image icon = GameSettings.instance.uiRoot.theme.getImage(
				"lblscore" + this.level);
		this.difficultyBox.setOverlay(icon);
		decrementButton.setEnabled(level > 1);
		incrementButton.setEnabled(level < 20);

		switch (level)
		{
			case 1:
			{
				this.difficultyLabel.a("Beginner");
				break;
			}

			case 20:
			{
				this.difficultyLabel.a("Godlike");
				break;
			}

			default:
			{
				// Example: level 7 gives (7 - 1) / 5 = 1, "Normal", and level 19 gives 3,
				// "Insane". setLevel does not clamp, and a level above 20 would give index 4 or
				// more, past the four names.
				this.difficultyLabel.a(DIFFICULTY_NAMES[(level - 1) / 5]);
				break;
			}
		}

		// Zero-padded to two digits, so level 7 reads "07/20".
		this.levelLabel.a(String.format("%02d/20", level));
	}

	@Override
	public final void onNotify()
	{
		// A notification from the Listener interface is treated as confirming the chosen level.
		confirm();
	}

	long lastClickTime;
	int clickDirection = 1;

	final void confirm()
	{
		// Closing starts before changeListener runs. Without an animator, the window is already
		// hidden and started is false by the time the listener runs.
		if (started)
		{
			setClosing(true);
			
			if (changeListener != null) changeListener.run();			
		}
	}

	void cancel()
	{
		if (started)
		{
			setClosing(true);

			if (closeListener != null) closeListener.run();
		}
	}

	public final int getLevel()
	{
		return level;
	}

	public final void setLevel(int level)
	{
		// Stores the level without a range check and refreshes the labels, the image and the
		// button states from it.
		this.level = level;
		updateLabels();
	}
}
