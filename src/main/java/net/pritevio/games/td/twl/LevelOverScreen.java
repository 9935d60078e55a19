package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;

import java.util.ArrayList;

import net.pritevio.games.towerdefense.Achievement;
import net.pritevio.games.tda.GameData;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.model.SimpleButtonModel;
import net.pritevio.games.towerdefense.PlayerProfile;
import de.matthiasmann.twl.renderer.AnimationState.StateKey;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.Widget;

/**
 * Full-screen result overlay for a finished level. The showing flag and the fade-out callback in
 * entryRemoved decide whether the overlay stays up.
 */
public class LevelOverScreen extends Widget implements MenuListener {
   /**
    * True from showResult until dismiss. entryRemoved reads it so a fade-out that ends after a new
    * showResult does not undo that show.
    */
   private boolean showing = false;
   private final Widget window;

   private final Label header;

   /**
    * labelBox and bonusBox hold five rows each, valueBox only three. Rows are matched by index, so
    * all three boxes must keep the constructor's order.
    */
   private final BoxLayout labelBox, valueBox, bonusBox;
   private final CenteredLayout achievementBox;
   final ScrollingPane achievementsPane;
   final Label achievementsLabel;
   private final Widget topLine, bottomLine;

   private final Button nextButton, menuButton;

   public LevelOverScreen() {
      // Initialize the UI widget, and prevent this overlay from being visible until it is
      // explicitly shown with showResult().
      b(false);

      // Build the UI window and place it sensibly
      window = new Widget();
      window.b("window");
      window.e(480, 360);

         // Build the header
         header = new Label();
         header.b("header");
         window.g(header);

         // Build the left column information box
         labelBox = new BoxLayout();
         labelBox.setDirection(BoxLayout.Direction.VERTICAL);
         labelBox.b("scorebox");
         labelBox.g(new Label("Completion time: "));
         labelBox.g(new Label("Monsters killed: "));
         labelBox.g(new Label("Lives lost: "));
         labelBox.g(new Label("Total score: "));
         labelBox.g(new Label("Shop cash: "));
         window.g(labelBox);

         // Build the mid column information box
         valueBox = new BoxLayout();
         valueBox.setDirection(BoxLayout.Direction.VERTICAL);
         valueBox.b("scorebox");
         valueBox.g(new Label("00:00"));
         valueBox.g(new Label("0/0"));
         valueBox.g(new Label("0"));
         window.g(valueBox);

         // Build the right column information box
         bonusBox = new BoxLayout();
         bonusBox.setDirection(BoxLayout.Direction.VERTICAL);
         bonusBox.b("scorebox");
         // showResult fills these rows by index from results[6], results[7], results[5],
         // results[0] and the money value. Reordering the rows changes which number shows next to
         // which label.
         bonusBox.g(new NumericLabel("+%s", "%s"));
         bonusBox.g(new NumericLabel("+%s", "%s"));
         bonusBox.g(new NumericLabel("+%s", "%s"));
         bonusBox.g(new NumericLabel("+%s", "%s"));
         bonusBox.g(new NumericLabel("+%s", "%s"));
         window.g(bonusBox);

         // Default positions of the three columns, so they do not overlap
         labelBox.a(80, 80);
         valueBox.a(240, 80);
         bonusBox.a(340, 80);

         // Build the achievements box, pane and labels
         achievementBox = new CenteredLayout(this);
         // Gaps between achievement icons; CenteredLayout counts one gap between each pair of
         // icons.
         achievementBox.spacing = 10;
         achievementBox.b("achievementbox");
         achievementBox.e(384, 55);

         achievementsPane = new ScrollingPane(achievementBox);
         achievementsPane.scrollToStart();
         achievementsPane.expandContent();
         achievementsPane.e(384, 55);
         achievementsPane.setOrientation(Orientation.VERTICAL);

         achievementsLabel = new Label("Achievements:");

         // Adorn the score section with two lines and place them neatly
         window.g(achievementsPane);
         window.g(achievementsLabel);
         topLine = new Widget();
         topLine.b("line");
         window.g(topLine);
         topLine.e(384, 2);

         bottomLine = new Widget();
         bottomLine.b("line");
         window.g(bottomLine);
         bottomLine.e(384, 2);

         // Adorn the window with buttons
         nextButton = new Button("Next level");
         nextButton.e(128, 48);
         window.g(nextButton);

         menuButton = new Button("Main menu");
         menuButton.e(128, 48);
         // The menu button's task is set once here. The next button's task is set again on every
         // showResult, because its action depends on the outcome.
         menuButton.a(new LevelOverContinueTask(this));
         window.g(menuButton);

      g(window);
   }

   @Override
   protected final void afterAddToGUI(GUI gui) {
      super.afterAddToGUI(gui);
      // This screen is the listener, so entryAdded and entryRemoved get this animation's
      // callbacks. showResult casts ae() back to MenuAnimation, so this must stay a MenuAnimation.
      MenuAnimation animation = new MenuAnimation(new GUITimeSource(this));
      animation.setListener(this);
      setTintAnimator((TintAnimator) animation);
   }

