package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;

import java.util.ArrayList;

import net.pritevio.games.towerdefense.Achievement;
import net.pritevio.games.towerdefense.CostTable;
import net.pritevio.games.towerdefense.FlashBase;
import net.pritevio.games.towerdefense.FlashHost;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.GameManager;
import net.pritevio.games.towerdefense.NoOpCallback;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.ThemeState;

/**
 * Full-screen result overlay for a finished level. The showing flag and the fade-out callback in
 * entryRemoved decide whether the overlay stays up.
 */
public class LevelOverScreen extends de.matthiasmann.twl.am implements MenuListener {
   /**
    * True from showResult until dismiss. entryRemoved reads it so a fade-out that ends after a new
    * showResult does not undo that show.
    */
   private boolean showing = false;
   private final de.matthiasmann.twl.am window;

   private final Label header;

   /**
    * labelBox and bonusBox hold five rows each, valueBox only three. Rows are matched by index, so
    * all three boxes must keep the constructor's order.
    */
   private final BoxLayout labelBox, valueBox, bonusBox;
   private final LevelOverScreen$CenteredLayout achievementBox;
   final ScrollingPane achievementsPane;
   final Label achievementsLabel;
   private final de.matthiasmann.twl.am topLine, bottomLine;

   private final Button nextButton, menuButton;

