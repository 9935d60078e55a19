/*
 * Lists the top rated maps: loadMaps asks the server connection for the top maps, or returns null
 * when there is no connection.
 */
package net.pritevio.games.libmapserver;

import android.os.Bundle;

import java.io.IOException;
import java.util.List;

public class TopMapBrowserActivity extends MapBrowserActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTitle("Top rated maps");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final List loadMaps() throws IOException {
		if (Server.isConnected()) {
			return Server.getConnection().getTopMaps();
		}
		else {
			return null;
		}
	}
}