   @Override
   protected final void layout() {
      super.layout();

      // Place the window centered on the screen
      window.a((this.F() / 2) - (window.F() / 2), (this.G() / 2) - (window.G() / 2) - 50);

      // Move to a local terminology for easy access
      int x, y, w, h;
      x = window.getInnerX();
      y = window.getInnerY();
      w = window.getInnerWidth();
      h = window.getInnerHeight();

      // Place the two horizontal lines splitting the window in two
      topLine.setPosition((w / 2) + x - (topLine.getWidth() / 2), labelBox.getY() - 5);
      // Needs labelBox to hold at least four rows. Index 3 is tied to the row order built in the
      // constructor.
      bottomLine.setPosition((w / 2) + x - (bottomLine.getWidth() / 2), labelBox.getChild(3).getY() - 5);

      // Place the header in the middle of the top half of the screen
      header.setPosition((this.getWidth() / 2) - (header.getWidth() / 2), ((topLine.getY() - y) / 2) - (header.getHeight() / 2) + y);

      // Position the buttons neatly at the bottom
      menuButton.a(x + w - menuButton.F(), y + h - menuButton.G());
      // The next button sits left of the menu button with a 10 px gap. With x=160, w=480 and
      // 128-wide buttons, menu is at x 512 and next at 374.
      nextButton.a((w + x - menuButton.F()) - 10 - nextButton.F(), y + h - nextButton.G());

      // Place the achievement pane in between the bottom lines, vertically centered
      achievementsPane.a(x + (240) - (achievementsPane.F() / 2),
            (menuButton.getY() - 5) - achievementsPane.getHeight());
      // Puts the label just above the pane, pulled down 8 px.
      achievementsLabel.setPosition(achievementsPane.getInnerX(),
            achievementsPane.getY() - achievementsLabel.getPreferredInnerHeight() + 8);
   }

   /**
    * Every event is reported as handled, so no input passes beyond this overlay.
    */
   @Override
   protected final boolean handleEvent(Event evt) {
      // Consume every event
      return true;
   }

   /**
    * Show this level over screen and animate it in, as well as update the labels and elements of
    * this screen to reflect the given input parameters.
    *
    * @param success
    *           A boolean that can be used to state whether or not the level has been completed and
    *           thus has to show a win screen, or was unsuccessful and thus has to show a lose
    *           screen.
    *
    * @param results
    *           The results of the play that will be autofilled on the screen.
    *
    * @param enemyCount
    *           The total amount of enemies this level had.
    */
   public final void showResult(boolean success, double[] results, int enemyCount) {
      // Runs before any widget update for this show.
      GameBase.platform.setOption(true, "LevelOverScreen");

      // Set the header message
      if (success) {
         header.a("Level Completed!");
         // The screen is reused between levels, so the error state is set on both branches: off
         // for a win, on for a loss.
         header.getAnimationState().setAnimationState(StateKey.get("error"), false);
         header.adjustSize();
         header.setPosition((this.getWidth() / 2) - (header.getWidth() / 2), this.getInnerY() + (((topLine.getY() - this.getInnerY()) / 2) - (header.getHeight() / 2)));
      } else {
         header.a("Level Failed!");
         header.getAnimationState().setAnimationState(StateKey.get("error"), true);
         header.adjustSize();
         header.setPosition((this.getWidth() / 2) - (header.getWidth() / 2), this.getInnerY() + (((topLine.getY() - this.getInnerY()) / 2) - (header.getHeight() / 2)));
      }
      // A null result is replaced with eight zeros. Indices 0, 5, 6 and 7 are read below, so any
      // non-null array needs at least 8 entries.
      if (results == null) {
         results = new double[8];
      }
      // Set before the fade starts, so an entryRemoved from an earlier fade-out sees the screen as
      // shown.
      this.showing = true;
      // Prepare the title's results fade in
      ((MenuAnimation) getTintAnimator()).fadeInTo(500);

      // Show all the labels for the different attributes displayed on this screen
      achievementsLabel.a("Achievements:");
      PlayerProfile profile = GameSettings.playerProfile;
      GameData costTable = GameSettings.getGameContent();

      // Change the next button's label to reflect success, or change to retry
      if (success) {
         // The last level index is length - 1. With 5 levels, levels 0 to 3 offer a next level and
         // level 4 offers the next campaign. "Tutorials" must match the campaign name exactly;
         // LoadingScreen uses the same literal.
         if (profile._currentLevel < costTable.campaigns[profile._currentCampaign].levels.length - 1) {
            // Only increment if they can go up another level
            if (profile._currentCampaignN.equals("Tutorials")) {
               nextButton.a("Next tutorial");
            } else {
               nextButton.a("Next level");
            }
         } else {
            nextButton.a("Next campaign");
         }
      } else {
         nextButton.a("Retry level");
      }
      nextButton.setModel(new SimpleButtonModel());
      // LevelOverAdvanceTask captures success at this call, so the button acts on the latest
      // outcome.
      nextButton.a(new LevelOverAdvanceTask(success));

      reapplyTheme();

      // Values
      (((Label) labelBox.getChild(0))).setText(success ? "Completion time:" : "Time:");
      PlayerProfile thisProfile = GameSettings.playerProfile;
      // Whole seconds, truncated. 125 s prints as "02:05"; runs of 100 minutes or more print a
      // third minute digit.
      int time = (int) (GameSettings.instance.loopScreen.level.elapsedTime / 1000L);
      ((Label) valueBox.getChild(0)).setText(String.format("%02d:%02d", (time / 60), (time % 60)));
      // expectedEnemyCount and enemyCount are only logged, never shown on screen.
      int expectedEnemyCount = GameSettings.level.getEnemyCount();
      System.out.println("This level had an estimate of: " + expectedEnemyCount + " enemies, but had " + enemyCount
            + " total enemies");
      ((Label) valueBox.getChild(1)).setText(String.format("%d", thisProfile._recentMonsterKills));
      ((Label) valueBox.getChild(2)).setText(String.format("%d", thisProfile._recentLivesLost));
      ((NumericLabel) bonusBox.getChild(0)).animateToValue((int) results[6]);
      ((NumericLabel) bonusBox.getChild(1)).animateToValue((int) results[7]);
      ((NumericLabel) bonusBox.getChild(2)).animateToValue((int) results[5]);
      ((NumericLabel) bonusBox.getChild(3)).animateToValue((int) results[0]);
      ((NumericLabel) bonusBox.getChild(4)).animateToValue(thisProfile._recentMoneyEarned / 220);

      // Build the achievements box
      ArrayList<Achievement> achievementList = thisProfile._recentAchievements;
      // Achievement buttons are rebuilt from _recentAchievements on every show. An empty list
      // leaves the box with no icons.
      achievementBox.removeAllChildren();
      for (int i = 0; i < achievementList.size(); i++) {
         Achievement achievement = achievementList.get(i);
         // ClickButton passes scroll and drag input on to achievementsPane, so the icons do not
         // block scrolling.
         Button button = new ClickButton(this);
         achievementBox.g(button);
         button.setBackground(PopupBox.AchievementWidget.createAchievementIcon(getGUI(), achievement));
         button.e(42, 42);
         button.a(new ShowAchievementsTask(this, achievement));
      }

      // Lay out all labels
      BoxLayout.layoutVertical(labelBox, labelBox.getSpacing(), labelBox.getAlignment(), false);
      achievementBox.invalidateLayout();
      invalidateLayout();

      // Make the screen visible
      b(true);
   }

