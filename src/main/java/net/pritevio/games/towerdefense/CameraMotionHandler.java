/*
 * Drives a camera move as a Tween that is queued on the in-game input handler at init and reports
 * completion through the tween listener callback. The event constructor parses the end position,
 * duration and optional start position, zoom pair and wait delay. A parse failure leaves the tween
 * null, and every transform call then returns true. Progress phases return the done flag, which
 * only onTweenFinished sets. writeTo saves the flag as one byte and then the tween with its
 * listener cleared, and the stream constructor reads them in that order and reattaches itself.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.TreeMap;

import net.pritevio.games.td.twl.AnimationQueue;
import net.pritevio.games.td.twl.Tween;
import net.pritevio.games.td.twl.TweenListener;
import net.pritevio.games.tda.GameSettings;

final class CameraMotionHandler implements TweenListener, ValueMapper {
	
	/**
	 * false until the animation has finished
	 */
	private volatile boolean done = false;
	
	/**
	 * The actual animation.
	 */
	private final Tween motion;

	public CameraMotionHandler(InputStream is) throws IOException {
		// The flag byte comes before the object data; a -1 from read at end of stream reads as not
		// done.
		this.done = is.read() > 0;
		assert (is instanceof ObjectInputStream);
		ObjectInputStream ois = (ObjectInputStream)is;
		try {
			this.motion = (Tween)ois.readObject();
		} catch(ClassCastException e) {
			throw new IOException(e);
		} catch(ClassNotFoundException e) {
			throw new IOException(e);
		}
		// writeTo saves the tween without a listener, so it must be reattached for onTweenFinished
		// to reach this handler.
		if (this.motion != null) this.motion.listener = this;
	}
	
	public CameraMotionHandler(Tween t){
		this.motion = t;
	}
	
	public CameraMotionHandler(GameEvent2 e){
		TreeMap<String, String> attributes = e.attributes;

		final float s_mx;
		final float s_my;
		final float e_mx;
		final float e_my;
		final float s_scale;
		final float e_scale;
		final int duration;
		final int delay;
		Tween m = null;
		
		try {
			// Either start key makes both parse, so giving only startX fails on the missing startY
			// and the whole motion is dropped; zoom works the same way.
			if(attributes.containsKey("startX") || attributes.containsKey("startY")) {
				s_mx = Float.parseFloat(attributes.get("startX"));
				s_my = Float.parseFloat(attributes.get("startY"));
			}else{
				// No start position given
				s_mx = -1;
				// -1 marks an absent start position or zoom and is passed to the Tween unchanged.
				s_my = -1;
			}
			e_mx = Float.parseFloat(attributes.get("endX"));
			e_my = Float.parseFloat(attributes.get("endY"));
			if(attributes.containsKey("startZoom") || attributes.containsKey("endZoom")) {
				s_scale = Float.parseFloat(attributes.get("startZoom"));
				e_scale = Float.parseFloat(attributes.get("endZoom"));
			}else{
				// No zoom given
				s_scale = -1;
				e_scale = -1;
			}
			duration = Integer.parseInt(attributes.get("duration"));
			// The delay defaults to 0 without a wait attribute; duration and delay are parsed as
			// whole numbers.
			delay = attributes.containsKey("wait") ? Integer.parseInt(attributes.get("wait")) : 0;
			m = new Tween(s_mx, s_my, e_mx, e_my, Easing.ACCELERATE_DECELERATE, duration);
			m.delay = delay;
			m.fromScale = s_scale;
			m.toScale = e_scale;
		} catch(Exception ex) {
			System.err.println("Error while parsing CameraMotion attributes: invalid value or missing attribute ("+ex.getMessage()+")");
			ex.printStackTrace();
			m = null;
		}

		this.motion = m;
	}
	
	@SuppressWarnings({ "boxing" })
	@Override
	public final Object transform(Object in) {
		// A motion whose attributes did not parse ends at once.
		if (this.motion == null) return true;
		Pair p = (Pair)in;
		// Phases: -1 init, -2 terminate, -3 reset, anything else a progress check.
		final boolean isInit = ((Integer)p.second) == -1;
		final boolean isTerminate = ((Integer)p.second) == -2;
		final boolean isReset = ((Integer)p.second) == -3;

		if(isInit){
			AnimationQueue ihsm = GameSettings.instance.ingameScreen.inputHandler;
			// The listener is set again before queuing because the Tween-only constructor never
			// sets it.
			this.motion.listener = this;
			ihsm.enqueue(this.motion);
			return false;
		}else if(isTerminate) {
			// Termination reports done whatever the flag holds.
			return true;
		}else if(isReset){
			AnimationQueue ihsm = GameSettings.instance.ingameScreen.inputHandler;
			// Reset asks the queue to skip the tween; the flag still changes only through
			// onTweenFinished.
			ihsm.skip(motion);
			return false;
		}
		
		return this.done;
	}
	
	@Override
	public final void onTweenFinished(Tween anim) {
		assert this.motion == anim;
		
		this.done = true;
	}
	
	public final void writeTo(OutputStream os) throws IOException{
		assert (os instanceof ObjectOutputStream);
		os.write(this.done ? 1 : 0);
		ObjectOutputStream oos = (ObjectOutputStream)os;
		if (this.motion == null) {
			oos.writeObject(null);
			return;
		}
		// Detaching the listener keeps this handler out of the serialized tween, and the finally
		// block restores it even if writing throws.
		this.motion.listener = null;
		try {
			oos.writeObject(this.motion);
		} finally {
			this.motion.listener = this;
		}
	}
}
