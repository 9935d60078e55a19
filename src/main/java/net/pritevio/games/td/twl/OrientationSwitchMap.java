/*
 * Maps Orientation ordinals to case numbers: 1 for HORIZONTAL and 2 for VERTICAL. NONE stays 0 and
 * matches no case.
 */
package net.pritevio.games.td.twl;

final class OrientationSwitchMap {
	static final int[] $SwitchMap$net$pritevio$games$td$twl$Orientation = new int[Orientation.values().length];
	
	static {
		// Each entry has its own try, so a missing constant skips only itself.
		try {
			$SwitchMap$net$pritevio$games$td$twl$Orientation[Orientation.HORIZONTAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError noSuchFieldError) {}
		try {
			$SwitchMap$net$pritevio$games$td$twl$Orientation[Orientation.VERTICAL.ordinal()] = 2;
		}
		catch (NoSuchFieldError noSuchFieldError1) {}
	}
}
