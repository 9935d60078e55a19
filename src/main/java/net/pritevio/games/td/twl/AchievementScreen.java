package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.ProgressBar;
import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.Widget;

import java.util.Collections;
import java.util.LinkedList;

import net.pritevio.games.towerdefense.Achievement;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.Dimension;
import net.pritevio.games.towerdefense.Listener;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.GameEngine;

public class AchievementScreen extends ControlOverlay.AnimatableWidget implements Listener {

	private float		scaleX	= 1;

	private float		scaleY	= 1;

	/**
	 * The scroll pane around the AchievementBoxes.
	 */
	final ScrollingPane	scrollPane;

	/**
	 * The area that contains the AchievementBoxes. Only boxes within the scroll pane are shown.
	 */
	private final Widget	achievementPane;

	/**
	 * The back button.
	 */
	private Button		backButton;

	private final Widget	headerPane;

	private final Label	headerLabel;

	private final Widget	infoPane;

	private final Label	scoreLabel;

	private final Label	achievementCountLabel;

	/**
	 * Instantiates a new Achievement screen.
	 */
	public AchievementScreen() {
		b("upgrademenuarea");

		// Add the scrolling panel
		scrollPane = new ScrollingPane();
		scrollPane.hideScrollbar();
		scrollPane.setTheme("scrollpaneAch");
		scrollPane.expandContent();
		scrollPane.setOrientation(Orientation.HORIZONTAL);
		add(scrollPane);

		achievementPane = new BoxLayout(BoxLayout.Direction.VERTICAL) {

			@Override
			protected final void positionChanged() {
				this.updateChildVisibility();
			}

			@Override
			protected final void sizeChanged() {
				this.updateChildVisibility();
			}

			private void updateChildVisibility() {
				// Both edge tests are inclusive, so a box whose bottom exactly touches the top of
				// the scroll area still counts as visible.
				int scrollAreaTop = AchievementScreen.this.scrollPane.getInnerY();
				int scrollAreaBottom = AchievementScreen.this.scrollPane.getInnerBottom();

				int myChildCount = this.getNumChildren();
				for (int i = 0; i < myChildCount; i++) {
					Widget widget = this.getChild(i);
					int widgetBottom = widget.getBottom();
					int widgetTop = widget.getY();
					// A widget is drawn, if any part of it is within the scroll pane.
					boolean drawWidget = widgetBottom >= scrollAreaTop && widgetTop <= scrollAreaBottom;
					widget.b(drawWidget);
				}
			}
		};
		achievementPane.b("achievementPane");
		scrollPane.setContent(achievementPane);

		// Create a back button
		backButton = new Button("");
		// set the style class for the back button
		backButton.b("buttonback");
		g(backButton);

		this.headerPane = new Widget();
		this.headerPane.b("headerPane");
		g(this.headerPane);

		this.headerLabel = new Label("Achievements");
		this.headerLabel.b("headerLabel");
		g(this.headerLabel);

		this.infoPane = new Widget();
		this.infoPane.b("infoPane");
		g(this.infoPane);

		this.scoreLabel = new Label("Score: 0");
		this.scoreLabel.b("leftLabel");
		g(this.scoreLabel);

		this.achievementCountLabel = new Label("100/100");
		this.achievementCountLabel.b("rightLabel");
		g(this.achievementCountLabel);

		// Bind the back button
		backButton.a(new AchievementScreenRunnable(this));
	}

	@Override
	public final void setVisible(boolean overlayShown) {
		super.setVisible(overlayShown);

		// The score is refreshed on both show and hide. Without a profile the previous text stays.
		if (GameSettings.playerProfile != null) {
			this.scoreLabel.setText(String.format("Score: %d", GameSettings.playerProfile._globalScore));
		}

		// Update the registration status as a backhandler
		if (overlayShown) {
			GameEngine.pushBackHandler(this);
		} else {
			GameEngine.removeBackHandler(this);
		}
	}

	@Override
	public final void onNotify() {
		// The parent must be a ControlOverlay, otherwise this cast throws. The transition runs
		// from 1 to 0.
		ControlOverlay overlay = (ControlOverlay) this.getParent();
		overlay.startTransition(1, 0);
		this.invalidateLayout();
	}

