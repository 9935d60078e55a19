/*
 * Scaling modes that LayoutGroup.draw uses to fit its children into a target size.
 */
package net.pritevio.games.td.twl;

public enum LayoutMode
{
	INDEPENDENT,
	DEPENDENT,
	CENTER,
	NONE;


}
