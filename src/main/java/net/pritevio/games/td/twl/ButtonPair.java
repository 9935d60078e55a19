package net.pritevio.games.td.twl;

/**
 * The flashes of the first two base buttons of the build menu, shared by the tutorial listeners
 * that bind them (RadialButtonBinder) and flash them (FirstButtonFlash, SecondButtonFlash).
 */
final class ButtonPair {
	FlashingOverlay first, second;
}
