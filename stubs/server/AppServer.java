/*
 * Stand-in for the app server, which cannot be had here. It takes the app's register and
 * unregister posts (form fields regId, userId, name), keeps the tokens in memory and prints each
 * change. Run: java stubs/server/AppServer.java 8080
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

    static final Map<String, String> devices = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            try (InputStream in = exchange.getRequestBody()) {
                for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String path = exchange.getRequestURI().getPath();
            String regId = form.get("regId");
            int status = 200;
            if (regId == null || !"POST".equals(exchange.getRequestMethod())) {
                status = 400;
            } else if (path.equals("/register")) {
                devices.put(regId, form.get("userId") + " " + form.get("name"));
                System.out.println("registered " + regId + " for user " + devices.get(regId) + "; devices: " + devices.size());
            } else if (path.equals("/unregister")) {
                devices.remove(regId);
                System.out.println("unregistered " + regId + "; devices: " + devices.size());
            } else {
                status = 404;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("app server listening on http://localhost:" + server.getAddress().getPort());
    }
}
