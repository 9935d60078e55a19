package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;

public class TowerMenu$DescriptionLabel extends Label {
	
	private de.matthiasmann.twl.am target;
	
	public TowerMenu$DescriptionLabel() {
		b("descriptionlabel");
		b(false);
	}
	
	/**
	 * target is set before the layout request so g() can place the label under it. detach clears
	 * it, and g() then stops repositioning.
	 */
	public final void attachTo(de.matthiasmann.twl.am target) {
		this.target = target;
		a();
		b(true);
		ah();
	}
	
	public final void detach() {
		this.target = null;
		b(false);
	}
	
	@Override
	protected final void g() {
		super.g();
		
		//Position self at the middle of the targets bottom
		if (this.target != null) {
			a(this.target.D() + this.target.F() / 2 - F() / 2, this.target.I());
		}
	}
}
