package net.pritevio.games.libmapserver;

import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Lists the maps of one campaign, read back from the "cp" bytes that the campaign browser wrote.
 */
public class CampaignMapsActivity extends MapBrowserActivity {
	private Campaign campaign = null;
	private List maps = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The campaign is read before super.onCreate, which starts the load that lists its maps.
		Intent intent = getIntent();
		// Without the extra, the activity stops with an exception.
		if (!intent.hasExtra("cp")) {
			throw new IllegalArgumentException("no campaign");
		}
		
		byte[] b = intent.getByteArrayExtra("cp");
		ByteArrayInputStream stream = new ByteArrayInputStream(b);
		try {
			campaign = new Campaign(stream, Server.getConnection());
		}
		catch (IOException e) {
			throw new RuntimeException("Unable to read campaign", e);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final List loadMaps() throws IOException {
		if (campaign == null) {
			throw new NullPointerException("campaign is null");
		}
		// check if we already have maps
		// TODO this will not work if we need to reload
		if (maps == null) {
			maps = campaign.getMaps();
		}
		return maps;
	}
}
