package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.towerdefense.FlashBase;
import net.pritevio.games.towerdefense.FlashHost;
import net.pritevio.games.towerdefense.GameData;
import net.pritevio.games.towerdefense.GameSettings;
import net.pritevio.games.towerdefense.Icon;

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
	
	final TowerMenu$DescriptionLabel baseDescription;
	final TowerMenu$DescriptionLabel turretDescription;
	final ToggleButton advancedToggle;
	
	protected final BuildMenu$BuildScreen buildScreen;
	protected final BuildMenu$AdvancedBuildScreen advancedBuildScreen;
	
	String selectedBase;
	String selectedTurret;
	private int mouseX, mouseY;
	private boolean placementValid = false;
	private boolean dragging = false;
	
	/**
	 * Turrets and bases are sorted before their buttons are created, so these comparators fix the
	 * button order around the radial menu.
	 */
	private Comparator turretOrder = new TurretComparator(this);
	private Comparator baseOrder = new OptionComparator(this);
	
	public BuildMenu(IngameScreen screen)
	{
		super(screen);
		compositionArea.addDragListener(this);
		radialMenu.a(this);
		baseDescription = new TowerMenu$DescriptionLabel();
		g(baseDescription);
		turretDescription = new TowerMenu$DescriptionLabel();
		g(turretDescription);
		advancedToggle = new ToggleButton()
		{
			{
				b("togglebutton");
			}
			
			@Override
			public final int m()
			{
				return BuildMenu.this.closeButton.F();
			}
			
			@Override
			public final int k_()
			{
				return 50;
			}
			
			@Override
			protected final boolean a(de.matthiasmann.twl.p keyEvent)
			{
				if(keyEvent.b() && BuildMenu.this.an()) return false;
				
				return super.a(keyEvent);
			}
		};
		advancedToggle.a("Advanced\nBuild mode");
		advancedToggle.a(new BuildModeSyncTask(this));
		advancedToggle.e(closeButton.F(), 50);
		if(advancedEnabled)
		{
			g(advancedToggle);
		}
		// Both edit screens take this menu. a(GUI) later hands them to the ingame screen.
		this.buildScreen = new BuildMenu$BuildScreen(this);
		this.advancedBuildScreen = new BuildMenu$AdvancedBuildScreen(this);
	}
	
	@Override
	public final void a(GUI gui)
	{
		super.a(gui);
		
		timer.a(new BuildMoneyWatcher(this));
		
		IngameScreen screen = IngameScreen.ao();
		
		// Runs on every attach, so the ingame screen always refers to this menu's two screens.
		screen.v = this.buildScreen;
		screen.w = this.advancedBuildScreen;
	}
	
	@Override
	protected final void a(de.matthiasmann.twl.ak properties)
	{
		super.a(properties);
		properties.f("groupedradialmenu").f("button").b("background");
	}
	
	@Override
	protected final void g()
	{
		super.g();
		
		// Keeps the toggle 20 px from the left, with its bottom edge 100 px above the bottom of
		// this menu.
		advancedToggle.a(20, G() - 100 - advancedToggle.G());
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
		
		if(GameSettings.j() != null)
		{
			RadialMenu$RadialToggleButton
				selectedBase,
				selectedTurret;
			
			// Lists every base, then keeps only those the current game state allows. Skipped bases
			// get no button.
			ArrayList all = GameSettings.j().a(ElementType.BASE, "", 0);
			ArrayList<String> available = new ArrayList<String>();
			
			Collections.sort(all, baseOrder);
			
			int c=0,s = -1; RadialMenu$RadialButton b;
			for(int i=0;i<all.size();i++)
			{
				String base = (String) all.get(i);
				if(GameSettings.j().a(ElementType.BASE, base, GameSettings.k().d()))
				{
					b = radialMenu.a("button", baseButtons);
					
					// s counts buttons actually added (c), not positions in the full list, because
					// unavailable bases are skipped.
					if(base.equals(this.selectedBase)) s = c;
					
					// The i tests use the sorted list position, not the button count: i == 0 when
					// there are more than two bases, and i == 3.
					if((all.size() > 2 && i == 0) || i == 3){b.o();}
					b.a(new BuildMenuAddTowerTask(this, base, b));
					b.b((Icon) screen.c.get(base));
					b.a(new FlashBase(new FlashHost(b)));
					b.c = base;
					available.add(base);
					c++;
				}
			}
			
			ArrayList allTurrets = GameSettings.j().a(ElementType.TURRET, "", 0);
			ArrayList<String> availableTurrets = new ArrayList<String>();
			
			Collections.sort(allTurrets, turretOrder);
			
			int cs = -1; c=0;
			RadialMenu$RadialButton b2;
			// Walks the sorted turrets backwards, so turret buttons appear in reverse comparator
			// order. cs is indexed in that reversed order.
			for(int i=allTurrets.size()-1;i>=0;i--)
			{
				String turret = (String) allTurrets.get(i);
				if(GameSettings.j().a(ElementType.TURRET, turret, GameSettings.k().d()))
				{
					b2 = radialMenu.a("button", turretButtons);
					cs = (turret.equals(this.selectedTurret) ? c : cs);
					if((allTurrets.size() > 2 && i == 0) || i == 3){b2.o();}
					b2.a(new BuildMenuAddAltTowerTask(this, turret, b2));
					b2.b((Icon) screen.c.get("n-" + turret));
					b2.a(new FlashBase(new FlashHost(b2)));
					b2.c = turret;
					availableTurrets.add(turret);
					
					c++;
				}
			}
			
			// If the previously chosen base or turret is no longer offered, the first button is
			// selected instead.
			if(cs == -1) cs = 0;
			if(s == -1) s = 0;
			selectedBase = (RadialMenu$RadialToggleButton) baseButtons.a(s);
			selectedBase.d(true);
			baseDescription.a(getDisplayName((String) selectedBase.c));
			baseDescription.a(selectedBase);
			
			selectedTurret = (RadialMenu$RadialToggleButton) turretButtons.a(cs);
			selectedTurret.d(true);
			turretDescription.a(getTurretLabel((String) selectedTurret.c));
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
		this.advancedToggle.c_().a(false);
		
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
					buildScreen.c.ae().a(de.matthiasmann.twl.h.RED, 100);
				}
				else
				{
					buildScreen.c.ae().a(de.matthiasmann.twl.h.WHITE, 100);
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
			GameSettings.b._showDragBuildIndicator = false;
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
		GameData gameData = GameSettings.j();
		int money = GameSettings.b._localMoney;
		
		this.compositionArea.e(money >= this.compositionArea.am());

		RadialButtonGroup buttonGroup = radialMenu.d("bases");
		
		String base = "";
		RadialMenu$RadialButton elem;
		String option;
		int i;
		for(i=0;i<buttonGroup.a();i++)
		{
			elem = buttonGroup.a(i);
			// base ends as the option of the last button that is not both C() and untoggled. Its
			// prefix selects the turret icon set below.
			base = ((elem.C() && !elem.c_().a()) ? base : (String) elem.c);
			option = (String) elem.c;
			// A base is marked unaffordable against money including compositionArea.an(). Example:
			// money 100, base cost 60, an() 50 gives 100 < 110, so the icon is tinted red.
			if(money < gameData.a(ElementType.BASE, option) + this.compositionArea.an()) elem.b(((Icon) screen.c.get(option)).a(de.matthiasmann.twl.h.RED));
			else elem.b((Icon) screen.c.get(option));
		}
		
		String prefix = typePrefix(base);
		
		buttonGroup = radialMenu.d("turrets");
		for(i=0;i<buttonGroup.a();i++)
		{
			elem = buttonGroup.a(i);
			option = (String) elem.c;
			// Turrets use the same rule with compositionArea.ao() added to the turret cost.
			if(GameSettings.b._localMoney < this.compositionArea.ao() + gameData.a(ElementType.TURRET, option)) elem.b(((Icon) screen.c.get(prefix + option)).a(de.matthiasmann.twl.h.RED));
			else elem.b((Icon) screen.c.get(prefix + option));
		}
	}
	
	private boolean isAdvancedMode(){return advancedToggle.c_().a();}
}
