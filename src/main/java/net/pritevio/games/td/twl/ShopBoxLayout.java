/*
 * Vertical box layout that holds the upgrade shop's rows inside the owning screen's scroll pane.
 * Whenever it moves or resizes, it hides each row that lies outside the pane's visible area, so
 * scrolling switches row visibility.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Widget;

class ShopBoxLayout extends BoxLayout
{
	private UpgradeScreen screen;
	
	ShopBoxLayout(UpgradeScreen screen, BoxLayout.Direction direction)
	{
		super(direction);
		this.screen = screen;
	}
	
	@Override
    protected final void positionChanged()
	{
		super.positionChanged();
		
		updateVisibility();
	}
	
	@Override
	protected final void sizeChanged()
	{
		super.sizeChanged();
		
		updateVisibility();
	}
	
	// Only rows overlapping the visible part of the scroll pane are shown
	private void updateVisibility()
	{
		int top = this.screen.scrollPane.getInnerY();
		int bottom = this.screen.scrollPane.getInnerBottom();
		
		int numChildren = this.getNumChildren();
		for (int i = 0; i < numChildren; i++)
		{
			Widget child = this.getChild(i);
			// A row is hidden only when it lies wholly above or wholly below the pane's inner
			// area, so a row that touches either edge stays visible.
			if (child.getBottom() < top || child.getY() > bottom)
			{
				child.setVisible(false);
			}
			else
			{
				child.setVisible(true);
			}
		}
	}
}
