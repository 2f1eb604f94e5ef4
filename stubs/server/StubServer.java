/*
 * Stand-in for every remote host the app calls (no machine here reaches them): one small HTTP
 * server on loopback. The app sends each request here through its one setting, R.string.server_url
 * (MyApplication.serverUrl), keeping the request's own path and query.
 *
 * A request for /some/path is answered from data/some/path (data/some/path/index.json for a
 * folder), or from the media made when the server starts; "{{base}}" in a data file becomes this
 * server's own address. Media (songs, videos, thumbnails, zips) are not committed: each line of
 * data/media.txt, "<path> <ffmpeg arguments>", is made with ffmpeg into the media folder.
 *
 * Start on its own: java stubs/server/StubServer.java [port]   (default 8765)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    private static HttpServer server;

    private final Path data;
    private final Path media;

    private StubServer(Path root) {
        this.data = root.resolve("data");
        this.media = Paths.get("target", "stub-media").toAbsolutePath();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server once per process; a server already listening on the port (the README's) is used as it is. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        StubServer stub = new StubServer(Paths.get("stubs", "server").toAbsolutePath());
        stub.makeMedia();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    private void makeMedia() throws IOException {
        Path list = data.resolve("media.txt");
        if (!Files.exists(list)) {
            return;
        }
        for (String line : Files.readAllLines(list)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+");
            Path out = media.resolve(parts[0]);
            if (Files.exists(out)) {
                continue;
            }
            Files.createDirectories(out.getParent());
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
            command.addAll(Arrays.asList(parts).subList(1, parts.length));
            command.add(out.toString());
            run(command);
        }
    }

    private static void run(List<String> command) throws IOException {
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("failed: " + command);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        Path file = find(path);
        if (file == null) {
            send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        if (name.endsWith(".json") || name.endsWith(".html")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type(name), bytes);
    }

    private Path find(String path) {
        String relative = path.replaceAll("^/+", "");
        if (relative.contains("..")) {
            return null;
        }
        for (Path root : new Path[]{data, media}) {
            Path file = root.resolve(relative);
            if (Files.isDirectory(file)) {
                file = file.resolve("index.json");
            }
            if (Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".html")) return "text/html";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
