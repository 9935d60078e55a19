package net.pritevio.games.towerdefense;

import net.pritevio.games.td.twl.InfoWindow;
import net.pritevio.games.tda.GameSettings;

final class InfoPopupHandler implements Runnable, ValueMapper {

	private GameEvent2 event;
	private boolean dismissed = false;

	public InfoPopupHandler(GameEvent2 event) {
		this.event = event;
	}

	@SuppressWarnings("boxing")
	@Override
	public final Object transform(Object in) {
		Pair p = (Pair)in;
		final boolean isInit = ((Integer)p.second) == -1;
		final boolean isTerminate = ((Integer)p.second) == -2;

		if(isInit){
			// Skipped only when the name was seen before and only_once is "true" (any case);
			// otherwise it shows again.
			if(GameSettings.playerProfile.seenPopups.contains(this.event.name) && "true".equalsIgnoreCase(this.event.attributes.get("only_once"))){
				// If we've shown this popup already, and it only has to be shown once, terminate immediately.
				return true;
			}
			// Recorded as seen even without only_once, so a later only_once popup with the same
			// name is skipped.
			GameSettings.playerProfile.seenPopups.add(this.event.name);

			// First, get hold of the TWL InfoWindow
			InfoWindow iw = GameSettings.instance.ingameScreen.infoWindow;
			// Next, fill its properties with the event's properties
			final String title = this.event.attributes.get("title");
			final String text = this.event.label;
			// Finally, show it (with this event set as close listener)
			iw.closeCallback = this;
			iw.showMessage(title, text);
			return false;
		}else if(isTerminate) {
			return true;
		}

		return this.dismissed;
	}

	@Override
	public final void run() {
		// Dismiss listener: signals that the user has closed the gui popup.
		this.dismissed = true;
	}

}
