/*
 * Drives the menu for a chosen tower. setSelected stores the tower and calls populateRadials,
 * which rebuilds the "bases" and "turrets" radial groups from the upgrade paths of its base hint
 * and turret icon, preselects one button in each and passes that pair to compositionArea. Button
 * tasks reach selectBase, selectTurret, sellSelected and sellAll, and dropping the composition
 * area in onDragDropped pays for the replacement tower, optionally repeats it on every matching
 * tower, and reselects the result. refreshButtonCosts tints unaffordable choices red after each
 * rebuild. The saved and pending name fields let setSelected preselect the last upgrade result
 * when a tower of the saved kind is chosen while the menu is hidden.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.ToggleButton;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.pritevio.games.towerdefense.BaseGameScreen;
import net.pritevio.games.towerdefense.BuildState;
import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.Tower;

/**
 * Menu for a selected tower. It lets the player sell the tower, duplicate it onto other
 * towers and pick new base and turret types, and it describes the chosen types.
 */
public class TowerSelectMenu extends TowerMenu implements TowerSelectListener {

    long lastUpdate;

    Tower selected; // The tower in selection mode, we keep a reference to it.
    /**
     * Base hint and turret icon of the tower replaced by the first upgrade since saveSet was
     * cleared; setSelected compares a newly chosen tower against them.
     */
    private String savedBase;
    private String savedTurret;
    /**
     * Base hint and turret icon of the latest upgrade result, used as the preselected names when
     * the saved kind is chosen again.
     */
    private String pendingBase;
    private String pendingTurret2;
    int pendingBaseIndex;
    int pendingTurretIndex;
    /**
     * While false, the next upgrade in onDragDropped overwrites savedBase and savedTurret; onShow,
     * onHide and forceClose clear it.
     */
    private boolean saveSet = false;
    boolean resetPending = false;
    boolean unusedFlag = false;
    boolean rebuilding = false;

    // Comparators are for sorting the buttons in the bases and turrets sections.
    private Comparator turretOrder = new TurretSortComparator(this);
    private Comparator baseOrder = new BaseSortComparator(this);
    private TowerSelectListener dragListener = new net.pritevio.games.td.twl.TowerDragListener(this);
    protected final Button sellButton;
    protected final DragButton duplicateButton;
    private Button sellAllButton;
    protected final Button upgradeAllButton;
    // The labels which actually describe what the base-type and turret-type are.
    final TowerMenu.DescriptionLabel baseDescription;
    final TowerMenu.DescriptionLabel turretDescription;

    /**
     * Constructor takes in an IngameScreen.
     * And sets up all we need.
     *
     * @param ingameScreen
     */
    public TowerSelectMenu(IngameScreen ingameScreen) {
        super(ingameScreen);

        // Registers for composition area drops, which onDragDropped turns into upgrades.
        compositionArea.addDragListener(this);

        radialMenu.setListener(this);
        this.sellButton = new FixedSizeButton("Sell");
        this.sellButton.a(new net.pritevio.games.td.twl.TowerSelectRedrawTask(this));
        this.sellButton.e(125, 50);
        // Each button is inserted at index 0, so the column ends up ordered sell all, duplicate,
        // sell, followed by whatever it already held.
        buttonColumn.insertChild(sellButton, 0);
        this.duplicateButton = new DragButton();
        this.duplicateButton.a("Duplicate");
        this.duplicateButton.addDragListener(this.dragListener);
        this.duplicateButton.e(closeButton.F(), 50);
        buttonColumn.insertChild(duplicateButton, 0);
        this.sellAllButton = new FixedSizeButton();
        this.sellAllButton.b(false);
        buttonColumn.insertChild(sellAllButton, 0);
        buttonColumn.adjustSize();
        this.sellAllButton.e(closeButton.F(), 50);
        this.sellAllButton.a("Sell all");
        this.sellAllButton.a(new net.pritevio.games.td.twl.TowerSelectUpdateTask(this));
        // Its model's selected state makes onDragDropped upgrade every matching tower and makes
        // selectBase and selectTurret refresh the upgrade slider; onShow clears it.
        this.upgradeAllButton = new ToggleButton();
        this.upgradeAllButton.b("togglebutton");
        this.upgradeAllButton.a("Upgrade all");
        this.upgradeAllButton.a(new net.pritevio.games.td.twl.TowerSelectConfirmTask(this));
        this.upgradeAllButton.e(closeButton.F(), 50);
        g(upgradeAllButton);
        // Both descriptions are attached to the preselected buttons by populateRadials and
        // detached at the start of every rebuild.
        this.baseDescription = new DescriptionLabel();
        g(baseDescription);
        this.turretDescription = new DescriptionLabel();
        g(turretDescription);
    }

