package com.alnevan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's HTTP API: a JDK HTTP server on a free port of 127.0.0.1. Every request
 * (GET query or POST form, on any path) is dispatched on its messagename or command parameter to
 * a handler, which answers from the data in stubs/server/data. Each request is recorded.
 */
public final class StubServer {

    /** Answers one message; null means "no such message" (HTTP 404). */
    public interface Handler {
        String answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    public final DataStore data;

    private StubServer(DataStore data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        HomeApi.register(this);
        ChatApi.register(this);
        KghApi.register(this);
        MyApi.register(this);
        ListsApi.register(this);
        StoreApi.register(this);
        XfListApi.register(this);
        SearchApi.register(this);
    }

    /** Starts a server over the data in stubs/server/data (or the stub.data property). */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new DataStore(System.getProperty("stub.data", "stubs/server/data")));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL with a trailing slash, for ApiConfig.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The handler registered for a message, or null. */
    public Handler handler(String message) {
        return handlers.get(message);
    }

    public void on(String message, Handler handler) {
        handlers.put(message, handler);
    }

    /** The requests received so far, oldest first. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets the requests received so far. */
    public void clearRequests() {
        requests.clear();
    }

    /** The last request for a message, or null. */
    public Map<String, String> lastRequest(String message) {
        List<Map<String, String>> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (message.equals(name(all.get(i)))) {
                return all.get(i);
            }
        }
        return null;
    }

    private static String name(Map<String, String> params) {
        return params.containsKey("messagename") ? params.get("messagename") : params.get("command");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        requests.add(params);
        Handler handler = handlers.get(name(params));
        int status = 200;
        String body;
        try {
            body = handler == null ? null : handler.answer(params);
            if (body == null) {
                status = 404;
                body = "unknown message";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
