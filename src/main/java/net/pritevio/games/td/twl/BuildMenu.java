/*
 * Runs the in-game tower build menu: a radial menu of base and turret buttons, a composition area
 * showing the chosen pair, and two edit screens for placing that pair. onShow rebuilds the buttons
 * from game content each time the menu appears and keeps the previous picks when they are still
 * available. updateAffordability tints any option the player's money cannot cover. Dragging out of
 * the composition area opens the simple BuildScreen, where one tower is dropped on a tile, or,
 * when the advanced toggle is selected, the AdvancedBuildScreen, which pauses the game loop and
 * buys one tower per listed tile in buildAll. Either screen hands control back through
 * activateScreen.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.pritevio.games.towerdefense.ElementType;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Timer;
import net.pritevio.games.towerdefense.BaseGameScreen;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.LockFreeList;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.PrioritizedEvent;
import net.pritevio.games.towerdefense.TileGrid;
import net.pritevio.games.towerdefense.Tower;

public class BuildMenu
extends TowerMenu
implements TowerSelectListener
{
	/**
	 * Only read in the constructor, where it decides whether the advanced toggle is added to the
	 * menu.
	 */
	private boolean advancedEnabled = true;
	
	final TowerMenu.DescriptionLabel baseDescription;
	final TowerMenu.DescriptionLabel turretDescription;
	final ToggleButton advancedToggle;
	
	protected final BuildScreen buildScreen;
	protected final AdvancedBuildScreen advancedBuildScreen;
	
	/**
	 * Tags of the last base and turret picked, kept across shows so onShow can reselect the same
	 * buttons; inside onShow they are reached through this because local button variables share
	 * their names.
	 */
	String selectedBase;
	String selectedTurret;
	/**
	 * Last slot position reported by onSlotChanged, used by onSlotCleared as the origin for the
	 * drag threshold.
	 */
	private int mouseX, mouseY;
	/**
	 * Last hitTest result against the build screen during a simple drag, so the cost label fades
	 * only when that result changes.
	 */
	private boolean placementValid = false;
	/**
	 * Set when onSlotCleared decides a drag has started and cleared by onSlotSwapped or onHide;
	 * while it is set, onNotify does nothing.
	 */
	private boolean dragging = false;
	
	/**
	 * Orders used by onShow to sort the full base and turret lists before any buttons are added.
	 */
	private Comparator turretOrder = new BuildMenuTurretComparator(this);
	private Comparator baseOrder = new BuildMenuComparator(this);
	
	public BuildMenu(IngameScreen screen)
	{
		super(screen);
		compositionArea.addDragListener(this);
		radialMenu.setListener(this);
		baseDescription = new TowerMenu.DescriptionLabel();
		g(baseDescription);
		turretDescription = new TowerMenu.DescriptionLabel();
		g(turretDescription);
		// The toggle returns false for mouse events while the menu is closed, so it does not
		// handle clicks then, and its preferred height is fixed at 50.
		advancedToggle = new ToggleButton()
		{
			{
				b("togglebutton");
			}
			
			@Override
			public final int getPreferredInnerWidth()
			{
				return BuildMenu.this.closeButton.F();
			}
			
			@Override
			public final int getPreferredInnerHeight()
			{
				return 50;
			}
			
			@Override
			protected final boolean handleEvent(Event keyEvent)
			{
				if(keyEvent.isMouseEvent() && BuildMenu.this.isClosed()) return false;
				
				return super.handleEvent(keyEvent);
			}
		};
		advancedToggle.a("Advanced\nBuild mode");
		// isAdvancedMode reads this toggle's model, so its state decides which build screen a drag
		// opens.
		advancedToggle.a(new BuildModeSyncTask(this));
		advancedToggle.e(closeButton.F(), 50);
		if(advancedEnabled)
		{
			g(advancedToggle);
		}
		// Both screens keep a reference back to this menu and call activateScreen on it when they
		// finish.
		this.buildScreen = new BuildScreen(this);
		this.advancedBuildScreen = new AdvancedBuildScreen(this);
	}
	
	@Override
	public final void afterAddToGUI(GUI gui)
	{
		super.afterAddToGUI(gui);
		
		timer.setCallback(new BuildMoneyWatcher(this));
		
		// Registers both edit screens on the shared IngameScreen instance once the menu is in the
		// GUI.
		IngameScreen screen = IngameScreen.getInstance();
		
		screen.firstEditScreen = this.buildScreen;
		screen.secondEditScreen = this.advancedBuildScreen;
	}
	
	@Override
	protected final void applyTheme(ThemeInfo properties)
	{
		super.applyTheme(properties);
		properties.getChildTheme("groupedradialmenu").getChildTheme("button").getImage("background");
	}
	
	@Override
	protected final void layout()
	{
		super.layout();
		
		advancedToggle.a(20, G() - 100 - advancedToggle.G());
	}
	
	@Override
	protected final void onShow()
	{
		screen.setTickHookEnabled(true);
		compositionArea.setBuyEnabled(true);
		compositionArea.resetLevel();
		
		baseDescription.detach();
		turretDescription.detach();
		
		// The radial menu is rebuilt from scratch on each show, because which options pass
		// hasUpgrade depends on the active level's stats.
		radialMenu.clearGroups();
		
		RadialButtonGroup baseButtons = radialMenu.getOrAddGroup("bases");
		RadialButtonGroup turretButtons = radialMenu.getOrAddGroup("turrets");
		baseButtons.alignment = Alignment.CENTER;
		turretButtons.alignment = Alignment.CENTER_FLIPPED;
		
		if(GameSettings.getGameContent() != null)
		{
			// These locals shadow the String fields of the same names, which is why the loops read
			// this.selectedBase and this.selectedTurret.
			RadialMenu.RadialToggleButton
				selectedBase,
				selectedTurret;
			
			// Only options that pass hasUpgrade get a button, so c counts buttons added and s
			// becomes the group index of the previously chosen base. Example: sorted list A, B, C,
			// D with A unavailable gives buttons B, C and D at indexes 0 to 2, and if C was chosen
			// before, s becomes 1.
			ArrayList all = GameSettings.getGameContent().upgradePath(ElementType.BASE, "", 0);
			ArrayList<String> available = new ArrayList<String>();
			
			Collections.sort(all, baseOrder);
			
			int c=0,s = -1; RadialMenu.RadialButton b;
			for(int i=0;i<all.size();i++)
			{
				String base = (String) all.get(i);
				if(GameSettings.getGameContent().hasUpgrade(ElementType.BASE, base, GameSettings.getActiveLevel().getStats()))
				{
					b = radialMenu.addButton("button", baseButtons);
					
					if(base.equals(this.selectedBase)) s = c;
					
					// The secondary test uses the index in the full sorted list, not the button
					// count: index 0 when the list has more than two entries, or index 3, which
					// marks D in the example above.
					if((all.size() > 2 && i == 0) || i == 3){b.markSecondary();}
					b.a(new BuildMenuAddTowerTask(this, base, b));
					b.setOverlay((Image) screen.iconMap.get(base));
					b.setTintAnimator(new TintAnimator(new GUITimeSource(b)));
					b.tag = base;
					available.add(base);
					c++;
				}
			}
			
			ArrayList allTurrets = GameSettings.getGameContent().upgradePath(ElementType.TURRET, "", 0);
			ArrayList<String> availableTurrets = new ArrayList<String>();
			
			Collections.sort(allTurrets, turretOrder);
			
			int cs = -1; c=0;
			RadialMenu.RadialButton b2;
			// Turrets are walked from the end of the sorted list, so the first button in the group
			// is the last sorted turret and cs counts in that reversed order.
			for(int i=allTurrets.size()-1;i>=0;i--)
			{
				String turret = (String) allTurrets.get(i);
				if(GameSettings.getGameContent().hasUpgrade(ElementType.TURRET, turret, GameSettings.getActiveLevel().getStats()))
				{
					b2 = radialMenu.addButton("button", turretButtons);
					cs = (turret.equals(this.selectedTurret) ? c : cs);
					if((allTurrets.size() > 2 && i == 0) || i == 3){b2.markSecondary();}
					b2.a(new BuildMenuAddAltTowerTask(this, turret, b2));
					// Turret icons are looked up under an n- prefix here; updateAffordability then
					// resets them to icons keyed by typePrefix of the chosen base.
					b2.setOverlay((Image) screen.iconMap.get("n-" + turret));
					b2.setTintAnimator(new TintAnimator(new GUITimeSource(b2)));
					b2.tag = turret;
					availableTurrets.add(turret);
					
					c++;
				}
			}
			
			// When a previous pick is no longer available, the first button of its group is
			// selected instead.
			if(cs == -1) cs = 0;
			if(s == -1) s = 0;
			selectedBase = (RadialMenu.RadialToggleButton) baseButtons.getButton(s);
			selectedBase.setSelected(true);
			baseDescription.setText(getDisplayName((String) selectedBase.tag));
			baseDescription.attachTo(selectedBase);
			
			selectedTurret = (RadialMenu.RadialToggleButton) turretButtons.getButton(cs);
			selectedTurret.setSelected(true);
			turretDescription.setText(getTurretLabel((String) selectedTurret.tag));
			turretDescription.attachTo(selectedTurret);
			
			// updateStatRanges receives only the options that got buttons, not the full sorted
			// lists.
			updateStatRanges(available, availableTurrets);
			
			//set selection
			compositionArea.setTower((String) selectedBase.tag, (String) selectedTurret.tag);
		}
		
		// Called after the composition is set, so its cost checks use the newly selected base and
		// turret.
		updateAffordability();
		
		// Each show starts with the advanced toggle cleared, so drags open the simple build screen
		// until it is selected again.
		this.advancedToggle.getModel().setSelected(false);
		
		super.onShow();
	}
	
	@Override
	protected final void onHide()
	{
		// A drag still in progress when the menu hides is ended here, so the dragging flag does
		// not carry into the next show.
		if(dragging)
		{
			activateScreen(false);
			dragging = false;
		}
		
		if(advancedBuildScreen.isClosed()) advancedBuildScreen.close();
		if(buildScreen.isClosed()) buildScreen.close();
		
		screen.setTickHookEnabled(false);
		super.onHide();
	}
	
	@Override
	public final void forceClose()
	{
		if(advancedBuildScreen.isClosed()) advancedBuildScreen.exit();
		if(buildScreen.isClosed()) buildScreen.exit();
		
		activateScreen(false);
		
		super.forceClose();
	}
	
	/**
	 * Both selectors keep the other half of the composition as the composition area reports it,
	 * then recheck affordability.
	 */
	void selectBase(String base)
	{
		selectedBase = base;
		setSelection(base, compositionArea.getTurretType());
	}
	
	void selectTurret(String turret)
	{
		selectedTurret = turret;
		setSelection(compositionArea.getBaseType(), turret);
	}
	
	private void setSelection(String base, String turret)
	{
		compositionArea.setTower(base, turret);
		updateAffordability();
	}
	
	//override drag listener
	@Override
	public final void onSlotChanged(int x, int y)
	{
		// Only records the position; the drag decision is made later in onSlotCleared.
		this.mouseX = x;
		this.mouseY = y;
	}
	
	@Override
	public final void onSlotSwapped(int x, int y)
	{
		// Ends a drag. In advanced mode nothing is built here and the advanced screen stays open;
		// in simple mode a turret is built only when the drop point misses the build screen, and
		// the menu is restored in both cases.
		if(!dragging || !isOpen()) return;
		
		dragging = false;
		if(isAdvancedMode()) return;
		
		//buildscreen stuff
		if(!buildScreen.hitTest(x, y))
		{
			buildTurret(x, y);
		}
		
		buildScreen.close();
		activateScreen(true);
	}
	
	@Override
	public final void onSlotCleared(int x, int y)
	{
		if(!isOpen()) return;
		
		if(!dragging)
		{
			// Advanced mode starts a drag at once, with no distance threshold and no check that
			// the composition is affordable.
			if(isAdvancedMode())
			{
				this.canAutoClose();
				dragging = true;
				return;
			}
			
			// updateAffordability disables the composition area when money is below its total
			// cost, which blocks simple drags.
			if(!compositionArea.isEnabled()) return;
			
			// The Manhattan distance from the last recorded slot must exceed 50 before a simple
			// drag starts. Example: moving from (100, 100) to (130, 125) gives 30 + 25 = 55 and
			// starts the drag; moving to (120, 120) gives 40 and does not.
			if(Math.abs(x - mouseX) + Math.abs(y - mouseY) > 50)
			{
				dragging = true;
				this.canAutoClose();
			}
		}
		else
		{
			placeTurret(x, y);
			if(isAdvancedMode()) return;
			// A hit on the build screen means onSlotSwapped would not build there, so the cost
			// label fades to red over 100 ms; leaving the build screen fades it back to white.
			boolean valid = buildScreen.hitTest(x, y);
			if(placementValid != valid)
			{
				if(valid)
				{
					buildScreen.costLabel.getTintAnimator().fadeTo(Color.RED, 100);
				}
				else
				{
					buildScreen.costLabel.getTintAnimator().fadeTo(Color.WHITE, 100);
				}
				placementValid = valid;
			}
		}
	}
	
	@Override
	public final void onRefresh(){}
	
	@Override
	public final void onDragDropped(DragButton draggedButton)
	{
		// Drops of other buttons only recheck affordability. A dropped composition area reaches
		// canAutoClose only in advanced mode when advancedBuildScreen.isClosed() returns false; in
		// every other case it returns before updateAffordability.
		if(draggedButton == compositionArea)
		{
			if(!isAdvancedMode() || advancedBuildScreen.isClosed()) return;
			this.canAutoClose();
		}
		
		updateAffordability();
	}
	
	/**
	 * Fades the menu out and opens the build screen for the current mode, passing the
	 * composition's total cost as the unit cost; setCost has to come before open because open
	 * rebuilds the cost text from it.
	 */
	private void canAutoClose()
	{
		fadeOut();
		
		if(isAdvancedMode())
		{
			setTower(compositionArea.getBaseType(), compositionArea.getTurretType());
			advancedBuildScreen.setCost(compositionArea.getTotalCost());
			advancedBuildScreen.open();
		}
		else
		{
			buildScreen.setCost(compositionArea.getTotalCost());
			buildScreen.open();
			
			beginBuilding(compositionArea.getBaseType(), compositionArea.getTurretType());
			
			GameSettings.playerProfile._showDragBuildIndicator = false;
			compositionArea.refresh();
		}
	}
	
	/**
	 * fadeIn runs only when reactivating, but the build state is cleared in both cases, so
	 * activateScreen(false) abandons a build without bringing the menu back.
	 */
	void activateScreen(boolean activate)
	{
		if(activate)
		{
			fadeIn();	
		}
		
		clearBuildState();
	}
	
	@Override
	public final void onNotify()
	{
		if(dragging) return;
		
		super.onNotify();
	}
	
	/**
	 * Enables the composition area only when money covers its total cost, then tints each radial
	 * button red when that option plus the current half of the composition is unaffordable.
	 * Example: with money 100, a base option costing 60 and a current base cost of 50, 100 < 110,
	 * so that base icon turns red.
	 */
	final void updateAffordability()
	{
		GameData gameData = GameSettings.getGameContent();
		int money = GameSettings.playerProfile._localMoney;
		
		this.compositionArea.setEnabled(money >= this.compositionArea.getTotalCost());

		RadialButtonGroup buttonGroup = radialMenu.findGroup("bases");
		
		String base = "";
		RadialMenu.RadialButton elem;
		String option;
		int i;
		for(i=0;i<buttonGroup.getButtonCount();i++)
		{
			elem = buttonGroup.getButton(i);
			// base ends as the tag of the last base button that is disabled or selected, or stays
			// empty if there is none; its type prefix selects the turret icon set.
			base = ((elem.isEnabled() && !elem.getModel().isSelected()) ? base : (String) elem.tag);
			option = (String) elem.tag;
			if(money < gameData.baseCost(ElementType.BASE, option) + this.compositionArea.getBaseCost()) elem.setOverlay(((Image) screen.iconMap.get(option)).createTintedVersion(Color.RED));
			else elem.setOverlay((Image) screen.iconMap.get(option));
		}
		
		String prefix = typePrefix(base);
		
		buttonGroup = radialMenu.findGroup("turrets");
		for(i=0;i<buttonGroup.getButtonCount();i++)
		{
			elem = buttonGroup.getButton(i);
			option = (String) elem.tag;
			// Turret buttons compare against the composition's turret cost and use icons keyed by
			// that prefix plus the turret tag.
			if(GameSettings.playerProfile._localMoney < this.compositionArea.getTurretCost() + gameData.baseCost(ElementType.TURRET, option)) elem.setOverlay(((Image) screen.iconMap.get(prefix + option)).createTintedVersion(Color.RED));
			else elem.setOverlay((Image) screen.iconMap.get(prefix + option));
		}
	}
	
	private boolean isAdvancedMode(){return advancedToggle.getModel().isSelected();}

