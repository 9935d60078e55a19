/*
 * MapInfo describes one server map and fills in its details when first asked. Instances come from
 * a stream through read or from a campaign listing through the protected constructor; both
 * register in the static mapCache keyed by map URL, so callers share one object per URL.
 * Description, rating, rating count and campaign call download when still unset; download fetches
 * the map, parseResponse fills the fields, creates the map's Campaign and stores the content in
 * storage under the map URL, keeping a soft reference in memory. getRatings reads and caches the
 * rating list, and rate posts a new rating.
 */
package net.pritevio.games.libmapserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

import net.pritevio.games.towerdefense.DataIo;
import net.pritevio.games.towerdefense.Utf8LineReader;

public class MapInfo {
	private Campaign campaign;
	private MapServer server;
	public final String title;
	private String campaignTitle;
	private String description;
	private URL mapUrl;
	private URL ratingUrl;
	private String userNick;
	private URL userMapsUrl;

	private float rating;
	/**
	 * -1 means the rating has not been fetched; getRating and getRatingCount download on -1, and
	 * write omits the rating then.
	 */
	private int ratingCount = -1;

	/**
	 * Lets getContent return the bytes without going to storage while memory allows.
	 */
	private SoftReference cachedContent;

	private List ratings;

	/**
	 * Keyed by map URL; every access synchronizes on the map because WeakHashMap is not
	 * thread-safe.
	 */
	protected static WeakHashMap mapCache = new WeakHashMap();

	/**
	 * Does not register in mapCache; read does that after building it.
	 */
	private MapInfo(InputStream input, MapServer server, Campaign campaign)
			throws IOException {
		this.campaign = campaign;
		this.server = server;
		this.title = DataIo.readString(input);
		this.campaignTitle = DataIo.readString(input);
		this.description = DataIo.readString(input);
		String mapUrlString = DataIo.readString(input);
		if (mapUrlString != null) {
			mapUrl = new URL(mapUrlString);
		} else {
			mapUrl = null;
		}
		String ratingUrlString = DataIo.readString(input);
		if (ratingUrlString != null) {
			ratingUrl = new URL(ratingUrlString);
		}
		userNick = DataIo.readString(input);
		String userUrlString = DataIo.readString(input);
		if (userUrlString != null) {
			userMapsUrl = new URL(userUrlString);
		}
		ratingCount = DataIo.readInt(input);
		// A rating value follows only when the count is non-negative.
		if (ratingCount >= 0) {
			rating = (float) Double.longBitsToDouble(DataIo.readLong(input));
		}
	}

	protected MapInfo(String title, String campaignTitle, String description,
			URL mapUrl, float rating, int ratingCount, MapServer server,
			String userNick, URL userUrl) {
		this.title = title;
		this.campaignTitle = campaignTitle;
		this.description = description;
		this.mapUrl = mapUrl;
		this.server = server;
		this.rating = rating;
		this.ratingCount = ratingCount;
		this.userNick = userNick;
		this.userMapsUrl = userUrl;

		synchronized (mapCache) {
			mapCache.put(mapUrl, this);
		}
	}

	public static MapInfo read(InputStream input, MapServer server,
			Campaign campaign) throws IOException {
		MapInfo info = new MapInfo(input, server, campaign);
		synchronized (mapCache) {
			// When the URL is already cached, the freshly read instance, with its campaign, is
			// dropped and the cached one returned.
			if (mapCache.containsKey(info.mapUrl)) {
				info = (MapInfo) mapCache.get(info.mapUrl);
			} else {
				mapCache.put(info.mapUrl, info);
			}
		}
		return info;
	}

	public final void write(OutputStream output) throws IOException {
		DataIo.writeString(title, output);
		DataIo.writeString(campaignTitle, output);
		DataIo.writeString(description, output);
		if (mapUrl != null) {
			DataIo.writeString(mapUrl.toString(), output);
		} else {
			DataIo.writeString(null, output);
		}
		if (ratingUrl != null) {
			DataIo.writeString(ratingUrl.toString(), output);
		} else {
			DataIo.writeString(null, output);
		}
		DataIo.writeString(userNick, output);
		if (userMapsUrl != null) {
			DataIo.writeString(userMapsUrl.toString(), output);
		} else {
			DataIo.writeString(null, output);
		}
		DataIo.writeInt(ratingCount, output);
		if (ratingCount >= 0) {
			DataIo.writeFloat(rating, output);
		}
	}

