/*
 * Base of the event scheduler. Subclasses decide in onEvent what a trigger arrival means and call
 * schedule, which instantiates the scope event and queues it in one static list kept in due-time
 * order. advance moves the shared clock and runs each entry that has come due. save and load write
 * and rebuild the trigger registry, the queue and the clock. activate hands each trigger this
 * timeline and registers it with its type.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class Timeline {
	/**
	 * Name-to-trigger registry read by fire; save writes it in key order.
	 */
	static final TreeMap<String, Trigger[]>	triggersByName	= new TreeMap<String, Trigger[]>();
	static int								currentTime			= 0;

	/**
	 * Holds ScheduledEvent entries; every walk starts at this head and steps with liveNext.
	 */
	final private static LockFreeList pending = new LockFreeList();

	GameEvent2		scope;
	private Trigger	entries[];

	public abstract void onEvent( Trigger arriving, Event original );

	// Constructor used by subclasses; the byte argument is unused.
	Timeline( final GameEvent2 scope, final Trigger[] trigs, byte unused ) {
		this( scope, trigs );
	}

	public void write( OutputStream os ) throws IOException {
		DataIo.writeInt( entries.length, os );
		for( int i = 0; i < entries.length; i++ )
			entries[i].write( os );
	}

	public static Timeline read( GameEvent2 parent, InputStream is ) throws IOException {
		final TimelineKind k = TimelineKind.valueOf( DataIo.readString( is ) );
		final Trigger dep[] = new Trigger[DataIo.readInt( is )];
		for( int i = 0; i < dep.length; i++ )
			dep[i] = new Trigger( is );

		return k.create( parent, dep, is );
	}

	private Timeline( final GameEvent2 scope, final Trigger[] trigs ) {
		this.scope = scope;
		this.entries = trigs;
	}

	public final void activate() {
		for( int i = 0; i < entries.length; i++ ) {
			entries[i].setManager( this );
			entries[i].type.register( entries[i] );
		}
	}

	/**
	 * Finds the parent instance for a new scope event. It walks evt's Event chain and the matching
	 * GameEvent2 chain upward together until the game event is the scope's parent. It falls back
	 * to Event.root when the chain runs out or evt is null.
	 */
	protected Event resolve( Event evt ) {
		GameEvent2 gameEvt = scope;

		Event curEvt;
		GameEvent2 curGameEvt;
		if( evt != null ) {
			curEvt = evt;
			curGameEvt = evt.gameEvent;
		}
		else {
			curEvt = Event.root;
			curGameEvt = null;
		}

		while( curGameEvt != null ) {
			if( gameEvt.parent == curGameEvt )
				break;

			curEvt = curEvt.parent;
			curGameEvt = curGameEvt.parent;
		}

		if( curGameEvt == null )
			curEvt = Event.root;

		return scope.instantiate( curEvt );
	}

	/**
	 * Keeps at most one entry per timeline. An existing entry due no later than time wins and the
	 * call returns. An entry due later is pulled out and reused with the new time.
	 */
	protected final void schedule( int time, Event target ) {
		ScheduledEvent res = null;

		LockFreeList l1 = pending;
		LockFreeList l2 = pending;
		while( (l2 = l2.liveNext()) != null )
			if( ((ScheduledEvent) l2.peek()).owner != this ) {
				// l1 ends at the last entry of another timeline due strictly before time, and the
				// new entry goes after it. Example: entries due 5 and 9 and a new time of 7 give
				// 5, 7, 9.
				if( ((ScheduledEvent) l2.peek()).timeRef[0] < time )
					l1 = l2;
			}
			else
				if( ((ScheduledEvent) l2.peek()).timeRef[0] <= time )
					return;
				else {
					res = (ScheduledEvent) (l2.peek());
					l2.tryRemove();
					res.timeRef[0] = time;
					break;
				}

		// Only a brand-new entry resolves target; a reused entry keeps its instance.
		if( res == null ) {
			target = resolve( target );
			res = new ScheduledEvent( time, target, this );
		}

		l1.push( res );

		// Runs the entry at once if it is already due, as with a priority of 0.
		advance( 0 );
	}

	/**
	 * Adds time to the clock and runs every due entry. Each entry is removed before it runs, so a
	 * schedule call made while it runs does not find it as the timeline's pending entry.
	 */
	public static void advance( int time ) {
		LockFreeList li = pending;

		currentTime += time;
		while( (li = li.liveNext()) != null )
			if( ((ScheduledEvent) li.peek()).timeRef[0] <= currentTime ) {
				ScheduledEvent evt = (ScheduledEvent) li.peek();
				li.tryRemove();
				evt.event.run();
			}
	}

	protected final void scheduleAfter( Trigger block, Event target ) {
		schedule( currentTime + block.priority, target );
	}

	public static Pair findByState( SpawnType s ) {
		LockFreeList li = pending;
		while( (li = li.liveNext()) != null )
			if( ((Event) ((Pair) li.peek()).second).gameEvent.spawnType == s )
				return (Pair) li.peek();
		return null;
	}

	public static Pair findByEvent( Event e ) {
		LockFreeList li = pending;
		while( (li = li.liveNext()) != null )
			if( ((Event) ((Pair) li.peek()).second).parent == e )
				return (Pair) li.peek();
		return null;
	}

	public static boolean isActive() {
		return !pending.isEmpty();
	}

	/**
	 * Remaining time; negative once the entry is overdue.
	 */
	public static int timeOf( Pair item ) {
		assert (item instanceof ScheduledEvent);
		return ((int[]) item.first)[0] - currentTime;
	}

	/**
	 * Cancelling does not discard the entry: it is taken out, stamped with the current time and
	 * run at once.
	 */
	public static void cancel( Pair item ) {
		assert (item instanceof ScheduledEvent);
		LockFreeList li = pending;
		while( (li = li.liveNext()) != null )
			if( li.peek() == item ) {
				li.tryRemove();
				((int[]) item.first)[0] = currentTime;
				((Event) item.second).run();
			}
	}

	/**
	 * Triggers are fired from the last to the first, each with no source event.
	 */
	public static void fire( String name ) {
		Trigger[] trigs = triggersByName.get( name );
		if( trigs != null )
			for( int i = trigs.length - 1; i >= 0; i-- )
				trigs[i].trigger( (Event) null );
	}

	/**
	 * Empties the queue and makes root's fired instance the new Event.root, giving it a child
	 * list; a null root leaves no root event.
	 */
	public static void reset( GameEvent2 root ) {
		pending.clear();

		if( root != null ) {
			Event.root = root.fire();
			if( Event.root.children == null )
				Event.root.children = new ArrayList<Event>();
		}
		else
			Event.root = null;
	}

	/**
	 * Stream layout: each registry entry as name, count and triggers, closed by an empty name.
	 * Then, per queued entry, a 1 byte, the index of its event's parent in indices (-1 when
	 * absent), the event, the owning scope's name and its absolute due time. Then a 0 byte, and
	 * finally the clock.
	 */
	public static void save( OutputStream os, List<Event> indices ) throws IOException {
		for( Map.Entry<String, Trigger[]> entry : triggersByName.entrySet() ) {
			DataIo.writeString( entry.getKey(), os );

			final Trigger[] arr = entry.getValue();
			DataIo.writeInt( arr.length, os );

			for( int i = 0; i < arr.length; i++ )
				arr[i].write( os );
		}
		DataIo.writeString( "", os );

		LockFreeList li = pending;
		while( (li = li.liveNext()) != null ) {
			os.write( 1 );

			final ScheduledEvent evt = (ScheduledEvent) li.peek();
			DataIo.writeInt( indices.indexOf( evt.event.parent ), os );
			evt.event.write( os, indices );
			DataIo.writeString( ((Timeline) evt.owner).scope.name, os );
			DataIo.writeInt( evt.timeRef[0], os );
		}
		os.write( 0 );

		DataIo.writeInt( currentTime, os );
	}

	public static void load( InputStream is, List<Event> indices ) throws IOException {
		// Saved trigger tables are read and discarded.
		while( !DataIo.readString( is ).equals( "" ) ) {
			final Trigger dep[] = new Trigger[DataIo.readInt( is )];
			for( int i = 0; i < dep.length; i++ )
				dep[i] = new Trigger( is );
		}

		pending.clear();
		LockFreeList li = pending;
		while( is.read() == 1 ) {
			Event parent = null;
			final int idx = DataIo.readInt( is );
			if( idx >= 0 )
				parent = indices.get( idx );

			Event evt = Event.read( parent, is, indices );

			final String sName = DataIo.readString( is );
			// Owners are looked up by scope name, so GameEvent2.events must already hold the named
			// events with their timelines.
			final Timeline l = ((GameEvent2) GameEvent2.events.get( sName )).timeline;
			final int time = DataIo.readInt( is );

			// Each push goes right after the previously loaded entry, keeping the saved order.
			li.push( new ScheduledEvent( time, evt, l ) );
			li = li.liveNext();
		}

		currentTime = DataIo.readInt( is );
	}

}
