package net.pritevio.games.td.twl;

/**
 * Defines a state in a LevelFlow, which decides on each event whether the
 * flow moves on to the next state.
 */
interface FlowState {

	/**
	 * Called once this becomes the current state.
	 */
	void enter(LevelFlow f);

	/**
	 * Delegates the given event to the current state, which will decide wether
	 * the state should finish.
	 * 
	 * @param event The event that occured.
	 * @param target The target associated with the event (might be {@code null}).
	 * 		  {@link GameEvent#TALK_END} uses this property as the TalkMessage object.
	 * 
	 * @return Returning true terminates the current state and starts the next.
	 * 		   No matter what's returned, a FlowState is always notified of any
	 * 		   event while it is active.
	 */
	boolean handleEvent(GameEvent event, Object target);
	void exit(LevelFlow f);
	
	/**
	 * LevelFlow finds the next state at ordinal()+1 in FlowStage.values(), so this must match that
	 * position.
	 */
	int ordinal();
	
}
