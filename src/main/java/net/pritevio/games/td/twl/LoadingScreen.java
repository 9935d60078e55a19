package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.ProgressBar;

import java.util.HashMap;

import net.pritevio.games.towerdefense.Campaign;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Level2;
import net.pritevio.games.towerdefense.Level2DScreen;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.StatKey;

/**
 * Chooses the difficulty, starts loading on a worker thread, and animates progress each frame from
 * how many atlas buffers have loaded.
 */
public class LoadingScreen extends ControlOverlay.AnimatableWidget {

  private final ProgressBar progressBar;

  private final Label loadingLabel;

  private Level2DScreen levelData;

  /**
   * -1 means no progress count has been seen since loading was set up.
   */
  private int lastProgressStep;

  /**
   * Set when loading starts, then reset on every 50 ms idle tick in d().
   */
  private long startTime;

  Campaign selectedCampaign;

  Level2 selectedLevel;

  /**
   * Comes from history entry index 3, or 1 when there is no history. Tutorials always use 1.
   */
  int stars;

  final DifficultyWindow difficultyWindow;

  public LoadingScreen() {
    // Initialize the loading bar
    progressBar = new ProgressBar();
    progressBar.b("progress");
    progressBar.e(200, 18);
    g(progressBar);

    // Add a prominent "loading..." label
    loadingLabel = new Label("Loading...");
    loadingLabel.b("loadinglabel");
    g(loadingLabel);

    // Prepare the difficultyWindow
    difficultyWindow = new DifficultyWindow();
    difficultyWindow.changeListener = new LoadingLevelTask(this);
    difficultyWindow.closeListener = new LoadingScreenInitTask(this);
    g(difficultyWindow);
  }

  @Override
  public final void animate(boolean enable, boolean instant, int interval) {
  }

  @Override
  public final void animateWithData(boolean enable, boolean instant, int interval,
      Object data) {
    if (enable) {
      // If we enabled this screen, this must mean that the loading process will be
      // started from here.

      // Prepare and reset all content relevant to the loading process
      startTime = System.currentTimeMillis();
      // Throws ClassCastException if the loop screen is not a Level2DScreen.
      levelData = (Level2DScreen) GameSettings.getLoopScreen();
      lastProgressStep = -1;
      progressBar.setValue(0f);
      progressBar.b(false);
      loadingLabel.b(false);

      // Determine which screen to show; a tutorial just loads the next level
      if (!selectedCampaign.name.equals("Tutorials")) {
        difficultyWindow.setLevel(stars);
        difficultyWindow.open();
      } else {
        // Set the difficulty level as normal
        stars = 1;

        // Start the actual loading process
        startLoading();
      }

      invalidateLayout();
    }
  }

  @Override
  public final boolean isAnimating() {
    return false;
  }

  @Override
  protected final void layout() {
    // Make sure the progress bar is always located neatly in the center under
    // the loading screen
    progressBar
        .setPosition(getX() + (getWidth() / 2) - (progressBar.getWidth() / 2),
            getY() + getHeight() - 100);

    // Position the "loading..." label right above the progress bar
    loadingLabel.setPosition(getX() + (getWidth() / 2),
        progressBar.getY() - 25);

    // Position the difficulty window neatly, occupying the entire space
    difficultyWindow.e(F(), G());
    difficultyWindow.a(0, 0);
  }

  /**
   * Method that will attempt to find the stored rating for the given level from the
   * given player profile.
   *
   * @param profile
   *          The profile to use to look this level's rating up.
   * @param campaign
   *          The campaign this level resides in.
   * @param level
   *          The actual level to look up.
   */
  public final void loadStarRating(PlayerProfile profile, Campaign campaign, Level2 level) {
    // See if the good old player has conquered this level in the past
    long[] historyEntry = ((HashMap<String, long[]>) profile._historyMap
        .get(StatKey.LEVEL_OUTCOME)).get(campaign.name + "-" + level.name);

    if (historyEntry != null) {
      // The entry needs at least four elements; the long is narrowed to int.
      stars = (int) historyEntry[3];
    } else {
      stars = 1;
    }

    // Save this as the campaign and level
    selectedCampaign = campaign;
    selectedLevel = level;
  }

  /**
   * Once the level has started the progress bar stops following the level data.
   */
  final void clearLevelData() {
    levelData = null;
  }

  /**
   * Hides the progress bar and the loading label again.
   */
  final void hideProgress() {
    progressBar.setVisible(false);
    loadingLabel.setVisible(false);
  }

  /**
   * Method that will actually start the loading process within a separate thread, and
   * should only be called to start the loading.
   */
  final void startLoading() {
    // Init the level loading process, making sure the level is properly set
    if (selectedCampaign == null) {
      throw new NullPointerException("campaign");
    }
    if (selectedLevel == null) {
      throw new NullPointerException("level");
    }

    // If necessary enable the loading label and progress bar to make sure the player knows
    // that stuff is happening.
    if (getLoadedCount() != getTotalCount()) {
      progressBar.b(true);
      loadingLabel.b(true);
    }

    // Run the actual screen loading in a separate thread
    new Thread(new LoadingScreenFinishTask(this)).start();
  }

  /**
   * Updates the LoadingBar's animation to reflect the current progress of the level
   * loading. This will always ensure that the loading bar never seems stuck and add a
   * random delay to the progress bar animation.
   */
  @Override
  protected final void paintWidget(GUI gui) {
    // Only update the progress bar while there is level data
    if (levelData != null) {
      // Retrieve the amount of steps taken and the total amount of steps
      int now = getLoadedCount();
      int total = getTotalCount();
      float trueProgress = progressBar.getValue();

      // Only approach the elapsed time, if an actual progress step has been
      // taken.
      if (lastProgressStep != now) {
        // Actual progress was made, so update the progress bar
        if (lastProgressStep == -1 && now == total) {
          // Actually, sometimes progress is made so fast that the progress bar has
          // never had a change to turn visible; in this case, finish the loading
          // process by turning off the progress bar
          progressBar.b(false);
        }
        lastProgressStep = now;
        trueProgress = (float) now / (float) total;
      } else if (System.currentTimeMillis()
          - startTime > 50) {
        startTime = System.currentTimeMillis();

        // No step has been taken, but 50 milliseconds has passed since the last
        // call; lets add a random delay to the progress bar
        if (Math.random() > 0.8) {
          // Only delay once every five times
          trueProgress += Math.random() / total / 12;
        }
        // Never let the progress bar progress too soon
        trueProgress = Math.min((float) (now + 1f) / (float) total
            - 0.05f, trueProgress);
      }
      progressBar.setValue(trueProgress);
    }

    super.paintWidget(gui);
  }

  /**
   * Method retrieving the amount of loaded buffers from the level data.
   *
   * @return The amount of items that has been loaded, or 0 if there isn't any level
   *         data.
   */
  private final int getLoadedCount() {
    // The progress math assumes disposables grows toward atlasFiles.length, one entry per atlas
    // file.
    return levelData == null ? 0 : levelData.disposables.size();
  }

  /**
   * Method retrieving the total amount of buffers to load from the level data.
   *
   * @return The total amount of items that has to be loaded, or 0 if there isn't any
   *         level data.
   */
  private final int getTotalCount() {
    return levelData == null ? 0 : GameData.atlasFiles.length;
  }
}
