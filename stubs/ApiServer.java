/* Stand-in for the app's API server (not to be had here), JDK only. Run it beside the app:
 *   java stubs/ApiServer.java PORT [VERSION_CODE] [PARAMS_JSON]
 * and point the app at it with -Dmuyu.api=http://127.0.0.1:PORT/ (see README). It prints each
 * request with its x-channel and x-vercode headers, and answers {code, msg, data}:
 *   POST /mogeapi/muyu-statistics/upload {day, tag, total}: keeps the newest total and tag of each
 *        day and answers what it keeps for that day;
 *   POST /mogeapi/muyu-version/check: the newest version, VERSION_CODE (6 unless given);
 *   POST /mogeapi/muyu-param/get: PARAMS_JSON ({"reqPermission":true} unless given);
 *   any other path: code 404. */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Map<String, String> statistics = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        int versionCode = args.length > 1 ? Integer.parseInt(args[1]) : 6;
        String params = args.length > 2 ? args[2] : "{\"reqPermission\":true}";
        String version = String.format("{\"versionCode\":%d,\"versionName\":\"V1.0.%d-market\","
                + "\"content\":\"木鱼 V1.0.%d：修复已知问题\"}", versionCode, versionCode, versionCode);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.printf("%s %s x-channel=%s x-vercode=%s %s%n", exchange.getRequestMethod(), path,
                    exchange.getRequestHeaders().getFirst("x-channel"),
                    exchange.getRequestHeaders().getFirst("x-vercode"), body);
            switch (path) {
                case "/mogeapi/muyu-statistics/upload":
                    String day = field(body, "day");
                    String kept = String.format("{\"day\":\"%s\",\"tag\":%s,\"total\":%s}",
                            day, field(body, "tag"), field(body, "total"));
                    statistics.put(day, kept);
                    answer(exchange, 0, "ok", kept);
                    break;
                case "/mogeapi/muyu-version/check":
                    answer(exchange, 0, "ok", version);
                    break;
                case "/mogeapi/muyu-param/get":
                    answer(exchange, 0, "ok", params);
                    break;
                default:
                    answer(exchange, 404, "unknown path " + path, "null");
            }
        });
        server.start();
        System.out.printf("API server on http://127.0.0.1:%d/ offering version %d, params %s%n", port, versionCode, params);
    }

    /** The value of a flat JSON field: a quoted string without its quotes, or a number. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|-?[0-9]+)").matcher(json);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static void answer(HttpExchange exchange, int code, String msg, String data) throws IOException {
        byte[] reply = String.format("{\"code\":%d,\"msg\":\"%s\",\"data\":%s}", code, msg, data)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
