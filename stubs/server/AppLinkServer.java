/*
 * Stand-in for the app-link service, which can't be had here: a small working replacement, JDK only.
 *   java stubs/server/AppLinkServer.java PORT DATA.json
 * GET  <base>/app_link/<list>/<appId>  answers that list of the data file as
 *      {"status":true,"privacy_link":..,"ac_link":..,"data":[..]}; an unknown list gets status false, empty data.
 * POST <base>/app_token (form app_id, device_token) records the pair: {"status":true}, or false when a field is empty.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLinkServer implements HttpHandler {

    /** app_id and device_token of every accepted token post, in order. */
    public final List<String[]> tokens = new CopyOnWriteArrayList<>();
    private final Map<?, ?> data;
    private HttpServer server;

    /** The data file: {"privacy_link":..,"ac_link":..,"lists":{"<list>":[{"application_name",..},..]}}. */
    public AppLinkServer(String dataFile) throws IOException {
        data = (Map<?, ?>) new Json(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value();
    }

    /** Serves on 127.0.0.1; port 0 takes a free one. @return the port */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new AppLinkServer(args[1]).start(Integer.parseInt(args[0]));
        System.out.println("App-link server: base URL http://127.0.0.1:" + port + "/service");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> reply = new LinkedHashMap<>();
        int at = path.indexOf("/app_link/");
        if (at >= 0 && "GET".equals(exchange.getRequestMethod())) {
            String list = "";
            for (String part : path.substring(at + "/app_link/".length()).split("/")) {
                if (!part.isEmpty()) {
                    list = part;
                    break;
                }
            }
            Object apps = ((Map<?, ?>) data.get("lists")).get(list);
            reply.put("status", apps != null);
            reply.put("privacy_link", data.get("privacy_link"));
            reply.put("ac_link", data.get("ac_link"));
            reply.put("data", apps != null ? apps : Collections.emptyList());
        } else if (path.endsWith("/app_token") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = form(exchange.getRequestBody());
            String appId = form.get("app_id"), token = form.get("device_token");
            boolean ok = appId != null && !appId.isEmpty() && token != null && !token.isEmpty();
            if (ok) {
                tokens.add(new String[]{appId, token});
            }
            reply.put("status", ok);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringBuilder out = new StringBuilder();
        write(reply, out);
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                write(e.getKey(), out);
                out.append(':');
                write(e.getValue(), out);
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                out.append(sep);
                write(item, out);
                sep = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false and null. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                if (close('{', '}')) {
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                } while (next(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (close('[', ']')) {
                    return list;
                }
                do {
                    list.add(value());
                } while (next(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (Object word : new Object[]{true, false, null}) {
                if (s.startsWith(String.valueOf(word), i)) {
                    i += String.valueOf(word).length();
                    return word;
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            return new BigDecimal(s.substring(start, i));
        }

        private boolean close(char open, char close) {
            expect(open);
            return next(close);
        }

        private boolean next(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else {
                        c = "\"\\/bfnrt".indexOf(c) >= 0 ? "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c)) : c;
                    }
                }
                out.append(c);
            }
            return out.toString();
        }
    }
}
