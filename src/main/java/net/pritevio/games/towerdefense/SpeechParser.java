/*
 * Turns a speech element into a TalkMessage. parseAttributes collects text, face, font and two
 * flags as strings, filling defaults, and build converts them into the message.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

import net.pritevio.games.td.twl.TalkMessage;

public final class SpeechParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public SpeechParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		String message;
		String face;
		String fontId;

		message = attr.getValue("text");
		face = attr.getValue("face");
		fontId = attr.getValue("font");
		// The two flags stay raw strings so build can tell an absent attribute (null) from an
		// explicit false. Face defaults to "face-mouse" and font to "normal".
		return new String[] { message, ((face == null) ? "face-mouse" : face), ((fontId == null) ? "normal" : fontId), attr.getValue("random"),
				attr.getValue("continuous") };
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		String[] parts;

		parts = (String[]) baseData;
		// When absent, random defaults to true and continuous to false. Present values follow
		// Boolean.parseBoolean, so "yes" counts as false.
		return new TalkMessage(parts[0], parts[1], parts[2],
				(parts[3] != null) ? (Boolean.parseBoolean(parts[3])) : true,
				(parts[4] != null) ? (Boolean.parseBoolean(parts[4])) : false);
	}

}
