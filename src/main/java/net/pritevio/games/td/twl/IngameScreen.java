package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.pritevio.games.td.twl.libgdx.DisplayInfo;
import net.pritevio.games.td.twl.libgdx.SpriteInfo;
import net.pritevio.games.td.twl.libgdx.TextureRegionData;
import net.pritevio.games.towerdefense.Achievement;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.ElementType;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Level2;
import net.pritevio.games.towerdefense.Listener;
import net.pritevio.games.towerdefense.PrioritizedEvent;
import net.pritevio.games.towerdefense.RingDeque;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

/**
 * Main HUD for a running level: labels, buttons, menus, the speaker bar and the mode stack. It
 * also builds the icon map on its first a(GUI).
 */
public class IngameScreen extends Widget
        implements Refreshable, Listener, net.pritevio.games.towerdefense.Refreshable {

    /** Timer */
    private Timer timer;

    /** Building logic */
    public LevelFlow builder;

    /** State, fsm'd */
    private IngameMode mode = IngameMode.NORMAL;
    /**
     * The top of the stack is the applied mode; an empty stack means NORMAL. popMode only removes
     * the top entry.
     */
    private RingDeque modeStack = new RingDeque();
    
    /** Map of icons */
    public final HashMap iconMap = new HashMap();
    
    /**
     * Ensures the icon map is filled once per instance, however often a(GUI) runs.
     */
    private boolean initialized = false;
    /**
     * lockSuppressed and hasLockTasks together decide the argument given to skipButton.b(...). It
     * is true only when tasks are pending and not suppressed.
     */
    private boolean lockSuppressed = false;
    private boolean hasLockTasks = false;
    
    /** Tasks that should run on lock */
    final ArrayList lockTasks = new ArrayList(2);

    // Callbacks
    private final PrioritizedEvent gameListener = new TowerSelectionListener(this);
    private final Runnable timerCallback = new IngameScreenRefreshTask(this);
    private final Runnable tickHook = new NoOpTask();

    // Overlays
    private FlashingOverlay multiplierFlash = new FlashingOverlay(new GUITimeSource(this));
    private FlashingOverlay livesFlash = new FlashingOverlay(new GUITimeSource(this));

    // Handle screen messages
    public final AnimationQueue inputHandler = new AnimationQueue();

    // Buildmenus
    protected final BuildMenu buildMenu;
    protected TowerMenu.EditScreen firstEditScreen;
    protected TowerMenu.EditScreen secondEditScreen;
    public final TowerSelectMenu towerSelectMenu;

    // Labels
    public final Label livesLabel;
    public final Label moneyLabel;
    public final Label scoreLabel;
    public final Label waveLabel;
    public final Label multiplierLabel;
    protected final Label modeLabel;

    // Buttons
    protected final Button speedToggle;
    protected final Button menuButton;
    protected final Button buildButton;
    protected final Button lockToggle;

    // Widgets
    public final WaveCountdownWidget waveCountdown;
    private final Button skipButton;
    public final SpeakerWidget speaker;
    public final PopupBox popupBox;

    // Special windows
    public final InfoWindow infoWindow;
    protected final IngameMenu ingameMenu;

    /** Construct */
    public IngameScreen() {
        super();

        // Add input handlers
        inputHandler.listener = new IngameScreenCallback(this);

        // Create menus
        buildMenu = new BuildMenu(this);
        buildMenu.b(false);
        // The edit screens come from buildMenu. g() sizes them only when they are non-null.
        firstEditScreen = buildMenu.buildScreen;
        secondEditScreen = buildMenu.advancedBuildScreen;
        g(buildMenu);
        g(firstEditScreen);
        g(secondEditScreen);

        towerSelectMenu = new TowerSelectMenu(this);
        towerSelectMenu.b(false);
        g(towerSelectMenu);

        // Create labels
        livesLabel = new ClickthroughLabel();
        livesLabel.setTintAnimator(livesFlash);
        g(livesLabel);
        moneyLabel = new ClickthroughLabel();
        g(moneyLabel);
        scoreLabel = new ClickthroughLabel();
        g(scoreLabel);
        waveLabel = new ClickthroughLabel();
        g(waveLabel);
        waveLabel.a("??/??");
        multiplierLabel = new ClickthroughLabel();
        multiplierLabel.b("multLabel");
        multiplierLabel.setTintAnimator(multiplierFlash);
        g(multiplierLabel);
        modeLabel = new ClickthroughLabel();
        modeLabel.b("modelabel");
        modeLabel.a("MODE");
        modeLabel.b(false);
        g(modeLabel);

        // Create buttons
        speedToggle = new ToggleButton("");
        speedToggle.b("speedButton");
        g(speedToggle);
        speedToggle.a(new IngameSpeedToggleTask(this));

        menuButton = new Button("");
        menuButton.b("menuButton");
        g(menuButton);
        menuButton.a(new IngameScreenTickTask(this));

        buildButton = new ClickthroughButton("");
        buildButton.b("buildButton");
        g(buildButton);
        buildButton.a(new IngameScreenResetTask(this));

        lockToggle = new ToggleButton("");
        lockToggle.b("lockButton");
        g(lockToggle);
        lockToggle.a(new IngameScreenReloadTask(this));

        // Create widgets
        waveCountdown = new WaveCountdownWidget();
        waveCountdown.e(256, 46);
        g(waveCountdown);
        skipButton = new Button("Skip");
        skipButton.b("floatButton");
        skipButton.e(100, 40);
        hasLockTasks = false;
        skipButton.b(false);
        skipButton.a(new IngameScreenRunAllTask(this));
        g(skipButton);
        speaker = new SpeakerWidget();
        speaker.setWidgetListener(this);
        speaker.setVisible(false);
        g(speaker);
        inputHandler.setSpeaker(speaker);
        GameSettings.getLoopScreen().enqueueSorted(gameListener);
        popupBox = new PopupBox();
        g(popupBox);

        infoWindow = new InfoWindow();
        g(infoWindow);

        ingameMenu = new IngameMenu();
        g(ingameMenu);
    }

    /** Reset all flags/timers/widgets for loading a fresh level */
    public final void reset() {
        // Precondition: this must only be called while A() is null. refreshWaves requires the
        // opposite.
        if (getGUI() != null) throw new IllegalStateException("already added to the gui");
        // Fake profile change
        flashLives(true);
        updateMoney();
        updateScore();
        flashMultiplier(true);
        // Cancel menus
        buildMenu.forceClose();
        towerSelectMenu.forceClose();
        ingameMenu.forceClose();
        // Unlock
        skipButton.b(false);
        hasLockTasks = false;
        lockSuppressed = false;
        speedToggle.getModel().setSelected(false);
        lockToggle.getModel().setSelected(false);
        lockToggle.b(true);
        // This only pops LOCK when it is on top of the stack. The clear and applyMode below force
        // NORMAL anyway.
        setLockEnabled(false);
        // Clear the speaker
        speaker.reset();
        // Clean popupbox
        popupBox.dismiss();
        // Clean input queue
        inputHandler.finishAll();
        inputHandler.setInteractive(true);
        clearLockTasks();
        // Clear the mode stack
        modeStack.clear();
        // After the clear, this leaves NORMAL as the applied mode whatever was pushed before.
        applyMode(IngameMode.NORMAL);
    }

    /** Refresh the wave countdown */
    public final void refreshWaves() {
        // Precondition: A() must be non-null.
        if (getGUI() == null) throw new IllegalStateException("not added to the gui");
        waveCountdown.refreshWave();
    }

    /** Only refresh the HUD */
    public final void refreshHud() {
        // Fake profile change
        flashLives(true);
        updateMoney();
        updateScore();
        updateWave();
        flashMultiplier(true);
        // Other stuff
        ingameMenu.forceClose();
        buildMenu.forceClose();
        towerSelectMenu.forceClose();
        waveCountdown.refreshWave();
        // Unlock
        inputHandler.finishAll();
        inputHandler.setInteractive(true);
        speaker.resume();
        speedToggle.getModel().setSelected(false);
    }

    @Override
    protected final void afterAddToGUI(GUI gui) {
        super.afterAddToGUI(gui);

        // Register notifications
        GameBase.pushMenuHandler(this);
        GameBase.pushBackHandler(this);

        // Fake profile change
        flashLives(true);
        updateMoney();
        updateScore();
        flashMultiplier(true);

        // Listen to input
        inputHandler.attach(gui);

        // Create a timer (For refreshing the wave counters)
        timer = new Timer(gui);
        // A fresh timer is made on every attach and dropped in b(GUI), so timerCallback is never
        // bound to a stale one.
        timer.setContinuous(true);
        timer.setDelay(500);
        timer.setCallback(timerCallback);
        timer.start();

        // Create the icons once
        if (!initialized) {
            initialized = true;

            // Assumes A().f_() returns a DisplayInfo.
            DisplayInfo display = (DisplayInfo) getGUI().getRenderer();
            // Load icons for bases and turrets
            GameData costTable = GameSettings.getGameContent();
            // Load bases:
            Set allBasesSet = costTable.keysOf(ElementType.BASE);
            String[] allBases = (String[]) allBasesSet.toArray(new String[allBasesSet.size()]);
            for (int i = 0; i < allBases.length; i++) {
                // Create base sprite
                String image = "base-" + costTable.getAtlasEntry(ElementType.BASE, allBases[i]).get("base");
                TextureRegionData baseTextureRegion = costTable.createImage(display, image);
                SpriteInfo baseSprite = new SpriteInfo(baseTextureRegion);
                // costTable.images must hold an entry for this key, or reading .c fails with
                // NullPointerException.
                AtlasRegion baseImage = (AtlasRegion) costTable.images.get(image);
                baseSprite.x = (int) baseImage.offsetX;
                baseSprite.y = (int) baseImage.offsetY;
                // Store
                iconMap.put(allBases[i], baseSprite);
            }
            // Load turrets:
            Set allTurretsSet = costTable.keysOf(ElementType.TURRET);
            String[] allTurrets = (String[]) allTurretsSet.toArray(new String[allTurretsSet.size()]);
            for (int i = 0; i < allTurrets.length; i++) {
                // Create normal-shaped sprite
                HashMap values = costTable.getAtlasEntry(ElementType.TURRET, allTurrets[i]);
                // Defaults are merged into values before the "turret-n" and "turret-a" lookups
                // below.
                GameData.mergeMissing(values, costTable.turretDefaults);
                String image = "trrt-" + values.get("turret-n");
                TextureRegionData turretTextureRegion = costTable.createImage(display, image);
                SpriteInfo turretSprite = new SpriteInfo(turretTextureRegion);
                AtlasRegion turretImage = (AtlasRegion) costTable.images.get(image);
                // Turret icons sit one pixel further right in their frame; base icons do not.
                turretSprite.x = (int) turretImage.offsetX + 1;
                turretSprite.y = (int) turretImage.offsetY;
                // Store
                iconMap.put("n-" + allTurrets[i], turretSprite);
                // Create attack-shaped sprite
                image = "trrt-" + values.get("turret-a");
                turretTextureRegion = costTable.createImage(display, image);
                turretSprite = new SpriteInfo(turretTextureRegion);
                turretImage = (AtlasRegion) costTable.images.get(image);
                turretSprite.x = (int) turretImage.offsetX + 1;
                turretSprite.y = (int) turretImage.offsetY;
                // Store
                iconMap.put("a-" + allTurrets[i], turretSprite);
            }
        }
    }

    /**
     * Precondition: this must follow a(GUI), since timer is dereferenced. The speaker and input
     * are stopped before super.b(gui).
     */
    @Override
    protected final void beforeRemoveFromGUI(GUI gui) {
        // Stop music
        speaker.pause();

        // Finish any user input
        inputHandler.finishAll();

        // Clean up
        super.beforeRemoveFromGUI(gui);

        // Unregister notifications
        GameBase.removeMenuHandler(this);
        GameBase.removeBackHandler(this);

        // Stop timer
        timer.stop();
        // Nulling the timer means the next a(GUI) must build a new one.
        timer = null;
    }

    @Override
    protected final void layout() {
        super.layout();

        // Set dimensions of parent
        final int parentWidth = F();
        final int parentHeight = G();

        // Recalculate dimensions of children
        moneyLabel.adjustSize();
        livesLabel.adjustSize();
        waveLabel.adjustSize();
        scoreLabel.adjustSize();
        multiplierLabel.adjustSize();
        modeLabel.adjustSize();

        int sideMargin = 5;
        int topMargin = 5;

        moneyLabel.a(sideMargin, topMargin);
        // Each row starts 75% of the row above's height lower, so the rows overlap. With money at
        // y=5 and height 40, wave is at 35 and lives at 65.
        waveLabel.setPosition(moneyLabel.getX(), (int) (moneyLabel.getY() + moneyLabel.getHeight() * 0.75));
        livesLabel.setPosition(moneyLabel.getX(), (int) (waveLabel.getY() + waveLabel.getHeight() * 0.75));
        // Position labels
        scoreLabel.a(parentWidth - sideMargin - scoreLabel.F(), parentHeight - topMargin - (int) (scoreLabel.G() * 0.8));
        multiplierLabel.setPosition(parentWidth - sideMargin - multiplierLabel.getWidth(), (int) (scoreLabel.getY() - multiplierLabel.getHeight() * 0.75));
        modeLabel.a(parentWidth / 2 - modeLabel.F() / 2, parentHeight - modeLabel.G() - topMargin);

        // Position buttons
        infoWindow.e(parentWidth, parentHeight);
        infoWindow.a(0, 0);

        // Width is c()+30 and height is d()*3. The y of topMargin - d() pushes each button above
        // the top edge; with d()=20, y is -15 and height 60.
        menuButton.setSize(menuButton.getPreferredWidth() + 30, menuButton.getPreferredHeight() * 3);
        buildButton.setSize(buildButton.getPreferredWidth() + 30, buildButton.getPreferredHeight() * 3);
        speedToggle.setSize(speedToggle.getPreferredWidth() + 30, speedToggle.getPreferredHeight() * 3);
        lockToggle.setSize(lockToggle.getPreferredWidth(), lockToggle.getPreferredHeight());

        // The buttons are 80 px apart from the right. At width 1280 their x values are 1025, 1105
        // and 1185.
        menuButton.setPosition(parentWidth - 240 - 15, topMargin - menuButton.getPreferredHeight());
        buildButton.setPosition(parentWidth - 80 - 15, topMargin - buildButton.getPreferredHeight());
        speedToggle.setPosition(parentWidth - 160 - 15, topMargin - speedToggle.getPreferredHeight());
        layoutLockToggle();

        // Vertically centred on the middle of menuButton, using the G() of the countdown's panel.
        waveCountdown.a(F() / 2 - waveCountdown.F() / 2,
                (int) (menuButton.getY() + menuButton.getHeight() / 2.0 - waveCountdown.toggleButton.getHeight() / 2));

        // Relayout menus
        buildMenu.e(parentWidth, parentHeight);
        towerSelectMenu.e(parentWidth, parentHeight);
        ingameMenu.e(parentWidth, parentHeight);
        // Edit screens are sized only when non-null and B() is false.
        if (firstEditScreen != null && !firstEditScreen.isVisible()) firstEditScreen.setSize(parentWidth, parentHeight);
        if (secondEditScreen != null && !secondEditScreen.isVisible()) secondEditScreen.setSize(parentWidth, parentHeight);

        // Resize bottom bar
        speaker.a(0, parentHeight - 78);
        speaker.e(parentWidth, 78);
        skipButton.setPosition(parentWidth - 20 - skipButton.getWidth(), speaker.getY() - 20 - skipButton.getHeight());

        // Do popupbox dimensions
        popupBox.extendHideDelay();
        // Skipped while width is 0. At 1280 the hidden x is 1300 (off the right edge) and the
        // shown x is 950.
        if (parentWidth > 0) {
            popupBox.setPendingX(parentWidth + 20);
            popupBox.setPendingY(parentWidth - 310 - 20);
        }

        // Build a pending level once the screen has a size
        if (builder != null && builder.isLoaded() && !builder.isStarted()) builder.start();
    }

    /** Pop up an achievement */
    public final void addPopup(Achievement achievement) {
        popupBox.showAchievement(achievement);
    }

    /** Prepare GUI for playing a level. Does not play the level. */
    public final void startLevel(Level2 level) {
        // Notify the builder
        if (builder == null) builder = new LevelFlow(this);
        // The builder is reused while it exists; stopLevel nulls it, so the next start makes a new
        // LevelFlow.
        builder.loadLevel(level);
        // The leveldata is set. If we're attached to the GUI, attempt to build the level
        if (getWidth() > 0) builder.start();

        // Hide the lock toggle
        lockToggle.setVisible(false);
        // The level's header decides whether the tower menu offers Sell all
        towerSelectMenu.setSellAllEnabled(level.showSellAll);
    }

    /** End playing the current level */
    public final void stopLevel() {
        // After this, isLevelRunning returns false.
        if (builder != null) {
            builder.unload();
            builder = null;
        }
    }

    /** Hide (false) or show the top-right buttons, whose corner an open edit screen's buttons take */
    final void setHudButtonsVisible(boolean visible) {
        menuButton.setVisible(visible);
        speedToggle.setVisible(visible);
        buildButton.setVisible(visible);
    }

    /** Check if a level is running */
    public final boolean isLevelRunning() {
        return builder != null;
    }

    /** Flash the lives display
     *
     * @param gain
     *            blue when true or red when false */
    public final void flashLives(boolean gain) {
        if (gain) {
            livesFlash.startFlash(Color.BLUE, 750, 4);
        } else {
            livesFlash.startFlash(Color.RED, 750, 4);
        }
        // %02d is a minimum width: 7 gives "@07" and 123 gives "@123".
        livesLabel.setText(String.format("@%02d", Integer.valueOf(GameSettings.playerProfile._lives)));
    }

    /** Update the money display (environment must handle flashing) */
    public final void updateMoney() {
        // 1234 gives "$001234"; more than six digits are printed in full.
        String moneyString = String.format("$%06d", Integer.valueOf(GameSettings.playerProfile._localMoney));
        moneyLabel.a(moneyString);
    }

    /** Update the score display (environment must handle flashing) */
    public final void updateScore() {
        // 1234 gives "}001234".
        scoreLabel.setText(String.format("}%06d", Integer.valueOf(GameSettings.playerProfile._localScore)));
    }

    /** Update the wave display */
    public final void updateWave() {
        long wave = GameSettings.instance.loopScreen.level.turnCount;
        int totalWaves = GameSettings.level.getWaveCount();
        // Wave 3 of 12 gives "03/12".
        waveLabel.a(String.format("%02d/%02d", Long.valueOf(wave), Integer.valueOf(totalWaves)));
        waveCountdown.refreshWave();
    }

    /** Flash the multiplier display
     *
     * @param gain
     *            blue when true or red when false */
    public final void flashMultiplier(boolean gain) {
        if (gain) {
            multiplierFlash.startFlash(Color.BLUE, 750, 4);
        } else {
            multiplierFlash.startFlash(Color.RED, 750, 4);
        }
        // A multiplier of 4 gives "x4".
        multiplierLabel.setText(String.format("x%d", Integer.valueOf(GameSettings.playerProfile._multiplier)));
    }

    /** [De]activate the tick hook */
    public final void setTickHookEnabled(boolean enabled) {
        if (enabled) {
            // The same NoOpTask instance is installed each time; null removes it.
            GameSettings.getLoopScreen().pendingAction = tickHook;
        } else {
            GameSettings.getLoopScreen().pendingAction = null;
        }
    }

    /** Reset buildmenus and open ingamemenu */
    @Override
    public final void refresh() {
        // Nothing happens while the ingame menu is open, so a back press then has no effect here.
        // Open build and tower menus are toggled shut first.
        if (ingameMenu.isClosed()) {
            if (buildMenu.isOpen()) buildMenu.toggle();
            if (towerSelectMenu.isOpen()) towerSelectMenu.toggle();
            ingameMenu.show();
        }
    }

    @Override
    public final void onNotify() {
        refresh();
    }

    /** Add an action to the list of actions to be performed by default on next speed change */
    public final void addLockTask(Runnable task) {
        // Duplicates are ignored via contains. skipButton.b(true) is skipped while suppressed.
        if (!lockTasks.contains(task)) {
            lockTasks.add(task);
            hasLockTasks = true;
            if (!lockSuppressed) skipButton.b(true);
        }
    }

    /** Remove an action from the list of actions to be performed by default on next speed change */
    public final void removeLockTask(Runnable task) {
        // Only a successful removal that empties the list clears the flag; an unknown task changes
        // nothing.
        if (lockTasks.remove(task) && lockTasks.isEmpty()) {
            skipButton.b(false);
            hasLockTasks = false;
        }
    }

    /** Clear the list of actions to be performed on next speed change */
    public final void clearLockTasks() {
        lockTasks.clear();
        hasLockTasks = false;
        lockSuppressed = false;
        skipButton.b(false);
    }

    /** Allow (true) or suppress (false) the skip button for pending lock tasks. */
    protected final void setLockSuppressed(boolean allowed) {
        lockSuppressed = !allowed;
        if (hasLockTasks) skipButton.b(allowed);
    }

    /** Set the lock state of the loopscreen, and notify for the change of lock/unlock */
    void setLockEnabled(boolean enabled) {
        // Each enable pushes another LOCK entry; each disable pops one only if LOCK is on top.
        GameSettings.getLoopScreen().setWaiting(enabled);
        if (enabled) {
            pushMode(IngameMode.LOCK);
        } else {
            popMode(IngameMode.LOCK);
        }
    }

    /** Enter the mode */
    public final void pushMode(IngameMode newMode) {
        modeStack.push(newMode);
        applyMode(newMode);
    }

    /** Try to exit the mode */
    public final void popMode(IngameMode oldMode) {
        // If oldMode is not on top, nothing changes even if it sits deeper in the stack.
        if (modeStack.isEmpty()) return;
        if (oldMode == modeStack.peekFirst()) {
            if (!modeStack.isEmpty()) modeStack.pop();
            applyMode(modeStack.isEmpty() ? IngameMode.NORMAL : (IngameMode) modeStack.peekFirst());
        }
    }

    /** Attempt to switch (and thus fsm) to the new mode */
    private void applyMode(IngameMode newMode) {
        // Re-applying the current mode runs neither exit nor enter. The old mode exits before the
        // new one enters, and mode is updated last.
        if (mode != newMode) {
            mode.exit();
            newMode.enter();
            invalidateLayout();
            mode = newMode;
        }
    }

    /** Convenience accessor */
    public static final IngameScreen getInstance() {
        // Returns the instance held by GameManager, which need not be this.
        return GameSettings.instance.ingameScreen;
    }

    /** Position the lock toggle */
    private void layoutLockToggle() {
        // The toggle sits right above the speaker bar when speaker.B() is true, otherwise at the
        // bottom edge.
        if (speaker.isVisible()) {
            lockToggle.setPosition(0, speaker.getY() - lockToggle.getHeight());
        } else {
            lockToggle.a(0, G() - lockToggle.G());
        }
    }

    @Override
    public final void refreshLayout() {
        // Only the lock toggle is repositioned, not the full layout.
        layoutLockToggle();
    }

}
