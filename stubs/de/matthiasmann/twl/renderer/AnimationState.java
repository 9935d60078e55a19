// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.renderer;

import java.util.HashMap;

/**
 * The state an image is drawn in (hover, pressed, selected, ...).
 */
public interface AnimationState {

    /**
     * A named state; one key per name.
     */
    public static final class StateKey {

        private static final HashMap<String, StateKey> keys = new HashMap<String, StateKey>();

        private StateKey() {
        }

        public static synchronized StateKey get(String name) {
            StateKey key = keys.get(name);
            if (key == null) {
                key = new StateKey();
                keys.put(name, key);
            }
            return key;
        }
    }
}
