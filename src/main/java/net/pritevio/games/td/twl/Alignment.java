package net.pritevio.games.td.twl;

/**
 * Simple list of possible alignments of this ring.
 */
public enum Alignment {
	/**
	 * RadialButtonGroup starts with FILL unless the field is changed.
	 */
	LEFT, CENTER, CENTER_FLIPPED, FILL, RIGHT
}
