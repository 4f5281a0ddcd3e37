package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the SDK talks to; not the real services. It plays:
 * <ul>
 * <li>the four config hosts (config-primary.example, config-backup.example/aliyun/,
 * cdn-a.example, cdn-b.example/files/), HTTPS on port 443 of the loopback address the build's hosts
 * file gives them, answering {@code <aid>.txt} with
 * the server addresses. The JVM reaches them through a hosts file and trusts them through the
 * keystore the build makes (see pom.xml: -Djdk.net.hosts.file, -Djavax.net.ssl.trustStore);</li>
 * <li>the sign-in, billing and data services (platform_url, rg_url, data_url and fcm_url all point
 * at one plain HTTP port on that address). The three transports are told apart by Content-Type:
 * text/plain is an AES body keyed by the MD5 of the path, a form, or a GET query. The work is in
 * {@link Api}.</li>
 * </ul>
 * Everything lives in memory for one start; every run and test starts its own. The static set/read
 * methods below are the hooks for tests and the start runner.
 */
public final class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] PRIMARY = {"config-primary.example", "cdn-a.example"};
    static final String[] BACKUP = {"config-backup.example", "cdn-b.example"};

    static HttpServer api;
    static HttpsServer config;
    static ExecutorService pool;
    static volatile boolean primaryDown;
    static volatile boolean backupDown;
    static volatile boolean h5PrimaryDown;
    static volatile boolean h5BackupDown;

    private Backend() {
    }

    /** Starts both servers with fresh state; does nothing when already started. */
    public static synchronized void start() {
        if (api != null) {
            return;
        }
        try {
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            Api.reset();
            primaryDown = false;
            backupDown = false;
            h5PrimaryDown = false;
            h5BackupDown = false;
            // The loopback address the build's hosts file gives the config hosts (pom.xml: backend.ip).
            InetAddress host = InetAddress.getByName(PRIMARY[0]);
            api = HttpServer.create(new InetSocketAddress(host, 0), 0);
            api.createContext("/", Backend::serveApi);
            api.setExecutor(pool);
            api.start();
            Api.base = "http://" + host.getHostAddress() + ":" + api.getAddress().getPort();
            config = HttpsServer.create(new InetSocketAddress(host, 443), 0);
            config.setHttpsConfigurator(new HttpsConfigurator(tls()));
            config.createContext("/", Backend::serveConfig);
            config.setExecutor(pool);
            config.start();
            System.out.println("[backend] config hosts on " + host.getHostAddress() + ":443, API on " + Api.base);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    /** Stops both servers; does nothing when stopped. */
    public static synchronized void stop() {
        if (api != null) {
            api.stop(0);
        }
        if (config != null) {
            config.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        api = null;
        config = null;
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The API address, the same for platform_url, rg_url, data_url and fcm_url. */
    public static String url() {
        return Api.base;
    }

    /** Makes the config hosts answer 503: primary = config-primary and cdn-a, backup = the others. */
    public static void setConfigDown(boolean primary, boolean backup) {
        primaryDown = primary;
        backupDown = backup;
    }

    /** Makes only the H5 platform's config hosts answer 503: primary = cdn-a, backup = cdn-b. */
    public static void setH5ConfigDown(boolean primary, boolean backup) {
        h5PrimaryDown = primary;
        h5BackupDown = backup;
    }

    /** Marks an order paid, by the game's order id or the server's; false when there is none. */
    public static boolean markPaid(String orderId) {
        return Api.markPaid(orderId);
    }

    /** The reports received so far, each one's params with its request path under "path". */
    public static List<Map<String, String>> reports() {
        return Api.reports();
    }

    /** Refuses the next that many reports (received, kept with refused=yes, answered with a failure). */
    public static void refuseReports(int count) {
        Api.setRefuseReports(count);
    }

    /** The last SMS code sent to a mobile (to any, for null; also printed), or null. */
    public static String lastSmsCode(String mobile) {
        return Api.lastSmsCode(mobile);
    }

    /** /api/getCpaDown: whether an update is offered, and whether it is forced. */
    public static void setUpdate(boolean available, boolean force) {
        Api.setUpdate(available, force);
    }

    /** The agreement switch (xieyi.s) and the agreement version. */
    public static void setAgreement(boolean on, int version) {
        Api.setAgreement(on, version);
    }

    /** true: sign-in through the channel (status 0); false: the SDK's own pages. */
    public static void setLoginSwitch(boolean channelLogin) {
        Api.setLoginSwitch(channelLogin);
    }

    /** /switch/statusFlag: true starts GMAIN, false TMAIN. */
    public static void setStatusFlag(boolean flag) {
        Api.setStatusFlag(flag);
    }

    /** The pay ways /sdk/createorder offers ("6" alone: the channel's own pay). */
    public static void setPayWays(String... payTypes) {
        Api.setPayWays(payTypes);
    }

    /** The H5 game page's host gives no answer (the connection drops): the WebView's network error. */
    public static void setGamePageDown(boolean down) {
        Api.setGamePageDown(down);
    }

    /** The WeChat-login switch (wxAppLogin.s) of /switch/switchBool. */
    public static void setWxAppLogin(boolean on) {
        Api.setWxAppLogin(on);
    }

    /** How many seconds of play a minor (an id card under 18) has left today. */
    public static void setMinorPlayTime(int seconds) {
        Api.setMinorPlayTime(seconds);
    }

    /** The scrolling notice text; null shows none. */
    public static void setNotice(String text) {
        Api.setNotice(text);
    }

    static SSLContext tls() throws IOException {
        String file = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword", "");
        if (file == null) {
            throw new IOException("no -Djavax.net.ssl.trustStore: the keystore the build makes under target/backend");
        }
        try {
            KeyStore store = KeyStore.getInstance(new File(file), password.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            // The JDK's TLS sets itself up here while it can: it fails to once Robolectric has put
            // Conscrypt first (for each test). Started inside a test, this is Conscrypt's, like the client's.
            context.createSSLEngine();
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static void serveConfig(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String prefix = host.equals(BACKUP[0]) ? "/aliyun/" : host.equals(BACKUP[1]) ? "/files/" : "/";
        boolean primary = List.of(PRIMARY).contains(host);
        if (!primary && !List.of(BACKUP).contains(host)) {
            send(exchange, 404, "text/plain", "unknown host".getBytes(StandardCharsets.UTF_8));
        } else if ((primary ? primaryDown : backupDown)
                || ((host.equals(PRIMARY[1]) || host.equals(BACKUP[1])) && (primary ? h5PrimaryDown : h5BackupDown))) {
            // A host that is down closes the connection, so the client keeps none alive for later.
            exchange.getResponseHeaders().set("Connection", "close");
            send(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(prefix) && path.substring(prefix.length()).matches("[^/]+\\.txt")) {
            Map<String, String> urls = Map.of("platform_url", Api.base, "rg_url", Api.base, "data_url", Api.base,
                    "fcm_url", Api.base);
            send(exchange, 200, "text/plain; charset=utf-8",
                    GSON.toJson(Map.of("url_address", urls)).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        boolean aes = type.startsWith("text/plain");
        Map<String, String> params = new HashMap<>();
        Object answer;
        try {
            form(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (aes) {
                JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, body, path)).getAsJsonObject().entrySet()
                        .forEach(e -> params.put(e.getKey(), text(e.getValue())));
            } else if (!body.isEmpty()) {
                form(body, params);
            }
            answer = Api.handle(path, params);
            if (answer == null) {
                // No answer at all: the connection drops.
                exchange.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer instanceof Api.Page) {
            Api.Page page = (Api.Page) answer;
            if (page.location != null) {
                exchange.getResponseHeaders().set("Location", page.location);
            }
            // A part of a file, as a download asks for it (Range: bytes=from-to).
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            // Only one range of the form bytes=from-to or bytes=from- gets a 206 here. A suffix
            // range (bytes=-n), a list of ranges, or a start at or past the end gets the whole
            // body with the page's own status. An HTTP server that follows the range standard
            // would answer a suffix range with the last n bytes, and a start past the end with
            // 416.
            if (page.status == 200 && range.matches() && Integer.parseInt(range.group(1)) < page.body.length) {
                int from = Integer.parseInt(range.group(1));
                int to = range.group(2).isEmpty() ? page.body.length - 1 : Math.min(Integer.parseInt(range.group(2)), page.body.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + page.body.length);
                send(exchange, 206, page.type, Arrays.copyOfRange(page.body, from, to + 1));
                return;
            }
            send(exchange, page.status, page.type, page.body);
        } else {
            String json = GSON.toJson(answer);
            try {
                byte[] out = (aes ? crypt(Cipher.ENCRYPT_MODE, json, path) : json).getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, aes ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", out);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    static String text(JsonElement value) {
        return value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? "" : value.toString();
    }

    static void form(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** AES/ECB/PKCS5 (PKCS7 for AES) with the lower-hex MD5 of the path as key; text in Base64. */
    static String crypt(int mode, String text, String path) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(path).getBytes(StandardCharsets.US_ASCII), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
