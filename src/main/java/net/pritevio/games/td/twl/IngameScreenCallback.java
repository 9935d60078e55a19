/*
 * Hooks used as the animation queue's listener. show makes the build button visible again, while
 * hide hides it and toggles both the build menu and the tower select menu.
 */
package net.pritevio.games.td.twl;

public final class IngameScreenCallback
{
	private IngameScreen screen;

	IngameScreenCallback (IngameScreen screen)
	{
		this.screen = screen;
	}

	public final void show ()
	{
		this.screen.buildButton.setVisible(true);
	}

	public final void hide ()
	{
		this.screen.buildButton.setVisible(false);
		this.screen.buildMenu.toggle();
		this.screen.towerSelectMenu.toggle();
	}
}
