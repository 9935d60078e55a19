package net.pritevio.games.towerdefense;

final class SetEndTypeAction implements ValueMapper {
	private GameEvent	scope;

	SetEndTypeAction( GameEvent o ) {
		scope = o;
	}

	@Override
	final public Object transform( Object o ) {
		// end_type must name a GameOutcome constant, or valueOf throws.
		GameManager.instance.loopScreen.level.state = GameOutcome.valueOf( (String) scope.attributes.get( "end_type" ) );
		return true;
	}
}
