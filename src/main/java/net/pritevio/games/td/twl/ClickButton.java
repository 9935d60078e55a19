package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Event;

/**
 * A button that also hands mouse events to the menu's campaign scroll pane, so presses and drags
 * over buttons still scroll the list.
 */
class ClickButton extends Button {
	private LevelMenuArea menuArea;

	public ClickButton(LevelMenuArea area, String string) {
		super(string);
		this.menuArea = area;
		this.setTheme("button");
	}

	@Override
	protected boolean handleEvent(Event evt) {
		switch (evt.getType()) {
		// Button presses: also hand the event to the scroll pane,
		// then continue with normal button handling
			case MOUSE_BTNDOWN:

				this.menuArea.campaignScrollPane.handleEvent(evt);

				break;
			case MOUSE_BTNUP:
				if (evt.isMouseDragEvent())
					this.menuArea.campaignScrollPane.handleEvent(evt);
				break;

			case MOUSE_MOVED:

			case MOUSE_DRAGGED:

			case MOUSE_WHEEL:

				// Still propagate to the scroll pane for scrolling
				return this.menuArea.campaignScrollPane.handleEvent(evt);
			default:
				break;
		}

		// Normal handling
		return super.handleEvent(evt);
	}
}
