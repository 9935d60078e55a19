package net.pritevio.games.td.twl;

import de.matthiasmann.twl.model.SimpleButtonModel;

/**
 * Button model that fires its action when the state is switched on.
 */
public final class ToggleWidget extends SimpleButtonModel {
    @Override
    public final void setPressed(boolean paramBoolean) {
        if (paramBoolean != isPressed()) {
            // bool is taken before a(2, paramBoolean) and j() run. Setting the current value again
            // does nothing.
            boolean bool = (paramBoolean) && (isArmed()) && (isEnabled());
            setStateBit(2, paramBoolean);
            fireStateCallback();
            if (bool)
                buttonAction();
        }
    }
}
