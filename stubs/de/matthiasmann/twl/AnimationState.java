// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import java.util.HashSet;

/**
 * The states a widget is shown in, by key.
 */
public class AnimationState implements de.matthiasmann.twl.renderer.AnimationState {

    private final HashSet<StateKey> active = new HashSet<StateKey>();

    public void setAnimationState(StateKey stateKey, boolean active) {
        if (active)
            this.active.add(stateKey);
        else
            this.active.remove(stateKey);
    }
}
