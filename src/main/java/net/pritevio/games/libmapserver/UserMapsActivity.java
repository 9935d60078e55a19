package net.pritevio.games.libmapserver;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pritevio.games.towerdefense.R;

public class UserMapsActivity
extends MapBrowserActivity {
	/**
	 * Empty until the first search.
	 */
	String username = "";

	// Takes the user name from the input field and reloads the list
	void searchUser() {
		username = ((EditText) findViewById(R.id.username)).getText().toString();
		reload();
	}

	void reload() {
		startLoading();
	}

	// The search button runs a new search; there are no further pages to load
	void loadMore() {
		searchUser();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("User maps");
		super.onCreate(savedInstanceState);

		Button searchButton = (Button) findViewById(R.id.search);
		searchButton.setOnClickListener(new UserMapsClickListener(this));
	}

	@Override
	protected final List loadMaps() throws IOException {
		List result;
		// No name or no connection gives an empty list, not an error, so the load task shows
		// "Loaded 0 maps" instead of clearing.
		if(username == null || username.length() == 0 || !Server.isConnected()) {
			result = new ArrayList();
		}
		else {
			MapServer server = Server.getConnection();
			result = server.openMap(username);
		}
		return result;
	}

	@Override
	protected final boolean shouldLoadOnCreate() { return false; }

	@Override
	protected final int getLayoutId() { return R.layout.usermapbrowser; }
}
