/*
 * Menu screen that lists four ways to browse maps and campaigns. When no server connection exists
 * yet, it asks for an auth token for the first Google account and hands the result to
 * AuthCallback, together with a disk cache under external storage. A click looks up the MenuItem
 * at the clicked position and runs its action, which is the runnable given when that item was
 * built.
 */
package net.pritevio.games.libmapserver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import net.pritevio.games.towerdefense.DiskCache;
import net.pritevio.games.towerdefense.R;

public class MapBrowserMenuActivity extends Activity implements AdapterView.OnItemClickListener {		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.mapbrowsermenu);
        // The map screens and list clicks reach the server on the main thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        
		// Once a connection exists this is skipped, so returning to the menu requests no new
		// token.
		if (!Server.isConnected()) {
			File dir = new File(Environment.getExternalStorageDirectory(), "net.pritevio.games");
			DiskCache cache = new DiskCache(dir);			

			AccountManager manager = AccountManager.get(this);
			// Only the first account of this type is used.
			Account[] accounts = manager.getAccountsByType("com.google");
			// no Google account on the device, so no token can be requested
			if (accounts.length > 0)
				manager.getAuthToken(accounts[0], "ah", true, new AuthCallback(cache), new Handler());
		}
       
        // The add order is the list order: position 0 is Top maps and position 3 is User
        // campaigns.
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem("Top maps", R.drawable.top, this, new OpenTopMapsRunnable(this)));
        items.add(new MenuItem("Recent maps", R.drawable.recent, this, new OpenRecentMapsRunnable(this)));
        items.add(new MenuItem("User maps", R.drawable.search_user, this, new OpenUserMapsRunnable(this)));
        items.add(new MenuItem("User campaigns", R.drawable.search, this, new OpenUserCampaignsRunnable(this)));
        MenuAdapter adapter = new MenuAdapter(items, this);

		final ListView view = (ListView)findViewById(R.id.list);
		view.setAdapter(adapter);
		view.setOnItemClickListener(this);
	}
	
	public void onItemClick(AdapterView list, View item, int index, long id) {
		MenuItem menuitem = ((MenuAdapter)list.getAdapter()).getMenuItem(index);
		// An item without an action does nothing when clicked.
		if (menuitem.action != null)
			menuitem.action.run();
	}
}
