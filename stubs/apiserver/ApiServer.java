// Stands in for the app's backend API (both hosts of http/HttpUrl.kt): a small HTTP server on 127.0.0.1
// that keeps its state while it runs (Db, from data.json) and answers {"code":1,"msg":..,"data":..},
// or code 0 with a message on a refusal. Port 1 serves the paths of HttpUrl.URL, port 2 those of URL2.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** One endpoint: computes the envelope (or a Raw page) from the request and the state. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to refuse: answered as code 0 with this message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String msg) {
            super(msg);
        }
    }

    /** A non-JSON answer (an HTML page, an uploaded file). */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query string, JSON body, form or multipart fields in params; files apart. */
    public static class Req {
        public final ApiServer server;
        public final Db db;
        public final String path;
        /** "http://host:port" as the client reached it, for URLs the app reads back. */
        public final String base;
        public final JSONObject params = new JSONObject();
        public final Map<String, Upload> files = new HashMap<>();
        final String headerToken;

        Req(ApiServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.db = server.db;
            this.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            this.headerToken = ex.getRequestHeaders().getFirst("token");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) return;
            if (type.contains("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(body, m.group(1));
            } else if (type.contains("x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            } else {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (json != null) params.putAll(json);
            }
        }

        /** The param as text, "" when absent. */
        public String str(String key) {
            String v = params.getString(key);
            return v == null ? "" : v;
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user of this request's token (param or header); refuses when unknown. */
        public JSONObject user() {
            String token = str("token").isEmpty() ? headerToken : str("token");
            Object id = token == null ? null : server.tokens.get(token);
            JSONObject u = id == null ? null : db.find("user", "user_id", id);
            if (u == null) throw new Refusal("请先登录");
            return u;
        }

        private void form(String s) throws UnsupportedEncodingException {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) files.put(name, new Upload(filename, content));
                else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("(?<!\\w)" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    public final Db db = new Db().load("apiserver/data.json");
    /** Routes of HttpUrl.URL, keyed by path. */
    public final Map<String, Handler> host1 = new HashMap<>();
    /** Routes of HttpUrl.URL2, keyed by path. */
    public final Map<String, Handler> host2 = new HashMap<>();
    /** Login token to user_id. */
    public final Map<String, Object> tokens = new HashMap<>();
    /** Uploaded files, served under GET /uploads/name on both ports. */
    public final File uploadDir;
    private final List<HttpServer> servers = new ArrayList<>();

    ApiServer() throws IOException {
        uploadDir = Files.createTempDirectory("apiserver-uploads").toFile();
    }

    public static ApiServer start(int port1, int port2) throws IOException {
        ApiServer s = new ApiServer();
        // Each section adds its routes here.
        AccountApi.register(s);
        AdApi.register(s);
        ShopApi.register(s);
        InstallApi.register(s);
        s.listen(port1, s.host1);
        s.listen(port2, s.host2);
        return s;
    }

    public void stop() {
        for (HttpServer h : servers) h.stop(0);
        servers.clear();
        File[] left = uploadDir.listFiles();
        if (left != null) for (File f : left) f.delete();
        uploadDir.delete();
    }

    public static void main(String[] args) throws Exception {
        int port1 = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        int port2 = args.length > 1 ? Integer.parseInt(args[1]) : 18082;
        start(port1, port2);
        System.out.println("API stand-in on http://127.0.0.1:" + port1 + " and http://127.0.0.1:" + port2);
        Thread.currentThread().join();
    }

    public static JSONObject ok(String msg, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", 1);
        o.put("msg", msg);
        o.put("data", data == null ? new JSONArray() : data);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("msg", msg);
        o.put("data", new JSONArray());
        return o;
    }

    private void listen(int port, Map<String, Handler> routes) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        h.createContext("/", ex -> serve(ex, routes));
        h.start();
        servers.add(h);
    }

    private void serve(HttpExchange ex, Map<String, Handler> routes) throws IOException {
        Object out;
        try {
            Req r = new Req(this, ex);
            synchronized (this) {
                Handler h = routes.get(r.path);
                if (r.path.startsWith("/uploads/")) out = file(r.path);
                else out = h == null ? fail("unknown path") : h.handle(r);
            }
        } catch (Refusal e) {
            out = fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(String.valueOf(e));
        }
        byte[] body;
        String type;
        if (out instanceof Raw) {
            body = ((Raw) out).body;
            type = ((Raw) out).type;
        } else {
            body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object file(String path) throws IOException {
        File f = new File(uploadDir, new File(path).getName());
        if (!f.isFile()) return fail("文件不存在");
        String type = URLConnection.guessContentTypeFromName(f.getName());
        return new Raw(type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
