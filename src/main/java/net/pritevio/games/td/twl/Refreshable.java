/*
 * Single-method interface for anything whose layout can be redone on request.
 */
package net.pritevio.games.td.twl;

public interface Refreshable {

	void refreshLayout();
	
}
