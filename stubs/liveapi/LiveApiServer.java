// Stand-in for the live API server, which cannot be had: a small working replacement on the JDK's
// HTTP server, bound to loopback. It keeps its lives in memory, seeded from lives.json; a started
// live is what hasLiving reports until it is stopped, and stopped lives leave the pending list. It
// refuses requests without a token and keeps no accounts. Alone: java liveapi.LiveApiServer PORT
package liveapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LiveApiServer {
    private final HttpServer server;
    private final Map<Integer, JSONObject> lives = new LinkedHashMap<>();
    private final Set<Integer> started = new HashSet<>();
    private final Set<Integer> stopped = new HashSet<>();

    /** Port 0 takes a free one; see port(). */
    public LiveApiServer(int port) throws IOException {
        for (Object live : JSON.parseArray(new String(resource("lives.json"), StandardCharsets.UTF_8))) {
            lives.put(((JSONObject) live).getInteger("id"), (JSONObject) live);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("live API on port " + new LiveApiServer(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || token.isEmpty()) {
            send(exchange, 401, reply(401, "未登录", null).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/thumb/")) {
            send(exchange, 200, resource("thumb.png"));
            return;
        }
        JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer = answer(path.replace("/app/liveDynamic/", ""), body == null ? new JSONObject() : body);
        if (answer == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String answer(String action, JSONObject body) {
        switch (action) {
            case "hasLiving":
                for (Integer id : started) {
                    JSONObject data = new JSONObject();
                    data.put("id", id);
                    data.put("pushUrl", lives.get(id).getString("pushUrl"));
                    return reply(200, "查询成功", data);
                }
                return reply(200, "查询成功,无直播", null);
            case "toBeLiveList":
                JSONArray list = new JSONArray();
                for (JSONObject live : lives.values()) {
                    if (!stopped.contains(live.getInteger("id")) && list.size() < body.getIntValue("pageSize")) {
                        list.add(live);
                    }
                }
                if (list.isEmpty()) return reply(200, "查询成功,无数据", null);
                JSONObject data = new JSONObject();
                data.put("list", list);
                return reply(200, "查询成功", data);
            case "startLive":
            case "stopLive":
                Integer id = body.getInteger("liveId");
                if (!lives.containsKey(id) || stopped.contains(id)) return reply(500, "直播不存在", null);
                if (action.equals("startLive")) {
                    started.add(id);
                } else {
                    started.remove(id);
                    stopped.add(id);
                }
                return reply(200, "操作成功", null);
            default:
                return null;
        }
    }

    private static String reply(int code, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) reply.put("data", data);
        return reply.toJSONString();
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = LiveApiServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
