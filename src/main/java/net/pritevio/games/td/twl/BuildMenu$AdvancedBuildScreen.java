package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;

import net.pritevio.games.towerdefense.BaseGameScreen;
import net.pritevio.games.towerdefense.GameData;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.towerdefense.GameSettings;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.LockFreeList;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.PrioritizedEvent;
import net.pritevio.games.towerdefense.TileGrid;
import net.pritevio.games.towerdefense.Tower;

/**
 * Build screen for placing several copies of the pending tower at once. The total is unitCost
 * times count.
 */
public class BuildMenu$AdvancedBuildScreen
extends BuildMenu$BuildScreen
{
	private de.matthiasmann.twl.al refreshTimer;
	private BuildMenu buildMenu2;
	int count;
	private final PrioritizedEvent listener;
	private Button acceptButton;
	
	protected BuildMenu$AdvancedBuildScreen(BuildMenu buildMenu)
	{
		super(buildMenu);
		buildMenu2 = buildMenu;
		this.count = 0;
		// Registered once here, with no removal shown.
		this.listener = new AdvancedBuildCallback(this);
		b("buildscreen");
		this.acceptButton = new Button("Accept");
		this.acceptButton.a(new AdvancedBuildMoneyTask(this));
		this.a(this.acceptButton);
		GameSettings.i().a(this.listener);
	}
	
	@Override
	protected final void a(final GUI gui) {
		super.a(gui);
		(this.refreshTimer = gui.o()).a(true);
		this.refreshTimer.a(500);
		this.refreshTimer.a(new AdvancedBuildRefreshTask(this));
	}
	
	@Override
	protected final void b(final GUI gui) {
		super.b(gui);
		if (this.refreshTimer != null) {
			this.refreshTimer.c();
			this.refreshTimer = null;
		}
	}
	
	@Override
	public final void refreshCost() {
		final BaseGameScreen gameScreen = GameSettings.l();
		final PlayerProfile profile = GameSettings.b;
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
		GameSettings.l().c(true);
		if (this.refreshTimer != null) {
			this.refreshTimer.b();
		}
	}
	
	@Override
	public final void v() {
		super.v();
		GameSettings.l().c(false);
		if (this.refreshTimer != null) {
			this.refreshTimer.c();
		}
	}
	
	@Override
	public final void w() {
		super.w();
		if (this.refreshTimer != null) {
			this.refreshTimer.c();
		}
	}
	
	protected final void buildAll() {
		final PlayerProfile profile = GameSettings.b;
		final BaseGameScreen gameScreen = GameSettings.l();
		final GameState state = GameSettings.k();
		final GameData gameData = GameSettings.j();
		final TileGrid grid = GameSettings.k().c();
		LockFreeList list = gameScreen.j();
		// Every placement and money deduction happens under the engine lock. finally releases it
		// even if the loop throws.
		GameEngine.lock.lock();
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
			GameEngine.lock.unlock();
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