   /**
    * Method that will solely take care of hiding this LevelOverScreen, and reset all the
    * appropriate values.
    */
   public final void dismiss() {
      // Safe to call repeatedly; only the first call after a showResult takes effect.
      if (showing) {
         showing = false;
         b(false);
      }
   }

   @Override
   public final void onFadeStarted(MenuAnimation animation) {
   }

   @Override
   public final void onFadeFinished(MenuAnimation animation) {
      // Make this level over screen inactive, as it has faded out
      // and can be set to rest
      if (!showing) {
         setVisible(false);
      }
   }

static class CenteredLayout extends Widget {
   private LevelOverScreen screen;

   public int spacing = 10;

   public CenteredLayout(LevelOverScreen screen) {
      super();
      this.screen = screen;
      setTheme("widget");
   }

   /**
    * Lays the children out in one row, centered. Three 42-wide icons with spacing 10 span 146 px;
    * in a 384-wide box the row starts at getInnerX() + 192 - 73 = getInnerX() + 119. With no children, nothing is
    * placed.
    */
   @Override
   protected final void layout() {
      super.layout();
      int width = 0;
      for (int i = 0; i < getNumChildren(); i++) {
         width += getChild(i).getWidth();
         if (i < getNumChildren() - 1) {
            width += spacing;
         }
      }
      int xTo = this.getInnerX() + (this.getInnerWidth() / 2) - (width / 2);
      for (int i = 0; i < getNumChildren(); i++) {
         Widget widget = getChild(i);
         widget.setPosition(xTo, this.getInnerY());
         xTo += widget.getWidth() + spacing;
      }
      screen.achievementsPane.layoutContent();
   }
}

static class ClickButton extends Button {
   private LevelOverScreen screen;

   public ClickButton(LevelOverScreen screen) {
      super();
      this.screen = screen;
      setTheme("button");
   }

   /**
    * A press goes to both the pane and the button, so a drag can start on an icon. Move, drag and
    * wheel go only to the pane, so they scroll and never reach the button.
    */
   @Override
   protected final boolean handleEvent(Event evt) {
      switch (evt.getType()) {
         case MOUSE_BTNDOWN:
            screen.achievementsPane.handleEvent(evt);
            return super.handleEvent(evt);
         case MOUSE_BTNUP:
            if (evt.isMouseDragEvent()) {
               screen.achievementsPane.handleEvent(evt);
            }
            return super.handleEvent(evt);
         case MOUSE_WHEEL:
         case MOUSE_MOVED:
         case MOUSE_DRAGGED:
            return screen.achievementsPane.handleEvent(evt);

         default:
            return super.handleEvent(evt);
      }
   }
}
}
