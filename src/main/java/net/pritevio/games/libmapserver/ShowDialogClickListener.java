/*
 * On click, shows the activity's managed dialog with id 1, which Android builds through the
 * activity's onCreateDialog.
 */
package net.pritevio.games.libmapserver;

import android.view.View;

final class ShowDialogClickListener
implements View.OnClickListener {
	private MapActivity activity;

	ShowDialogClickListener(MapActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(1);
	}
}
