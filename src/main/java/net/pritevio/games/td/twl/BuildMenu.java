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

/**
 * Radial build menu with one group of base buttons and one of turret buttons. A toggle switches
 * between the simple build mode (drag once to place one tower) and the advanced mode (place many
 * towers through the advanced screen).
 */
public class BuildMenu
extends TowerMenu
implements TowerSelectListener
{
	private boolean advancedEnabled = true;
	
	final TowerMenu.DescriptionLabel baseDescription;
	final TowerMenu.DescriptionLabel turretDescription;
	final ToggleButton advancedToggle;
	
	protected final BuildScreen buildScreen;
	protected final AdvancedBuildScreen advancedBuildScreen;
	
	String selectedBase;
	String selectedTurret;
	private int mouseX, mouseY;
	private boolean placementValid = false;
	private boolean dragging = false;
	
	/**
	 * Turrets and bases are sorted before their buttons are created, so these comparators fix the
	 * button order around the radial menu.
	 */
	private Comparator turretOrder = new BuildMenuTurretComparator(this);
	private Comparator baseOrder = new BuildMenuComparator(this);
	
	public BuildMenu(IngameScreen screen)
	{
		super(screen);
		compositionArea.addDragListener(this);
		radialMenu.a(this);
		baseDescription = new TowerMenu.DescriptionLabel();
		add(baseDescription);
		turretDescription = new TowerMenu.DescriptionLabel();
		add(turretDescription);
		advancedToggle = new ToggleButton()
		{
			{
				setTheme("togglebutton");
			}
			
			@Override
			public final int getPreferredInnerWidth()
			{
				return BuildMenu.this.closeButton.getWidth();
			}
			
			@Override
			public final int getPreferredInnerHeight()
			{
				return 50;
			}
			
			@Override
			protected final boolean handleEvent(Event keyEvent)
			{
				if(keyEvent.isMouseEvent() && BuildMenu.this.an()) return false;
				
				return super.handleEvent(keyEvent);
			}
		};
		advancedToggle.setText("Advanced\nBuild mode");
		advancedToggle.addCallback(new BuildModeSyncTask(this));
		advancedToggle.setSize(closeButton.getWidth(), 50);
		if(advancedEnabled)
		{
			add(advancedToggle);
		}
		// Both edit screens take this menu. afterAddToGUI(GUI) later hands them to the ingame screen.
		this.buildScreen = new BuildScreen(this);
		this.advancedBuildScreen = new AdvancedBuildScreen(this);
	}
	
	@Override
	public final void afterAddToGUI(GUI gui)
	{
		super.afterAddToGUI(gui);
		
		timer.setCallback(new BuildMoneyWatcher(this));
		
		IngameScreen screen = IngameScreen.ao();
		
		// Runs on every attach, so the ingame screen always refers to this menu's two screens.
		screen.v = this.buildScreen;
		screen.w = this.advancedBuildScreen;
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
		
		// Keeps the toggle 20 px from the left, with its bottom edge 100 px above the bottom of
		// this menu.
		advancedToggle.setPosition(20, getHeight() - 100 - advancedToggle.getHeight());
	}
	
	@Override
	protected final void o()
	{
		screen.f(true);
		compositionArea.d(true);
		compositionArea.aq();
		
		baseDescription.o();
		turretDescription.o();
		
		radialMenu.o();
		
		RadialButtonGroup baseButtons = radialMenu.a("bases");
		RadialButtonGroup turretButtons = radialMenu.a("turrets");
		baseButtons.alignment = Alignment.CENTER;
		turretButtons.alignment = Alignment.CENTER_FLIPPED;
		
		if(GameSettings.getGameContent() != null)
		{
			RadialMenu.RadialToggleButton
				selectedBase,
				selectedTurret;
			
			// Lists every base, then keeps only those the current game state allows. Skipped bases
			// get no button.
			ArrayList all = GameSettings.getGameContent().a(ElementType.BASE, "", 0);
			ArrayList<String> available = new ArrayList<String>();
			
			Collections.sort(all, baseOrder);
			
			int c=0,s = -1; RadialMenu.RadialButton b;
			for(int i=0;i<all.size();i++)
			{
				String base = (String) all.get(i);
				if(GameSettings.getGameContent().a(ElementType.BASE, base, GameSettings.getActiveLevel().d()))
				{
					b = radialMenu.a("button", baseButtons);
					
					// s counts buttons actually added (c), not positions in the full list, because
					// unavailable bases are skipped.
					if(base.equals(this.selectedBase)) s = c;
					
					// The i tests use the sorted list position, not the button count: i == 0 when
					// there are more than two bases, and i == 3.
					if((all.size() > 2 && i == 0) || i == 3){b.o();}
					b.addCallback(new BuildMenuAddTowerTask(this, base, b));
					b.setOverlay((Image) screen.c.get(base));
					b.setTintAnimator(new TintAnimator(new GUITimeSource(b)));
					b.c = base;
					available.add(base);
					c++;
				}
			}
			
			ArrayList allTurrets = GameSettings.getGameContent().a(ElementType.TURRET, "", 0);
			ArrayList<String> availableTurrets = new ArrayList<String>();
			
			Collections.sort(allTurrets, turretOrder);
			
			int cs = -1; c=0;
			RadialMenu.RadialButton b2;
			// Walks the sorted turrets backwards, so turret buttons appear in reverse comparator
			// order. cs is indexed in that reversed order.
			for(int i=allTurrets.size()-1;i>=0;i--)
			{
				String turret = (String) allTurrets.get(i);
				if(GameSettings.getGameContent().a(ElementType.TURRET, turret, GameSettings.getActiveLevel().d()))
				{
					b2 = radialMenu.a("button", turretButtons);
					cs = (turret.equals(this.selectedTurret) ? c : cs);
					if((allTurrets.size() > 2 && i == 0) || i == 3){b2.o();}
					b2.addCallback(new BuildMenuAddAltTowerTask(this, turret, b2));
					b2.setOverlay((Image) screen.c.get("n-" + turret));
					b2.setTintAnimator(new TintAnimator(new GUITimeSource(b2)));
					b2.c = turret;
					availableTurrets.add(turret);
					
					c++;
				}
			}
			
			// If the previously chosen base or turret is no longer offered, the first button is
			// selected instead.
			if(cs == -1) cs = 0;
			if(s == -1) s = 0;
			selectedBase = (RadialMenu.RadialToggleButton) baseButtons.a(s);
			selectedBase.d(true);
			baseDescription.setText(getDisplayName((String) selectedBase.c));
			baseDescription.a(selectedBase);
			
			selectedTurret = (RadialMenu.RadialToggleButton) turretButtons.a(cs);
			selectedTurret.d(true);
			turretDescription.setText(getTurretLabel((String) selectedTurret.c));
			turretDescription.a(selectedTurret);
			
			// Stat ranges cover only the options that got buttons.
			updateStatRanges(available, availableTurrets);
			
			//set selection
			compositionArea.a((String) selectedBase.c, (String) selectedTurret.c);
		}
		
		// Runs after the selection is applied, so the red tints reflect the newly selected
		// composition.
		updateAffordability();
		
		// Every time the menu opens, it starts in simple build mode.
		this.advancedToggle.getModel().setSelected(false);
		
		super.o();
	}
	
	@Override
	protected final void u()
	{
		// Closing in the middle of a drag cancels the drag and restores the menu screen.
		if(dragging)
		{
			activateScreen(false);
			dragging = false;
		}
		
		if(advancedBuildScreen.an()) advancedBuildScreen.v();
		if(buildScreen.an()) buildScreen.v();
		
		screen.f(false);
		super.u();
	}
	
	@Override
	public final void v()
	{
		if(advancedBuildScreen.an()) advancedBuildScreen.w();
		if(buildScreen.an()) buildScreen.w();
		
		activateScreen(false);
		
		super.v();
	}
	
	void selectBase(String base)
	{
		// Only the base changes; the turret half is read back from the composition area.
		selectedBase = base;
		setSelection(base, compositionArea.ak());
	}
	
	void selectTurret(String turret)
	{
		selectedTurret = turret;
		setSelection(compositionArea.aj(), turret);
	}
	
	private void setSelection(String base, String turret)
	{
		compositionArea.a(base, turret);
		updateAffordability();
	}
	
	//override drag listener
	@Override
	public final void onSlotChanged(int x, int y)
	{
		// Remembers the press position. onSlotCleared measures the drag threshold from it.
		this.mouseX = x;
		this.mouseY = y;
	}
	
	@Override
	public final void onSlotSwapped(int x, int y)
	{
		// A release only counts while a drag is active and am() holds.
		if(!dragging || !am()) return;
		
		dragging = false;
		// In advanced mode the release just ends the drag, and the advanced screen stays open.
		if(isAdvancedMode()) return;
		
		//buildscreen stuff
		if(!buildScreen.f(x, y))
		{
			j(x, y);
		}
		
		// Simple mode: the one-shot build screen closes after every release and the menu screen
		// comes back.
		buildScreen.v();
		activateScreen(true);
	}
	
	@Override
	public final void onSlotCleared(int x, int y)
	{
		if(!am()) return;
		
		if(!dragging)
		{
			// Advanced mode starts a drag on the first movement, with no distance threshold.
			if(isAdvancedMode())
			{
				this.canAutoClose();
				dragging = true;
				return;
			}
			
			if(!compositionArea.ap()) return;
			
			// Simple mode needs a Manhattan distance over 50 px. Example: moving 30 right and 25
			// down gives 55, which starts a drag.
			if(Math.abs(x - mouseX) + Math.abs(y - mouseY) > 50)
			{
				dragging = true;
				this.canAutoClose();
			}
		}
		else
		{
			i(x, y);
			if(isAdvancedMode()) return;
			boolean valid = buildScreen.f(x, y);
			// The tint is only reapplied when placement validity flips, not on every move.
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
		if(draggedButton == compositionArea)
		{
			// A composition drop only opens the advanced screen when advanced mode is on and that
			// screen is not already showing.
			if(!isAdvancedMode() || advancedBuildScreen.an()) return;
			this.canAutoClose();
		}
		
		updateAffordability();
	}
	
	/**
	 * Opens the screen for the current mode and passes it the composition's unit cost.
	 */
	private void canAutoClose()
	{
		ap();
		
		if(isAdvancedMode())
		{
			setTower(compositionArea.aj(), compositionArea.ak());
			advancedBuildScreen.setCost(compositionArea.am());
			advancedBuildScreen.u();
		}
		else
		{
			buildScreen.setCost(compositionArea.am());
			buildScreen.u();
			
			beginBuilding(compositionArea.aj(), compositionArea.ak());
			
			// Turns off the drag-to-build indicator flag once the player has started a simple
			// build.
			GameSettings.playerProfile._showDragBuildIndicator = false;
			compositionArea.o();
		}
	}
	
	void activateScreen(boolean activate)
	{
		if(activate)
		{
			// ao() only runs when activating, while aj() runs in both cases.
			ao();	
		}
		
		aj();
	}
	
	@Override
	public final void p_()
	{
		// Suppressed while dragging.
		if(dragging) return;
		
		super.p_();
	}
	
	final void updateAffordability()
	{
		GameData gameData = GameSettings.getGameContent();
		int money = GameSettings.playerProfile._localMoney;
		
		this.compositionArea.e(money >= this.compositionArea.am());

		RadialButtonGroup buttonGroup = radialMenu.d("bases");
		
		String base = "";
		RadialMenu.RadialButton elem;
		String option;
		int i;
		for(i=0;i<buttonGroup.a();i++)
		{
			elem = buttonGroup.a(i);
			// base ends as the option of the last button that is not both isEnabled() and untoggled. Its
			// prefix selects the turret icon set below.
			base = ((elem.isEnabled() && !elem.getModel().isSelected()) ? base : (String) elem.c);
			option = (String) elem.c;
			// A base is marked unaffordable against money including compositionArea.an(). Example:
			// money 100, base cost 60, an() 50 gives 100 < 110, so the icon is tinted red.
			if(money < gameData.a(ElementType.BASE, option) + this.compositionArea.an()) elem.setOverlay(((Image) screen.c.get(option)).createTintedVersion(Color.RED));
			else elem.setOverlay((Image) screen.c.get(option));
		}
		
		String prefix = typePrefix(base);
		
		buttonGroup = radialMenu.d("turrets");
		for(i=0;i<buttonGroup.a();i++)
		{
			elem = buttonGroup.a(i);
			option = (String) elem.c;
			// Turrets use the same rule with compositionArea.ao() added to the turret cost.
			if(GameSettings.playerProfile._localMoney < this.compositionArea.ao() + gameData.a(ElementType.TURRET, option)) elem.setOverlay(((Image) screen.c.get(prefix + option)).createTintedVersion(Color.RED));
			else elem.setOverlay((Image) screen.c.get(prefix + option));
		}
	}
	
	private boolean isAdvancedMode(){return advancedToggle.getModel().isSelected();}

/**
 * One-shot build screen. It shows the cost of a single tower, tinted by affordability.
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
		this.costLabel.setSize(150, 64);
		// Centres the 150x64 label, 100 px above the bottom. Example: width 800 gives x = 400 - 75
		// = 325.
		this.costLabel.setPosition(this.getWidth() / 2 - this.costLabel.getWidth() / 2, this.getHeight() - 100);
	}
	
	@Override
	public void u() {
		super.u();
		this.refreshCost();
	}
	
	@Override
	public void w() {
		super.w();
	}
	
	@Override
	protected final void al() {
		super.al();
		this.buildMenu.activateScreen(true);
	}
	
	public final void setCost(final int n) {
		this.unitCost = n;
		// Unit and total start equal, since this screen builds one tower.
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
	public ScreenType ak() {
		return ScreenType.SIMPLE_BUILD;
	}
}

/**
 * Build screen for placing several copies of the pending tower at once. The total is unitCost
 * times count.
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
		// Registered once here, with no removal shown.
		this.listener = new AdvancedBuildCallback(this);
		setTheme("buildscreen");
		this.acceptButton = new Button("Accept");
		this.acceptButton.addCallback(new AdvancedBuildMoneyTask(this));
		this.a(this.acceptButton);
		GameSettings.getLoopScreen().enqueueSorted(this.listener);
	}
	
	@Override
	protected final void afterAddToGUI(final GUI gui) {
		super.afterAddToGUI(gui);
		(this.refreshTimer = gui.createTimer()).setContinuous(true);
		this.refreshTimer.setDelay(500);
		this.refreshTimer.setCallback(new AdvancedBuildRefreshTask(this));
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
		// Example: unitCost 40 and count 3 gives totalCost 120. With 250 money the game screen is
		// told 250 / 40 = 6.
		this.totalCost = this.unitCost * this.count;
		gameScreen.c(profile._localMoney / this.unitCost);
		super.refreshCost();
	}
	
	@Override
	public final void u() {
		// Reset before super.u(), whose refreshCost then shows a cost of 0.
		this.count = 0;
		super.u();
		GameSettings.getLoopScreen().c(true);
		if (this.refreshTimer != null) {
			this.refreshTimer.start();
		}
	}
	
	@Override
	public final void v() {
		super.v();
		GameSettings.getLoopScreen().c(false);
		if (this.refreshTimer != null) {
			this.refreshTimer.stop();
		}
	}
	
	@Override
	public final void w() {
		super.w();
		if (this.refreshTimer != null) {
			this.refreshTimer.stop();
		}
	}
	
	protected final void buildAll() {
		final PlayerProfile profile = GameSettings.playerProfile;
		final BaseGameScreen gameScreen = GameSettings.getLoopScreen();
		final GameState state = GameSettings.getActiveLevel();
		final GameData gameData = GameSettings.getGameContent();
		final TileGrid grid = GameSettings.getActiveLevel().c();
		LockFreeList list = gameScreen.j();
		// Every placement and money deduction happens under the engine lock. finally releases it
		// even if the loop throws.
		GameBase.lock.lock();
		try {
			while (true) {
				// The loop advances with d() before reading each entry and stops when d() returns
				// null or money drops below one unit.
				list = list.d();
				if (list == null || profile._localMoney < this.unitCost) {
					break;
				}
				try {
					final Tower buildTurret = gameData.buildTurret(profile, this.buildMenu2.pendingTurret.z, this.buildMenu2.pendingTurret.A, (int[]) list.a());
					buildTurret.s = this.unitCost;
					// Money is only deducted when the grid accepts the tower's tile.
					if (grid.a(state, buildTurret.B[0], buildTurret.B[1])) {
						state.b(buildTurret);
						profile._localMoney -= this.unitCost;
					}
				} catch (Exception ex) {
					// A failed placement is logged and the loop moves on to the next entry.
					ex.printStackTrace();
				}
			}
		} finally {
			GameBase.lock.unlock();
		}
		// After the lock is released, the menu screen comes back and this screen hides.
		this.buildMenu2.activateScreen(true);
		this.v();
	}
	
	@Override
	public final ScreenType ak() {
		return ScreenType.ADVANCED_BUILD;
	}
}
}
