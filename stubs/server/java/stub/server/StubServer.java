// Stand-in for the app's backend server, which cannot be had: the HTTP side of a small working
// replacement on the JDK's HTTP server, bound to 127.0.0.1. It answers the app's POST endpoints
// (webservice/Url.java) with JSON and serves the media files its data names under /media/.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server, started in-process by tests ({@link #start(int)}, {@link #baseUrl()},
 * {@link #stop()}) or on its own by {@link #main(String[])}. Content comes from the classpath
 * resource /data.json (else the file stubs/server/data/data.json); state lives in memory.
 */
public final class StubServer {

    private static final String DATA_DIR = "stubs/server/data/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Store store;
    private volatile boolean verbose;

    private StubServer(HttpServer http, ExecutorService executor) throws IOException {
        this.http = http;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = new Store(loadData(), baseUrl);
    }

    /** Starts a server on 127.0.0.1 at port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, executor);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The verification code last sent by SMS to mobile (printed when run on its own), or null. */
    public String smsCode(String mobile) {
        return store.sentCode(mobile);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on the port of args[0] (default 8080) until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/media/") && ("GET".equals(method) || "HEAD".equals(method))) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            JsonObject answer;
            int status = 200;
            if (!"POST".equals(method)) {
                answer = Store.fail("روش درخواست پشتیبانی نمی‌شود");
                status = 405;
            } else {
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if ("/user/signUp".equals(path) && contentType != null
                        && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                    answer = signUpForm(body, contentType);
                } else {
                    JsonObject json = parseJson(body);
                    answer = json == null ? Store.fail("درخواست نامعتبر است") : store.handle(path, json);
                    if (verbose && path.matches("/user/(checkPhone|resendCode)") && answer.get("result").getAsBoolean()) {
                        String mobile = json.get("mobileNumber").getAsString();
                        System.out.println("SMS to " + mobile + ": " + smsCode(mobile));
                    }
                    if (answer == null) {
                        answer = Store.fail("مسیر درخواست یافت نشد");
                        status = 404;
                    }
                }
            }
            if (verbose)
                System.out.println(method + " " + path + " -> " + status + " " + answer.get("result"));
            send(exchange, status, "application/json; charset=utf-8",
                    GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    GSON.toJson(Store.fail("خطای سرور")).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject parseJson(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty())
            return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private JsonObject signUpForm(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find())
            return Store.fail("درخواست نامعتبر است");
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] image = null;
        byte[] delimiter = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break; // closing delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next)
                break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, end - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    if ("image".equals(name.group(1))) {
                        fileName = file.group(1);
                        image = content;
                    }
                } else
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return store.signUpForm(fields.get("mobileNumber"), fields.get("name"), fileName, image);
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = null;
        if (name.startsWith("users/"))
            bytes = store.userImage(name.substring("users/".length()));
        else if (!name.isEmpty() && !name.contains("..") && !name.contains("\\")) {
            InputStream in = StubServer.class.getResourceAsStream("/media/" + name);
            if (in == null && new File(DATA_DIR + "media", name).isFile())
                in = new FileInputStream(new File(DATA_DIR + "media", name));
            if (in != null)
                try {
                    bytes = readAll(in);
                } finally {
                    in.close();
                }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".wav") ? "audio/wav"
                : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
        } else
            send(exchange, 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/data.json");
        if (in == null)
            in = new FileInputStream(DATA_DIR + "data.json");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
