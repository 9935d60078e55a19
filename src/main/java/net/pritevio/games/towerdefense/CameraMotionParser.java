/*
 * Reduces a camera element to the single motion Tween among its children. It reads no attributes
 * of its own, and all its work happens in build.
 */
package net.pritevio.games.towerdefense;

import java.util.Locale;

import org.xml.sax.Attributes;

import net.pritevio.games.td.twl.Tween;

public final class CameraMotionParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public CameraMotionParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		// No attribute is used, so the base data is always null.
		return null;
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		Tween motion;

		motion = null;
		for (int i = 0; i < children.length; i++) {
			// The child name is matched case-insensitively on its suffix, so "Motion" and
			// "cameraMotion" both count. Any other child is ignored.
			if (((String) children[i].first).toLowerCase(Locale.ENGLISH).endsWith("motion")) {
				assert children[i].second instanceof Tween;
				// A second motion child is rejected with an exception. With no motion child the
				// result is null.
				if (motion != null) {
					throw new IllegalStateException("no longer supported");
				} else {
					motion = (Tween) children[i].second;
				}
			}
		}
		return motion;
	}

}
