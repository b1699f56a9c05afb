// Stand-in for the quiz's question server, which can't be had here. It serves GET /{masechet}/{daf}
// from stubs/questions/{masechet}/{daf}.json (run from the project's root), and 404 for a daf it has
// none of, on localhost:8765, where res/values/strings.xml's questions_url points.
// Start: java stubs/QuestionServer.java
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class QuestionServer {

    public static void main(String[] args) throws IOException {
        start();
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = Path.of("stubs/questions" + path + ".json");
            if (path.matches("/\\d+/\\d+") && Files.exists(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