	private void download() throws IOException {
		// Without URL or server nothing is fetched and the fields stay unset.
		if (mapUrl == null || server == null) {
			return;
		}

		URLConnection conn = mapUrl.openConnection();
		if (conn instanceof HttpURLConnection) {
			HttpURLConnection httpconn = (HttpURLConnection) conn;
			server.addCookie(httpconn, mapUrl);
			httpconn.setUseCaches(true);
			httpconn.setRequestMethod("GET");
			httpconn.setRequestProperty("Accept-Encoding", "gzip");
			httpconn.setRequestProperty("User-Agent", "gzip");
		}

		conn.setDoInput(true);
		conn.setDoOutput(false);
		conn.connect();

		Utf8LineReader reader;
		if ("gzip".equals(conn.getContentEncoding())) {
			InputStream gzip = new GZIPInputStream(conn.getInputStream());
			reader = new Utf8LineReader(gzip);
		} else if (conn.getContentEncoding() != null) {
			throw new IOException("Unknown content-encoding: "
					+ conn.getContentEncoding());
		} else {
			reader = new Utf8LineReader(conn.getInputStream());
		}

		if (!("application/x-pritevio-tda-map; minversion=0"
				.equalsIgnoreCase(conn.getContentType()))) {
			reader.close();
			throw new IOException("Unknown content-type: "
					+ conn.getContentType());
		}

		try {
			// The header block comes first; the rest of the stream is the map content, read by
			// parseResponse.
			Map response = Server.parseResponse(reader);
			parseResponse(response, reader);
		} finally {
			reader.close();
		}
	}

	private void parseResponse(Map response, Utf8LineReader reader)
			throws IOException {
		String ratingResponse = (String) response.get("rating");
		String ratingCountResponse = (String) response.get("num-ratings");
		try {
			int rcount = Integer.parseInt(ratingCountResponse);
			// The rating is replaced only when the server reports more ratings than known: from
			// -1, a count of 0 updates it; with 5 known, a count of 3 keeps the current rating.
			if (rcount > ratingCount) {
				rating = Float.parseFloat(ratingResponse);
				ratingCount = rcount;
			}
		} catch (Exception e) {
			throw new IOException("Invalid server response", e);
		}
		String mapTitle = (String) response.get("title");
		String campaignTitle = (String) response.get("campaign-title");
		String campaignUrlString = (String) response.get("campaign-url");
		// The reply must carry the title and campaign title this object already holds.
		if (!title.equals(mapTitle) || !this.campaignTitle.equals(campaignTitle)) {
			throw new IOException("Server returned wrong map");
		}
		if (campaignUrlString == null) {
			throw new IOException("Server didn't send campaign url");
		}
		String ratingUrlS = (String) response.get("rating-url");
		if (ratingUrlS == null) {
			throw new IOException("Server didn't send rating url");
		}
		ratingUrl = new URL(ratingUrlS);
		userNick = (String) response.get("user-nick");
		String userUrlString = (String) response.get("user-maplist-url");
		if (userUrlString == null) {
			throw new IOException("Server didn't send user url");
		}
		userMapsUrl = new URL(userUrlString);
		description = (String) response.get("description");
		if (description == null) {
			throw new IOException("Server didn't send description");
		}
		URL campaignUrl;
		try {
			campaignUrl = new URL(campaignUrlString);
		} catch (MalformedURLException e) {
			throw new IOException("Server sent invalid url", e);
		}
		// Each download builds a new Campaign, which also registers in the campaign list and
		// storage entry.
		campaign = new Campaign(campaignTitle, campaignUrl, server);
		StringBuilder contentString = new StringBuilder();
		while (true) {
			int c = reader.readCodePoint();
			if (c == -1) {
				break;
			}
			// Turn CR LF into LF, keeping lone carriage returns
			while (c == 13) {
				int c2 = reader.readCodePoint();
				switch (c2) {
				case 10:
					c = 10;
					break;
				case -1:
					contentString.appendCodePoint(c);
					c = -1;
					break;
				default:
					contentString.appendCodePoint(c);
					c = c2;
				}
			}

			if (c != -1) {
				contentString.appendCodePoint(c);
			}
		}

		// The bytes go into memory and to storage under the map URL, where getContent looks them
		// up.
		byte[] result = contentString.toString().getBytes("UTF-8");
		cachedContent = new SoftReference(result);
		server.storage.store(mapUrl.toString(), result);
	}

	public final byte[] getContent() throws IOException {
		byte result[];

		// Tries memory, then storage, then downloads and tries again; a disk hit does not refill
		// the soft reference.
		while (true) {
			result = cachedContent != null ? (byte[]) cachedContent.get() : null;
			if (result != null) {
				return result;
			}
			result = server.storage.load(mapUrl.toString());
			if (result != null) {
				break;
			}
			download();
		}

		assert result != null;

		return result;
	}

	public final String getDescription() throws IOException {
		if (description == null)
			download();
		return description;
	}

