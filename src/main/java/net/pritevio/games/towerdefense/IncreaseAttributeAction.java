/*
 * On code -1, changes one attribute of a target event by the source event's "by" value. It adds,
 * or multiplies when "operation" is MULT. A missing attribute name, target or attribute only
 * prints a warning. Attribute values are kept as strings and rewritten after the arithmetic.
 */
package net.pritevio.games.towerdefense;

final class IncreaseAttributeAction implements ValueMapper {
	private String		attribute;
	private GameEvent2	source;
	private GameEvent2	target;

	IncreaseAttributeAction( String key, GameEvent2 o, GameEvent2 targetEvt ) {
		attribute = key;
		source = o;
		target = targetEvt;
	}

	@Override
	final public Object transform( Object o ) {
		if( ((Integer) ((Pair) o).second) == -1 )
			if( attribute == null )
				System.err.println( "WARNING: Event " + source.name + " tries to increase an attribute, but does not specify which." );
			else if( target == null )
				System.err.println( "WARNING: Event " + source.name + " tries to increase amount of nonexisting wave " + (String) source.attributes.get( "target" ) );
			else {
				String ss = (String) target.attributes.get( attribute );
				if( ss == null )
					System.err.println( "WARNING: Event " + source.name + " tries to increase non-existing attribute " + attribute + "of event " + target.name );
				else {
					String by = (String) source.attributes.get( "by" );
					final boolean mod = "MULT".equals( source.attributes.get( "operation" ) );

					// Whole-number arithmetic in long is used only when neither string contains a
					// decimal point; both strings must parse as numbers.
					final boolean ib = by.indexOf( '.' ) == -1;
					final boolean ir = ss.indexOf( '.' ) == -1;
					if( ib && ir ) {
						long num = Long.parseLong( ss );
						if( mod )
							num *= Long.parseLong( by );
						else
							num += Long.parseLong( by );
						ss = Long.toString( num );
					}
					else {
						double num = Double.parseDouble( ss );
						if( mod )
							num *= Double.parseDouble( by );
						else
							num += Double.parseDouble( by );
						// A whole-number attribute stays whole: "10" plus "1.5" gives 11.5, stored
						// as "11", while "2.5" times "2" gives "5.0".
						ss = ir ? Integer.toString( (int) num ) : Double.toString( num );
					}

					target.attributes.put( attribute, ss );
				}
			}

		// Yields true for every code, including when nothing changed.
		return true;
	}

}
