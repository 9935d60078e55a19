/*
 * Downloads one page of a map list over a URL connection and parses it into MapInfo entries held
 * in the list itself. The constructor opens the first page with the server's cookie and rejects a
 * 404. It then hands the body to parseMaps. parseMaps reads one header record for the next-page
 * link, then one record per map until an empty record or the end of input. Maps whose app or
 * version differ from the requested ones are dropped.
 */
package net.pritevio.games.libmapserver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

import net.pritevio.games.towerdefense.Utf8LineReader;

public final class MapListing
extends ArrayList {
	private String version, app;
	private URL nextPageUrl;
	private MapServer server;

	/**
	 * Each record comes from Server.parseResponse as a map from lower-cased keys to values. A bad
	 * number, a bad URL or a missing title aborts the whole page with an IOException.
	 */
	private void parseMaps(Utf8LineReader input)
	throws IOException {
		Map map = Server.parseResponse(input);
		if(map.containsKey("next-page"))
			try {
				nextPageUrl = new URL((String)map.get("next-page"));
			} catch (MalformedURLException e) {
				throw new IOException("Server sent invalid response", e);
			}
		else
			nextPageUrl = null;
		while(true) {
			map = Server.parseResponse(input);
			if(map.size() == 0)
				break;
			// A null filter accepts every record; otherwise a record that lacks for-app or version
			// is skipped as well.
			if(app != null && !app.equals(map.get("for-app")))
				continue;
			if(version != null && !version.equals(map.get("version")))
				continue;
			float rating;
			int numRatings;
			{
				String tmp = (String)map.get("rating");
				String tmp2 = (String)map.get("num-ratings");
				// A missing rating or num-ratings reaches the parse as null and fails like bad
				// text; for example "4.5" and "12" parse, but "n/a" does not.
				try {
					rating = Float.parseFloat(tmp);
					numRatings = Integer.parseInt(tmp2);
				}
				catch(Exception failed) {
					throw new IOException("Server sent invalid response", failed);
				}
			}
			URL url = null;
			{
				String tmp = (String)map.get("map-url");
				try {
					url = new URL(tmp);
				}
				catch(Exception failed) {
					throw new IOException("Server sent malformed URL: " + tmp);
				}
			}

			String title = (String)map.get("title");
			String campaign = (String)map.get("campaign-title");
			if(title == null || campaign == null)
				throw new IOException("Server didn't send titles");
			String userRaw = (String)map.get("nick");
			URL mapListUrl = null;
			String listRaw = (String)map.get("user-maplist-url");
			if(listRaw != null) {
				try {
					mapListUrl = new URL(listRaw);
				}
				catch(Exception failed) {
					throw new IOException("Server sent malformed URL: " + listRaw);
				}
			}
			String description = (String)map.get("description");
			if(description == null)
				description = "";
			add(new MapInfo(title, campaign, description, url, rating, numRatings, server, userRaw, mapListUrl));
		}
	}

	public MapListing(String application, String requiredVersion, MapServer s, URL firstPage)
	throws IOException {
		super(10);
		version = requiredVersion;
		app = application;
		server = s;
		nextPageUrl = firstPage;
		// A null first page gives an empty listing and makes no network access.
		if(nextPageUrl == null)
			return; // nothing doing;
		// perform actual fetch here.
		URLConnection connection = nextPageUrl.openConnection();
		connection.setDoOutput(false);
		connection.setDoInput(true);
		connection.setRequestProperty("Cookie", server.getCookie());
		connection.connect();
		// Connections that are not HTTP have no status code and are treated as OK.
		int responseCode = HttpURLConnection.HTTP_OK;
		if(connection instanceof HttpURLConnection)
			responseCode = ((HttpURLConnection)connection).getResponseCode();
		// A 404 is reported as "Unknown user" through an IOException, so a list load ends as on any
		// other failed request.
		if(responseCode == HttpURLConnection.HTTP_NOT_FOUND)
			throw new IOException("Unknown user");
		// The reader is closed even when parsing throws.
		Utf8LineReader reader = new Utf8LineReader(connection.getInputStream());
		try {
			parseMaps(reader);
		}
		finally {
			reader.close();
		}
	}
}
