package net.pritevio.games.towerdefense;

import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.renderer.Image;

/**
 * Makes the game elements available.
 *
 */
public interface UiProvider 
{
	/**
	 * Returns the root of the user interface.
	 */
	public Widget getUi();

	public Image getRenderer();
}
