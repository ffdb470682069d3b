/*
 * A stand-in for the bank's web server, for running the app on this machine.
 * Not app code; not compiled by the app build.
 *
 * Start it from /work/main with the JDK's single-file launcher:
 *     java stubs/bankserver/BankServer.java [port] [versionFile]
 * Defaults: port 18443, versionFile stubs/bankserver/version.xml.
 * Listens on 127.0.0.1 only (plain HTTP) and serves:
 *     GET /pmbweb3/version.xml        the version file, read fresh on each request
 *     GET /pmbweb3/timestamp.do       System.currentTimeMillis() as text
 *     GET /pmbweb3/ClientErrorLog.do  prints the decoded query to stdout, answers "ok"
 * Anything else: 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BankServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        Path versionFile = Paths.get(args.length > 1 ? args[1] : "stubs/bankserver/version.xml");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, versionFile);
            }
        });
        server.start();
        System.out.println("BankServer listening on http://127.0.0.1:" + port + "/pmbweb3/ (version file "
                + versionFile.toAbsolutePath() + ")");
    }

    private static void handle(HttpExchange exchange, Path versionFile) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "not found");
        } else if (path.equals("/pmbweb3/version.xml")) {
            byte[] body;
            try {
                body = Files.readAllBytes(versionFile);
            } catch (NoSuchFileException e) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            send(exchange, 200, "text/xml; charset=utf-8", body);
        } else if (path.equals("/pmbweb3/timestamp.do")) {
            send(exchange, 200, "text/plain", String.valueOf(System.currentTimeMillis()));
        } else if (path.equals("/pmbweb3/ClientErrorLog.do")) {
            String query = exchange.getRequestURI().getRawQuery();
            String report = query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8);
            System.out.println("ClientErrorLog: " + report);
            System.out.flush();
            send(exchange, 200, "text/plain", "ok");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
