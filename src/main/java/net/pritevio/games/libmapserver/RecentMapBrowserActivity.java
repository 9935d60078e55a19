/*
 * Lists recently uploaded maps: loadMaps asks the server connection for the recent maps, or
 * returns null when there is no connection.
 */
package net.pritevio.games.libmapserver;

import android.os.Bundle;

import java.io.IOException;
import java.util.List;

public class RecentMapBrowserActivity extends MapBrowserActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTitle("Recently uploaded maps");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final List loadMaps() throws IOException {
		if (Server.isConnected()) {
			return Server.getConnection().getRecentMaps();
		}
		else {
			return null;
		}
	}
}
