/*
 * Maps the mouse enter and exit event ordinals to cases 1 and 2; every other event type stays 0
 * and matches neither.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Event;

final class MouseEnterExitSwitchMap {
	static final int[] $SwitchMap$de$matthiasmann$twl$Event$Type = new int[Event.Type.values().length];
	
	static {
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_ENTERED.ordinal()] = 1;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			$SwitchMap$de$matthiasmann$twl$Event$Type[Event.Type.MOUSE_EXITED.ordinal()] = 2;
		}
		catch (NoSuchFieldError noSuchFieldError1) {}
	}
}
