// Stand-in for the project's servers, the rules server and the ad server, which can't be had here.
// Runs and tests point http.proxyHost/http.proxyPort at it; it answers from the files of its folder:
// rules.json for the rules, plugin.json (encoded as the ad server does) for /gg/list, both as UTF-8 JSON,
// files/ for the rest.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StandInServer {
    /** The key the app names for the ad payload. */
    public static final String PAYLOAD_KEY = "PAYLOAD_KEY_PLACEHOLDER";

    private final HttpServer server;
    private final File root;
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The headers of the last request. */
    public volatile Headers lastHeaders;

    public StandInServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        lastHeaders = exchange.getRequestHeaders();
        byte[] body = null;
        try {
            if (path.equals("/rclear/file_cache")) {
                body = ("{\"success\":true,\"data\":" + read("rules.json") + "}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (path.equals("/gg/list")) {
                body = ("{\"success\":true,\"data\":\"" + encode(read("plugin.json")) + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                body = Files.readAllBytes(new File(root, "files" + path).toPath());
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, name).toPath()), StandardCharsets.UTF_8);
    }

    /** DES/CBC with the IV "12345678", in Base64: the cipher the app decodes. */
    static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(PAYLOAD_KEY.getBytes())),
                new IvParameterSpec("12345678".getBytes()));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
