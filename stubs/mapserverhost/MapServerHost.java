// Stands in for the game's map server (an App Engine app that no longer exists): a small HTTP server on this
// machine speaking the protocol libmapserver's client uses (login with the auth cookie, map listings, map
// download, campaign map lists, ratings and rating), over the maps kept in a folder:
// <folder>/<user>/<map>.xml is a level, <folder>/<user>/<map>.properties its metadata (title, campaign,
// campaign-description, description, uploaded = upload order, rating.N = "stars author comment").
// Ratings sent to it are kept in memory only. Start: java stubs/mapserverhost/MapServerHost.java [port] [folder]
// (defaults 8642 and stubs/mapserverhost/maps); the client finds it through the system property mapserver.url.
// Its /_ah/login also stands in for the leaderboard's login (GameSaver through CookieAuth), on the same property.
package mapserverhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class MapServerHost implements HttpHandler {

    /** One rating of a map. */
    static final class Rating {
        final double stars;
        final String author;
        final String comment;

        Rating(double stars, String author, String comment) {
            this.stars = stars;
            this.author = author;
            this.comment = comment;
        }
    }

    /** One map of the folder. */
    static final class StoredMap {
        String user, id, title, campaign, campaignDescription, description;
        int uploaded;
        byte[] level;
        final List<Rating> ratings = new ArrayList<>();

        double rating() {
            double sum = 0;
            for (Rating r : ratings) {
                sum += r.stars;
            }
            return ratings.isEmpty() ? 0 : sum / ratings.size();
        }
    }

    private final List<StoredMap> maps = new ArrayList<>();
    /** Cookie value given at login -> the auth token it was given for, which names the player. */
    private final Map<String, String> sessions = new HashMap<>();

    public MapServerHost(File folder) throws IOException {
        File[] users = folder.listFiles(File::isDirectory);
        if (users == null) {
            throw new IOException("No map folder " + folder);
        }
        for (File user : users) {
            for (File meta : user.listFiles((dir, name) -> name.endsWith(".properties"))) {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(meta)) {
                    p.load(new InputStreamReader(in, "UTF-8"));
                }
                StoredMap m = new StoredMap();
                m.user = user.getName();
                m.id = meta.getName().substring(0, meta.getName().length() - ".properties".length());
                m.title = p.getProperty("title", m.id);
                m.campaign = p.getProperty("campaign", m.title);
                m.campaignDescription = p.getProperty("campaign-description", "");
                m.description = p.getProperty("description", "");
                m.uploaded = Integer.parseInt(p.getProperty("uploaded", "0"));
                m.level = Files.readAllBytes(new File(user, m.id + ".xml").toPath());
                for (int i = 1; p.getProperty("rating." + i) != null; i++) {
                    String[] r = p.getProperty("rating." + i).split(" ", 3);
                    m.ratings.add(new Rating(Double.parseDouble(r[0]), r[1], r.length > 2 ? r[2] : ""));
                }
                maps.add(m);
            }
        }
    }

    /** Starts a server on the loopback interface; port 0 picks a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new MapServerHost(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File folder = new File(args.length > 1 ? args[1] : "stubs/mapserverhost/maps");
        HttpServer server = start(port, folder);
        System.out.println("Map server stand-in on http://localhost:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                respond(ex);
            }
        } finally {
            ex.close();
        }
    }

    private void respond(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String[] parts = path.substring(1).split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i], "UTF-8");
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        // Unlike App Engine's login, this takes any non-empty auth value without checking it with
        // Google, hands out a plain counter cookie (s0, s1, ...) and always redirects to the root,
        // ignoring a continue parameter.
        if (path.equals("/_ah/login")) {
            String token = query(ex, "auth");
            if (token == null || token.isEmpty()) {
                send(ex, 403, "text/plain", "Login refused\n");
                return;
            }
            String cookie = "s" + sessions.size();
            sessions.put(cookie, token);
            ex.getResponseHeaders().add("Set-Cookie", "ACSID=" + cookie + "; path=/");
            ex.getResponseHeaders().add("Location", base + "/");
            ex.sendResponseHeaders(302, -1);
            return;
        }
        // Only the first name=value of the Cookie header counts.
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String player = null;
        if (cookie != null && cookie.startsWith("ACSID=")) {
            player = sessions.get(cookie.substring("ACSID=".length()).split(";")[0].trim());
        }
        if (player == null) {
            send(ex, 401, "text/plain", "Not logged in\n");
            return;
        }
        if (path.equals("/queryMaps")) {
            List<StoredMap> list = new ArrayList<>(maps);
            if ("rating".equals(query(ex, "sort"))) {
                list.sort(Comparator.comparingDouble(m -> -m.rating()));
            } else {
                list.sort(Comparator.comparingInt(m -> -m.uploaded));
            }
            send(ex, 200, "text/plain", listing(base, list));
        } else if (parts.length == 2 && parts[0].equals("maps")) {
            List<StoredMap> list = new ArrayList<>();
            for (StoredMap m : maps) {
                if (m.user.equals(parts[1])) {
                    list.add(m);
                }
            }
            list.sort(Comparator.comparingInt(m -> m.uploaded));
            if (list.isEmpty()) {
                send(ex, 404, "text/plain", "Unknown user\n");
            } else {
                send(ex, 200, "text/plain", listing(base, list));
            }
        } else if (parts.length == 3 && parts[0].equals("maps") && find(parts[1], parts[2]) != null) {
            StoredMap m = find(parts[1], parts[2]);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("rating: " + m.rating() + "\nnum-ratings: " + m.ratings.size()
                    + "\ntitle: " + quote(m.title) + "\ncampaign-title: " + quote(m.campaign)
                    + "\ncampaign-url: " + campaignUrl(base, m) + "\nrating-url: " + base + "/rating/" + m.user + "/" + m.id
                    + "\nuser-maplist-url: " + base + "/maps/" + m.user + "\ndescription: " + quote(m.description)
                    + "\nuser-nick: " + quote(m.user) + "\n\n").getBytes("UTF-8"));
            body.write(m.level);
            send(ex, 200, "application/x-pritevio-tda-map; minversion=0", body.toByteArray());
        } else if (parts.length == 3 && parts[0].equals("campaign")) {
            String title = parts[2];
            List<StoredMap> list = new ArrayList<>();
            String description = "";
            for (StoredMap m : maps) {
                if (m.user.equals(parts[1]) && m.campaign.equals(title)) {
                    list.add(m);
                    description = m.campaignDescription;
                }
            }
            if (list.isEmpty()) {
                send(ex, 404, "text/plain", "Unknown campaign\n");
                return;
            }
            list.sort(Comparator.comparingInt(m -> m.uploaded));
            StringBuilder body = new StringBuilder("title: " + quote(title) + "\ndescription: " + quote(description)
                    + "\nnum-maps: " + list.size() + "\n\n");
            for (StoredMap m : list) {
                body.append("title: ").append(quote(m.title)).append("\ndescription: ").append(quote(m.description))
                        .append("\nmap-url: ").append(base).append("/maps/").append(m.user).append('/').append(m.id)
                        .append("\nrating: ").append(m.rating()).append("\nnum-ratings: ").append(m.ratings.size())
                        .append("\nnick: ").append(quote(m.user)).append("\nuser-maplist-url: ").append(base)
                        .append("/maps/").append(m.user).append("\n\n");
            }
            send(ex, 200, "application/x-pritevio-map-list; version=0", body.toString());
        } else if (parts.length == 3 && parts[0].equals("rating") && find(parts[1], parts[2]) != null) {
            StoredMap m = find(parts[1], parts[2]);
            if (ex.getRequestMethod().equals("POST")) {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                double stars;
                try {
                    stars = Double.parseDouble(form.get("rating"));
                } catch (RuntimeException e) {
                    send(ex, 400, "text/plain", "Bad rating\n");
                    return;
                }
                String comment = form.getOrDefault("comment", "").replace("\r\n", "\n").trim();
                m.ratings.add(new Rating(stars, player, comment));
                send(ex, 200, "text/plain", "OK\n");
            } else {
                StringBuilder body = new StringBuilder();
                for (Rating r : m.ratings) {
                    if (body.length() > 0) {
                        body.append('\f');
                    }
                    body.append(r.stars).append('\n').append(r.author).append('\n').append(r.comment);
                }
                send(ex, 200, "text/plain", body.toString());
            }
        } else {
            send(ex, 404, "text/plain", "Not found\n");
        }
    }

    /** The header record (empty), then one record per map; records end with a blank line. */
    private static String listing(String base, List<StoredMap> list) {
        StringBuilder body = new StringBuilder("\n");
        for (StoredMap m : list) {
            body.append("for-app: net.pritevio.games.tda\nversion: 0\nrating: ").append(m.rating())
                    .append("\nnum-ratings: ").append(m.ratings.size()).append("\nmap-url: ").append(base)
                    .append("/maps/").append(m.user).append('/').append(m.id).append("\ntitle: ").append(quote(m.title))
                    .append("\ncampaign-title: ").append(quote(m.campaign)).append("\nnick: ").append(quote(m.user))
                    .append("\nuser-maplist-url: ").append(base).append("/maps/").append(m.user)
                    .append("\ndescription: ").append(quote(m.description)).append("\n\n");
        }
        return body.toString();
    }

    private static String campaignUrl(String base, StoredMap m) throws IOException {
        return base + "/campaign/" + m.user + "/" + URLEncoder.encode(m.campaign, "UTF-8");
    }

    private StoredMap find(String user, String id) {
        for (StoredMap m : maps) {
            if (m.user.equals(user) && m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** A quoted record value: may span lines, a quote inside is doubled. */
    private static String quote(String value) {
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
