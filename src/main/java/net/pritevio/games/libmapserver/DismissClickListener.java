/*
 * Closes a dialog on click through cancel, so the dialog's cancel listener runs just as it does
 * for Back.
 */
package net.pritevio.games.libmapserver;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener
implements View.OnClickListener {
	private Dialog dialog;

	DismissClickListener(Dialog d) {
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
