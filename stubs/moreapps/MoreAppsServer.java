package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the more-apps server on 127.0.0.1: GET .../exit_1/CATEGORY answers
 * {"data":[{"application_name", "application_link", "icon"}, ...]} with that category's apps from
 * apps.tsv beside this file (category, name, link, icon a line); anything else gets 404.
 * Run from the project's root: java stubs/moreapps/MoreAppsServer.java PORT
 */
public class MoreAppsServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("More-apps stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/store/api/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", MoreAppsServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/exit_1/");
        if (at < 0) {
            respond(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String category = path.substring(at + "/exit_1/".length());
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get("stubs/moreapps/apps.tsv"))) {
            String[] app = line.split("\t");
            if (app.length == 4 && app[0].equals(category)) {
                data.append(data.length() == 0 ? "" : ",")
                        .append("{\"application_name\":").append(quote(app[1]))
                        .append(",\"application_link\":").append(quote(app[2]))
                        .append(",\"icon\":").append(quote(app[3])).append('}');
            }
        }
        respond(exchange, 200, "{\"data\":[" + data + "]}");
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