    /**
     * Initializes the tower menu upon activation.
     * <p/>
     * Tower select adds the moneywatcher.
     *
     * @param gui
     */
    @Override
    protected final void afterAddToGUI(GUI gui) {
        super.afterAddToGUI(gui);
        this.timer.setCallback(new net.pritevio.games.td.twl.TowerSelectMoneyWatcher(this));
        duplicateButton.a("Duplicate");
    }

    /**
     * Open callback, resets the saved composition, the upgrade-all toggle and the slider.
     */
    @Override
    protected final void onShow() {
        // Clearing saveSet here means the first upgrade of this opening will be recorded as the
        // saved kind.
        this.saveSet = false;
        this.upgradeAllButton.getModel().setSelected(false);

        compositionArea.resetLevel();

        super.onShow();
    }

    /**
     * Reset the save-point and pending icon-values.
     */
    @Override
    protected final void onHide() {
        this.resetPending = false;
        this.saveSet = false;
        // With null, populateRadials only clears the groups and detaches the descriptions, and the
        // duplicate button keeps its last text.
        setSelected(null);
        this.rebuilding = false;

        clearBuildState();

        super.onHide();
    }

    /**
     * Forcefully close the menu and reset the selection.
     */
    @Override
    public final void forceClose() {
        super.forceClose();
        // Same reset as onHide, for a window that was already closed.
        this.resetPending = false;
        this.saveSet = false;
        setSelected(null);
        this.rebuilding = false;

        clearBuildState();
    }

    /**
     * Sets selected tower.
     *
     * @param paramTower
     */
    public final void setSelected(Tower paramTower) {
        // A sale price of zero disables duplicating; a nonzero price shows it, so 40 gives
        // "Duplicate $40", and updateDuplicateButton below then re-checks it against the player's
        // money.
        selected = paramTower;
        if (selected != null) {
            if (selected.salePrice != 0) {
                duplicateButton.a(String.format("Duplicate $%d", selected.salePrice));
                duplicateButton.setEnabled(true);
            } else {
                duplicateButton.a("Duplicate");
                duplicateButton.setEnabled(false);
            }
        }

        String firstBaseName;
        String firstTurretName;
        // The pending names apply only when the menu is not visible and the tower has exactly the
        // saved base hint and turret icon; in every other case the rebuild gets no names.
        if (selected != null && !isVisible()) {
            if (paramTower.hint.equals(this.savedBase) && paramTower.iconName.equals(this.savedTurret)) {
                firstBaseName = this.pendingBase;
                firstTurretName = this.pendingTurret2;
            } else {
                firstBaseName = null;
                firstTurretName = null;
            }
        } else {
            firstBaseName = null;
            firstTurretName = null;
        }
        updateDuplicateButton();
        // The comparison tower is the one onDragDropped replaces and whose kind
        // updateUpgradeSlider counts.
        compositionArea.setComparison(paramTower);

        // Indices of -1 mean no explicit choice, so populateRadials selects by name or falls back
        // to its defaults.
        populateRadials(firstBaseName, firstTurretName, -1, -1);
    }

    /**
     * Enables or disabled the sell-all button.
     *
     * @param paramBoolean true or false - (enable, disable)
     */
    public final void setSellAllEnabled(boolean paramBoolean) {
        this.sellAllButton.b(paramBoolean);
    }

