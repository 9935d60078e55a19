package net.pritevio.games.towerdefense;

/**
 * A comparison in a level outcome condition (PlayerProfile.evaluateCondition). Truth values are
 * the longs 1 and 0.
 */
public enum Condition {
	LESS, LESS_OR_EQUAL, EQUAL, NOT_EQUAL, GREATER_OR_EQUAL, GREATER, AND, OR;

	/**
	 * Compares the Longs (A, B), A being the operand pushed first.
	 */
	public final boolean evaluate( Pair operands ) {
		final long a = (Long) operands.first;
		final long b = (Long) operands.second;
		switch( this ) {
			case LESS:
				return a < b;
			case LESS_OR_EQUAL:
				return a <= b;
			case EQUAL:
				return a == b;
			case NOT_EQUAL:
				return a != b;
			case GREATER_OR_EQUAL:
				return a >= b;
			case GREATER:
				return a > b;
			case AND:
				return a != 0 && b != 0;
			default:
				return a != 0 || b != 0;
		}
	}
}
