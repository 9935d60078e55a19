package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;

import net.pritevio.games.towerdefense.FlashBase;
import net.pritevio.games.towerdefense.FlashHost;
import net.pritevio.games.towerdefense.GameSettings;

/**
 * One-shot build screen. It shows the cost of a single tower, tinted by affordability.
 */
public class BuildMenu$BuildScreen
extends TowerMenu$EditScreen
{
	private BuildMenu buildMenu;
	protected int unitCost;
	protected int totalCost;
	private Label costLabel;
	
	protected BuildMenu$BuildScreen(BuildMenu buildMenu)
	{
		super();
		this.buildMenu = buildMenu;
		this.unitCost = 0;
		this.totalCost = 0;
		
		this.b("buildscreen");
		this.costLabel = new ClickthroughLabel();
		this.costLabel.a(new FlashBase(new FlashHost(this)));
		this.costLabel.b("cost");
		this.g(this.costLabel);
	}
	
	@Override
	protected final void g() {
		super.g();
		this.costLabel.e(150, 64);
		// Centres the 150x64 label, 100 px above the bottom. Example: width 800 gives x = 400 - 75
		// = 325.
		this.costLabel.a(this.F() / 2 - this.costLabel.F() / 2, this.G() - 100);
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
		// ae() may be null; the tint is then skipped but the text still updates.
		if (this.costLabel.ae() != null) {
			this.costLabel.ae().a(GameSettings.b._localMoney >= this.totalCost ? de.matthiasmann.twl.h.WHITE : de.matthiasmann.twl.h.RED);
		}
	}
	
	public void refreshCost() {
		this.updateCostColor();
		this.costLabel.a(String.format("Cost: $%d", this.totalCost));
	}
	
	@Override
	public ScreenType ak() {
		return ScreenType.SIMPLE_BUILD;
	}
}
