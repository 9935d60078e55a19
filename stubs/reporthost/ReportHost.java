// Stands in for the receiver of the game's error reports (ACRA's form post, HttpPostSender): a small HTTP server on
// this machine that takes each POST of a report (form fields named as ACRA's ReportField, e.g. STACK_TRACE and
// CUSTOM_DATA, which holds the bad file of a failed level save), keeps it in memory and prints the first line of
// its stack trace and the start of its custom data. Start: java stubs/reporthost/ReportHost.java [port] (default
// 8644); the game finds it through the system property report.url (default http://localhost:8644/reports).
package reporthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportHost implements HttpHandler {

    /** The reports taken, each its form fields. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    /** Starts a receiver on the loopback interface at /reports; port 0 picks a free one. */
    public static HttpServer start(int port, ReportHost host) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/reports", host);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8644, new ReportHost());
        System.out.println("Report receiver stand-in on http://localhost:" + server.getAddress().getPort() + "/reports");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestMethod().equals("POST")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            reports.add(form);
            String custom = form.getOrDefault("CUSTOM_DATA", "").trim();
            System.out.println("Report: " + form.getOrDefault("STACK_TRACE", "").split("\n", 2)[0] + " "
                    + custom.substring(0, Math.min(custom.length(), 60)) + (custom.length() > 60 ? "..." : ""));
            ex.sendResponseHeaders(200, -1);
        } finally {
            ex.close();
        }
    }
}
