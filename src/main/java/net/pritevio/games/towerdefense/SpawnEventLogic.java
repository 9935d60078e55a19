/*
 * Shared transform for spawn events. For wave spawns, the init and terminate phases notify each
 * registered SpawnListener, and non-negative phases advance the spawner by that many ticks. The
 * event is done once amount reaches zero and it has no children, or, with a null child list, no
 * timeline entry.
 */
package net.pritevio.games.towerdefense;

/**
 * Event logic shared by all spawn events.
 * @see SpawnEvent
 */
final class SpawnEventLogic implements ValueMapper {

	@SuppressWarnings("boxing")
	@Override
	public final Object transform(Object in) {
		Pair p = (Pair)in;
		Event event = (Event)p.first;
		
		assert (event instanceof SpawnEvent);
		
		int phase;
		final SpawnEvent se = (SpawnEvent)event;
		phase = (Integer)p.second;
		
		if(phase < 0 && se.gameEvent.spawnType == SpawnType.WAVE) {
			LockFreeList<SpawnListener> sl = SpawnEvent.instances;
			// The loop starts at liveNext, so the node held in instances is itself never notified.
			for(sl = sl.liveNext(); sl != null; sl = sl.liveNext()){
				SpawnListener l = sl.peek();
				if(phase == -1) {
					l.onSpawnStart(se);
				}else if(phase == -2) {
					l.onSpawnEnd(se);
				}
			}
		} else {
			if(phase >= 0) {
				if(se.advance(phase)) {
					return false;
				}
				// Otherwise, continue checking if there's anything to spawn now.
			}		
		}
		
		// Example: amount 0 with a null child list is done only when Timeline has no entry for the
		// event, while amount 3 is never done.
		return se.amount > 0 ? false : (se.children == null ? (Boolean)(Timeline.findByEvent(se) == null) : (Boolean)se.children.isEmpty());
	}

}
