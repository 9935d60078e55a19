package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Icon;

/**
 * Menu screen shown by ControlOverlay. The overlay drives the animate callbacks when it switches
 * screens.
 */
public abstract class ControlOverlay$AnimatableWidget
extends de.matthiasmann.twl.am
{
	/**
	 * Remembered separately so clearIcon can hide the icon and restoreIcon can bring it back.
	 */
	private Icon icon;
	
	{
		this.icon = null;
	}
	
	public final ControlOverlay getOverlay()
	{ 
		// Assumes z() returns a ControlOverlay; any other type throws ClassCastException.
		return ((ControlOverlay) this.z());
	}
	
	@Override
	public final void a(Icon icon)
	{
		super.a(icon);
		this.icon = icon;
	}
	
	public final void clearIcon()
	{
		super.a((Icon) null);
	}
	
	public final void restoreIcon()
	{
		super.a(this.icon);
	}
	
	public boolean isAnimated(){return true;}
	
	
	public final Icon getIcon(){return this.icon;}
	public abstract void animate(boolean in, boolean now, int current);
	public abstract void animateWithData(boolean in, boolean now, int current, Object data);
	public abstract boolean isAnimating();
}
