package net.pritevio.games.towerdefense;

/**
 * When a trigger (Trigger@type) passes the event named by its uid on to its timeline.
 */
public enum TriggerType {
	/** When an instance of the event named uid starts. */
	START_OF,
	/** When an instance of the event named uid ends. */
	END_OF,
	/** When the interface fires the name uid (Timeline.fire). */
	SIGNAL;

	/**
	 * The key in Timeline.triggersByName: the bare name for SIGNAL, so Timeline.fire finds it.
	 */
	final String key( String id ) {
		return this == SIGNAL ? id : name() + ':' + id;
	}

	/**
	 * Adds the trigger to the ones listening under its key.
	 */
	final void register( Trigger trigger ) {
		final String key = key( trigger.id );
		final Trigger[] old = Timeline.triggersByName.get( key );
		final Trigger[] all = new Trigger[old == null ? 1 : old.length + 1];
		if( old != null )
			System.arraycopy( old, 0, all, 0, old.length );
		all[all.length - 1] = trigger;
		Timeline.triggersByName.put( key, all );
	}
}
