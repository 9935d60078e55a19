/*
 * Takes the owner's dialog, clears the field, dismisses it through reflection, resets shown and
 * done, and notifies waiters. Unlike DismissDialogTask, any exception is printed and rethrown as a
 * RuntimeException.
 */
package net.pritevio.games.towerdefense;

import java.lang.reflect.Method;

final class StrictDismissDialogTask
		implements Runnable {

	private ProgressDialogWrapper owner;

	StrictDismissDialogTask(ProgressDialogWrapper o) {
		owner = o;
	}

	@Override
	public final void run() {
		try {
			final Class<?> pdTemp = Class.forName("android.app.ProgressDialog");
			if (pdTemp.isInstance(owner.dialog)) {
				final Method dismiss = pdTemp.getMethod("dismiss");
				System.err.println("Dismissed progress dialog");
				Object d = owner.dialog;
				// Clearing the field first means a repeated run finds no ProgressDialog and skips
				// the dismiss call.
				owner.dialog = null;
				
				dismiss.invoke(d);
				synchronized (owner) {
					owner.shown = false;
					owner.done = false;
					owner.notifyAll();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
