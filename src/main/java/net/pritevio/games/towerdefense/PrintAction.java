/*
 * Prints the stored message to standard output and yields true for any non-negative code; a
 * negative code prints nothing and yields false.
 */
package net.pritevio.games.towerdefense;

final class PrintAction implements ValueMapper {
	private Object	message;

	PrintAction( Object str ) {
		message = str;
	}

	@Override
	final public Object transform( Object o ) {
		if( ((Integer) ((Pair) o).second).intValue() >= 0 ) {
			System.out.println( message );
			return true;
		}
		else
			return false;

	}
}