	public final List getRatings() throws IOException {
		if (mapUrl == null || server == null) {
			// A new empty list, not cached.
			return new ArrayList();
		}

		if (this.ratings != null) {
			return this.ratings;
		}

		// download fills ratingUrl from the map's reply.
		if (ratingUrl == null) {
			download();
		}

		URLConnection conn = ratingUrl.openConnection();
		conn.setDoOutput(false);
		conn.setDoInput(true);
		server.addCookie(conn, ratingUrl);
		conn.connect();
		if (conn instanceof HttpURLConnection) {
			HttpURLConnection httpconn = (HttpURLConnection) conn;
			// A missing map is reported as IllegalArgumentException, not IOException.
			if (httpconn.getResponseCode() == 404) {
				throw new IllegalArgumentException("Unknown map");
			}
		}

		Utf8LineReader reader = new Utf8LineReader(conn.getInputStream());
		List<Rating> ratings = new ArrayList<Rating>();
		boolean eof = false;
		try {
			while (true) {
				if (eof) {
					break;
				}

				String ratingText = reader.readLine();
				double rating;
				// An empty line at end of stream ends the list; an empty line before the end fails
				// to parse below.
				if (ratingText.length() == 0 && reader.isEof()) {
					break;
				}
				try {
					rating = Double.parseDouble(ratingText);
				}
				catch (NumberFormatException e) {
					throw new IOException("Server sent invalid rating", e);
				}

				String user = reader.readLine();
				String comment = null;

				// A comment runs up to a form feed or end of stream. Example:
				// "4.5\nbob\nnice\f3\nann\nok" yields (4.5, bob, "nice") then (3, ann, "ok").
				StringBuilder commentBuf = new StringBuilder();
				while (comment == null) {
					int c = reader.readCodePoint();
					switch (c) {
					case -1:
						eof = true;
						// Fallthrough
					case 12:
						comment = commentBuf.toString();
						continue;
					case 10:
						// Fallthrough
					default:
						commentBuf.appendCodePoint(c);
						continue;
					case 13:
						// A carriage return is dropped; the line feed after it is kept
						continue;
					// Code points of -2 are skipped without being added.
					case -2:
						continue;
					}
				}

				ratings.add(new Rating(rating, comment, user));
			}

			// Cached only after the whole list parsed.
			this.ratings = ratings;
		} finally {
			reader.close();
		}

		return ratings;
	}

	public final void rate(double rating, String comment) throws IOException {
		if (mapUrl == null || server == null) {
			return;
		}

		String urlString = mapUrl.toString();

		URL ratingUrl = new URL(urlString
				.replaceFirst("/maps/", "/rating/"));
		URLConnection conn = ratingUrl.openConnection();
		// Writing to an HttpURLConnection's output stream sends the request as a POST with body
		// "rating=4.5&comment=...".
		conn.setDoOutput(true);
		conn.setDoInput(true);
		server.addCookie(conn, ratingUrl);
		OutputStream wrt = conn.getOutputStream();
		try {
			wrt.write(("rating=" + rating).getBytes("UTF-8"));
			if (comment != null) {
				wrt.write("&comment=".getBytes("UTF-8"));
				// Every line break form, form feed and NUL becomes CRLF, e.g. "a\nb" becomes
				// "a\r\nb".
				byte[] buf = comment.replaceAll("(\\r\\n)|\\n|\\r|\\f|\\000",
						"\r\n").getBytes("UTF-8");
				writeEscaped(wrt, buf);
			}
		} finally {
			wrt.close();
		}

		// Reading the response completes the request; an HTTP error status throws an IOException
		// here.
		conn.getInputStream().close();
	}

	private static final byte[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static void writeEscaped(OutputStream stream, byte[] buf)
			throws IOException {
		// Only ASCII letters and digits pass; every other byte becomes %XY in upper-case hex, so a
		// space is "%20". The 0xF masks handle negative bytes: 0xC3 is -61, and (-61 >> 4) & 0xF
		// is 12, giving "%C3".
		for (byte c : buf) {
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
					|| (c >= 'A' && c <= 'Z')) {
				stream.write((int) c);
			} else {
				stream.write('%');
				stream.write((int) hexDigits[(c >> 4) & 0xF]);
				stream.write((int) hexDigits[c & 0xF]);
			}
		}
	}

	public final float getRating() throws IOException {
		if (ratingCount == -1) {
			download();
		}

		return rating;
	}

	public final int getRatingCount() throws IOException {
		if (ratingCount == -1) {
			download();
		}

		return ratingCount;
	}

	public final Campaign getCampaign() throws IOException {
		if (this.campaign == null) {
			download();
		}

		return this.campaign;
	}

	public final URL getMapUrl() {
		if (mapUrl == null) {
			// Maps not from the server have no URL.
			throw new IllegalArgumentException("Tried to get URL of non-uploaded map");
		}

		return mapUrl;
	}
}