    /**
     * Take the selected towers base-hint and turret-icon and instantiate the radialbuttons
     * for their given groups. This is the most complex of the three implemented TowerMenu
     * elements, because there are multiple groups and logic being carried out.
     *
     * @param firstBaseName
     * @param firstTurretName
     * @param paramBaseIndex
     * @param paramTurretIndex
     */
    private void populateRadials(String firstBaseName, String firstTurretName, int paramBaseIndex, int paramTurretIndex) {
        // Drop all the old buttons.
        radialMenu.clearGroups();
        // Descriptions are detached before the null check, so a cleared selection leaves none
        // attached.
        baseDescription.detach();
        turretDescription.detach();

        if (selected == null) {
            return;
        }

        // Shows the current tower first; when game content is missing this stays, otherwise the
        // preselected pair replaces it further down.
        compositionArea.setTower(selected.hint, selected.iconName);

        RadialButtonGroup baseRadialGroup = radialMenu.getOrAddGroup("bases");
        RadialButtonGroup turretRadialGroup = radialMenu.getOrAddGroup("turrets");

        // Bases open to the right and turrets to the left.
        baseRadialGroup.alignment = Alignment.RIGHT;
        turretRadialGroup.alignment = Alignment.LEFT;

        // Without game content the groups stay empty, and no description, buy state, sell text or
        // cost refresh is set.
        if (GameSettings.getGameContent() == null) return;
        // Prefix of the turret icons for the selected base.

        String baseTypeString = typePrefix(selected.hint);


        ArrayList<String> validBases = GameSettings.getGameContent().upgradePath(ElementType.BASE, selected.hint, 2);
        ArrayList<String> baseList2 = new ArrayList<String>();

        // The tower's own base is added to the candidates before sorting with baseOrder.
        validBases.add(selected.hint);
        Collections.sort(validBases, this.baseOrder);
        String bFound;
        for (int i1 = 0; i1 < validBases.size(); i1++) {
            bFound = validBases.get(i1);
            // Null names and names hasUpgrade rejects for the level's stats get no button, so
            // baseList2, which holds only the added names, is what keeps indices equal to button
            // positions.
            if (bFound != null && GameSettings.getGameContent().hasUpgrade(ElementType.BASE, bFound, GameSettings.getActiveLevel().getStats())) {
                RadialMenu.RadialToggleButton localRadialToggleButton = ((RadialMenu.RadialToggleButton) radialMenu.addButton("button", baseRadialGroup));
                // Uses the index in the sorted candidate list, filtered entries included; with
                // four candidates the first and fourth are marked.
                if (((validBases.size() > 2) && (i1 == 0)) || (i1 == 3)) {
                    localRadialToggleButton.markSecondary();
                }
                localRadialToggleButton.a(new TowerToggleAddTask(this, bFound, localRadialToggleButton));
                localRadialToggleButton.setOverlay((Image) screen.iconMap.get(bFound));
                localRadialToggleButton.setTintAnimator(new TintAnimator(new GUITimeSource(localRadialToggleButton)));
                localRadialToggleButton.tag = bFound;
                // Records the button position of the remembered base, which later picks the
                // preselected button.
                if (bFound.equals(firstBaseName)) {
                    paramBaseIndex = baseList2.size();
                }
                baseList2.add(bFound);
            }
        }
        ArrayList<String> validTurrets = GameSettings.getGameContent().upgradePath(ElementType.TURRET, selected.iconName, 2);
        validTurrets.add(selected.iconName);
        Collections.sort(validTurrets, this.turretOrder);
        ArrayList<String> turretList = new ArrayList<String>();
        String tFound;
        // Turrets are walked from the end of the sorted list, so buttons come in reverse order.
        // The stored index is the button's place in that order.
        for (int i1 = validTurrets.size() - 1; i1 >= 0; i1--) {
            tFound = validTurrets.get(i1);
            if (tFound != null && GameSettings.getGameContent().hasUpgrade(ElementType.TURRET, tFound, GameSettings.getActiveLevel().getStats())) {
                RadialMenu.RadialButton rButton = radialMenu.addButton("button", turretRadialGroup);
                // As with bases, the marked ones are the first and fourth sorted entries, even
                // though they are added in reverse.
                if (((validTurrets.size() > 2) && (i1 == 0)) || (i1 == 3)) {
                    rButton.markSecondary();
                }
                rButton.a(new net.pritevio.games.td.twl.TowerButtonAddTask(this, tFound, rButton));
                // Icon keys join the selected tower's base prefix with the turret name, so turret
                // icons follow the base; refreshButtonCosts later uses the prefix of the selected
                // base button instead.
                rButton.setOverlay((Image) screen.iconMap.get(baseTypeString + tFound));
                rButton.setTintAnimator(new TintAnimator(new GUITimeSource(rButton)));
                rButton.tag = tFound;
                if (tFound.equals(firstTurretName)) {
                    paramTurretIndex = turretList.size();
                }
                turretList.add(tFound);
            }
        }
        if (baseRadialGroup.getButtonCount() > 0) {
            // When a remembered base of five or more characters has no exact button, the first
            // button starting with its first four characters is used; "abcde" falls back to a
            // button named "abcdx". The shortened name also counts as non-null in the next check.
            if ((firstBaseName != null) && (firstBaseName.length() >= 5) && (paramBaseIndex == -1)) {
                firstBaseName = firstBaseName.substring(0, 4);
                for (int i1 = 0; i1 < baseList2.size(); i1++) {
                    if (baseList2.get(i1).startsWith(firstBaseName)) {
                        paramBaseIndex = i1;
                        break;
                    }
                }
            }
            // Clamps the index into the button range: -1 becomes 0, and 5 with three buttons
            // becomes 2.
            int i1 = Math.max(0, Math.min(paramBaseIndex, baseRadialGroup.getButtonCount() - 1));
            // With no remembered base and at most one turret button, the second base is
            // preselected instead of the first when there is one.
            if ((i1 <= 0) && (firstBaseName == null) && (turretRadialGroup.getButtonCount() <= 1) && (baseRadialGroup.getButtonCount() > 1)) {
                i1 = 1;
            }
            RadialMenu.RadialToggleButton rButton = (RadialMenu.RadialToggleButton) baseRadialGroup.getButton(i1);
            rButton.setSelected(true);
            this.baseDescription.a(getDisplayName((String) rButton.tag));
            this.baseDescription.attachTo(rButton);
            // The chosen tag replaces the remembered name so the composition area gets the actual
            // preselected base.
            firstBaseName = (String) rButton.tag;
        }
        if (turretRadialGroup.getButtonCount() > 0) {
            // An index of -1, or 0 with a remembered name, becomes 1 before clamping; so -1 with
            // three turrets selects the second button and with one turret the first.
            int i1 = Math.max(0, Math.min(((paramTurretIndex == 0) && (firstTurretName != null)) || (paramTurretIndex == -1) ? 1 : paramTurretIndex, turretRadialGroup.getButtonCount() - 1));
            RadialMenu.RadialToggleButton rButton = (RadialMenu.RadialToggleButton) turretRadialGroup.getButton(i1);
            rButton.setSelected(true);
            this.turretDescription.a(getTurretLabel((String) rButton.tag));
            this.turretDescription.attachTo(rButton);
            firstTurretName = (String) rButton.tag;
        }
        // If a group has no buttons, its name here is still the value that was passed in, which
        // may be null or the four-character prefix.
        compositionArea.setTower(firstBaseName, firstTurretName);
        // Buying is allowed only when at least one group offers more than one button.
        if ((turretRadialGroup.getButtonCount() > 1) || (baseRadialGroup.getButtonCount() > 1)) {
            compositionArea.setBuyEnabled(true);
        } else {
            compositionArea.setBuyEnabled(false);
        }
        if (selected != null) {
            // Uses the same truncated refund as selling, so a price of 100 with a modifier of 0.75
            // shows "Sell for $75".
            this.sellButton.setText(String.format("Sell for $%d", (int) (selected.salePrice * GameSettings.playerProfile._saleRefundModifier)));
        }
        this.rebuilding = false;
        updateStatRanges(baseList2, turretList);
        // Runs after the buttons exist so their overlays can be tinted by cost.
        refreshButtonCosts();
    }

