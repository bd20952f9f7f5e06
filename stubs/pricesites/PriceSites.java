/*
 * Stand-in for the price sites of the three chains, Jet, Tinq and Tango, which can't be had here.
 * Serves GET /CHAIN/LOCATION on localhost:8080 from the data file data/CHAIN/LOCATION.json beside
 * this file, one line of JSON in the chain's own fuel abbreviations; 404 for anything else.
 */
package pricesites;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PriceSites {
    static final Path DATA = Paths.get("stubs", "pricesites", "data");

    /**
     * Starts serving; the caller stops the returned server.
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            Path file = path.length == 3 ? DATA.resolve(path[1]).resolve(path[2] + ".json") : null;
            byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
