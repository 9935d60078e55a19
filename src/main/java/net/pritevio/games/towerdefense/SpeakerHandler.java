package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.TreeMap;

import net.pritevio.games.td.twl.IngameScreen;
import net.pritevio.games.td.twl.SpeakerWidget;
import net.pritevio.games.td.twl.TalkListener;
import net.pritevio.games.td.twl.TalkMessage;
import net.pritevio.games.tda.GameSettings;

/**
 * Handles speech events.
 */
final class SpeakerHandler implements TalkListener, ValueMapper {
	
	/**
	 * The texts to talk.
	 */
	private TalkMessage[] texts;
	
	/**
	 * Set once the last text has finished.
	 */
	private boolean exhausted = false;

	/**
	 * Set after loading, so the texts are queued again on the next check.
	 */
	private boolean queued = false;

	/**
	 * ctor, invoked for new instances.
	 * @param msg The message to show
	 */
	public SpeakerHandler(TalkMessage msg) {
		// Entries are set to null by onTalkEnd once spoken.
		this.texts = new TalkMessage[1];
		this.texts[0] = msg;
		msg.listener = this;
	}
	
	/**
	 * ctor, invoked for new instances.
	 * @param event The event subject to execute.
	 */
	public SpeakerHandler(GameEvent2 event) {
		TreeMap<String, String> attributes = event.attributes;
		final String msg;
		final String face;
		final String font;
		boolean random = false;
		boolean cont = false;
		msg = attributes.get("text");
		face = attributes.get("face");
		font = attributes.get("font");
		try {
			if(attributes.containsKey("random")){
				random = Boolean.parseBoolean(attributes.get("random"));
			}
			if(attributes.containsKey("continuous")){
				cont = Boolean.parseBoolean(attributes.get("continuous"));
			}
		} catch(Exception ex) {
			System.err.println("Error while parsing speech attributes: "+ex.getMessage());
			ex.printStackTrace();
			cont = false;
		}

		// Defaults: face "face-mouse", font "normal". msg may be null when no text attribute is
		// given.
		String face_ = face == null ? "face-mouse": face;
		String font_ = font == null ? "normal": font;
		
		TalkMessage tm = new TalkMessage(msg, face_, font_, random, cont);
		this.texts = new TalkMessage[1];
		this.texts[0] = tm;
		tm.listener = this;
	}

	/**
	 * ctor, invoked for new instances.
	 * @param texts The texts to show
	 */
	public SpeakerHandler(Object[] texts) {
		this.texts = new TalkMessage[texts.length];
		for(int i = 0; i < texts.length; i++){
			// Every element must be a TalkMessage, or the cast throws ClassCastException.
			assert texts[i] instanceof TalkMessage;
			this.texts[i] = (TalkMessage)texts[i];
			this.texts[i].listener = this;
		}
	}
	
	/**
	 * ctor, invoked for loading previously saved instances.
	 */
	@SuppressWarnings("boxing")
	public SpeakerHandler(InputStream is) throws IOException {
		// Read order mirrors writeTo: exhausted byte, text count, then the messages.
		this.exhausted = is.read() > 0;
		assert (is instanceof ObjectInputStream);
		ObjectInputStream ois = (ObjectInputStream)is;
		// The count is zero when every text had been spoken before saving.
		this.texts = new TalkMessage[DataIo.readInt(is)];
		try {
			for(int i = 0; i < this.texts.length; i++){
				this.texts[i] = (TalkMessage)ois.readObject();
				this.texts[i].listener = this;
			}
		} catch(ClassCastException e) {
			throw new IOException(e);
		} catch(ClassNotFoundException e) {
			throw new IOException(e);
		}
		// Makes the next transform call enqueue the loaded texts as init does.
		this.queued = true;
	}
	
	@SuppressWarnings({ "boxing" })
	@Override
	public final Object transform(Object in) {
		Pair p = (Pair)in;
		final boolean isInit = ((Integer)p.second) == -1;
		final boolean isTerminate = ((Integer)p.second) == -2;
		final boolean isReset = ((Integer)p.second) == -3;
		
		// Runs on init and on the first call after loading.
		if(isInit || queued){

			queued = false;
			
			// Get hold of TWL
			SpeakerWidget w = GameSettings.instance.ingameScreen.speaker;
			
			// Queue all given texts
			for(int i = 0; i < texts.length; i++){
				w.enqueue(this.texts[i]);
			}
			return false;
		}else if(isReset){
			IngameScreen.getInstance().speaker.enqueueAll(this.texts);
			return false;
		}
		
		// Terminate always answers false. Otherwise done once the last text has ended.
		return !isTerminate && this.exhausted;
	}

	public final void writeTo(OutputStream os) throws IOException{
		assert (os instanceof ObjectOutputStream);
		os.write(this.exhausted ? 1 : 0);
		ObjectOutputStream oos = (ObjectOutputStream)os;
		int e, i;
		// Skip texts that have already been spoken
		for(e = 0;e < this.texts.length && this.texts[e] == null; e++);
		DataIo.writeInt(this.texts.length - e, os);
		for(i = e;i < this.texts.length; i++){
			final TalkMessage tm = this.texts[i];
			if(tm.listener != this) throw new IllegalArgumentException("SpeakerLogic trying to serialize text with unknown callback");
			// Temporarily set callback to null
			tm.listener = null;
			oos.writeObject(tm);
			tm.listener = this;
		}
	}

	@Override
	public final void onTalkEnd(TalkMessage tm) {
		for(int i = 0; i < this.texts.length; i++){
			if(this.texts[i] == tm){
				this.texts[i] = null;
				// Only the end of the last entry sets exhausted; earlier texts ending does not.
				if(i == this.texts.length - 1) {
					this.exhausted = true;
				}
				break;
			}
		}
	}
	
}
