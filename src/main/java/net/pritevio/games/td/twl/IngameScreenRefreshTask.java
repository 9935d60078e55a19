package net.pritevio.games.td.twl;

/**
 * Task that updates the money amount.
 */
final class IngameScreenRefreshTask implements Runnable {
	
	/** Host IngameScreen. */
	private IngameScreen screen;

	/**
	 * Constructor.
	 */
	IngameScreenRefreshTask(IngameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		// Only the money amount is refreshed; no other state is kept.
		screen.updateMoney();
	}
}
