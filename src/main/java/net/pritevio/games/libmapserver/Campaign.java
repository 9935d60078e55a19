/*
 * A campaign is a named group of maps read from a map-list URL. The protected constructor
 * registers the campaign in a softly referenced static list and, when its URL is not yet in that
 * list, appends its title and URL to the "online-campaign-cache" storage entry. The stream
 * constructor reads, and write writes, the same field order: title, description, URL or null, map
 * count or -1, then each MapInfo. getMaps downloads the list on first use, parses it with loadMaps
 * and stores the raw text under the URL, falling back to that stored text when the download or
 * parse throws an IOException.
 */
package net.pritevio.games.libmapserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.pritevio.games.towerdefense.DataIo;
import net.pritevio.games.towerdefense.TeeInputStream;
import net.pritevio.games.towerdefense.Utf8LineReader;

public final class Campaign {
	private final MapServer server;
	public final String title;
	private String description;
	private URL url;
	/**
	 * Null until a list is loaded; getMaps treats null as "not yet fetched". It is volatile so a
	 * list assigned on one thread is seen by others.
	 */
	private volatile List maps;

	/**
	 * The garbage collector may clear this list; the next construction then starts a new empty
	 * one, so a URL seen before is appended to the storage entry once more.
	 */
	private static SoftReference campaignCache = new SoftReference(null);

