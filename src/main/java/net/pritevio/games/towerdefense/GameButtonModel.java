package net.pritevio.games.towerdefense;

import de.matthiasmann.twl.model.ToggleButtonModel;

/**
 * Toggle model of the ring menu buttons. Like the model of a drag button, it acts when it is
 * pressed, so a drag that starts on the button already has its choice made. Its callbacks can be
 * gathered in one ButtonCallback.
 */
public final class GameButtonModel extends ToggleButtonModel {

	private ButtonCallback callback;

	public final ButtonCallback getCallback() {
		return callback;
	}

	/**
	 * Adds the callback to the action callbacks; set it only once.
	 */
	public final void setCallback(ButtonCallback callback) {
		this.callback = callback;
		addActionCallback(callback);
	}

	@Override
	public final void setPressed(boolean pressed) {
		if (pressed != isPressed()) {
			boolean fireAction = pressed && isArmed() && isEnabled();
			setStateBit(2, pressed);
			fireStateCallback();
			if (fireAction)
				buttonAction();
		}
	}
}
