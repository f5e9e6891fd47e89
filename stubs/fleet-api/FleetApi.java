// Stand-in for the fleet API, the upload server that can't be had here; not compiled into the app.
// POST /driver/api/gps with {"token", "points"}: 401 for a token not given on the command line,
// else keeps the points, answers 200 and prints how many points it holds for that token.
// Run: java -cp GSON_JAR stubs/fleet-api/FleetApi.java PORT TOKEN... (README.md)
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FleetApi {
    public static void main(String[] args) throws Exception {
        List<String> tokens = Arrays.asList(args).subList(1, args.length);
        Map<String, List<JsonElement>> points = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/driver/api/gps", exchange -> {
            int code = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                try {
                    JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                    String token = body.get("token").getAsString();
                    code = 401;
                    if (tokens.contains(token)) {
                        List<JsonElement> held = points.computeIfAbsent(token, t -> new ArrayList<>());
                        synchronized (held) {
                            body.getAsJsonArray("points").forEach(held::add);
                            System.out.println(token + ": " + held.size() + " points");
                        }
                        code = 200;
                    }
                } catch (RuntimeException e) {
                    code = 400;
                }
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        System.out.println("fleet API at http://127.0.0.1:" + server.getAddress().getPort() + "/driver/api/gps");
    }
}
