package net.pritevio.games.towerdefense;

/**
 * An arithmetic step in a level outcome condition (PlayerProfile.evaluateCondition) on a stack of
 * Longs. NOT replaces the top by 1 if it is 0, else by 0; the others replace A and B (B on top) by
 * the result of A op B.
 */
public enum StackOperation {
	ADD, SUBTRACT, MULTIPLY, DIVIDE, NOT;

	public final void apply( RingDeque stack ) {
		if( this == NOT ) {
			stack.push( (Long) stack.pop() == 0L ? 1L : 0L );
			return;
		}
		final long b = (Long) stack.pop();
		final long a = (Long) stack.pop();
		switch( this ) {
			case ADD:
				stack.push( a + b );
				break;
			case SUBTRACT:
				stack.push( a - b );
				break;
			case MULTIPLY:
				stack.push( a * b );
				break;
			default:
				stack.push( a / b );
		}
	}
}
