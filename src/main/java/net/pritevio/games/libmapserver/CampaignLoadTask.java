/*
 * Loads the campaign list off the UI thread for a CampaignBrowserActivity while a cancelable
 * progress dialog is shown. onPreExecute opens the dialog, doInBackground calls the activity's
 * loadCampaigns, and onPostExecute closes the dialog and then fills or clears the activity's
 * adapter.
 */
package net.pritevio.games.libmapserver;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

final class CampaignLoadTask
extends AsyncTask {
	private ProgressDialog progressDialog;
	private CampaignBrowserActivity activity;

	CampaignLoadTask(CampaignBrowserActivity a) {
		activity = a;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadCampaigns();
	}

	@Override
	protected final void onPostExecute(Object result) {
		List campaigns;
		campaigns = (List)result;
		progressDialog.dismiss();
		// Null means loadCampaigns threw an IOException, so the list is emptied rather than left
		// with stale entries.
		if(campaigns == null) {
			activity.adapter.clear();
			Toast.makeText(activity, "Could not load the campaign list", Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(activity, "Loaded " + campaigns.size() + " maps", Toast.LENGTH_LONG).show();
			activity.adapter.setItems(campaigns);
		}
	}

	/**
	 * A cancelled load, by the dialog or by the activity stopping, skips onPostExecute, so the
	 * dialog is dismissed here.
	 */
	@Override
	protected final void onCancelled() {
		progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "Retrieving list", "Please wait while the list is retrieved.", true);
		progressDialog.setCancelable(true);
		// A Back press on the dialog reaches task.cancel(true) through this listener.
		progressDialog.setOnCancelListener(new CampaignLoadCancelListener(this));
	}

	private List loadCampaigns() {
		List result;
		try {
			result = activity.loadCampaigns();
		}
		catch(IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
