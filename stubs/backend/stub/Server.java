package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers, which can't be had here. JDK only: an HTTPS server on
 * 127.0.0.1 that answers every host name of the app (stubs/hosts maps them to this machine) from
 * the small in-memory state in {@link State}. Each area registers its endpoints by path.
 * The keystore (self-signed, for every name in HOSTS) is made with keytool if missing.
 */
public final class Server {
    public static final String[] HOSTS = {"portal.example", "api.example", "api.backend.example", "api.payments.example",
            "api.payout-service.example", "api.payout.example", "api.portal.example", "api.service.example",
            "app-backend.example", "csp.api-host.example", "csp.example", "csp.kyc-portal.example",
            "csp.onboarding.example", "csp.payments-portal.example", "csp.service.example", "recharge-api.example",
            "reports-host.example"};
    public static final String PASSWORD = "changeit";

    /** One endpoint: the request's parameters (query and form) in, the JSON body out. */
    public interface Handler {
        String handle(Map<String, String> p, HttpExchange ex) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        Accounts.register();
        Home.register();
        Recharge.register();
        Reports.register();
        Money.register();
        Payout.register();
        Commission.register();
        PanCard.register();
        Aeps.register();
        Business.register();
    }

    public static void main(String[] args) throws Exception {
        Path keystore = Paths.get(args.length > 0 ? args[0] : "target/stub/stub.p12");
        if (args.length > 1 && args[1].equals("--keystore-only")) {
            makeKeystore(keystore);
            return;
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(keystore, port);
        System.out.println("backend stand-in on 127.0.0.1:" + port + "; seeded retailer " + State.SEED_MOBILE + " / "
                + State.SEED_PASSWORD + ", PIN " + State.SEED_PIN);
    }

    /** Starts the server once per JVM (Robolectric loads this class again in each sandbox). */
    public static synchronized void startOnce(Path keystore, int port) throws Exception {
        if (System.getProperty("stub.server.port") == null) {
            start(keystore, port);
            System.setProperty("stub.server.port", String.valueOf(port));
        }
    }

    public static HttpsServer start(Path keystore, int port) throws Exception {
        makeKeystore(keystore);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Server::handle);
        server.start();
        return server;
    }

    /** keytool -genkeypair with a SubjectAltName for every stubbed host; no-op if the file exists. */
    public static void makeKeystore(Path keystore) throws Exception {
        if (Files.exists(keystore)) return;
        if (keystore.toAbsolutePath().getParent() != null) Files.createDirectories(keystore.toAbsolutePath().getParent());
        String san = "SAN=dns:" + String.join(",dns:", HOSTS) + ",dns:localhost,ip:127.0.0.1";
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS[0], "-ext", san, "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed for " + keystore + ": " + out);
    }

    /** Query and form parameters, decoded; a form field wins over a query one of the same name. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Answers with a plain placeholder image, one solid colour, made with the JDK; null: the reply is sent. */
    static String image(HttpExchange ex, Color color) throws IOException {
        BufferedImage img = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Handler h = ROUTES.get(path);
        int code = 200;
        String body;
        try {
            if (h == null) {
                code = 404;
                body = Json.obj("status", "failure", "message", "no endpoint " + path);
            } else {
                synchronized (State.class) {
                    body = h.handle(params(ex), ex);
                }
            }
            if (body == null) return; // the handler has sent its own reply (an image)
        } catch (State.Refused e) {
            body = Json.obj("status", "failure", "message", e.getMessage());
        } catch (Exception e) {
            code = 500;
            body = Json.obj("status", "failure", "message", String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