	@Override
	protected final void layout() {
		// Get the inner position and dimensions.
		int myX = this.getInnerX();
		int myY = this.getInnerY();
		int myWidth = this.getInnerWidth();
		int myHeight = this.getInnerHeight();

		// If there is no space for us, we do not have to do anything
		if (myWidth == 0 || myHeight == 0) {
			return;
		}

		// Here we recalculate the scaling during layout, in case the window was resized.
		this.scaleX = this.F() / 800f;
		this.scaleY = this.G() / 480f;

		float adjustedScaleX = (this.scaleX > 1f) ? 1f : this.scaleX;
		float adjustedScaleY = (this.scaleY > 1f) ? 1f : this.scaleY;

		this.backButton.setSize((int) (adjustedScaleX * this.backButton.getPreferredWidth() * 0.85), (int) (adjustedScaleY
			* this.backButton.getPreferredHeight() * 0.85));

		this.backButton.a(myX, myY);
		// The header sits 20 px right of the back button with the button's height and takes the
		// remaining width. For example, 800 - 20 - 100 gives 680 for a 100 px button.
		this.headerPane.e(myWidth - 20 - this.backButton.F(), this.backButton.G());
		this.headerPane.setPosition(this.backButton.getRight() + 20, this.backButton.getY());
		this.headerLabel.setSize(this.headerPane.getInnerWidth(), this.headerPane.getInnerHeight());
		this.headerLabel.setPosition(this.headerPane.getInnerX(), this.headerPane.getInnerY());

		// The info pane spans the full width at the bottom, with the same height as the header.
		this.infoPane.e(myWidth, this.headerPane.G());
		this.infoPane.a(myX, myY + myHeight - this.infoPane.G());

		this.scoreLabel.setSize(1, this.infoPane.getInnerHeight());
		this.scoreLabel.setPosition(this.infoPane.getInnerX(), this.infoPane.getInnerY());

		this.achievementCountLabel.setSize(1, this.infoPane.getInnerHeight());
		this.achievementCountLabel.setPosition(this.infoPane.getInnerRight(), this.infoPane.getInnerY());

		// For the scroll pane,
		// make sure the width is dynamically adjusted according to the parent width.
		// Also make sure its within the box
		// likewise, make sure the height is adjusted according to the parent height
		final int scrollPaneWidth = this.getInnerWidth();

		// The scroll pane fills the space between the header and the info pane
		final int achievementBoxWidth = (int) (this.headerPane.F() * 0.9D);
		// The scroll pane fills the gap between the header bottom and the info pane top. On very
		// short screens these overlap, so the height is clamped to 0.
		int scrollPaneHeight = this.infoPane.getY() - this.headerPane.getBottom();
		if (scrollPaneHeight < 0) {
			scrollPaneHeight = 0;
		}
		scrollPane.setPosition(this.getInnerX(), this.headerPane.getBottom());
		scrollPane.setMinSize(scrollPaneWidth, scrollPaneHeight);
		scrollPane.e(scrollPaneWidth, scrollPaneHeight);
		scrollPane.setMaxSize(scrollPaneWidth, scrollPaneHeight);

		// Adjust the width of the box pane, now we know the width of the scrollpane
		scrollPane.getContent().setMinSize(achievementBoxWidth, scrollPane.getContent().getPreferredHeight());
		scrollPane.getContent().setSize(achievementBoxWidth, scrollPane.getContent().getHeight());
		scrollPane.getContent().setMaxSize(achievementBoxWidth, scrollPane.getContent().getMaxHeight());

		// Offsets the content by 5% of the header width. Together with the 90% box width this
		// leaves equal margins, for example 612 px boxes with 34 px on each side for a 680 px
		// header.
		scrollPane.contentOffset = new Dimension((int) (this.headerPane.getWidth() * 0.05D), 0);

		int achievementBoxCount = this.achievementPane.getNumChildren();
		// Each box gets the content width and lays itself out right away, before the content pane
		// is relaid below.
		for (int i = 0; i < achievementBoxCount; i++) {
			if (this.achievementPane.getChild(i) instanceof AchievementBox) {
				AchievementBox achievementBox = (AchievementBox) this.achievementPane.getChild(i);
				achievementBox.setMinSize(scrollPane.getContent().getWidth(), achievementBox.getPreferredHeight());
				achievementBox.setMaxSize(scrollPane.getContent().getWidth(), achievementBox.getMaxHeight());
				achievementBox.layout();
			}
		}

		// When the screen has been resized, recompute the layout of its child widgets
		this.scrollPane.getContent().invalidateLayout();
		super.layout();
	}