    /**
     * Shows the given base and turret in the composition area.
     *
     * @param paramString1
     * @param paramString2
     */
    private void setSelection(String paramString1, String paramString2) {
        compositionArea.setTower(paramString1, paramString2);
    }

    /**
     * Sells the selected tower and closes the menu.
     */
    void sellSelected() {
        if (selected != null) {
            GameState activeLevel = GameSettings.getActiveLevel();
            BaseGameScreen loopScreen = GameSettings.getLoopScreen();
            // Both fields are cleared while holding the loop screen's monitor, the same lock
            // onDragDropped uses when setting them.
            synchronized (loopScreen) {
                loopScreen.buildState = null;
                loopScreen.hoveredTower = null;
            }
            loopScreen.active = true;
            // Same formula as the sell label, so the amount credited matches the one shown.
            int refund = (int) (selected.salePrice * GameSettings.playerProfile._saleRefundModifier);
            GameSettings.getLoopScreen().addFloatingText(selected.position[0], selected.position[1], String.format("$ %d", refund));
            // The level is changed only under GameBase.lock, and the finally block releases it
            // even if removal throws.
            GameBase.lock.lock();
            try {
                activeLevel.removeTower(selected);
            } finally {
                GameBase.lock.unlock();
            }
            PlayerProfile profile = GameSettings.playerProfile;
            profile._localMoney = refund + profile._localMoney;
            // Closes the menu, fading it out if a fader is attached.
            toggle();
        }
    }

