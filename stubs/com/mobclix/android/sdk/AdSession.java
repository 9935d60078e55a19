// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

/**
 * An ad's session with the server: its settings, and whether its taking over the screen was
 * counted.
 */
final class AdSession {
	final Config config = new Config();
	boolean handled;

	static final class Config {
		String id;
		private boolean enabled;

		/** Whether the server limits how often the session takes over the screen. */
		final boolean isEnabled() {
			return enabled;
		}
	}
}