	public final void populateAchievements(PlayerProfile profile) {

		// First for the achieved pane
		LinkedList<Achievement> achieved = profile.achieved;
		// Collections.sort works in place, so the profile's own lists are reordered. Achieved
		// boxes come first, then unachieved ones, each group in its natural order.
		Collections.sort(achieved);
		achievementPane.removeAllChildren();
		for (Achievement achievement : achieved) {
			AchievementBox achievementBox = new AchievementBox(achievement);
			achievementPane.g(achievementBox);
			// Only achieved boxes get this tint. Unachieved ones keep their theme colour and have
			// their icon darkened in AchievementBox.a(GUI).
			achievementBox.setBackground(achievementBox.getBackground().createTintedVersion(new Color((byte) 234, (byte) 193, (byte) 23, (byte) 255)));
		}

		// Then for the not achieved
		LinkedList<Achievement> notAchieved = profile.notAchieved;
		Collections.sort(notAchieved);
		for (Achievement achievement : notAchieved) {
			AchievementBox achievementBox = new AchievementBox(achievement);
			achievementPane.g(achievementBox);
		}

		// Zero-padded to three digits, so 7 of 42 shows "007/042"; counts above 999 just widen.
		this.achievementCountLabel.a(String.format("%03d/%03d", profile.achieved.size(), (profile.achieved
			.size() + profile.notAchieved.size())));

		this.invalidateLayout();
	}

	@Override
	public final void animate(boolean onOff, boolean instantaneous, int duration) {
		if (onOff) {
			this.backButton.setEnabled(false);

			if (instantaneous) {
				// Boxes are only rebuilt on an instantaneous show, and the unviewed counter is
				// reset once they are. A non-instantaneous show keeps the boxes from the last
				// population.
				if (GameSettings.playerProfile != null) {
					this.populateAchievements(GameSettings.playerProfile);
					GameSettings.playerProfile._unviewedNewAchievementCount = 0;
				}
			}
		} else {
			this.backButton.setEnabled(true);

			if (instantaneous) scrollPane.scrollToStart();
		}
	}

	@Override
	public final void animateWithData(boolean onOff, boolean instantaneous, int duration, Object object) {}

	@Override
	public final boolean isAnimating() {
		return false;
	}

	/**
	 * Implementation of a Pane that displays a single Achievement.
	 */
	public static class AchievementBox extends Widget {

		/**
		 * The achievement displayed by this AchievementBox.
		 */
		private Achievement			achievement;

		/**
		 * The pane showing the achievement icon.
		 */
		private Widget				iconPane	= new Widget();

		/**
		 * The bar displaying progress
		 */
		private ProgressBar			progressBar	= new ProgressBar();

		/**
		 * The larger text with the title.
		 */
		Label						titleLabel;

		/**
		 * The smaller text with the description.
		 */
		AnimatedTextWidget		descriptionText;

		/**
		 * The layout height of the description label
		 */
		int							descriptionHeight	= 0;

		/**
		 * The layout height of the title label
		 */
		int							titleHeight			= 0;

		/**
		 * Instantiates an empty achievement box.
		 */
		public AchievementBox() {
			this.b("achievementBox");

			titleLabel = new Label() {

				@Override
				protected final boolean handleEvent(Event evt) {
					// ignore all events
					return false;
				}

				@Override
				protected final void applyTheme(ThemeInfo themeInfo) {
					super.applyTheme(themeInfo);

					// The height is cached when the theme is applied, because layout reads it.
					// Until then it is 0 and the description starts at paddingTop.
					titleHeight = titleLabel.getFont().getLineHeight();

					invalidateLayout();
				}
			};
			descriptionText = new AnimatedTextWidget() {

				@Override
				protected final void applyTheme(ThemeInfo themeInfo) {
					super.applyTheme(themeInfo);

					descriptionHeight = descriptionText.getFont().getLineHeight();

					invalidateLayout();
				}
			};

			// themes
			iconPane.b("");
			titleLabel.b("titleLabel");
			descriptionText.b("upgradeTextArea");
			progressBar.b("progressbar");

			// add the things
			g(iconPane);
			g(titleLabel);
			g(descriptionText);
			g(progressBar);
		}

		/**
		 * Instantiates a AchievementBox with the widgets filled in for the specified Achievement.
		 * 
		 * @param achievement
		 */
		public AchievementBox(Achievement achievement) {
			this();
			this.setAchievement(achievement);
		}