    /**
     * Selects the given base type with the current turret.
     *
     * @param base
     */
    void selectBase(String base) {
        setSelection(base, compositionArea.getTurretType());
        // The slider range depends on the total cost, so it is recomputed only while upgrade-all
        // is on.
        if (this.upgradeAllButton.getModel().isSelected()) {
            updateUpgradeSlider();
        }
    }

    /**
     * Sells every tower of the level and closes the menu.
     */
    void sellAll() {
        PlayerProfile profile = GameSettings.playerProfile;
        GameState activeLevel = GameSettings.getActiveLevel();
        ArrayList<Tower> towers = activeLevel.getTowers();
        if (towers != null) {
            // Iterates over an array copy, so removals from the level's list do not disturb the
            // loop.
            Tower[] toSell = towers.toArray(new Tower[towers.size()]);
            BaseGameScreen loopScreen = GameSettings.getLoopScreen();
            synchronized (loopScreen) {
                loopScreen.buildState = null;
                loopScreen.hoveredTower = null;
            }
            loopScreen.active = true;
            for (int i1 = 0; i1 < toSell.length; i1++) {
                Tower tower = toSell[i1];
                // Each refund is truncated separately: two towers worth 15 with a modifier of 0.5
                // return 7 + 7 = 14, not 15.
                int refund = (int) (tower.salePrice * profile._saleRefundModifier);
                GameSettings.getLoopScreen().addFloatingText(tower.position[0], tower.position[1], String.format("$ %d", refund));
                GameBase.lock.lock();
                try {
                    activeLevel.removeTower(tower);
                } finally {
                    GameBase.lock.unlock();
                }
                profile._localMoney += refund;
            }
            // The menu closes only when the level returned a tower list.
            toggle();
        }
    }

    /**
     * Selects the given turret type with the current base.
     *
     * @param turret
     */
    void selectTurret(String turret) {
        setSelection(compositionArea.getBaseType(), turret);
        if (this.upgradeAllButton.getModel().isSelected()) {
            updateUpgradeSlider();
        }
    }

    /**
     * The menu will enable or disable whatever elements should be enabled.
     * Buttons which are too expensive are identified.
     */
    final void refreshButtonCosts() {
        if (radialMenu == null) {
            return;
        }
        int currentMoney = GameSettings.playerProfile._localMoney;
        // The composition area is enabled only when the money covers its total cost; this is set
        // again at the end when both groups exist.
        compositionArea.setEnabled(currentMoney >= compositionArea.getTotalCost());
        GameData localGameContent = GameSettings.getGameContent();
        RadialButtonGroup baseRadialGroup = radialMenu.findGroup("bases");
        if (baseRadialGroup != null) {
            // Ends as the tag of the last base button that is disabled or selected, or empty if
            // none; its prefix picks the turret icons below.
            String baseHint = "";
            int baseCost = 0;
            for (int buttonCount = 0; buttonCount < baseRadialGroup.getButtonCount(); buttonCount++) {
                RadialMenu.RadialButton rButton = baseRadialGroup.getButton(buttonCount);
                baseHint = rButton.isEnabled() && (!rButton.getModel().isSelected()) ? baseHint : (String) rButton.tag;
                String buttonHint = (String) rButton.tag;
                // Costs accumulate along the button order, restarting at the second button or at a
                // tag ending "(I)". With costs 10, 20 and 30 the running totals are 10, 20 and 50.
                if (!buttonHint.endsWith("(I)") && (buttonCount != 1)) {
                    baseCost += localGameContent.baseCost(ElementType.BASE, buttonHint);
                } else {
                    baseCost = localGameContent.baseCost(ElementType.BASE, buttonHint);
                }
                int allowedCost = compositionArea.getBaseCost();
                // The first button is never tinted; a later one turns red when the money is below
                // the composition's base cost plus the running total.
                if ((buttonCount > 0) && (currentMoney < allowedCost + baseCost)) {
                    rButton.setOverlay(((Image) screen.iconMap.get(buttonHint)).createTintedVersion(Color.RED));
                } else {
                    rButton.setOverlay((Image) screen.iconMap.get(buttonHint));
                }
            }
            String typePrefix = typePrefix(baseHint);
            RadialButtonGroup turretRadialGroup = radialMenu.findGroup("turrets");
            if (turretRadialGroup != null) {
                String turretHint = "";
                int turretCost = 0;
                for (int i1 = 0; i1 < turretRadialGroup.getButtonCount(); i1++) {
                    RadialMenu.RadialButton rButton = turretRadialGroup.getButton(i1);
                    turretHint = (String) rButton.tag;
                    int allowedCost = compositionArea.getTurretCost();
                    // Same running-total rule as for bases, applied to turret costs.
                    if (!turretHint.endsWith("(I)") && (i1 != 1)) {
                        turretCost += localGameContent.baseCost(ElementType.TURRET, turretHint);
                    } else {
                        turretCost = localGameContent.baseCost(ElementType.TURRET, turretHint);
                    }
                    if ((i1 > 0) && (currentMoney < allowedCost + turretCost)) {
                        rButton.setOverlay(((Image) screen.iconMap.get(typePrefix + turretHint)).createTintedVersion(Color.RED));
                    } else {
                        rButton.setOverlay((Image) screen.iconMap.get(typePrefix + turretHint));
                    }
                }
                // Recomputed here so the result after the turret pass matches the check at the
                // top.
                compositionArea.setEnabled(compositionArea.getTotalCost() > currentMoney ? false : true);
            }
        }
    }

