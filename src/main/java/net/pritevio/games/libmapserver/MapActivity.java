/*
 * Shows one map's details and lets the user download or rate it. onCreate rebuilds the campaign
 * from the "cp" bytes in the launching intent, lists its maps and keeps the one whose URL equals
 * the "map" extra. It then fills in the name, description, rating and comments from that map. All
 * of these server calls run on the main thread. The rate button leads to onCreateDialog, which
 * builds the rating dialog and wires its submit and cancel buttons.
 */
package net.pritevio.games.libmapserver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.pritevio.games.towerdefense.R;

public class MapActivity extends Activity {
	MapInfo map;
	private Campaign campaign;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        
		Intent intent = getIntent();
		// Both extras are required; if either is missing, this.map stays null and the check below
		// throws.
		if (intent.hasExtra("cp") && intent.hasExtra("map")) {
			URL map = (URL)intent.getSerializableExtra("map");
			byte[] b = intent.getByteArrayExtra("cp");
			ByteArrayInputStream stream = new ByteArrayInputStream(b);
			try {
				campaign = new Campaign(stream, Server.getConnection());
			}
			catch (IOException e) {
				throw new RuntimeException("Unable to read campaign", e);
			}
			
			// get maps from campaign
			List maps = null;
			try {
				maps = campaign.getMaps();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
			// find map with the requested url
			if (maps != null) {
				// The loop has no break, so if several maps share the URL the last match wins. A
				// map whose URL lookup throws is skipped.
				for (int i = 0; i < maps.size(); i++) {
					try {
						if (((MapInfo)maps.get(i)).getMapUrl().equals(map))
							this.map = ((MapInfo)maps.get(i));
					}
					catch (Exception e) {
						// do nothing
					}
				}
			}
		}
		
		// This is reached when the extras are missing, when the campaign's maps failed to load, or
		// when no URL matched.
		if (this.map == null) {
			throw new NullPointerException("map is null");
		}
        
		List ratings;
		try {
			ratings = map.getRatings();
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Unable to load comments", Toast.LENGTH_LONG).show();
			// After a failure the list is empty, so the comments list shows nothing and the count
			// reads "This map has not been rated".
			ratings = new ArrayList();
		}

		final ListView comments = (ListView)findViewById(R.id.comments);
		comments.setAdapter(new CommentAdapter(this, ratings));
		
        final TextView name = (TextView)findViewById(R.id.name);
        final TextView description = (TextView)findViewById(R.id.description);
        final RatingBar rating = (RatingBar)findViewById(R.id.rating);

        name.setText(map.title);
		try {
			description.setText(map.getDescription());
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		try {
			rating.setRating(map.getRating());
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
        final TextView cnt = (TextView)findViewById(R.id.ratings);
        // The count comes from the ratings list. For example, three entries give "3 users rated
        // this map".
        if (ratings.isEmpty())
        	cnt.setText("This map has not been rated");
        else if (ratings.size() == 1)
        	cnt.setText("1 user rated this map");
        else
        	cnt.setText(ratings.size() + " users rated this map");

        final Button download = (Button)findViewById(R.id.download);
		// already stored locally, so nothing to download
		if (Server.getConnection().mapCache.get(map.getMapUrl().toString()) != null) {
			download.setEnabled(false);
		}
         
		download.setOnClickListener(new UpdateButtonClickListener(this, download));
        
		final Button rate = (Button)findViewById(R.id.rate);
		rate.setOnClickListener(new ShowDialogClickListener(this));
    }
   
    /**
     * onCreateDialog builds the rating dialog only for this id; any other id goes to the Activity
     * default.
     */
    private static final int RATE_DIALOG = 1;

    /**
     * The managed dialog is created once per id and reused on later shows, so these listeners are
     * attached only once.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	switch(id) {
    	case RATE_DIALOG:
    		dialog = new Dialog(this);
    		dialog.setContentView(R.layout.rate_dialog);
    	
            final Button submit = (Button)dialog.findViewById(R.id.submit);
            final Button cancel = (Button)dialog.findViewById(R.id.cancel);
           
            submit.setOnClickListener(new RatingSubmitListener(this, dialog));
            cancel.setOnClickListener(new DismissClickListener(dialog));
    		break;
    	default:
    		dialog = super.onCreateDialog(id);
    		break;
    	}
    	return dialog;
    }

    /**
     * It only calls the default, so the rating dialog is shown again as it was built.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    }
}