   public LevelOverScreen() {
      // Initialize the UI widget, and prevent this overlay from being visible until it is
      // explicitly shown with showResult().
      b(false);

      // Build the UI window and place it sensibly
      window = new de.matthiasmann.twl.am();
      window.b("window");
      window.e(480, 360);

         // Build the header
         header = new Label();
         header.b("header");
         window.g(header);

         // Build the left column information box
         labelBox = new BoxLayout();
         labelBox.a(de.matthiasmann.twl.e.VERTICAL);
         labelBox.b("scorebox");
         labelBox.g(new Label("Completion time: "));
         labelBox.g(new Label("Monsters killed: "));
         labelBox.g(new Label("Lives lost: "));
         labelBox.g(new Label("Total score: "));
         labelBox.g(new Label("Shop cash: "));
         window.g(labelBox);

         // Build the mid column information box
         valueBox = new BoxLayout();
         valueBox.a(de.matthiasmann.twl.e.VERTICAL);
         valueBox.b("scorebox");
         valueBox.g(new Label("00:00"));
         valueBox.g(new Label("0/0"));
         valueBox.g(new Label("0"));
         window.g(valueBox);

         // Build the right column information box
         bonusBox = new BoxLayout();
         bonusBox.a(de.matthiasmann.twl.e.VERTICAL);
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
         achievementBox = new LevelOverScreen$CenteredLayout(this);
         // Gaps between achievement icons; CenteredLayout counts one gap between each pair of
         // icons.
         achievementBox.spacing = 10;
         achievementBox.b("achievementbox");
         achievementBox.e(384, 55);

         achievementsPane = new ScrollingPane(achievementBox);
         achievementsPane.am();
         achievementsPane.u();
         achievementsPane.e(384, 55);
         achievementsPane.setOrientation(Orientation.VERTICAL);

         achievementsLabel = new Label("Achievements:");

         // Adorn the score section with two lines and place them neatly
         window.g(achievementsPane);
         window.g(achievementsLabel);
         topLine = new de.matthiasmann.twl.am();
         topLine.b("line");
         window.g(topLine);
         topLine.e(384, 2);

         bottomLine = new de.matthiasmann.twl.am();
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
   protected final void a(GUI gui) {
      super.a(gui);
      // This screen is the listener, so entryAdded and entryRemoved get this animation's
      // callbacks. showResult casts ae() back to MenuAnimation, so this must stay a MenuAnimation.
      MenuAnimation animation = new MenuAnimation(new FlashHost(this));
      animation.setListener(this);
      a((FlashBase) animation);
   }

   @Override
   protected final void g() {
      super.g();

      // Place the window centered on the screen
      window.a((this.F() / 2) - (window.F() / 2), (this.G() / 2) - (window.G() / 2) - 50);

      // Move to a local terminology for easy access
      int x, y, w, h;
      x = window.J();
      y = window.K();
      w = window.L();
      h = window.M();

      // Place the two horizontal lines splitting the window in two
      topLine.a((w / 2) + x - (topLine.F() / 2), labelBox.E() - 5);
      // Needs labelBox to hold at least four rows. Index 3 is tied to the row order built in the
      // constructor.
      bottomLine.a((w / 2) + x - (bottomLine.F() / 2), labelBox.c(3).E() - 5);

      // Place the header in the middle of the top half of the screen
      header.a((this.F() / 2) - (header.F() / 2), ((topLine.E() - y) / 2) - (header.G() / 2) + y);

      // Position the buttons neatly at the bottom
      menuButton.a(x + w - menuButton.F(), y + h - menuButton.G());
      // The next button sits left of the menu button with a 10 px gap. With x=160, w=480 and
      // 128-wide buttons, menu is at x 512 and next at 374.
      nextButton.a((w + x - menuButton.F()) - 10 - nextButton.F(), y + h - nextButton.G());

      // Place the achievement pane in between the bottom lines, vertically centered
      achievementsPane.a(x + (240) - (achievementsPane.F() / 2),
            (menuButton.E() - 5) - achievementsPane.G());
      // Puts the label just above the pane, pulled down 8 px.
      achievementsLabel.a(achievementsPane.J(),
            achievementsPane.E() - achievementsLabel.k_() + 8);
   }

   /**
    * Every event is reported as handled, so no input passes beyond this overlay.
    */
   @Override
   protected final boolean a(de.matthiasmann.twl.p evt) {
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
      GameBase.platform.setEnabled(true, "LevelOverScreen");

      // Set the header message
      if (success) {
         header.a("Level Completed!");
         // The screen is reused between levels, so the error state is set on both branches: off
         // for a win, on for a loss.
         header.ad().a(ThemeState.forName("error"), false);
         header.a();
         header.a((this.F() / 2) - (header.F() / 2), this.K() + (((topLine.E() - this.K()) / 2) - (header.G() / 2)));
      } else {
         header.a("Level Failed!");
         header.ad().a(ThemeState.forName("error"), true);
         header.a();
         header.a((this.F() / 2) - (header.F() / 2), this.K() + (((topLine.E() - this.K()) / 2) - (header.G() / 2)));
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
      ((MenuAnimation) ae()).fadeInTo(500);

      // Show all the labels for the different attributes displayed on this screen
      achievementsLabel.a("Achievements:");
      PlayerProfile profile = GameManager.profile;
      CostTable costTable = GameManager.getGameContent();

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
      nextButton.a(new NoOpCallback());
      // LevelOverAdvanceTask captures success at this call, so the button acts on the latest
      // outcome.
      nextButton.a(new LevelOverAdvanceTask(success));

      ag();

      // Values
      (((Label) labelBox.c(0))).a(success ? "Completion time:" : "Time:");
      PlayerProfile thisProfile = GameManager.profile;
      // Whole seconds, truncated. 125 s prints as "02:05"; runs of 100 minutes or more print a
      // third minute digit.
      int time = (int) (GameManager.instance.loopScreen.gameClock.elapsedMillis / 1000L);
      ((Label) valueBox.c(0)).a(String.format("%02d:%02d", (time / 60), (time % 60)));
      // expectedEnemyCount and enemyCount are only logged, never shown on screen.
      int expectedEnemyCount = GameManager.level.getEnemyCount();
      System.out.println("This level had an estimate of: " + expectedEnemyCount + " enemies, but had " + enemyCount
            + " total enemies");
      ((Label) valueBox.c(1)).a(String.format("%d", thisProfile._recentMonsterKills));
      ((Label) valueBox.c(2)).a(String.format("%d", thisProfile._recentLivesLost));
      ((NumericLabel) bonusBox.c(0)).animateToValue((int) results[6]);
      ((NumericLabel) bonusBox.c(1)).animateToValue((int) results[7]);
      ((NumericLabel) bonusBox.c(2)).animateToValue((int) results[5]);
      ((NumericLabel) bonusBox.c(3)).animateToValue((int) results[0]);
      ((NumericLabel) bonusBox.c(4)).animateToValue(thisProfile._recentMoneyEarned / 220);

      // Build the achievements box
      ArrayList<Achievement> achievementList = thisProfile._recentAchievements;
      // Achievement buttons are rebuilt from _recentAchievements on every show. An empty list
      // leaves the box with no icons.
      achievementBox.j();
      for (int i = 0; i < achievementList.size(); i++) {
         Achievement achievement = achievementList.get(i);
         // ClickButton passes scroll and drag input on to achievementsPane, so the icons do not
         // block scrolling.
         Button button = new LevelOverScreen$ClickButton(this);
         achievementBox.g(button);
         button.a(PopupBox$AchievementWidget.createAchievementIcon(A(), achievement));
         button.e(42, 42);
         button.a(new ShowAchievementsTask(this, achievement));
      }

      // Lay out all labels
      BoxLayout.a(labelBox, labelBox.a_(), labelBox.b());
      achievementBox.d_();
      d_();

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
   public final void entryAdded(MenuAnimation animation) {
   }

   @Override
   public final void entryRemoved(MenuAnimation animation) {
      // Make this level over screen inactive, as it has faded out
      // and can be set to rest
      if (!showing) {
         b(false);
      }
   }
}
