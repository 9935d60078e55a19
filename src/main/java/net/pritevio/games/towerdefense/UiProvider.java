package net.pritevio.games.towerdefense;

/**
 * Makes the game elements available.
 *
 */
public interface UiProvider 
{
	/**
	 * Returns the root of the user interface.
	 */
	public de.matthiasmann.twl.am getUi();

	public Icon getRenderer();
}
