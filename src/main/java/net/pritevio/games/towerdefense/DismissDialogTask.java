/*
 * Runnable that dismisses the owner's progress dialog through reflection on
 * android.app.ProgressDialog. It then resets the owner's shown and done flags and wakes any
 * threads waiting on it; any exception is swallowed.
 */
package net.pritevio.games.towerdefense;

import java.lang.reflect.Method;

final class DismissDialogTask
		implements Runnable {

	private ProgressDialogWrapper owner;

	DismissDialogTask(ProgressDialogWrapper o) {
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
				// The field is cleared before dismiss is invoked, so a second run finds no
				// ProgressDialog instance and does nothing.
				owner.dialog = null;

				dismiss.invoke(d);
				synchronized (owner) {
					owner.shown = false;
					owner.done = false;
					owner.notifyAll();
				}
			}
		} catch (Exception e) {
			// Ignore!!
		}
	}
}
