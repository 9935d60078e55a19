/*
 * Routes a progress dialog's cancel to task.cancel(true) on its MapLoadTask, interrupting the load
 * thread where possible.
 */
package net.pritevio.games.libmapserver;

import android.content.DialogInterface;

final class MapLoadCancelListener
implements DialogInterface.OnCancelListener {
	private MapLoadTask task;

	MapLoadCancelListener(MapLoadTask t) {
		task = t;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