/**
 * Shows the cost of the pending build in a label that ignores input; the label is white when the
 * player's money covers totalCost and red otherwise.
 */
public static class BuildScreen
extends TowerMenu.EditScreen
{
	private BuildMenu buildMenu;
	protected int unitCost;
	protected int totalCost;
	private Label costLabel;
	
	protected BuildScreen(BuildMenu buildMenu)
	{
		super();
		this.buildMenu = buildMenu;
		this.unitCost = 0;
		this.totalCost = 0;
		
		this.setTheme("buildscreen");
		this.costLabel = new ClickthroughLabel();
		this.costLabel.setTintAnimator(new TintAnimator(new GUITimeSource(this)));
		this.costLabel.setTheme("cost");
		this.add(this.costLabel);
	}
	
	@Override
	protected final void layout() {
		super.layout();
		// The label is 150 by 64, centred horizontally and 100 above the bottom edge; for a width
		// of 800 it sits at x = 325.
		this.costLabel.setSize(150, 64);
		this.costLabel.setPosition(this.getWidth() / 2 - this.costLabel.getWidth() / 2, this.getHeight() - 100);
	}
	
	@Override
	public void open() {
		super.open();
		this.refreshCost();
	}
	
	@Override
	public void exit() {
		super.exit();
	}
	
	/**
	 * Cancelling brings the build menu back through activateScreen(true).
	 */
	@Override
	protected final void onCancel() {
		super.onCancel();
		this.buildMenu.activateScreen(true);
	}
	
	/**
	 * One simple build is one unit, so both costs are set to n; AdvancedBuildScreen recomputes
	 * totalCost from count when it refreshes.
	 */
	public final void setCost(final int n) {
		this.unitCost = n;
		this.totalCost = n;
		this.refreshCost();
	}
	
	protected final void updateCostColor() {
		// getTintAnimator() may be null; the tint is then skipped but the text still updates.
		if (this.costLabel.getTintAnimator() != null) {
			this.costLabel.getTintAnimator().setColor(GameSettings.playerProfile._localMoney >= this.totalCost ? Color.WHITE : Color.RED);
		}
	}
	
	public void refreshCost() {
		this.updateCostColor();
		this.costLabel.setText(String.format("Cost: $%d", this.totalCost));
	}
	
	@Override
	public IngameMode getMode() {
		return IngameMode.SIMPLE_BUILD;
	}
}

