package net.pritevio.games.towerdefense;

import net.pritevio.games.tda.GameSettings;

/**
 * The operator of a trigger condition (TriggerOperator@op), applied to the values of its children.
 * Arithmetic folds all arguments left to right and gives a Long, or a Double if any argument is
 * one; comparisons take two arguments; AND, OR and NOT treat non-zero numbers as true.
 * DIFFICULTY, LIVES and MONEY take no arguments and read the running level.
 */
public enum Operator {
	ADD, SUBTRACT, MULTIPLY, DIVIDE, LESS, LESS_OR_EQUAL, EQUAL, NOT_EQUAL, GREATER_OR_EQUAL, GREATER, AND, OR, NOT, DIFFICULTY, LIVES, MONEY;

	private static boolean isTrue( Object o ) {
		return o instanceof Boolean ? ((Boolean) o).booleanValue() : ((Number) o).doubleValue() != 0;
	}

	public final Object apply( Object[] args ) {
		switch( this ) {
			case DIFFICULTY:
				return Long.valueOf( GameSettings.getActiveLevel().difficulty );
			case LIVES:
				return Long.valueOf( GameSettings.getActiveLevel().getStats()._lives );
			case MONEY:
				return Long.valueOf( GameSettings.getActiveLevel().getStats()._localMoney );
			case NOT:
				return Boolean.valueOf( !isTrue( args[0] ) );
			case AND:
			case OR:
				for( Object o : args )
					if( isTrue( o ) == (this == OR) )
						return Boolean.valueOf( this == OR );
				return Boolean.valueOf( this == AND );
		}

		if( compareTo( LESS ) >= 0 ) {
			final double a = ((Number) args[0]).doubleValue();
			final double b = ((Number) args[1]).doubleValue();
			switch( this ) {
				case LESS:
					return Boolean.valueOf( a < b );
				case LESS_OR_EQUAL:
					return Boolean.valueOf( a <= b );
				case EQUAL:
					return Boolean.valueOf( a == b );
				case NOT_EQUAL:
					return Boolean.valueOf( a != b );
				case GREATER_OR_EQUAL:
					return Boolean.valueOf( a >= b );
				default:
					return Boolean.valueOf( a > b );
			}
		}

		boolean real = false;
		for( Object o : args )
			real |= o instanceof Double || o instanceof Float;
		double d = ((Number) args[0]).doubleValue();
		long l = ((Number) args[0]).longValue();
		for( int i = 1; i < args.length; i++ ) {
			final Number n = (Number) args[i];
			switch( this ) {
				case ADD:
					d += n.doubleValue();
					l += n.longValue();
					break;
				case SUBTRACT:
					d -= n.doubleValue();
					l -= n.longValue();
					break;
				case MULTIPLY:
					d *= n.doubleValue();
					l *= n.longValue();
					break;
				default:
					d /= n.doubleValue();
					l = real ? l : l / n.longValue();
			}
		}
		return real ? (Object) Double.valueOf( d ) : (Object) Long.valueOf( l );
	}
}
