/*
 * Campaign browser that searches by user name. Nothing loads on create; search reads the name
 * field and restarts loading. loadCampaigns then fetches that user's maps and collects the
 * distinct campaigns they belong to.
 */
package net.pritevio.games.libmapserver;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pritevio.games.towerdefense.R;

public class UserCampaignsActivity extends CampaignBrowserActivity {
	String username;
	
	public UserCampaignsActivity() {
		this.username = "";
	}
	
	// takes the user name from the input field and reloads the list
	static void search(UserCampaignsActivity activity) {
		activity.username = ((EditText)activity.findViewById(R.id.username)).getText().toString();
		activity.startLoading();
	}
	
	// The search button runs a new search; there are no further pages to load
	void loadMore() {
		search(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTitle("User campaigns");
		super.onCreate(savedInstanceState);
		
        final Button search = (Button)findViewById(R.id.search);
        search.setOnClickListener(new UserCampaignsClickListener(this));
	}
	
	@Override
	protected final List loadCampaigns() throws IOException {
		ArrayList<Campaign> toreturn;

		// An empty name, which is the starting value, gives an empty list without contacting the
		// server.
		if (username == null || username.length() == 0) {
			toreturn = new ArrayList<Campaign>();
		}
		else {
			if (Server.isConnected()) {
				List maps = Server.getConnection().getUserMaps(username);
				toreturn = new ArrayList<Campaign>();
				for (int i = 0; i < maps.size(); i++) {
					Campaign cp = ((MapInfo)maps.get(i)).getCampaign();
					// The first occurrence of each campaign is kept, in map order, as judged by
					// Campaign.equals.
					if (!toreturn.contains(cp))
						toreturn.add(cp);
				}
			}
			else {
				toreturn = new ArrayList<Campaign>();
			}
		}
		return toreturn;
	}
	
	@Override
	protected final boolean shouldLoadOnCreate() {
		return false;
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.usermapbrowser;
	}
}
