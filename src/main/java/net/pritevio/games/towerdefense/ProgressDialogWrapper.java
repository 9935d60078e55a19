/*
 * Shows and dismisses an Android progress dialog entirely through reflection on class names. show
 * schedules ShowDialogTask, which calls createDialog on the main thread; createDialog stores the
 * dialog and, whether it succeeds or fails, sets done and notifies waiters. waitAndDismiss blocks
 * until done is set or shown is cleared, then posts StrictDismissDialogTask, while dismiss
 * schedules DismissDialogTask. This class and those tasks share dialog, shown and done, and flag
 * changes and wakeups go through this object's monitor.
 */
package net.pritevio.games.towerdefense;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ProgressDialogWrapper {
	/**
	 * Set by createDialog and cleared by the dismiss tasks before they call dismiss; volatile so
	 * other threads read the current value without the lock.
	 */
	volatile Object dialog;

	/**
	 * True once createDialog has finished, whether or not it succeeded. It is changed under the
	 * monitor except for the final reset in waitAndDismiss.
	 */
	boolean done;

	volatile boolean shown;

	/**
	 * Same object as this, so the blocks locking self use the same monitor that waitAndDismiss
	 * waits on.
	 */
	private ProgressDialogWrapper self = this;

	private String title;
	private String message;

	public ProgressDialogWrapper(String t, String m) {
		title = t;
		message = m;
	}

	public final void show() {
		shown = true;
		try {
			runOnMainThread(new ShowDialogTask(this));
		} catch (Exception e) {
			// If scheduling fails, done is still set and waiters are notified, so waitAndDismiss
			// does not block.
			synchronized (self) {
				done = true;
				shown = true;

				self.notifyAll();
			}
		}
	}

	private static void runOnMainThread(Runnable task) throws Exception {
		// On the thread recorded as GameBase.creatorThread the task runs inline; any other thread
		// posts it to a Handler found by reflection.
		if (Thread.currentThread() == GameBase.creatorThread) {
			task.run();
			return;
		}

		Class<?> hand = null;

		try {
			hand = Class.forName("android.os.Handler");
		} catch (ClassNotFoundException e) {
			// Don't handle!!!
			throw e;
		}
		Class<?> tda = Class.forName("net.pritevio.games.tda.TDAndroid");
		Field[] fieldArray = tda.getFields();
		int length = fieldArray.length;

		int i = 0;
		Object handler = null;
		// Keeps the last static field whose declared type is exactly Handler; post is then invoked
		// on that object.
		while (i < length) {
			Field f = fieldArray[i];

			if (Modifier.isStatic(f.getModifiers()) && f.getType() == hand) {
				handler = f.get(null);
			}

			i = i + 1;
		}

		Method method = hand.getMethod("post", Runnable.class);
		method.invoke(handler, task);
	}

	public final void createDialog() {
		shown = true;
		try {
			Class<?> tdaTemp = Class.forName("net.pritevio.games.tda.TDAndroid");
			Class<?> pdTemp = Class.forName("android.app.ProgressDialog");
			Class<?> contTemp = Class.forName("android.content.Context");

			Field[] fieldArray = tdaTemp.getFields();
			int length = fieldArray.length;
			int i = 0;
			Field f = null;

			// Keeps the last public field whose declared type is exactly Context, static or not;
			// f.get(null) then reads it as a static field.
			while (i < length) {
				Field f2 = fieldArray[i];
				if (f2.getType() == contTemp) {

					f = f2;

				}
				i = i + 1;
			}

			Object context = f.get(null);
			Method method = pdTemp.getMethod("show", contTemp, CharSequence.class, CharSequence.class, boolean.class,
					boolean.class);
			// ProgressDialog.show(context, title, message, indeterminate true, cancelable false)
			// creates and displays the dialog, and the result is kept in dialog.
			dialog = method.invoke(null, context, title, message, true, false);
		} catch (Exception e) {
			// The finally block still runs after this return, so waiters are released even when
			// creation fails.
			return;
		} finally {
			synchronized (self) {
				done = true;
				shown = true;

				self.notifyAll();
			}
		}

	}

	public final void dismiss() {
		// Does nothing until show or createDialog has set shown; any failure to schedule the task
		// is ignored.
		if (!shown) {
			return;
		}
		try {
			runOnMainThread(new DismissDialogTask(this));
		} catch (Exception e) {
			// don't handle!!!

		}
	}

	public final void waitAndDismiss() {
		if (!shown) {
			System.err.println("Tried to dismiss progress dialog that hasn't been shown:");
			Thread.dumpStack();
			return;
		}

		// Loops because wait can return without a notify. It exits once creation has finished or a
		// dismiss task has cleared shown.
		while (true) {
			synchronized (this) {
				if (!shown || done) {
					break;
				}
				try {
					this.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		// No dialog to close, either because creation failed or because a dismiss task already
		// took it.
		if (dialog == null)
			return;

		// Repeats the Handler lookup of runOnMainThread, but always posts, even on the creator
		// thread, and ignores any failure.
		try {
			Class<?> hand = null;

			try {
				hand = Class.forName("android.os.Handler");
			} catch (ClassNotFoundException e) {
				// Don't handle!!!
			}
			Class<?> tda = Class.forName("net.pritevio.games.tda.TDAndroid");
			Field[] fieldArray = tda.getFields();
			int length = fieldArray.length;

			int i = 0;
			Object handler = null;
			while (i < length) {
				Field f = fieldArray[i];

				if (Modifier.isStatic(f.getModifiers()) && f.getType() == hand) {
					handler = f.get(null);
				}

				i = i + 1;
			}

			Method method = hand.getMethod("post", Runnable.class);
			method.invoke(handler, new StrictDismissDialogTask(this));

		} catch (Exception e) {
		}
		// These resets run whether or not the post succeeded, and they can run before the posted
		// task does.
		shown = false;
		done = false;

	}
}
