package net.pritevio.games.td.twl;

/**
 * Listener for menu entries being added or removed.
 */
public interface MenuListener {
	/**
	 * Called with the entry that was just added.
	 */
	public abstract void onFadeStarted( MenuAnimation entry );
	
	/**
	 * Called with the entry that was just removed.
	 */
	public abstract void onFadeFinished( MenuAnimation entry );
}