    /**
     * Enable or disables the duplicate towers button.
     */
    final void updateDuplicateButton() {
        int currentLocalMoney = GameSettings.playerProfile._localMoney;
        if (selected != null) {
            // Enabled only for a positive price the player can afford: a price of 40 with 39 money
            // disables it. A null selection leaves the button unchanged.
            duplicateButton.setEnabled((int) currentLocalMoney >= selected.salePrice && selected.salePrice > 0);
        }
    }

    /**
     * The slot and refresh notifications of TowerSelectListener need no handling in this menu.
     */
    @Override
    public final void onSlotChanged(int paramInt1, int paramInt2) {
    }

    @Override
    public final void onSlotSwapped(int paramInt1, int paramInt2) {
    }

    @Override
    public final void onSlotCleared(int paramInt1, int paramInt2) {
    }

    @Override
    public final void onRefresh() {
    }

    /**
     * Notification that a drag ended.
     * If the composition area was dropped onto a tower and there is enough money,
     * that tower is replaced by the new composition.
     *
     * @param paramDragButton
     */
    @Override
    public final void onDragDropped(DragButton paramDragButton) {
        if (isClosed())
            return;
        // Drops of any other button only refresh the cost tints.
        if (paramDragButton != compositionArea) {
            refreshButtonCosts();
            return;
        }
        if (compositionArea.getComparison() == null) return;
        int upgradePrice = compositionArea.getTotalCost();
        // Only upgrade if the player can pay for it.
        if (GameSettings.playerProfile._localMoney < upgradePrice) return;
        // The composition area's tower replaces the comparison tower: it takes that tower's
        // position and its place in the level.
        Tower oldTarget = compositionArea.getTurret();
        Tower dropTower = compositionArea.getComparison();
        if (oldTarget == null || dropTower == null) {
            return;
        }
        oldTarget.position = dropTower.position;
        GameState activeLevel = GameSettings.getActiveLevel();
        BaseGameScreen bgs = GameSettings.getLoopScreen();
        // Sale value accumulates along the upgrade chain: a new tower priced 0 replacing one worth
        // 50 for an upgrade of 30 ends at 80.
        oldTarget.salePrice += compositionArea.getComparison().salePrice + upgradePrice;
        activeLevel.upgradeTower(oldTarget, dropTower);
        synchronized (bgs) {
            bgs.buildState = null;
            bgs.hoveredTower = null;
        }
        // The money check above ran before anything changed, so this deduction cannot exceed the
        // money the player had.
        GameSettings.playerProfile._localMoney -= upgradePrice;
        // Rebuilds the radials around the new tower; the indices chosen below cause a second
        // rebuild at the end.
        setSelected(oldTarget);
        boolean baseChanged = !dropTower.hint.equals(oldTarget.hint);
        boolean turretChanged = !dropTower.iconName.equals(oldTarget.iconName);
        // The pending names always follow the latest result, while the saved kind is set only once
        // per saveSet cycle.
        this.pendingBase = oldTarget.hint;
        this.pendingTurret2 = oldTarget.iconName;
        // Pending saved values are for automatically re-selecting this base and turret configuration.
        if (!this.saveSet) {
            this.saveSet = true;
            this.savedBase = dropTower.hint;
            this.savedTurret = dropTower.iconName;
        }
        // Upgrade all other towers of the same kind while the money lasts.
        if (this.upgradeAllButton.getModel().isSelected()) {
            GameState gs = GameSettings.getActiveLevel();
            GameData gd = GameSettings.getGameContent();
            PlayerProfile prof = GameSettings.playerProfile;
            ArrayList<Tower> listTowers = GameSettings.getActiveLevel().getTowers();
            ArrayList<Tower> chosenTowers = new ArrayList<Tower>();
            if (listTowers != null) {
                int toIdx;
                for (toIdx = 0; toIdx < listTowers.size(); toIdx++) {
                    Tower curTower = listTowers.get(toIdx);
                    // Matches towers of exactly the replaced kind, comparing both base hint and
                    // turret icon.
                    if ((curTower.hint.equals(dropTower.hint)) && (curTower.iconName.equals(dropTower.iconName))) {
                        chosenTowers.add(curTower);
                    }
                }
            }
            // Stops once the money drops below the price: with a price of 30 and 100 left, three
            // more towers are upgraded, leaving 10.
            for (int f = 0; (f < chosenTowers.size()) && (upgradePrice <= prof._localMoney); f++) {
                Tower upgradeTarget = (Tower) chosenTowers.get(f);
                // Each match gets a freshly built tower of the result kind at its own position,
                // priced like the first replacement.
                Tower upgradedTower = gd.buildTurret(prof, oldTarget.hint, oldTarget.iconName, upgradeTarget.position);
                upgradedTower.salePrice += upgradeTarget.salePrice + upgradePrice;
                gs.upgradeTower(upgradedTower, upgradeTarget);
                prof._localMoney -= upgradePrice;
            }
        }
        BaseGameScreen p = GameSettings.getLoopScreen();
        synchronized (p) {
            // The result becomes the loop screen's selected and hovered tower, again under its
            // monitor.
            p.buildState = BuildState.SELECTED;
            p.hoveredTower = oldTarget;
        }
        // A changed part preselects its second button and an unchanged one the first; for bases,
        // index 0 can still become 1 by the fallback rule in populateRadials.
        populateRadials(null, null, baseChanged ? 1 : 0, turretChanged ? 1 : 0);
    }

