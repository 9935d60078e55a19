package net.pritevio.games.libmapserver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import net.pritevio.games.towerdefense.DiskCache;

/**
 * The central access point for libmapserver.
 * 
 * Open an instance of this class to allow for campaign listing.
 * 
 * This is a low-level API. You probably want to use the various Activities used as Intents in this
 * library first.
 */
public class MapServer {
	/**
	 * Null until the first successful login, then reused for every later request of this instance.
	 */
	private String cookie;
	private String authToken;

	public final String host;
	public final DiskCache storage;
	/**
	 * The maps the player downloaded, by map URL; a folder "maps" inside the storage folder.
	 */
	public final DiskCache mapCache;
	/**
	 * Scheme, host and port every request URL starts with, e.g. http://localhost:8642.
	 */
	private final String base;

	/**
	 * Open a new instance of MapServer
	 * 
	 * @param host
	 *            The host to use for the connection
	 * @param cache
	 *            A storage place for disk caching
	 * @param authToken
	 *            The auth token used to log in at the server
	 */
	public MapServer(String host, DiskCache cache, String authToken) {
		// host is a base URL here; the field keeps its host name, which the cookie checks compare
		// with the host of a URL (without the port).
		this.base = host;
		host = URI.create(host).getHost();
		this.host = host;
		this.storage = cache;
		this.mapCache = new DiskCache(cache.getFile("maps"));
		this.cookie = null;
		this.authToken = authToken;
	}

	/**
	 * Get the cookie used for authenticating at the server
	 * 
	 * @return The authentication cookie
	 */
	protected final String getCookie() throws IOException {
		String res;

		if (cookie != null) {
			return cookie;
		}

		URL url;
		HttpURLConnection conn;
		url = new URL(base + "/_ah/login?auth=" + authToken);
		URLConnection urlconn = url.openConnection();
		assert urlconn instanceof HttpURLConnection;
		conn = (HttpURLConnection) urlconn;
		// The login must answer with a redirect. Redirects are not followed, so the Set-Cookie
		// headers of that 302 stay readable.
		conn.setInstanceFollowRedirects(false);
		// Caching is off so every login reaches the server instead of reusing a stored response.
		conn.setUseCaches(false);
		try {
			conn.connect();
			if (conn.getResponseCode() != 302) {
				throw new IOException("No 302 response on login");
			}

			// Both spellings of the header name are looked up.
			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
			if (cookies == null) {
				cookies = conn.getHeaderFields().get("set-cookie");
			}
			// Header names are case-insensitive; other spellings, e.g. Set-cookie, are found here.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (cookies == null && "set-cookie".equalsIgnoreCase(header.getKey())) {
					cookies = header.getValue();
				}
			}
			if (cookies != null) {
				res = null;
				// The last ACSID or SACSID entry wins, and its whole header value, attributes
				// included, becomes the cookie.
				for (String iter : cookies) {
					if (iter.startsWith("ACSID=")) {
						res = iter;
					} else if (iter.startsWith("SACSID=")) {
						res = iter;
					}
				}
				if (res == null) {
					throw new IOException("Didn't get authentication cookie");
				}
			} else {
				throw new IOException("Didn't get cookies");
			}
		} finally {
			conn.disconnect();
		}

		// Stored only after success, so a failed login is tried again on the next call.
		cookie = res;
		return res;
	}

	/**
	 * Sends the login cookie with the request when url is on this server's host; no other host
	 * gets it.
	 */
	final void addCookie(URLConnection conn, URL url) throws IOException {
		if (url.getHost().equals(host)) {
			conn.setRequestProperty("Cookie", getCookie());
		}
	}

	/**
	 * List all maps from the server ordered by rating
	 * 
	 * @deprecated
	 * @see listMapsByUpload()
	 * @return A listing of the requested maps
	 */
	@Deprecated
	public final MapListing listMapsByRating() throws IOException {
		URL nextUrl = new URL(base + "/queryMaps?sort=rating");
		MapListing nextListing = new MapListing("net.pritevio.games.tda", "0",
				this, nextUrl);
		return nextListing;
	}

	/**
	 * List all maps from the server ordered by upload date
	 * 
	 * @deprecated
	 * 
	 * @return A listing of the requested maps
	 */
	@Deprecated
	public final MapListing listMapsByUpload() throws IOException {
		URL nextUrl = new URL(base + "/queryMaps?sort=uploaded");
		MapListing nextListing = new MapListing("net.pritevio.games.tda", "0",
				this, nextUrl);
		return nextListing;
	}

	/**
	 * Open a single map from the server
	 * 
	 * @param mapId
	 *            The id of the map that should be opened
	 * @return A listing for the requested map
	 */
	public final MapListing openMap(String mapId) throws IOException {
		// mapId goes into the path as given, without escaping.
		URL nextUrl = new URL(base + "/maps/" + mapId);
		MapListing nextListing = new MapListing("net.pritevio.games.tda", "0",
				this, nextUrl);
		return nextListing;
	}

	public final List getTopMaps() throws IOException {
		return listMapsByRating();
	}

	public final List getRecentMaps() throws IOException {
		return listMapsByUpload();
	}

	/**
	 * The maps of one user; an unknown user gives an IOException.
	 */
	public final List getUserMaps(String user) throws IOException {
		return openMap(user);
	}
}
