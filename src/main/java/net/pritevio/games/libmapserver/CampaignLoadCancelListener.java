/*
 * Links a progress dialog's cancel to its CampaignLoadTask, which stops the load and interrupts
 * its thread where possible.
 */
package net.pritevio.games.libmapserver;

import android.content.DialogInterface;

final class CampaignLoadCancelListener
implements DialogInterface.OnCancelListener {
	private CampaignLoadTask task;

	CampaignLoadCancelListener(CampaignLoadTask t) {
		task = t;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