		/**
		 * Changes the achievement displayed by this AchievementBox to the specified Achievement.
		 * 
		 * @param achievement
		 */
		public final void setAchievement(Achievement achievement) {
			this.achievement = achievement;
			titleLabel.a(achievement.getCategory());
			descriptionText.setTextWrapped(achievement.getDescription());

			// The icon can only be built once the box is in a GUI. Otherwise a(GUI) sets it when
			// the box is added.
			GUI gui = this.getGUI();
			if (gui != null) {
				Image icon = PopupBox.AchievementWidget.createAchievementIcon(gui, this.achievement);
				if (icon != null) {
					iconPane.setBackground(icon);
				}
			}
		}

		/**
		 * Called after the widget was added to the GUI; sets the icon of the achievement, darkened if it is not yet satisfied.
		 */
		@Override
		public final void afterAddToGUI(GUI gui) {
			if (achievement == null) {
				return;
			}

			Image icon = PopupBox.AchievementWidget.createAchievementIcon(gui, this.achievement);
			if (icon != null) {
				iconPane.setBackground(icon);

				// set the opacity
				if (!achievement.isSatisfied(GameSettings.playerProfile)) {
					if (iconPane.getBackground() != null) {
						iconPane.setBackground(iconPane.getBackground().createTintedVersion(new Color((byte)50,(byte)50,(byte)50,(byte)255)));
					}
				}
			}
		}

		/**
		 * Layout this box.
		 */
		@Override
		public final void layout() {
			// Might theoretically happen
			if ((iconPane == null) || (titleLabel == null) || (descriptionText == null)) return;

			// Query the parent size (not used)
			int width = this.getParent().getWidth();
			int height = this.getParent().getPreferredInnerWidth();

			// force a predefined size
			width = getMaxWidth();
			height = getPreferredHeight();

			// Padding
			int paddingLeft = getInnerX();
			int paddingTop = getInnerY();

			// Any width/height is good
			int usableWidth = F();
			int usableHeight = G();

			// If width and preferred width are assigned, use it
			if (width != 0) {
				usableWidth = width;
			}

			// Just put the icon pane on the left
			int actualIconSize = 42; // set the size here
			iconPane.e(actualIconSize, actualIconSize);
			// The 42 px icon is centred on the left padding edge, x = paddingLeft - 21, and
			// vertically in the inner height.
			iconPane.setPosition(paddingLeft - iconPane.getWidth() / 2, paddingTop + getInnerHeight() / 2 - iconPane.getHeight() / 2);

			// Gap between iconpane and box
			int titleGap = (int) Math.max(usableWidth / 12, 26);

			// Place the title label at the left plus some additional spacing.
			titleLabel.a(paddingLeft + titleGap, paddingTop);
			// Keeps the width at least 1 when the gap exceeds the usable width.
			titleLabel.e(Math.max(usableWidth - titleGap, 1), titleHeight);

			// Gap between iconpane and box
			int descriptionGap = (int) Math.max(usableWidth / 8, 31);

			// Place the text label slightly below.
			descriptionText.a(paddingLeft + descriptionGap, paddingTop + titleHeight);
			// The height follows the line count from the most recent wrap.
			descriptionText.e(Math.max(usableWidth - descriptionGap, 1), descriptionText.getLineCount()
															* descriptionHeight);

			// Show the progressbar?
			if (achievement != null) {
				// See if we have to show the progress
				float progress = achievement.getProgress(GameSettings.playerProfile);
				// The bar shows only for partial progress; 0.456, for example, is shown as
				// "45.6%".
				if (progress == 0f || progress == 1f) {
					this.progressBar.b(false);
				} else {
					// Configure the progress bar
					this.progressBar.b(true);
					this.progressBar.setValue(progress);
					this.progressBar.a(String.format("%3.1f%%", progress * 100f));

					// The bar is half the usable width, 19 px high and placed 10 px below the
					// description.
					int progressWidth = (int) (usableWidth * 0.5d);
					if (progressWidth < 0) {
						progressWidth = 0;
					}
					this.progressBar.setMinSize(progressWidth, 19);
					this.progressBar.e(progressWidth, 19);
					this.progressBar.setPosition(progressWidth / 2 + paddingLeft - this.getBorderLeft(), this.descriptionText.getBottom()
																	+ 10);
				}
			}
		}
	}
}
