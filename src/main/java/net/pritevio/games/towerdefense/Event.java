package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The running instance of a GameEvent2. Its logic is called with Pair(this, phase): -1 starts it,
 * -2 terminates it, and a phase of 0 or more advances it by that many ms. A Boolean true answers
 * that the instance is done.
 */
public class Event {
	/**
	 * The running root of the level's event tree, set by Timeline.reset or by a loaded save.
	 */
	public static Event			root;

	public final GameEvent2		gameEvent;
	public final Event			parent;
	/**
	 * Live child instances; null until the first child is linked.
	 */
	public ArrayList<Event>		children;
	private final ValueMapper	logic;

	public Event( GameEvent2 gameEvent, ValueMapper logic, Event parent ) {
		this.gameEvent = gameEvent;
		this.logic = logic;
		this.parent = parent;
	}

	private boolean call( int phase ) {
		return Boolean.TRUE.equals( logic.transform( new Pair( this, Integer.valueOf( phase ) ) ) );
	}

	/**
	 * Fires the START_OF triggers of this event, then starts it. An instance that is done at once
	 * is terminated and answers true.
	 */
	public final boolean execute() {
		signal( TriggerType.START_OF );
		if( !call( -1 ) )
			return false;
		terminate();
		return true;
	}

	/**
	 * Called by the Timeline when this scheduled instance is due.
	 */
	public final void run() {
		gameEvent.link( this );
	}

	/**
	 * Advances the children by ms, terminating and dropping those that are done, then this
	 * instance. Answers whether this instance is done; the caller terminates it.
	 */
	public final boolean update( int ms ) {
		if( children != null )
			for( Event child : children.toArray( new Event[children.size()] ) )
				if( children.contains( child ) && child.update( ms ) ) {
					child.terminate();
					children.remove( child );
				}
		return call( ms );
	}

	/**
	 * Ends a done instance: its logic is terminated, its remaining children are cancelled and its
	 * END_OF triggers fire.
	 */
	private void terminate() {
		call( -2 );
		if( children != null )
			while( !children.isEmpty() )
				children.get( children.size() - 1 ).cancel();
		signal( TriggerType.END_OF );
	}

	/**
	 * Stops this instance and its children without firing END_OF, and removes it from its parent.
	 */
	public final void cancel() {
		if( children != null )
			while( !children.isEmpty() )
				children.get( children.size() - 1 ).cancel();
		call( -2 );
		if( parent != null && parent.children != null )
			parent.children.remove( this );
	}

	private void signal( TriggerType type ) {
		final Trigger[] trigs = Timeline.triggersByName.get( type.key( gameEvent.name ) );
		if( trigs != null )
			for( int i = trigs.length - 1; i >= 0; i-- )
				trigs[i].trigger( this );
	}

	/**
	 * Writes the state of the handler. Handlers without state write nothing and are made anew from
	 * the definition on read.
	 */
	public void write( OutputStream os ) throws IOException {
	}

	/**
	 * Layout: definition name, handler state, child count (-1 for a null list), each child. Every
	 * instance is appended to indices in the order written, which read repeats.
	 */
	public final void write( OutputStream os, List<Event> indices ) throws IOException {
		indices.add( this );
		DataIo.writeString( gameEvent.name, os );
		write( os );
		DataIo.writeInt( children == null ? -1 : children.size(), os );
		if( children != null )
			for( int i = 0; i < children.size(); i++ )
				children.get( i ).write( os, indices );
	}

	/**
	 * Precondition: the definitions have been loaded into GameEvent2.events. The instance is not
	 * added to parent's children; its own children are.
	 */
	public static Event read( Event parent, InputStream is, List<Event> indices ) throws IOException {
		final GameEvent2 def = (GameEvent2) GameEvent2.events.get( DataIo.readString( is ) );
		final Event e = def.spawnType.create( def, is, parent );
		indices.add( e );
		final int n = DataIo.readInt( is );
		if( n >= 0 ) {
			e.children = new ArrayList<Event>( n );
			for( int i = 0; i < n; i++ )
				e.children.add( read( e, is, indices ) );
		}
		return e;
	}
}