	protected Campaign(String title, URL url, MapServer server) {
		synchronized (Campaign.class) {
			List<Campaign> campaigns = (List) campaignCache.get();
			if (campaigns == null) {
				campaigns = new ArrayList<Campaign>();
				campaignCache = new SoftReference(campaigns);
			}

			// Searches from the end; i ends at -1 when no listed campaign has this URL.
			int i = campaigns.size() - 1;
			while (i >= 0) {
				if (campaigns.get(i).url.equals(url)) {
					break;
				}
				i--;
			}
			if (i < 0) {
				byte[] campaignListCache = server.storage
						.load("online-campaign-cache");
				ByteArrayOutputStream cacheBuf = new ByteArrayOutputStream();
				try {
					if (campaignListCache != null) {
						cacheBuf.write(campaignListCache);
						cacheBuf.write('\n');
					}
					cacheBuf.write(title.getBytes("UTF-8"));
					cacheBuf.write('\n');
					cacheBuf.write(url.toString().getBytes("UTF-8"));
					byte[] result = cacheBuf.toByteArray();
					server.storage.store("online-campaign-cache", result);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			this.url = url;
			this.title = title;
			this.server = server;
			// Added whether or not the URL was already listed.
			campaigns.add(this);
		}
	}

	public Campaign(InputStream input, MapServer server) throws IOException {
		this.server = server;
		this.title = DataIo.readString(input);
		this.description = DataIo.readString(input);
		String urlString = DataIo.readString(input);
		if (urlString != null) {
			this.url = new URL(urlString);
		} else {
			this.url = null;
		}
		// A count of -1 leaves maps null, so getMaps will fetch the list later.
		int numMaps = DataIo.readInt(input);
		if (numMaps >= 0) {
			maps = new ArrayList<MapInfo>(numMaps);
			while (numMaps-- > 0) {
				maps.add(MapInfo.read(input, server, this));
			}
		}
	}

	/**
	 * Campaigns from the same URL are the same campaign; each map download builds its own instance.
	 */
	@Override
	public boolean equals(Object o) {
		// URL strings are compared rather than URL.equals, which may resolve host names. A
		// campaign with a null URL equals no campaign.
		return o instanceof Campaign && url != null && ((Campaign) o).url != null
				&& url.toString().equals(((Campaign) o).url.toString());
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.toString().hashCode();
	}

	public final void write(OutputStream output) throws IOException {
		DataIo.writeString(title, output);
		DataIo.writeString(description, output);
		if (this.url != null) {
			DataIo.writeString(url.toString(), output);
		} else {
			DataIo.writeString(null, output);
		}
		// -1 marks "maps not loaded"; the stream constructor reads it back as a null list.
		if (maps != null) {
			DataIo.writeInt(maps.size(), output);
			for (int i = 0; i < maps.size(); i++) {
				((MapInfo) maps.get(i)).write(output);
			}
		} else {
			DataIo.writeInt(-1, output);
		}
	}

	private void loadMaps(Utf8LineReader reader) throws IOException {
		// The first response block is the campaign header; each of the num-maps blocks after it
		// describes one map.
		Map response = Server.parseResponse(reader);
		description = (String) response.get("description");
		String title = (String) response.get("title");
		String numMapsText = (String) response.get("num-maps");
		if (description == null || title == null || numMapsText == null) {
			throw new IOException("Server failed to all data");
		}
		int numMaps;
		try {
			numMaps = Integer.parseInt(numMapsText);
		} catch (NumberFormatException e) {
			throw new IOException("Server sent invalid reply", e);
		}
		List<MapInfo> nextMaps = new ArrayList<MapInfo>(numMaps);
		while (numMaps-- > 0) {
			response = Server.parseResponse(reader);
			String mapTitle = (String) response.get("title");
			String mapDescription = (String) response.get("description");
			String mapRatingText = (String) response.get("rating");
			String mapRatingsCountText = (String) response.get("num-ratings");
			String mapUrlText = (String) response.get("map-url");
			if (mapTitle == null || mapDescription == null || mapUrlText == null) {
				throw new IOException("Server failed to send map data");
			}

			float mapRating;
			int mapRatingsCount;
			URL mapUrl;
			try {
				// A missing rating or num-ratings value makes these parse calls throw, which is
				// wrapped into an IOException here.
				mapRating = Float.parseFloat(mapRatingText);
				mapRatingsCount = Integer.parseInt(mapRatingsCountText);
				mapUrl = new URL(mapUrlText);
			} catch (Exception e) {
				throw new IOException("Invalid response", e);
			}
			String userNick = (String) response.get("nick");
			String userUrlText = (String) response.get("user-maplist-url");
			URL userUrl = null;
			if (userUrlText != null) {
				userUrl = new URL(userUrlText);
			}

			MapInfo nextMap;
			// A map URL already in MapInfo.mapCache reuses that instance, ignoring the new server
			// data, so every list shares one object per URL; a new MapInfo registers itself.
			synchronized (MapInfo.mapCache) {
				if (MapInfo.mapCache.containsKey(mapUrl)) {
					nextMap = (MapInfo) MapInfo.mapCache.get(mapUrl);
					nextMaps.add(nextMap);
				} else {
					nextMap = new MapInfo(mapTitle, title, mapDescription,
							mapUrl, mapRating, mapRatingsCount, server,
							userNick, userUrl);
					nextMaps.add(nextMap);
				}
			}
		}

		// Assigned only after every map parsed, so a failure partway leaves the previous value in
		// place.
		maps = nextMaps;
	}

	public final List getMaps() throws IOException {
		if (maps == null) {
			try {
				if (url == null || server == null) {
					// maps is still null here, so callers get null.
					return maps;
				}

				URLConnection conn = url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				if (conn instanceof HttpURLConnection) {
					HttpURLConnection httpconn = (HttpURLConnection) conn;
					server.addCookie(httpconn, url);
					httpconn.setUseCaches(true);
					httpconn.setRequestMethod("GET");
					httpconn.setRequestProperty("Accept-Encoding", "gzip");
					httpconn.setRequestProperty("User-Agent", "gzip");
					// getResponseCode already sends the request; the connect() call below then has
					// no further effect.
					if (httpconn.getResponseCode() != 200) {
						throw new IOException("Response code "
								+ httpconn.getResponseCode());
					}
				}

				conn.connect();
				InputStream instream;
				// Only gzip or no content encoding is accepted.
				if ("gzip".equals(conn.getContentEncoding())) {
					instream = new GZIPInputStream(conn.getInputStream());
				} else if (conn.getContentEncoding() != null) {
					throw new IOException("Unknown content-encoding: "
							+ conn.getContentEncoding());
				} else {
					instream = conn.getInputStream();
				}

				ByteArrayOutputStream cacheBuf = new ByteArrayOutputStream();
				// Every byte the parser reads is copied into cacheBuf, so the stored copy is the
				// decompressed text exactly as parsed.
				TeeInputStream tee = new TeeInputStream(instream, cacheBuf);
				Utf8LineReader reader = new Utf8LineReader(tee);
				// The type must match in full, including the version parameter, ignoring only
				// case.
				if (!("application/x-pritevio-map-list; version=0"
						.equalsIgnoreCase(conn.getContentType()))) {
					reader.close();
					throw new IOException("Unknown content-type: "
							+ conn.getContentType());
				}

				try {
					loadMaps(reader);
					// Stored only after loadMaps succeeds.
					byte[] result = cacheBuf.toByteArray();
					server.storage.store(url.toString(), result);
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				// Any IOException, including a parse error, leads to the stored copy.
				try {
					if (server == null) {
						throw e;
					}
					InputStream cache = server.storage.loadStream(url.toString());
					if (cache == null) {
						throw new IOException("No cached version");
					}
					try {
						loadMaps(new Utf8LineReader(cache));
					} finally {
						cache.close();
					}
				} catch (IOException ex) {
					// When the fallback also fails, the original download error is rethrown, not
					// the fallback's.
					throw e;
				}
			}
		}
		return maps;
	}
}