/**
 * Adds an Accept button and a 500 ms repeating refresh timer, and pauses the game loop between
 * open and close. Here totalCost is unitCost times count, and count is reset to zero on every
 * open.
 */
public static class AdvancedBuildScreen
extends BuildScreen
{
	private Timer refreshTimer;
	private BuildMenu buildMenu2;
	int count;
	private final PrioritizedEvent listener;
	private Button acceptButton;
	
	protected AdvancedBuildScreen(BuildMenu buildMenu)
	{
		super(buildMenu);
		buildMenu2 = buildMenu;
		this.count = 0;
		this.listener = new AdvancedBuildCallback(this);
		setTheme("buildscreen");
		this.acceptButton = new Button("Accept");
		this.acceptButton.addCallback(new AdvancedBuildRefreshTask(this));
		this.addButton(this.acceptButton);
		// The listener is queued on the loop screen once, at construction, and nothing in this
		// class removes it.
		GameSettings.getLoopScreen().enqueueSorted(this.listener);
	}
	
	/**
	 * The tower that buildAll places on every picked tile.
	 */
	final Tower getTarget() {
		return this.buildMenu2.pendingTurret;
	}
	
	@Override
	protected final void afterAddToGUI(final GUI gui) {
		super.afterAddToGUI(gui);
		(this.refreshTimer = gui.createTimer()).setContinuous(true);
		this.refreshTimer.setDelay(500);
		this.refreshTimer.setCallback(new AdvancedBuildMoneyTask(this));
	}
	
	@Override
	protected final void beforeRemoveFromGUI(final GUI gui) {
		super.beforeRemoveFromGUI(gui);
		if (this.refreshTimer != null) {
			this.refreshTimer.stop();
			this.refreshTimer = null;
		}
	}
	
	@Override
	public final void refreshCost() {
		final BaseGameScreen gameScreen = GameSettings.getLoopScreen();
		final PlayerProfile profile = GameSettings.playerProfile;
		this.totalCost = this.unitCost * this.count;
		// Passes how many units the current money buys, using integer division: money 250 and
		// unitCost 60 give 4. A unitCost of zero makes this division throw ArithmeticException.
		gameScreen.setState(profile._localMoney / this.unitCost);
		super.refreshCost();
	}
	
	@Override
	public final void open() {
		// count is cleared before super.open, which calls this class's refreshCost, so the label
		// opens at a total of 0.
		this.count = 0;
		super.open();
		GameSettings.getLoopScreen().setPaused(true);
		if (this.refreshTimer != null) {
			this.refreshTimer.start();
		}
	}
	
	@Override
	public final void close() {
		super.close();
		GameSettings.getLoopScreen().setPaused(false);
		if (this.refreshTimer != null) {
			this.refreshTimer.stop();
		}
	}
	
	@Override
	public final void exit() {
		super.exit();
		if (this.refreshTimer != null) {
			this.refreshTimer.stop();
		}
	}
	
	/**
	 * Walks the loop screen's tile list under GameBase.lock and builds a copy of the pending
	 * turret at each tile's position until the list ends or money drops below unitCost. A tower is
	 * built and paid for only where grid.canMoveTo allows it, so tiles that are skipped cost
	 * nothing.
	 */
	protected final void buildAll() {
		final PlayerProfile profile = GameSettings.playerProfile;
		final BaseGameScreen gameScreen = GameSettings.getLoopScreen();
		final GameState state = GameSettings.getActiveLevel();
		final GameData gameData = GameSettings.getGameContent();
		final TileGrid grid = GameSettings.getActiveLevel().getGrid();
		LockFreeList list = gameScreen.getTileList();
		GameBase.lock.lock();
		try {
			while (true) {
				// liveNext is called before the first peek, so the node returned by getTileList is
				// never itself built on.
				list = list.liveNext();
				// Example: money 200, unitCost 60 and five tiles that all pass canMoveTo build
				// three towers and leave 20, and the fourth pass stops the loop.
				if (list == null || profile._localMoney < this.unitCost) {
					break;
				}
				try {
					final Tower buildTurret = gameData.buildTurret(profile, this.buildMenu2.pendingTurret.hint, this.buildMenu2.pendingTurret.iconName, (int[]) list.peek());
					buildTurret.salePrice = this.unitCost;
					if (grid.canMoveTo(state, buildTurret.position[0], buildTurret.position[1])) {
						state.buildTower(buildTurret);
						profile._localMoney -= this.unitCost;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} finally {
			// The lock is released before activateScreen and close run; close unpauses the game
			// loop.
			GameBase.lock.unlock();
		}
		this.buildMenu2.activateScreen(true);
		this.close();
	}
	
	@Override
	public final IngameMode getMode() {
		return IngameMode.ADVANCED_BUILD;
	}
}
}
