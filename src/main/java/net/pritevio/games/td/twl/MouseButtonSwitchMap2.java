/*
 * Lookup table from TWL event type ordinals to the case numbers 1 to 5, for button down, button
 * up, drag, wheel and move events.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Event;

final class MouseButtonSwitchMap2 {
	/**
	 * The array is sized from Event.Type.values(), so every type has an entry; types not set below
	 * stay 0 and match no case.
	 */
	static final int[] $SwitchMap$de$matthiasmann$twl$Event$Type = new int[Event.Type.values().length];
	
	static {
		// Each entry is set in its own try, so a constant missing from Event.Type at run time
		// leaves only that entry at 0.
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_BTNDOWN.ordinal()] = 1;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_BTNUP.ordinal()] = 2;
		}
		catch (NoSuchFieldError noSuchFieldError1) {}
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_DRAGGED.ordinal()] = 3;
		}
		catch (NoSuchFieldError noSuchFieldError2) {}
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_WHEEL.ordinal()] = 4;
		}
		catch (NoSuchFieldError noSuchFieldError3) {}
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_MOVED.ordinal()] = 5;
		}
		catch (NoSuchFieldError noSuchFieldError4) {}
	}
}
