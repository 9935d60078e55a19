package net.pritevio.games.td.twl;

import java.io.Serializable;

/**
 * Defines a message that can be shown to the user by a SpeakerWidget. The
 * message may specify the mood of the character and the style of its face.
 */
@SuppressWarnings("serial")
public final class TalkMessage implements Serializable {
	
	//-- Public members for quick reading and writing
	public String faceStyle = "face-mouse";
	public String mood      = "normal";
	public TalkListener listener;
	/**
	 * Package-private; the speaker tasks read it to choose between notifying the listener and
	 * showing the next message.
	 */
	boolean finished = false;
	public boolean interruptible = true;
	public boolean locked = false;
	public boolean autoAdvance = false;
	int displayTime = 0;
	public volatile boolean closing = false;
	//-- Essential members that should never change
	final String    text;
		
	public TalkMessage(String text) {
		this.text = text;
		this.finished = false;
		computeDisplayTime();
	}
	
	public TalkMessage(String text, String faceStyle, String mood, boolean locked, boolean autoAdvance) {
		this.text = text;
		this.faceStyle = faceStyle;
		this.mood = mood;
		this.finished = false;
		this.locked = locked;
		this.autoAdvance = autoAdvance;
		computeDisplayTime();
	}
	
	/**
	 * Two base spaces plus one per space. For example, "Build a tower here" has 3 spaces, giving
	 * 2000 + 5*250 = 3250. Empty text gives 2500.
	 */
	private void computeDisplayTime() {
		int spaces = 2, length = text.length();
		while(--length >= 0) if(text.charAt(length) == ' ')
			spaces++;
		displayTime = 2000 + spaces * 250;
	}
	
	/**
	 * Returns the text of this message
	 * 
	 * @return {@link #text}
	 */
	public final String getText() {
		return text;
	}
	
}
