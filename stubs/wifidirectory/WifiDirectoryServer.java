// Stand-in for the hotspot directory's web API (api/v1, api/v2) and its connectivity test file,
// which cannot be reached from here. It serves on a free loopback port: device login, the country
// list and the hotspots of a data file, and the hotspots posted to it since it started. Switched to
// unavailable, it answers 503 as a server that is down.
package wifidirectory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class WifiDirectoryServer {
    // The same placeholder strings that HotspotApi.decrypt derives its key from.
    private static final String PASSWORD = "PBE_PASSWORD_PLACEHOLDER";
    private static final String SALT = "PBE_SALT_PLACEHOLDER";

    private final HttpServer server;
    private final JSONObject countries;
    private final List<JSONObject> hotspots = new ArrayList<>();
    /** Each request as "METHOD path Authorization-header", in order. */
    public final List<String> requests = new ArrayList<>();
    /** Each body posted, in order. */
    public final List<String> posted = new ArrayList<>();
    /** When false, v2 sends the hotspots gzipped but not encrypted, as v1 does. */
    public volatile boolean encrypt = true;
    /** When true, every API request is answered with 503, as by a server that is down. */
    public volatile boolean unavailable = false;

    public WifiDirectoryServer(File dataFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        countries = data.getJSONObject("countries");
        JSONArray list = data.getJSONArray("hotspots");
        for (int i = 0; i < list.length(); i++) {
            hotspots.add(list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/";
    }

    public String connectionTestUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/connection_test.txt";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(method + " " + path + " " + exchange.getRequestHeaders().getFirst("Authorization"));
                if (method.equals("POST")) {
                    posted.add(body);
                }
            }
            if (unavailable && path.startsWith("/api/")) {
                send(exchange, 503, "Service Unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/connection_test.txt")) {
                send(exchange, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/api/v2/users/login")) {
                new JSONObject(body);
                send(exchange, 200, ("<response><token>" + UUID.randomUUID() + "</token></response>").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/api/v2/countries")) {
                send(exchange, 200, countriesXml().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && (path.equals("/api/v2/hotspots") || path.equals("/api/v1/hotspots"))) {
                byte[] gzipped = gzip(hotspotsJson(exchange.getRequestURI().getQuery()));
                if (path.startsWith("/api/v1/")) {
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                    send(exchange, 200, gzipped);
                } else {
                    send(exchange, 200, encrypt ? encrypt(gzipped) : gzipped);
                }
            } else if (method.equals("POST") && (path.equals("/api/v2/hotspots") || path.equals("/api/v2/hotspots/discovered"))) {
                JSONObject hotspot = new JSONObject(body);
                synchronized (this) {
                    hotspots.add(hotspot);
                }
                send(exchange, 200, "<response><status>created</status></response>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String countriesXml() throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><countries>");
        Iterator<String> codes = countries.keys();
        while (codes.hasNext()) {
            String code = codes.next();
            xml.append("<country><code>").append(escape(code)).append("</code><name>")
                    .append(escape(countries.getString(code))).append("</name></country>");
        }
        return xml.append("</countries>").toString();
    }

    private synchronized String hotspotsJson(String query) throws Exception {
        List<String> wanted = new ArrayList<>();
        for (String param : (query == null ? "" : query).split("&")) {
            if (param.startsWith("country=")) {
                wanted.addAll(Arrays.asList(param.substring("country=".length()).split(",")));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject hotspot : hotspots) {
            if (wanted.contains(hotspot.optString("country"))) {
                list.put(hotspot);
            }
        }
        return new JSONObject().put("count", list.length()).put("hotspots", list).toString();
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static byte[] encrypt(byte[] plain) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] key = keyFactory.generateSecret(new PBEKeySpec(PASSWORD.toCharArray(), SALT.getBytes(), 1024, 256)).getEncoded();
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        String body = Base64.getEncoder().encodeToString(iv) + "#" + Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        return body.getBytes(StandardCharsets.US_ASCII);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
