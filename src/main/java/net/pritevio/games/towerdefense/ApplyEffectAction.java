/*
 * Maps a (value, code) pair for a scripted message. Code -1 shows the stored message on the
 * screen. The result is true only for a non-negative code that arrives while the screen's current
 * message is a different object from the stored name.
 */
package net.pritevio.games.towerdefense;

import com.badlogic.gdx.graphics.Color;

final class ApplyEffectAction implements ValueMapper {
	private BaseGameScreen	actor;
	private String				name;
	private int					index;
	private Color		anchor;
	private float				speed;

	ApplyEffectAction( BaseGameScreen a, String pfxName, int startIdx, Color endHandler, float totalSpeed ) {
		actor = a;
		name = pfxName;
		index = startIdx;
		anchor = endHandler;
		speed = totalSpeed;
	}

	@Override
	final public Object transform( Object o ) {
		int i = ((Integer) ((Pair) o).second);
		if( i == -1 )
			actor.showMessage( name, index, anchor, speed );

		return (i >= 0) && (actor.message != name);
	}

}
