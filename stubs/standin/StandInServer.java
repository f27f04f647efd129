/*
 * Stand-in for the app's panel and download servers (README: Stand-ins): one small HTTP server on
 * 127.0.0.1 that serves the panel page ("...#DOC#" and the JSON of panel.json) at /panel and the
 * mod files of mods/ at /mods/<name>. Run it with `java stubs/standin/StandInServer.java`.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInServer {

    public static final int PORT = 8765;

    private final HttpServer server;

    /** Serves the files of {@code dir} (panel.json, mods/) on 127.0.0.1:{@code port}. */
    public StandInServer(final File dir, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/panel", exchange -> {
            String json = new String(Files.readAllBytes(new File(dir, "panel.json").toPath()), StandardCharsets.UTF_8);
            String page = "<html><body><p>panel#DOC#" + json.trim() + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/mods/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File(new File(dir, "mods"), name);
            if (file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/standin");
        new StandInServer(dir, PORT).start();
        System.out.println("Stand-in server on http://127.0.0.1:" + PORT + "/ serving " + dir);
    }
}
