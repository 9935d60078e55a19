/*
 * A toggle button model whose setPressed changes state and notifies listeners only on a real
 * change, and runs the button action only when switched on while enabled.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.model.BooleanModel;
import de.matthiasmann.twl.model.ToggleButtonModel;

/**
 * Variant of ToggleWidget that fires its action when the state is switched on.
 */
public final class BasicToggleWidget extends ToggleButtonModel {

    public BasicToggleWidget() {
    }

    public BasicToggleWidget(BooleanModel paramButtonGroup) {
        super(paramButtonGroup);
    }

    @Override
    public final void setPressed(boolean paramBoolean) {
        if (paramBoolean != isPressed()) {
            // The action is decided before the state bit changes, and arming is not checked here,
            // unlike ToggleWidget.
            boolean bool = (paramBoolean) && (isEnabled());
            setStateBit(2, paramBoolean);
            fireStateCallback();
            if (bool) buttonAction();
        }
    }
}
