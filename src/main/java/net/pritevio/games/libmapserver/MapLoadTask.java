/*
 * Loads the map list for a MapBrowserActivity off the UI thread behind a cancelable progress
 * dialog. onPreExecute shows the dialog, doInBackground calls the activity's loadMaps, and
 * onPostExecute closes the dialog and puts the result into the activity's adapter.
 */
package net.pritevio.games.libmapserver;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

final class MapLoadTask
extends AsyncTask {
	private ProgressDialog progressDialog;
	private MapBrowserActivity activity;

	MapLoadTask(MapBrowserActivity a) {
		activity = a;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadMaps();
	}

	@Override
	protected final void onPostExecute(Object result) {
		List maps;
		maps = (List)result;
		progressDialog.dismiss();
		// Null stands for an IOException in loadMaps; the adapter is cleared and a message is
		// shown.
		if(maps == null) {
			activity.adapter.clear();
			Toast.makeText(activity, "Could not load the map list", Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(activity, "Loaded " + maps.size() + " maps", Toast.LENGTH_LONG).show();
			activity.adapter.setItems(maps);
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
		progressDialog.setOnCancelListener(new MapLoadCancelListener(this));
	}

	/**
	 * Runs on the background thread; only IOException from loadMaps is caught here.
	 */
	private List loadMaps() {
		List result;
		try {
			result = activity.loadMaps();
		}
		catch(IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
