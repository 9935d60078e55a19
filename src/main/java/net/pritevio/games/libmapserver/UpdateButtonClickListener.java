/*
 * Handles the map page's load button. It fetches the map content and stores it in the connection's
 * map cache under the map URL. It then points GameBase.pendingLoad at the cached file and brings
 * the game activity forward.
 */
package net.pritevio.games.libmapserver;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;

import net.pritevio.games.towerdefense.GameBase;

final class UpdateButtonClickListener
implements View.OnClickListener {
	private MapActivity activity;
	private Button update;

	UpdateButtonClickListener(MapActivity a, Button b) {
		activity = a;
		update = b;
	}

	@Override
	public final void onClick(View v) {
		try {
			byte[] content = activity.map.getContent();
			update.setEnabled(content == null);
			// The map goes into the player's maps, and that file to the game, which starts it as a
			// test level once loaded.
			String key = activity.map.getMapUrl().toString();
			Server.getConnection().mapCache.store(key, content);
			GameBase.pendingLoad = Server.getConnection().mapCache.getFile(key).getAbsolutePath();
			Intent game = new Intent().setClassName(activity, "net.pritevio.games.tda.TDAndroid");
			// CLEAR_TOP with SINGLE_TOP reuses a running game activity and closes the activities
			// above it, instead of stacking a new one.
			activity.startActivity(game.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Could not load the map.", Toast.LENGTH_LONG).show();
		}
	}
}
