/*
 * Builds a camera motion Tween from an element's attributes, then attaches the speech children to
 * it. parseAttributes produces the Tween, or null if parsing fails, and build receives it as
 * baseData and adds the TalkMessages.
 */
package net.pritevio.games.towerdefense;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import net.pritevio.games.td.twl.TalkMessage;
import net.pritevio.games.td.twl.Tween;

public final class CameraParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public CameraParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		Tween motion;

		motion = null;
		try {
			float startX, startY, startZoom, endX, endY, endZoom;
			int duration, wait;

			// The start position is optional and -1 marks it as absent. If startX is present,
			// startY must be too.
			if (attr.getValue("startX") != null) {
				startX = Float.parseFloat(attr.getValue("startX"));
				startY = Float.parseFloat(attr.getValue("startY"));
			} else {
				startX = -1f;
				startY = -1f;
			}
			endX = Float.parseFloat(attr.getValue("endX"));
			endY = Float.parseFloat(attr.getValue("endY"));

			// Zoom is read as a pair: endZoom is looked at only when startZoom is present, and
			// both become -1 otherwise.
			if (attr.getValue("startZoom") != null) {
				startZoom = Float.parseFloat(attr.getValue("startZoom"));
				endZoom = Float.parseFloat(attr.getValue("endZoom"));
			} else {
				startZoom = -1f;
				endZoom = -1f;
			}
			duration = Integer.parseInt(attr.getValue("duration"));
			// A missing wait means no delay. It is copied into the Tween's delay field.
			wait = (attr.getValue("wait") != null) ? Integer.parseInt(attr.getValue("wait")) : 0;
			motion = new Tween(startX, startY, endX, endY, Easing.ACCELERATE_DECELERATE, duration);
			motion.delay = wait;
			motion.fromScale = startZoom;
			motion.toScale = endZoom;
		} catch (Exception e) {
			System.err.println("Error while parsing Camera.Motion: invalid value or missing attribute @");
			e.printStackTrace();
		}
		return motion;
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		Tween motion;
		ArrayList<TalkMessage> speeches;

		motion = (Tween) baseData;
		speeches = new ArrayList<TalkMessage>();
		for (int i = 0; i < children.length; i++) {
			if (((String) children[i].first).equalsIgnoreCase("speech")) {
				assert children[i].second instanceof TalkMessage;
				speeches.add((TalkMessage) children[i].second);
			}
		}
		// Children are replaced only when at least one speech child exists (name matched
		// case-insensitively). A null motion from a failed parse passes through unchanged.
		if (motion != null && !speeches.isEmpty()) motion.setChildren(speeches);
		return motion;
	}

}
