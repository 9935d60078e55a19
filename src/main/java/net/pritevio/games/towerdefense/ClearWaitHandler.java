/*
 * Holds an event open until run() is called or the event has no children and no timeline entry. At
 * init it registers itself as a lock task on the in-game screen and at termination removes itself
 * again. Termination then cancels every child and timeline entry of the event. Only the finished
 * flag is saved, as one byte.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.pritevio.games.td.twl.IngameScreen;

final class ClearWaitHandler implements Runnable, ValueMapper {

	private volatile boolean finished = false;

	public ClearWaitHandler(){}

	public ClearWaitHandler(InputStream is) throws IOException {
		this.finished = is.read() == 1;
	}

	public final void writeTo(OutputStream os) throws IOException{
		os.write(this.finished ? 1 : 0);
	}

	@Override
	public final void run() {
		finished = true;
	}

	@SuppressWarnings("boxing")
	@Override
	public final Object transform(Object in) {
		Pair p = (Pair)in;
		final Event event = (Event)p.first;

		if(((Integer)p.second) == -2){

			IngameScreen is = IngameScreen.getInstance();
			is.removeLockTask(this);

			// Cancel all children and all timeline entries of this event
			if(event.children == null) event.children = new ArrayList<Event>(0);
			// The loop always takes index 0, so it ends only once cancel has emptied the list.
			while(!event.children.isEmpty()){
				event.children.get(0).cancel();
			}

			Pair tl;
			while((tl = Timeline.findByEvent(event)) != null){
				Timeline.cancel(tl);
				// Cancelling may leave new children, so clear them again.
				while(!event.children.isEmpty()){
					event.children.get(0).cancel();
				}
			}

			assert(isIdle(event));

			return true;
		} else if(((Integer)p.second) == -1){
			IngameScreen is = IngameScreen.getInstance();
			is.addLockTask(this);
		} else if(((Integer)p.second) >= 0){
			final boolean noChildrenLeft = ((event.children == null || event.children.isEmpty())
					&& Timeline.findByEvent(event) == null);
			// Done when run() has signalled or nothing of the event remains.
			return this.finished || noChildrenLeft;
		}

		// Init and negative phases other than -2 return false.
		return false;
	}

	private static final boolean isIdle(Event e){
		return ((e.children == null || e.children.isEmpty()) && Timeline.findByEvent(e) == null);
	}

}
