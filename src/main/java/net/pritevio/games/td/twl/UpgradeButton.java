/*
 * Toggle button inside an upgrade tile. A click makes it the only selected button in the shop and
 * its tile the screen's selected box. Mouse motion and wheel events go to the shop's scroll pane,
 * so dragging over tiles still scrolls.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.ToggleButton;
import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.ThemeInfo;

import net.pritevio.games.towerdefense.GameObjectType;

class UpgradeButton extends ToggleButton
{
	public GameObjectType upgrade;
	UpgradeScreen screen;
	private final Runnable task = new UpgradeButtonTask(this);
	
	// Selects only this button and shows its upgrade in the shop
	static void handleClick(UpgradeButton button)
	{
		if (button.screen.scrollPane.getContent() != null)
		{
			Widget content = button.screen.scrollPane.getContent();
			// Every child of the content is a row whose children are UpgradeBox tiles; all their
			// buttons are cleared before this one is pressed and selected.
			for (int i = 0; i < content.getNumChildren(); i++)
			{
				Widget row = content.getChild(i);
				for (int i2 = 0; i2 < row.getNumChildren(); i2++)
				{
					UpgradeBox box = (UpgradeBox) row.getChild(i2);
					box.button.getModel().setPressed(false);
					box.button.getModel().setSelected(false);
				}
			}
			button.getModel().setPressed(true);
			button.getModel().setSelected(true);
		}
		// selectedBox is set before reload because refresh disables Buy when the selected tile's
		// column is complete.
		button.screen.selectedBox = (UpgradeBox) button.getParent();
		if (button.screen.selectedUpgrade != button.upgrade)
		{
			UpgradeScreen.selectUpgrade(button.screen, button.upgrade);
		}
		button.screen.selectedBox.reload();
	}
	
	public UpgradeButton(UpgradeScreen scrn)
	{
		this.screen = scrn;
		
		addCallback(task);
		setTheme("upgradebutton");
	}

	@Override
	protected final void applyThemeBackground(ThemeInfo gui)
	{
	}
	
	@Override
	protected final boolean handleEvent(Event evt)
	{
		if (!evt.isMouseEvent())
		{
			return super.handleEvent(evt);
		}

		switch (evt.getType())
		{
			// Wheel and motion events go only to the scroll pane and never reach the button.
			case MOUSE_WHEEL:
			case MOUSE_MOVED:
			case MOUSE_DRAGGED:
				return screen.scrollPane.handleEvent(evt);
			
			case MOUSE_BTNDOWN:
				screen.scrollPane.handleEvent(evt);
				return super.handleEvent(evt);
				
			// A release reaches the pane only when it ends a drag; the button receives it in both
			// cases.
			case MOUSE_BTNUP:
				if (evt.isMouseDragEvent())
					screen.scrollPane.handleEvent(evt);
				return super.handleEvent(evt);

			default:
				return super.handleEvent(evt);
		}
	}
}
