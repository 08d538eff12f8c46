/*
 * Stand-in for the push server's REST API (/rest/v3/), for the tests and the README's example.
 * Run: java stubs/server/PushServer.java PORT. JDK only, on loopback; devices and install counts
 * live in memory. One printed line a request: path, parameters, answer.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PushServer {

    /** Devices per appid, by idx: the parameters a device was last registered with, and "push". */
    private static final Map<String, Map<String, Map<String, String>>> devices = new HashMap<>();
    private static final Map<String, Integer> installs = new HashMap<>();
    private static int lastIdx = 0;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PushServer::handle);
        server.start();
        System.out.println("PushServer on http://127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String appid = params.getOrDefault("appid", "");
        Map<String, Map<String, String>> app = devices.computeIfAbsent(appid, k -> new HashMap<>());
        Map<String, String> device = app.get(params.get("token_idx"));

        int status = 200;
        String code = null;
        String msg = "ok";
        String idx = null;
        switch (path) {
            case "/rest/v3/setDevice.jsp":
                if (blank(appid) || blank(params.get("appkey")) || blank(params.get("device"))) {
                    status = 400;
                    msg = "appid, appkey and device are required";
                    break;
                }
                for (Map.Entry<String, Map<String, String>> known : app.entrySet()) {
                    if (params.get("device").equals(known.getValue().get("device"))) {
                        idx = known.getKey();
                    }
                }
                if (idx != null) {
                    code = "504";
                    msg = "device already registered";
                    break;
                }
                idx = String.valueOf(++lastIdx);
                app.put(idx, new HashMap<>(params));
                app.get(idx).put("push", "A");
                break;
            case "/rest/v3/chgDeviceToken.jsp":
                if (device == null) {
                    status = 404;
                    msg = "unknown token_idx";
                    break;
                }
                idx = params.get("token_idx");
                String push = "A".equals(params.get("active")) ? "A" : device.get("push");
                device.putAll(params);
                device.put("push", push);
                break;
            case "/rest/v3/beConnected.jsp":
            case "/rest/v3/setBePush.jsp":
                if (device == null) {
                    status = 404;
                    msg = "unknown token_idx";
                } else if (path.endsWith("setBePush.jsp")) {
                    device.put("push", "A".equals(params.get("active")) ? "A" : "D");
                    msg = "push " + device.get("push");
                }
                break;
            case "/rest/v3/setInstallApp.jsp":
                msg = "installs " + installs.merge(appid, 1, Integer::sum);
                break;
            default:
                status = 404;
                msg = "no such path";
        }

        String answer = "{\"code\":\"" + (code != null ? code : String.valueOf(status)) + "\",\"msg\":\"" + msg + "\""
                + (idx != null ? ",\"idx\":\"" + idx + "\"" : "") + "}";
        System.out.println(path + " " + params + " -> " + status + " " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
