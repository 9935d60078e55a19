// Stands in for the Facebook Graph API page lookup that the main menu's like bar reads (FacebookLikesThread through
// JsonFetch): a small HTTP server on this machine that answers every GET with the page's JSON object,
// {"id": "<last path segment>", "likes": <count>}, the count given at start. Start:
// java stubs/facebookhost/FacebookGraphHost.java [port] [likes] (defaults 8643 and 3200); the client finds it through
// the system property facebook.graph.url.
package facebookhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class FacebookGraphHost implements HttpHandler {

    private final long likes;

    public FacebookGraphHost(long likes) {
        this.likes = likes;
    }

    /** Starts a server on the loopback interface; port 0 picks a free one. */
    public static HttpServer start(int port, long likes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new FacebookGraphHost(likes));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String id = parts.length > 0 ? parts[parts.length - 1] : "";
        byte[] body = ("{\"id\":\"" + id.replace("\"", "") + "\",\"likes\":" + likes + "}").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8643;
        long likes = args.length > 1 ? Long.parseLong(args[1]) : 3200;
        HttpServer server = start(port, likes);
        System.out.println("Facebook Graph stand-in on http://localhost:" + server.getAddress().getPort());
    }
}
