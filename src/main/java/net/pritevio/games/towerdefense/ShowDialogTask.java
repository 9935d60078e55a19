/*
 * Runnable that calls createDialog on its owner; show uses it to run dialog creation on the main
 * thread.
 */
package net.pritevio.games.towerdefense;

final class ShowDialogTask
		implements Runnable {

	private ProgressDialogWrapper owner;

	ShowDialogTask(ProgressDialogWrapper o) {
		owner = o;
	}

	@Override
	public final void run() {
		owner.createDialog();
	}
}
