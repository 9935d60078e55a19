/*
 * Tests whether the pair's event is a leaf: its child list is null or empty, and no pending
 * scheduled event names it as parent.
 */
package net.pritevio.games.towerdefense;

final class IsLeafCondition implements ValueMapper {
	@Override
	final public Object transform( Object o ) {
		Event p = (Event) ((Pair) o).first;

		if( p.children == null )
			return Timeline.findByEvent( p ) == null;
		else
			return (p.children.isEmpty() && Timeline.findByEvent( p ) == null);
	}
}
