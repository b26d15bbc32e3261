/*
 * Stand-in for the ad server at https://www.adserver.example, an ad service that can't be had
 * here. Run it from the project's root: java stubs/adserver/AdServer.java [folder for its keys]
 *
 * It listens on 127.0.0.1:443 and answers POST /GetAds/android with the ads of
 * stubs/adserver/ads.json (its last entry lacks a description, as an unfinished entry would),
 * POST /RegisterStatistics with "ok", and /assets/images/apps/icon/NAME and icon-low/NAME with
 * stubs/adserver/icons/NAME. It prints each request's method, path and form fields.
 *
 * At start it makes a self-signed certificate for www.adserver.example with keytool and a trust
 * store holding it, truststore.p12 (password changeit), in the keys folder (target/adserver by
 * default). The app's JVM reaches it with -Djdk.net.hosts.file=stubs/adserver/hosts and
 * -Djavax.net.ssl.trustStore pointing at that trust store.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    private static final Path HOME = Paths.get("stubs", "adserver");
    private static final String PASSWORD = "changeit";
    private static final Pattern ICON = Pattern.compile("/assets/images/apps/icon(-low)?/([\\w.-]+)");

    public static void main(String[] args) throws Exception {
        Path keys = Paths.get(args.length > 0 ? args[0] : "target/adserver");
        Files.createDirectories(keys);
        Path keyStore = keys.resolve("server.p12");
        Path certificate = keys.resolve("server.cer");
        Path trustStore = keys.resolve("truststore.p12");
        for (Path path : List.of(keyStore, certificate, trustStore)) {
            Files.deleteIfExists(path);
        }
        keytool("-genkeypair", "-alias", "adserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=www.adserver.example", "-ext", "SAN=dns:www.adserver.example",
                "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "adserver", "-keystore", keyStore.toString(), "-storepass", PASSWORD,
                "-file", certificate.toString());
        keytool("-importcert", "-noprompt", "-alias", "adserver", "-file", certificate.toString(),
                "-storetype", "PKCS12", "-keystore", trustStore.toString(), "-storepass", PASSWORD);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/GetAds/android", exchange -> {
            log(exchange);
            send(exchange, 200, "application/json", Files.readAllBytes(HOME.resolve("ads.json")));
        });
        server.createContext("/RegisterStatistics", exchange -> {
            log(exchange);
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/assets/images/apps/", exchange -> {
            log(exchange);
            Matcher icon = ICON.matcher(exchange.getRequestURI().getPath());
            Path file = icon.matches() ? HOME.resolve("icons").resolve(icon.group(2)) : null;
            if (file != null && Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        System.out.println("ad server ready: https://www.adserver.example on 127.0.0.1:443, trust store " + trustStore);
    }

    private static void keytool(String... arguments) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(arguments));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    // Prints the request's method, path and form fields, in name order.
    private static void log(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + fields);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
