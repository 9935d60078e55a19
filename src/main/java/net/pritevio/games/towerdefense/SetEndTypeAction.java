/*
 * Sets the running level's outcome to the GameOutcome named by the scope event's "end_type"
 * attribute, and yields true for any input. A name with no matching constant makes valueOf throw.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.tda.GameSettings;

final class SetEndTypeAction implements ValueMapper {
	private GameEvent2	scope;

	SetEndTypeAction( GameEvent2 o ) {
		scope = o;
	}

	@Override
	final public Object transform( Object o ) {
		GameSettings.instance.loopScreen.level.state = GameOutcome.valueOf( (String) scope.attributes.get( "end_type" ) );
		return true;
	}
}
