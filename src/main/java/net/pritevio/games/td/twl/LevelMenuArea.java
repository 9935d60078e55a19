/*
 * A level-select menu widget: a horizontally scrolling list of campaign buttons, one pre-built
 * list of level buttons per campaign, a campaign info pane with a start button and score labels,
 * and a profile bar. Every child is placed by hand in layout(), which scales positions from an
 * 800x480 base layout and slides the info pane and campaign title using the fraction
 * fadeProgress/fadeLength. setState is the single place that changes selectedLevel, mode and the
 * two animating flags; it also resets the fade, disables the title and back buttons and restarts
 * the timer. The timer exists only while the widget is in a GUI. Back-handler registration follows
 * the widget's visibility.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Dimension;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.TextArea;
import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.ToggleButton;
import de.matthiasmann.twl.Widget;

import java.io.IOException;
import java.util.HashMap;

import de.matthiasmann.twl.model.ButtonModel;
import net.pritevio.games.towerdefense.Campaign;
import de.matthiasmann.twl.textarea.HTMLTextAreaModel;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import net.pritevio.games.towerdefense.Level2;
import net.pritevio.games.towerdefense.Listener;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.SoundManager;
import net.pritevio.games.towerdefense.StatKey;
import de.matthiasmann.twl.theme.ThemeManager;

import com.badlogic.gdx.Gdx;

public class LevelMenuArea extends ControlOverlay.AnimatableWidget implements Listener{

	/**
	 * Screen size divided by the 800x480 base and recomputed on every layout pass; a 1600x960
	 * screen gives 2.0 on both axes.
	 */
	private float scaleX = 1, scaleY = 1;
	/**
	 * Full length of a slide; setState resets fadeProgress to this value, and layout() squares
	 * fadeProgress/fadeLength to get the easing factor.
	 */
	private int fadeLength = 80;
	int fadeProgress = 0;
	/**
	 * Only the value 1 is tested in layout(), where it puts the campaign title beside the back
	 * button; any other value keeps the title above the top edge.
	 */
	int selectedLevel = 0;
	/**
	 * In mode 1 the info pane rests inside the right edge; otherwise it is placed at x + w, just
	 * past the right edge.
	 */
	int mode = 0;
	/**
	 * Reset whenever the timer is started, in setState and in afterAddToGUI.
	 */
	long lastUpdateTime = System.currentTimeMillis();
	/**
	 * While either flag is set, isAnimating() reports true and setState forces the widget visible.
	 */
	boolean animatingIn = false, animatingOut = false;
	/** The model of the level button that animateWithData selects; its action runs when the fade ends. */
	ButtonModel pendingLevel;
	
	private Widget leftOverlay;
	public Button backButton;
	private Widget campaignInfoPane;
	public Button campaignTitleButton;
	/**
	 * Public so that ClickButton instances can pass their mouse events straight to it.
	 */
	public ScrollingPane campaignScrollPane;
	public HTMLTextAreaModel campaignTextModel;
	private TextArea campaignTextArea;
	
	private Widget topOverlay;
	/**
	 * levelInfoPane, startButton and the four score labels are created in the constructor but
	 * never added as children there; layout() sizes them and animate() removes them.
	 */
	public Widget levelInfoPane;
	public Button startButton;
	public Label highscoreLabel, highscoreValueLabel, timeLabel, timeValueLabel;
	
	private BoxLayout campaignLayout;
	/**
	 * Kept so the next buildCampaignButtons call can remove it before adding a new one; otherwise
	 * each rebuild would stack another callback on the title button.
	 */
	private Runnable campaignTitleCallback;
	/**
	 * One layout per campaign, at the same index as the campaign array passed to
	 * buildCampaignButtons.
	 */
	BoxLayout[] levelLayouts;
	
	private Widget profileBar;
	private Button shopButton, infoButton, fbButton;
	private Button soundToggle;
	public Button nameButton;
	/**
	 * Null before afterAddToGUI and after beforeRemoveFromGUI, which is why setState checks it.
	 */
	public Timer timer;
	
	
	// Create the child widgets and callbacks
	public LevelMenuArea(){
		this.setTheme("levelmenuarea");
			
			leftOverlay = new Widget();
			campaignTitleButton = new Button();
			campaignInfoPane = new Widget();
			campaignScrollPane = new ScrollingPane();	
			
			campaignScrollPane.setOrientation(Orientation.HORIZONTAL);
			// Sets the horizontal offset to -10 and keeps the current vertical offset.
			campaignScrollPane.contentOffset = new Dimension(-10, campaignScrollPane.contentOffset.getY());
			backButton = new Button("");
			campaignTextModel = new HTMLTextAreaModel();
			campaignTextArea = new TextArea(campaignTextModel);
			topOverlay = new Widget();
			startButton = new Button("Start"){
				protected final void applyTheme(ThemeInfo themeInfo) {
		        	// The top border is read before the theme is applied and put back afterwards,
		        	// with the other three sides set to zero. This keeps the top inset that
		        	// layout() and animateWithData set for the text.
		        	short margin = this.getBorderTop();
		        	super.applyTheme(themeInfo);
		        	this.setBorderSize(margin, 0, 0, 0);
		        }
			};
			levelInfoPane = new Widget();
			highscoreLabel = new Label("Highscore:");
			highscoreValueLabel = new Label("");
			timeLabel = new Label("Time:");
			timeValueLabel = new Label("");
			
			profileBar = new Widget();
			shopButton = new Button("");
			infoButton = new Button("");
			soundToggle = new ToggleButton("");
			fbButton = new Button("");
			nameButton = new Button("DEFAULT");
	
			// Themes
			leftOverlay.setTheme("leftOverlayWidget");
			campaignTitleButton.setTheme("campaignTitle");
	
			campaignInfoPane.setTheme("campaignInfo");
			campaignScrollPane.setTheme("scrollpaneCampaign");
	
			backButton.setTheme("buttonBackMenu");
			topOverlay.setTheme("topOverlay");
			startButton.setTheme("levelStart");
	
			profileBar.setTheme("profilePLBack");
			shopButton.setTheme("buttonPLShop");
			infoButton.setTheme("buttonPLInfo");
			soundToggle.setTheme("buttonPLSound");
			fbButton.setTheme("buttonPLFB");
			nameButton.setTheme("buttonPLName");
			
			highscoreLabel.setTheme("labelRight");
			highscoreValueLabel.setTheme("labelLeft");
			timeLabel.setTheme("labelRight");
			timeValueLabel.setTheme("labelLeft");
	
			// Add to parent
			this.add(leftOverlay);
			this.add(campaignTitleButton);
			this.add(campaignInfoPane);
			this.add(campaignTextArea);
			this.add(campaignScrollPane);
	
			this.add(profileBar);
			this.add(shopButton);
			this.add(infoButton);
			this.add(soundToggle);
			this.add(fbButton);
			this.add(nameButton);
	
			this.add(backButton);
			this.add(topOverlay);
	
			// Add callbacks
			backButton.addCallback(new LevelMenuRefreshTask(this));
			
			// Start in the campaign-list state: no level panel shown and the info pane off screen.
			this.selectedLevel = 0;
			this.mode = 0;
	
			// Sound toggle reflects the current sound setting
			soundToggle.getModel().setSelected(SoundManager.enabled?false:true);
			soundToggle.addCallback(new ToggleFlagTask());
			shopButton.addCallback(new LevelMenuSlot2Task(this));
			infoButton.addCallback(new LevelMenuSlot3Task(this));
			nameButton.addCallback(new LevelMenuSlot5Task(this));
	}
	
	/**
	 * Back-press handler. It does nothing during an animation or while the back button is
	 * disabled. Disabling the button first makes repeated notifies during the scroll ignored until
	 * something enables it again. The call then scrolls the list to 0 and slides back to mode 0,
	 * animating the title out only if selectedLevel was not 0.
	 */
	@Override
	public final void onNotify() {
		// back button press
		if (!this.isAnimating() && this.backButton.isEnabled()) {
			this.backButton.setEnabled(false);
			this.campaignScrollPane.scrollTo(0, new LevelMenuSlot0ResetTask(this));
			this.setState(0, this.selectedLevel != 0, 0, true);
		}
	}
	
	@Override
	public final void applyTheme(ThemeInfo themeInfo) {
		super.applyTheme(themeInfo);
	}
	
	/**
	 * Rebuilds the campaign list: one ClickButton per campaign, each with a LevelSelectRunnable
	 * that gets the whole button array and its own index. A level layout is pre-built for each
	 * campaign into levelLayouts. An empty campaignSet yields an empty list and a zero-length
	 * levelLayouts.
	 */
	public final void buildCampaignButtons(ThemeManager theme, Campaign[] campaignSet, PlayerProfile profile){
		// Dynamically (re)create campaign control list
		BoxLayout layout = new BoxLayout();
		layout.setDirection(BoxLayout.Direction.VERTICAL);
	
		// Create one button for each campaign, then supply them with content
		Button[] campaignButtons = new Button[ campaignSet.length ];
		this.levelLayouts = new BoxLayout[ campaignSet.length ];
		for (int i = 0; i < campaignSet.length; i++) {
			campaignButtons[ i ] = new ClickButton(this, campaignSet[i].name);
			campaignButtons[ i ].setTheme("buttonCampaign");
	
			// Callback that takes care of showing the level list
			LevelSelectRunnable runnable = new LevelSelectRunnable(this, campaignButtons, i, campaignSet, profile);
			campaignButtons[ i ].addCallback(runnable);
	
			// Add to layout
			layout.add(campaignButtons[ i ]);
	
			// Pre-build level layout for each campaign
			this.levelLayouts[ i ] = this.buildLevelButtons(theme, campaignSet[i], profile);
		}
		
		this.campaignLayout = layout;
		// Replaces whatever the scroll pane showed, including any level layout.
		this.campaignScrollPane.setContent(this.campaignLayout);
		this.invalidateLayout();
	
		if (this.campaignTitleCallback != null)
			this.campaignTitleButton.removeCallback(this.campaignTitleCallback);
		this.campaignTitleCallback = new LevelMenuClearTask(this, layout);
		this.campaignTitleButton.addCallback(this.campaignTitleCallback);
	}
	
	/**
	 * Builds a fresh vertical list of level buttons for one campaign. Each button gets a star
	 * overlay from the player's LEVEL_OUTCOME history and a LevelSelectTask callback.
	 */
	private BoxLayout buildLevelButtons(ThemeManager theme, Campaign campaign, PlayerProfile profile) {
		// Get history of this player
		HashMap history = (HashMap) profile._historyMap.get(StatKey.LEVEL_OUTCOME);
	
		// Dynamically (re)create level list
		BoxLayout layout = new BoxLayout();
		layout.setDirection(BoxLayout.Direction.VERTICAL);
	
		// Create one button for each level in the campaign
		// Note: Need en empty level array if no levels should exist
		Level2[] levels;
		try {
			if (false) {
				throw new IOException();
			}
			System.err.println("WARNING: Error message unimplemented (search for pqwoeivj in LevelMenuArea)");
			levels = campaign.getLevels();
		}catch (IOException e) {
			levels = new Level2[0];
		}
		// Overwrites each level's difficulty with its position in the returned array, so the first
		// level gets 0 and the third gets 2.
		for (int i = 0; i < levels.length; i++)
			levels[ i ].difficulty = i;
		Button[] levelButtons = new Button[ levels.length ];
		for (int i = 0; i < levels.length; i++) {
			final Level2 level = levels[ i ];
			// Custom button class
			levelButtons[ i ] = new ClickButton(this, levels[i].name) {
	
				// Intentionally empty
				protected final void applyThemeBackground(ThemeInfo themeInfo) {
				}
	
				// Drag events are not handled as button input. They go to the ScrollingPane three
				// ancestors up, if there is one, and return false. All other events go to
				// ClickButton.handleEvent, which also forwards presses and moves to
				// campaignScrollPane.
				protected final boolean handleEvent(Event evt) {
					boolean ret = false;
					if (evt.isMouseDragEvent()) {
						// This is a hack around a class hierarchy that doesnt make any
						// sense. Forward the event two parents up. Parent is naked
						// layouts, third parent should be ScrollingPane
						Widget parent = this.getParent();
						if (parent != null) {
							Widget p2;
							if ((p2 = parent.getParent()) != null) {
								Widget p3;
								if ((p3 = p2.getParent()) != null) {
									if (p3 instanceof ScrollingPane) {
										ScrollingPane scroller = (ScrollingPane)p3;
										scroller.handleEvent(evt);
									}
								}
							}
						}
	
						ButtonModel state = this.getModel();
						// Disarming after a drag keeps a swipe across a button from firing it on
						// release.
						state.setArmed(false);
					}else
						ret = super.handleEvent(evt);
	
					return ret;
				}
			};
	
			// Fetch data for this level
			long[] levelHistory = (long[]) history.get(campaign.name+ "-"+level.name);
	
			// Level completed with some score?
			levelButtons[ i ].setTheme("buttonLevelMenu");
			// Only levels with a history entry get an overlay. Element 3 picks the image: a value
			// of 2 loads the image named "score2".
			if (levelHistory != null) {
				Image starIcon = theme.getImage("score" + levelHistory[ 3 ] + "");
				levelButtons[ i ].setOverlay(starIcon);
			}
	
			// Callback that takes care of showing the level info panel and
			// attaching level play button stuff
			LevelSelectTask runnable = new LevelSelectTask(
					this, levelButtons, i, level, profile, history, campaign);
			// The task gets the full button array, the index and the history map, so it can act on
			// its sibling buttons too.
			levelButtons[ i ].addCallback(runnable);
	
			// Add to layout
			layout.add(levelButtons[ i ]);
		}
		
		return layout;
	}

	@Override
	protected final void layout() {
		// Get layout dimensions
		final int x = this.getInnerX(), y = this.getInnerY();
		// Squared easing. With fadeProgress equal to fadeLength (as setState leaves it), fade is 1
		// and in is 0. At half, fade is 0.25 and in is 0.75. At 0, fade is 0 and in is 1.
		final float _fade = (float)this.fadeProgress / (float)this.fadeLength;
		final float fade = _fade*_fade;
		final float in = 1f - fade;
		int w = this.getWidth(), h = this.getHeight();
		// Before the first sizing the widget reports 0, so the screen size stands in.
		if (w == 0 || h == 0) {
			// width and height are not yet initialized
			w = Gdx.graphics.getWidth();
			h = Gdx.graphics.getHeight();
		}

		// Gives the scroll pane's inner BoxLayout a minimum width equal to the pane's width and a
		// minimum height of 100.
		if (this.campaignScrollPane.getNumChildren() > 0 && this.campaignScrollPane.getChild(0).getNumChildren() > 0) {
			BoxLayout lay = (BoxLayout) this.campaignScrollPane.getChild(0).getChild(0);
			lay.setMinSize(this.campaignScrollPane.getWidth(), 100);
		}

		// Calculate scale from the 800x480 base layout to the screen
		this.scaleX = (float)w / 800f;
		this.scaleY = (float)h / 480f;
		
		// Switches to the larger text themes only when both scales exceed 1.5, and only if they
		// are not already set, so themes are not re-applied every pass. 1280x800 gives 1.6 and
		// 1.67, so the large themes are used. If either axis is exactly 1.5, or one axis is above
		// 1.5 and the other below, neither branch runs and the current themes stay.
		if(this.scaleX > 1.5 && this.scaleY > 1.5 && this.campaignTextArea.getTheme().equals("campaignTextArea30f") == false){
			this.campaignTextArea.setTheme("campaignTextArea30f");
			this.highscoreLabel.setTheme("label30fr");
			this.highscoreValueLabel.setTheme("label30f");
			this.timeLabel.setTheme("label30fr");
			this.timeValueLabel.setTheme("label30f");
			this.campaignTextArea.adjustSize();
			this.highscoreLabel.adjustSize();
			this.highscoreValueLabel.adjustSize();
			this.timeLabel.adjustSize();
			this.timeValueLabel.adjustSize();
		}else if(this.scaleX < 1.5 && this.scaleY < 1.5 && this.campaignTextArea.getTheme().equals("campaignTextArea") == false){
			this.campaignTextArea.setTheme("campaignTextArea");
			this.highscoreLabel.setTheme("labelRight");
			this.highscoreValueLabel.setTheme("labelLeft");
			this.timeLabel.setTheme("labelRight");
			this.timeValueLabel.setTheme("labelLeft");
			this.campaignTextArea.adjustSize();
			this.highscoreLabel.adjustSize();
			this.highscoreValueLabel.adjustSize();
			this.timeLabel.adjustSize();
			this.timeValueLabel.adjustSize();
		}

		// Layout the leftOverlay overlay widget
		int left = (int) this.leftOverlay.getPreferredWidth();
		// Width is the unscaled preferred width; only the height follows scaleY.
		int top = (int) (this.leftOverlay.getPreferredHeight() * this.scaleY);
		this.leftOverlay.setSize(left, top);
		this.leftOverlay.setPosition(x, y);

		// Layout the campaign info pane
		float scaleForSize = Math.min(this.scaleX, this.scaleY);
		this.campaignInfoPane.setSize((int) (this.campaignInfoPane.getPreferredWidth() * scaleForSize),
					(int) (this.campaignInfoPane.getPreferredHeight() * scaleForSize));
		// Used both as the pane's vertical offset and as its right margin. With h = 480 and a pane
		// height of 300: (480 - 300) / 2 - 25 = 65.
		int regularX = (h - this.campaignInfoPane.getHeight()) / 2
							- (int) (25 * this.scaleY);
		int fadeX = regularX;
		// Slide-in (mode 1) multiplies by in: at full fadeProgress the pane sits at x + w, off
		// screen, and at 0 it reaches x + w - width - regularX. Slide-out multiplies by fade, so
		// it runs the opposite way.
		if (this.animatingOut) {
			if (this.mode == 1)
				fadeX = (int) (x + w - (this.campaignInfoPane.getWidth() + regularX) * in);
			else
				fadeX = (int) (x + w - (this.campaignInfoPane.getWidth() + regularX) * fade);
		} else
			fadeX = (this.mode == 1 ? (x + w - this.campaignInfoPane.getWidth() - regularX) : (x + w));
		this.campaignInfoPane.setPosition(fadeX, y + regularX - (int) (5 * this.scaleY));

		// Layout the campaign text widget
		this.campaignTextArea.setSize((int) (323 * scaleForSize),
							(int) (181 * scaleForSize));
		// The text sits 20 and 208 scaled units inside the pane, so it moves with fadeX.
		this.campaignTextArea.setPosition((int) (20 * scaleForSize) + fadeX,
				(int) (regularX + (208 * scaleForSize)) + y);

		// Add buttons
		this.backButton.setSize(this.backButton.getPreferredWidth(),
							this.backButton.getPreferredHeight());
		// Fixed and unscaled; the title position below is derived from it.
		this.backButton.setPosition(x + 50, y + 30);
		this.campaignTitleButton.setSize(
				this.campaignTitleButton.getPreferredWidth(),
				this.campaignTitleButton.getPreferredHeight());
		// The title moves between hidden (y - backY - titleHeight) and aligned with the back
		// button (y + backY). With y = 0, backY = 30 and a title height of 40, the expression (60
		// + 40) * in - 70 runs from -70 to 30 as in goes from 0 to 1. With selectedLevel not 1,
		// fade drives it back the other way.
		if (this.animatingIn) {
			if (this.selectedLevel == 1)
				this.campaignTitleButton
							.setPosition(
									this.backButton.getX()
												+ this.backButton.getWidth(),
									(int) (y + (((this.backButton
												.getY() << 1) + this.campaignTitleButton
												.getHeight()) * in - (this.backButton.getY() + this.campaignTitleButton.getHeight()))));
			else
				this.campaignTitleButton
							.setPosition(
									this.backButton.getX()
												+ this.backButton.getWidth(),
									(int) (y + (((this.backButton
												.getY() << 1) + this.campaignTitleButton
												.getHeight()) * fade - (this.backButton.getY() + this.campaignTitleButton.getHeight()))));
		}else if (this.selectedLevel == 1)
			this.campaignTitleButton.setPosition(this.backButton.getX()
						+ this.backButton.getWidth(),
					this.backButton.getY() + y);
		else
			this.campaignTitleButton.setPosition(this.backButton.getX()
				+ this.backButton.getWidth(), y
				- this.backButton.getY()
				- this.campaignTitleButton.getHeight());

		// scroll pane layout
		this.campaignScrollPane
					.setSize(
							(int) (this.leftOverlay.getWidth() - (10 * this.scaleX)),
							(this.getInnerBottom()
										- (this.campaignScrollPane.getY())) < 0 ? 0
										: (this.getInnerBottom() - (this.campaignScrollPane
													.getY())));
		this.campaignScrollPane.setPosition(x + 2, 126);
		this.topOverlay.setSize(this.topOverlay.getPreferredWidth(),
							this.topOverlay.getPreferredHeight());
		this.topOverlay.setPosition(x + 30, 125);

		// Layout the level info pane (incl. label and button)
		this.startButton.setSize(
					(int) (336 * scaleForSize), (int) (185 * scaleForSize));
		this.startButton.setPosition((int) (12 * scaleForSize)
							+ this.campaignInfoPane.getX(), (int) (12 * scaleForSize)
							+ this.campaignInfoPane.getY());

		// Update main button text
		String intendedText = this.campaignTitleButton.getY() <= 0 ? "Play campaign"
							: "Start";
		// "Play campaign" is only applied once timeValueLabel has no parent; "Start" is applied
		// whenever the title is below the top edge.
		if (!this.startButton.getText().equals(intendedText)
					&& ((this.campaignTitleButton.getY() <= 0 && this.timeValueLabel
								.getParent() == null) || (this.campaignTitleButton.getY() > 0))) {
			this.startButton.setText(intendedText);
			if (this.campaignTitleButton.getY() <= 0)
				this.startButton.setBorderSize(
						(this.startButton.getHeight() - 30) / 2, 0, 0, 0);
			else
				this.startButton.setBorderSize(40, 0, 0, 0);
		}

		// Labels straddle the button's horizontal centre, 10 scaled units to each side, on rows
		// 105 and 125 units below its top.
		this.highscoreLabel
					.setPosition((int) (this.startButton.getX()
										+ this.startButton.getWidth() / 2 - 10 * scaleForSize),
							(int) (this.startButton.getY() + 105 * scaleForSize));
		this.highscoreValueLabel.setPosition(
					(int) (this.startButton.getX() + this.startButton.getWidth()
										/ 2 + 10 * scaleForSize),
					(int) (this.startButton.getY() + 105 * scaleForSize));
		this.timeLabel
					.setPosition((int) (this.startButton.getX()
										+ this.startButton.getWidth() / 2 - 10 * scaleForSize),
							(int) (this.startButton.getY() + 125 * scaleForSize));
		this.timeValueLabel.setPosition(
					(int) (this.startButton.getX() + this.startButton.getWidth()
										/ 2 + 10 * scaleForSize),
					(int) (this.startButton.getY() + 125 * scaleForSize));
		this.levelInfoPane.setSize(
					(int) (336 * scaleForSize), (int) (185 * scaleForSize));
		this.levelInfoPane
					.setPosition((int) (this.campaignInfoPane.getX()
										+ 12 * scaleForSize), (int) (this.campaignInfoPane.getY()
										+ 12 * scaleForSize));

		// Profile bar
		this.profileBar.setSize(
					(int) (this.profileBar.getPreferredWidth() * this.scaleX),
					(int) (this.profileBar.getPreferredHeight() * this.scaleY));
		this.shopButton.setSize(
					(int) (this.shopButton.getPreferredWidth() * this.scaleX),
					(int) (this.shopButton.getPreferredHeight() * this.scaleY));
		this.infoButton.setSize(
					(int) (this.infoButton.getPreferredWidth() * this.scaleX),
					(int) (this.infoButton.getPreferredHeight() * this.scaleY));
		this.nameButton.setSize(
					(int) (this.nameButton.getPreferredWidth() * this.scaleX),
					(int) (this.nameButton.getPreferredHeight() * this.scaleY));
		this.fbButton.setSize(
					(int) (this.fbButton.getPreferredWidth() * this.scaleX),
					(int) (this.fbButton.getPreferredHeight() * this.scaleY));
		this.soundToggle.setSize((int) (this.soundToggle.getPreferredWidth() * this.scaleX),
					(int) (this.soundToggle.getPreferredHeight() * this.scaleY));
		// Horizontally centred under the info pane. Vertically centred on h - (h - paneHeight) /
		// 2, the line where a centred pane's bottom would be: 390 for h = 480 and a pane height of
		// 300.
		this.profileBar.setPosition((int) (this.getX()
					+ this.campaignInfoPane.getX()
					+ this.campaignInfoPane.getWidth()
					/ 2
					- this.profileBar.getWidth() / 2),
					(int) (this.getY() + h
								- (h - this.campaignInfoPane.getHeight()) / 2
								- this.profileBar.getHeight() / 2));
		final int pbX = this.profileBar.getX(), pbY = this.profileBar.getY();
		// Button offsets are base-layout coordinates inside the bar (x at 38, 81, 123, 250 and
		// 293, y at 18), scaled with the bar.
		this.shopButton.setPosition((int) (38 * this.scaleX) + pbX,
					(int) (18 * this.scaleY) + pbY);
		this.infoButton.setPosition((int) (81 * this.scaleX) + pbX,
						(int) (18 * this.scaleY) + pbY);
		this.nameButton.setPosition(
							(int) (123 * this.scaleX) + pbX,
							(int) (18 * this.scaleY) + pbY);
		this.fbButton.setPosition((int) (250 * this.scaleX) + pbX,
					(int) (18 * this.scaleY) + pbY);
		this.soundToggle.setPosition((int) (293 * this.scaleX) + pbX,
					(int) (18 * this.scaleY) + pbY);

	}
	
	/**
	 * Always enters mode 1. It animates the title only when the index changes, and slides the pane
	 * only if it was not already in mode 1. From the list state, selectLevel(1) sets both flags.
	 */
	private void selectLevel(int index) {
		this.setState(index, this.selectedLevel != index, 1, this.mode != 1);
		// gah, getting crappy code :@
	}
	
	/**
	 * Every state change goes through here: it restarts the fade at full length and disables the
	 * title and back buttons. The timer restarts only while the widget is in a GUI.
	 */
	void setState(int selectedLevel, boolean animIn, int mode, boolean animOut) {
		this.selectedLevel = selectedLevel;
		this.animatingIn = animIn;
		this.mode = mode;
		this.animatingOut = animOut;
	
		this.fadeProgress = this.fadeLength;
		if (this.campaignTitleButton != null)
			this.campaignTitleButton.setEnabled(false);
		if (this.backButton != null)
			this.backButton.setEnabled(false);
		if (this.animatingIn || this.animatingOut)
			this.setVisible(true);
		if (this.timer != null) {
			this.timer.start();
			this.lastUpdateTime = System.currentTimeMillis();
		}
	
		this.invalidateLayout();
	}

	/**
	 * Creates a continuous 10 ms timer whose callback is a LevelMenuUpdateTask bound to this
	 * widget, and registers as a back handler if visible.
	 */
	@Override
	protected final void afterAddToGUI(GUI gui) {
		super.afterAddToGUI(gui);
	
		if (this.animatingIn || this.animatingOut)
			this.setVisible(true);
		if (this.isVisible())
			GameEngine.pushBackHandler(this);
	
		this.timer = gui.createTimer();
		this.timer.setCallback(new LevelMenuUpdateTask(this));
		this.timer.setContinuous(true);
		this.timer.setDelay(10);
		this.timer.start();
		this.lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * Nulling the timer makes later setState calls skip the restart until the widget is added
	 * again.
	 */
	@Override
	protected final void beforeRemoveFromGUI(GUI gui) {
		super.beforeRemoveFromGUI(gui);
		GameEngine.removeBackHandler(this);
		if (this.timer != null)
			this.timer.stop();
		this.timer = null;
	}

	/**
	 * Showing the widget registers it as a back handler and hiding it unregisters it, so back
	 * presses reach onNotify only while it is visible.
	 */
	@Override
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible)
			GameEngine.pushBackHandler(this);
		else
			GameEngine.removeBackHandler(this);
	}

	/**
	 * Source of the images used for the level star overlays.
	 */
	private static ThemeManager currentCampaign() {
		return GameSettings.instance.uiRoot.theme;
	}

	@Override
	public final boolean isAnimating() {
		// Also true while the list is scrolling, which blocks back presses in onNotify.
		return this.campaignScrollPane.isScrolling() || this.animatingOut || this.animatingIn;
	}

	/**
	 * Builds the {campaign, level} pair that animateWithData reads as data for animation 7.
	 */
	public static final Object levelKey(Campaign campaign, Level2 level) {
		return new Object[] { campaign, level };
	}

	/**
	 * Backward with animation 7 and data: a null campaign rebuilds the campaign list; otherwise
	 * that campaign's level list is built. If a level is given, its button's model is stored in
	 * pendingLevel with "Start" text, before entering the level state. Forward, and the case with
	 * neither flag, both return to the list state when the level panel is showing.
	 */
	@Override
	public final void animateWithData(boolean backward, boolean forward, int animationID, Object data) {
		if (backward) {
			this.campaignScrollPane.setMode(1);
			if (animationID == 7 && data != null) {
				// Level select animation, build specified layouts
				Object[] dataM = (Object[]) data;
				Campaign c = (Campaign) dataM[ 0 ];
				Level2 level = (Level2) dataM[ 1 ];
				if (c == null) {
					// Select main menu (still a level selection, but no specifics)
					ThemeManager theme = LevelMenuArea.currentCampaign();
					this.buildCampaignButtons(theme, GameSettings.getGameContent().campaigns,
							GameSettings.playerProfile);
				} else {
					// Pick correct campaign layout
					BoxLayout layout = this
								.buildLevelButtons(LevelMenuArea.currentCampaign(), c,
										GameSettings.playerProfile);
					this.campaignScrollPane.setContent(layout);
					if (level != null) {
						int i = -1;
						Level2[] levels;
						// Searches c.levels by identity. The index reached picks the layout child
						// at the same position.
						do {
							levels = c.levels;
						} while (levels[ ++i ] != level && i < c.levels.length);
						if (i != -1) {
							Button btSel = (Button) layout.getChild(i);
							ButtonModel cb = btSel.getModel();
							this.startButton.setText("Start");
							this.startButton.setBorderSize(40, 0, 0, 0);
							// Disarmed so the stored button does not appear pressed.
							cb.setArmed(false);
							this.pendingLevel = cb;
						}
					}
				}
				this.selectLevel(1);
			} else
				this.selectLevel(0);
		} else if (forward) {
			// The pane slides out only when it was in mode 1.
			if (this.mode == 1 || this.selectedLevel == 1)
				this.setState(0, this.selectedLevel != 0, 0, this.mode == 0 ? false : true);
			this.campaignScrollPane.setMode(0);
		} else {
			if (this.mode == 1 || this.selectedLevel == 1)
				this.setState(0, this.selectedLevel != 0, 0, this.mode == 0 ? false : true);
			this.campaignScrollPane.setMode(0);
		}
	}

	/**
	 * Backward transitions keep the back button disabled. The case with neither direction also
	 * detaches the start button and score labels and restores the campaign list.
	 */
	@Override
	public final void animate(boolean backward, boolean forward, int animationID) {
		if (backward) {
			// Disable the back button
			this.backButton.setEnabled(false);
		} else {
			this.backButton.setEnabled(true);
			if (!forward) {
				this.removeChild(this.startButton);
				this.removeChild(this.highscoreLabel);
				this.removeChild(this.highscoreValueLabel);
				this.removeChild(this.timeLabel);
				this.removeChild(this.timeValueLabel);
				this.campaignScrollPane.setContent(this.campaignLayout);
			}
		}
	}
}
