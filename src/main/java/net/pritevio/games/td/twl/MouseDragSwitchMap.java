/*
 * Maps event type ordinals to case numbers 1 to 3 for drag, button up and mouse exit; all other
 * types stay 0.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Event;

final class MouseDragSwitchMap {
	static final int[] $SwitchMap$de$matthiasmann$twl$Event$Type = new int[Event.Type.values().length];
	
	static {
		// Separate try blocks stop one missing constant from skipping the remaining entries.
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_DRAGGED.ordinal()] = 1;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_BTNUP.ordinal()] = 2;
		}
		catch (NoSuchFieldError noSuchFieldError1) {}
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_EXITED.ordinal()] = 3;
		}
		catch (NoSuchFieldError noSuchFieldError2) {}
	}
}