    /**
     * Places the upgrade-all button near the bottom left.
     */
    @Override
    protected final void layout() {
        super.layout();

        upgradeAllButton.a(20, G() - 100 - upgradeAllButton.G());
    }

    /**
     * Find out how many towers of the same kind you have. And how much it costs to upgrade a
     * tower of a specific value.
     * Find out if you can afford all, and then set up the slider which lets you upgrade as many
     * as you could want.
     */
    final void updateUpgradeSlider() {
        int valStep = compositionArea.getTotalCost();

        // With nothing to pay, the slider is reset instead of given a range.
        if (valStep <= 0) {
            compositionArea.resetLevel();
            return;
        }
        int maxVal = 0;

        Tower wTower = compositionArea.getComparison();
        if (wTower != null) {
            ArrayList<Tower> listTowers = GameSettings.getActiveLevel().getTowers();

            if (listTowers != null) {
                int foundTowers = 0;
                for (int whichMatches = 0; whichMatches < listTowers.size(); whichMatches++) {
                    Tower curTower = listTowers.get(whichMatches);
                    // Counts towers of the comparison's exact kind; with no comparison tower the
                    // count stays 0.
                    if ((curTower.hint.equals(wTower.hint)) && (curTower.iconName.equals(wTower.iconName))) {
                        foundTowers++;
                    }
                }
                maxVal = foundTowers;
            }
        }
        // One is subtracted from the count, so no comparison tower gives -1.
        maxVal--;
        // Integer division: 100 money at a cost of 30 gives 3 - 1 = 2.
        int maxBuy = GameSettings.playerProfile._localMoney / valStep - 1;
        compositionArea.setLevel(maxBuy, maxVal);
    }
}
