package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import com.badlogic.gdx.graphics.Color;

import net.pritevio.games.td.twl.TalkMessage;
import net.pritevio.games.td.twl.Tween;
import net.pritevio.games.tda.GameSettings;

/**
 * The kind of a script event (EventDescriptor@type): it makes the running instance with its
 * handler.
 */
public enum SpawnType {
	/** Groups its children; done once no child is live or pending. The root is one. */
	GROUP,
	/** Spawns enemies (SpawnEvent); tells the spawn listeners of its start and end. */
	WAVE,
	/** Spawns enemies like WAVE, without telling the listeners. */
	SQUAD,
	/** Speech bubbles (SpeakerHandler): the data child, or text, face, font, random, continuous. */
	SPEECH,
	/** Camera motion (CameraMotionHandler): the data child, or startX ... endZoom, duration, wait. */
	CAMERA,
	/** A map animation (AnimationEventHandler). */
	ANIMATION,
	/** Waits for the interface or for its children (ClearWaitHandler). */
	WAIT,
	/** An info popup (InfoPopupHandler): title, only_once, the element text. */
	POPUP,
	/** Route overlays (WaypointOverlayAction): path, duration (ms). */
	WAYPOINTS,
	/** Ends the level (SetEndTypeAction): end_type. */
	END,
	/** Changes an attribute of another event (IncreaseAttributeAction): target, attribute, by, operation. */
	MODIFY,
	/** A centred screen message (ApplyEffectAction): text, duration (ms), flashRate. */
	MESSAGE,
	/** Prints text to the log (PrintAction). */
	PRINT;

	public final Event create( GameEvent2 def, Object data, Event parent ) {
		switch( this ) {
			case WAVE:
			case SQUAD:
				return new SpawnEvent( def, parent );
			case SPEECH:
				if( data instanceof Object[] )
					return new ScriptEvent( def, new SpeakerHandler( (Object[]) data ), parent );
				return new ScriptEvent( def, data instanceof TalkMessage ? new SpeakerHandler( (TalkMessage) data ) : new SpeakerHandler( def ), parent );
			case CAMERA:
				return new ParamEvent( def, data instanceof Tween ? new CameraMotionHandler( (Tween) data ) : new CameraMotionHandler( def ), parent );
			case ANIMATION:
				return new SerializedEvent( def, new AnimationEventHandler( def ), parent );
			case WAIT:
				return new RecordEvent( def, new ClearWaitHandler(), parent );
			case POPUP:
				return new Event( def, new InfoPopupHandler( def ), parent );
			case WAYPOINTS:
				return new Event( def, new WaypointOverlayAction( Integer.parseInt( (String) def.attributes.get( "duration" ) ), (String) def.attributes.get( "path" ) ), parent );
			case END:
				return new Event( def, new SetEndTypeAction( def ), parent );
			case MODIFY:
				return new Event( def, new IncreaseAttributeAction( (String) def.attributes.get( "attribute" ), def, (GameEvent2) GameEvent2.events.get( def.attributes.get( "target" ) ) ), parent );
			case MESSAGE:
				return new Event( def, new ApplyEffectAction( GameSettings.instance.loopScreen, (String) def.attributes.get( "text" ), Integer.parseInt( (String) def.attributes.get( "duration" ) ), new Color( 1f, 1f, 1f, 1f ),
						def.attributes.containsKey( "flashRate" ) ? Float.parseFloat( (String) def.attributes.get( "flashRate" ) ) : 0f ), parent );
			case PRINT:
				return new Event( def, new PrintAction( def.attributes.get( "text" ) ), parent );
			default:
				return new Event( def, new IsLeafCondition(), parent );
		}
	}

	/**
	 * Reads an instance written by Event.write. A popup that was open counts as read.
	 */
	public final Event create( GameEvent2 def, InputStream is, Event parent ) throws IOException {
		switch( this ) {
			case WAVE:
			case SQUAD:
				return new SpawnEvent( def, is, parent );
			case SPEECH:
				return new ScriptEvent( def, new SpeakerHandler( is ), parent );
			case CAMERA:
				return new ParamEvent( def, new CameraMotionHandler( is ), parent );
			case ANIMATION:
				return new SerializedEvent( def, new AnimationEventHandler( is ), parent );
			case WAIT:
				return new RecordEvent( def, new ClearWaitHandler( is ), parent );
			case POPUP:
				final InfoPopupHandler popup = new InfoPopupHandler( def );
				popup.run();
				return new Event( def, popup, parent );
			default:
				return create( def, (Object) null, parent );
		}
	}

	/**
	 * The definition's data child goes through object serialization, so os must be the
	 * ObjectOutputStream of the save.
	 */
	public final void write( Object data, OutputStream os ) throws IOException {
		((ObjectOutputStream) os).writeObject( data );
	}

	public final Object read( InputStream is ) throws IOException {
		try {
			return ((ObjectInputStream) is).readObject();
		}
		catch( ClassNotFoundException e ) {
			throw new IOException( e );
		}
	}
}
