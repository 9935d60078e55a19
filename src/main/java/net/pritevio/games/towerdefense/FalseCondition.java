/*
 * Condition that yields false for any input.
 */
package net.pritevio.games.towerdefense;

final class FalseCondition implements ValueMapper {
	@Override
	final public Object transform( Object o ) {
		return false;
	}
}
