/*
 * Turns an animation event's attributes into a Mover and drives it through the event phases passed
 * to transform. The event constructor parses position, size, layer and optional speed, time limit,
 * flip and rotation. Any parse failure leaves the mover null, so the init and progress phases
 * report the event done at once. On init (-1) the mover is added to the active level as a
 * background effect for layer "pre" or no layer, or as a foreground effect for "post". Later
 * progress phases poll isFinished, while writeTo and the stream constructor save and restore only
 * the mover.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.TreeMap;
import net.pritevio.games.tda.GameSettings;

/**
 * Handles animation events.
 */
final class AnimationEventHandler implements ValueMapper {

	/**
	 * Null when animName is missing or parsing failed; transform then returns true for init and
	 * progress phases.
	 */
	private Mover animation;
	
	/**
	 * ctor, invoked for new instances.
	 */
	public AnimationEventHandler(GameEvent2 e) {
		TreeMap<String, String> attributes = e.attributes;
		
		float x;
		float y;
		float height;
		float width;
		// Defaults for the optional attributes: speed factor 1, rotation 0 and a time limit of 0.
		float speedFactor = 1f;
		float rotation = 0f;
		float maxTime = 0;
		String name;
		String flip;
		String layer;
		boolean do_flipH = false, do_flipV = false;
		try {
			// Parse all known attributes, then instantiate the Mover with the parsed arguments
			if((name = attributes.get("animName")) == null){
				System.err.println("WARNING: Animation event "+e.name+" has no animName attribute");
				this.animation = null;
				return;
			}
			// A missing x, y, height or width makes parseFloat throw, which the outer catch turns
			// into a null mover.
			x = Float.parseFloat(attributes.get("x"));
			y = Float.parseFloat(attributes.get("y"));
			height = Float.parseFloat(attributes.get("height"));
			width = Float.parseFloat(attributes.get("width"));
			layer = attributes.get("layer");
			if(layer == null) layer = "pre";
			// An unknown layer only warns here; transform throws IllegalArgumentException for it
			// at init.
			if(!(layer.equals("pre") || layer.equals("post"))) System.err.println("WARNING: Animation event "+e.name+" has invalid layer: "+layer);
			if(attributes.containsKey("speedFactor")){
				speedFactor = Float.parseFloat(attributes.get("speedFactor"));
			}if(attributes.containsKey("maxTime")){
				maxTime = Float.parseFloat(attributes.get("maxTime"));
			}if(attributes.containsKey("flip")){
				flip = attributes.get("flip");
				// Each character sets one axis regardless of case, so "hV" flips both and repeats
				// change nothing; any other character only warns.
				for(int i = 0; i < flip.length(); i++) {
					char c = flip.charAt(i);
					switch(c) {
					case 'H':
					case 'h':
						do_flipH = true;
						break;
					case 'V':
					case 'v':
						do_flipV = true;
						break;
					default:
						System.err.println("WARNING: flip attribute of event "+e.name+" contains unknown modifier "+c+" ("+(int)c+")");
					}
				}
			}if(attributes.containsKey("rot")) {
				// Unlike the other numbers, a bad rotation has its own catch, so rotation stays 0
				// and the mover is still built.
				try{
					rotation = Float.parseFloat(attributes.get("rot"));
				}catch(NumberFormatException ex){
					System.err.println("WARNING: rotation attribute of event "+e.name+" contains invalid value "+attributes.get("rot"));
				}
			}
			
			this.animation = new Mover(x, y, width, height, speedFactor, name, maxTime);
			this.animation.flippedX = do_flipH;
			this.animation.flippedY = do_flipV;
			this.animation.rotation = rotation;
		} catch(Exception ex) {
			System.err.println("WARNING: Error while parsing AnimationEvent "+e.name+" attributes: invalid value or missing attribute ("+ex.getMessage()+")");
			ex.printStackTrace();
			this.animation = null;
		}
	}
	
	/**
	 * ctor, invoked for loading previously saved instances.
	 */
	@SuppressWarnings("boxing")
	public AnimationEventHandler(InputStream is) throws IOException {
		assert (is instanceof ObjectInputStream);
		ObjectInputStream ois = (ObjectInputStream)is;
		// A wrong object type or unknown class is rethrown as IOException.
		try {
			this.animation = (Mover)ois.readObject();
		} catch(ClassCastException e) {
			throw new IOException(e);
		} catch(ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
	
	@SuppressWarnings({ "boxing" })
	@Override
	public final Object transform(Object in) {
		Pair p = (Pair)in;
		// The Integer in the pair's second slot is the phase: -1 init, -2 terminate, anything else
		// a progress check.
		final boolean isInit = ((Integer)p.second) == -1;
		final boolean isTerminate = ((Integer)p.second) == -2;

		if(isInit){
			if(this.animation == null){
				return true; // nothing to show
			}
			GameEvent2 e = ((Event)p.getFirst()).gameEvent;
			GameState l = GameSettings.getActiveLevel();
			// The layer is read again from the event's attributes on each init, not kept from the
			// constructor.
			final String layer = e.attributes.get("layer");
			// A missing layer attribute means "pre", as in the constructor
			if(layer == null || layer.equals("pre")){
				l.addBackgroundEffect(this.animation);
			}else if(layer.equals("post")){
				l.addForegroundEffect(this.animation);
			}else{
				throw new IllegalArgumentException();
			}
			// False keeps the event running; later progress phases return isFinished.
			return false;
		}else if(isTerminate) {
			// Termination returns false and leaves the mover in the level.
			return false;
		}else{
			if(this.animation == null) {
				return true; // do nothing
			}else{
				// Return true if the animation is complete.
				return this.animation.isFinished();
			}
		}
	}
	
	/**
	 * Writes the mover, possibly null, as the single object the stream constructor reads back.
	 */
	public final void writeTo(OutputStream os) throws IOException{
		assert (os instanceof ObjectOutputStream);
		((ObjectOutputStream)os).writeObject(this.animation);
	}

}
