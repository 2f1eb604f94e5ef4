/*
 * Stand-in for every remote host the app calls (no machine here reaches them): one small HTTP
 * server on loopback. The app sends each request here through its one setting, R.string.server_url
 * (MyApplication.serverUrl), keeping the request's own path and query.
 *
 * A request for /some/path is answered by its route when it has one (answers computed from the
 * request's form or query fields), else from data/some/path (data/some/path/index.json for a
 * folder), or from the media made when the server starts; "{{base}}" in a data file becomes this
 * server's own address. Media (songs, videos, thumbnails, zips) are not committed: each line of
 * data/media.txt, "<path> <ffmpeg arguments>", is made with ffmpeg into the media folder, and a
 * line "zip <path> <folder> <name>" zips a folder of data and media under a top folder <name>.
 *
 * Start on its own: java stubs/server/StubServer.java [port]   (default 8765)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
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

/**
 * Each process holds at most one server in the static fields; requests then go through handle,
 * which tries the routes first, then a data or media file, then the birthday name page, and
 * otherwise answers 404.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    /**
     * Stays null when the port was taken, so a later start tries to bind again.
     */
    private static HttpServer server;
    /**
     * Null when start found the port already in use, which makes timesCounted answer 0.
     */
    private static StubServer running;

    private final Path data;
    private final Path media;
    /**
     * Keyed by path without a trailing slash; filled only in the constructor, before any handler
     * thread reads it.
     */
    private final Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
    /**
     * Concurrent because handle runs on four pool threads; keys join a kind and an id, such as
     * "view:12" or "song:4".
     */
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private StubServer(Path root) {
        this.data = root.resolve("data");
        // Resolved against the working directory, like the data root in start, so the server must
        // be started from the project folder.
        this.media = Paths.get("target", "stub-media").toAbsolutePath();
        // Each register call adds routes; a later route for the same path would replace an earlier
        // one.
        Templates.register(this);
        Lyrical.register(this);
        Videos.register(this);
    }

    void route(String path, Function<Map<String, String>, String> answer) {
        routes.put(path, answer);
    }

    Path data() {
        return data;
    }

    /** Adds one to a counter and returns its new value. */
    int count(String key) {
        // An absent key starts at 1, so the first count("token") gives 1 and the second gives 2;
        // merge updates each key atomically across threads.
        return counts.merge(key, 1, Integer::sum);
    }

    int counted(String key) {
        // Reads without adding, so themes can show counts without raising them.
        return counts.getOrDefault(key, 0);
    }

    /** A counter of the server this process started (0 when it uses one already listening). */
    public static int timesCounted(String key) {
        return running == null ? 0 : running.counted(key);
    }

    public static void main(String[] args) throws Exception {
        // A first argument that is not a number throws NumberFormatException before anything
        // starts.
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server once per process; a server already listening on the port (the README's) is used as it is. */
    public static synchronized void start(int port) throws IOException {
        // Together with synchronized, this turns every later call into a no-op once a server is
        // bound.
        if (server != null) {
            return;
        }
        StubServer stub = new StubServer(Paths.get("stubs", "server").toAbsolutePath());
        // Media are made before binding, so ffmpeg runs even when the port turns out to be taken,
        // and a failing media line throws out of start.
        stub.makeMedia();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException alreadyRunning) {
            // Leaves both static fields null: nothing is registered and the running server's
            // counters are not visible here.
            return;
        }
        running = stub;
        server.createContext("/", stub::handle);
        // Four threads serve requests at once; the route map is only read from here on.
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
            // Fields split on any whitespace, so no ffmpeg argument may contain a space;
            // "songs/a.mp3 -f lavfi -i sine=duration=5" writes media/songs/a.mp3.
            String[] parts = line.split("\\s+");
            if (parts[0].equals("zip")) {
                // A zip is rebuilt at every start and holds only media made by lines above it in
                // the list.
                zip(media.resolve(parts[1]), parts[2], parts[3]);
                continue;
            }
            Path out = media.resolve(parts[0]);
            // An existing file is kept, so changing its arguments takes effect only after the file
            // is deleted.
            if (Files.exists(out)) {
                continue;
            }
            Files.createDirectories(out.getParent());
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
            command.addAll(Arrays.asList(parts).subList(1, parts.length));
            // ffmpeg takes the output file as its last argument.
            command.add(out.toString());
            run(command);
        }
    }

    private void zip(Path out, String folder, String name) throws IOException {
        Files.createDirectories(out.getParent());
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            // Data is written before media under the same top folder; a relative path present in
            // both would give a duplicate entry, which ZipOutputStream rejects.
            for (Path root : new Path[]{data.resolve(folder), media.resolve(folder)}) {
                if (!Files.isDirectory(root)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(root)) {
                    // Sorted so entry order is stable; the stream is iterated as an Iterable so
                    // the checked IOException from writing can propagate.
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                        // With folder "t/1" and name "theme1", data/t/1/img/a.png becomes
                        // "theme1/img/a.png"; the separator is turned into '/' as zip entries
                        // need.
                        zip.putNextEntry(new ZipEntry(name + "/" + root.relativize(file).toString().replace(File.separatorChar, '/')));
                        zip.write(Files.readAllBytes(file));
                        zip.closeEntry();
                    }
                }
            }
        }
    }

    static void run(List<String> command) throws IOException {
        try {
            // inheritIO sends ffmpeg's errors to this process's console.
            Process process = new ProcessBuilder(command).inheritIO().start();
            // Any nonzero exit becomes an IOException naming the whole command.
            if (process.waitFor() != 0) {
                throw new IOException("failed: " + command);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        try (InputStream body = exchange.getRequestBody()) {
            // The body is read as form fields for every method; a body that is not form-encoded
            // yields only the pairs that happen to contain '='.
            fields(new String(body.readAllBytes(), StandardCharsets.UTF_8), fields);
        }
        // Query fields are added after body fields, so a key in both takes the query's value.
        fields(exchange.getRequestURI().getRawQuery(), fields);
        String path = exchange.getRequestURI().getPath();
        // Trailing slashes are dropped, so "/lyrical/songs/" reaches the same route as
        // "/lyrical/songs".
        Function<Map<String, String>, String> answer = routes.get(path.replaceAll("/+$", ""));
        if (answer != null) {
            // The address is rebuilt from the Host header, so links point back at whatever host
            // and port the client used.
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, "application/json", answer.apply(fields).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = find(path);
        // Any unmatched path that carries a name field gets the birthday page instead of a 404.
        if (file == null && fields.containsKey("name")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, "text/html", Lyrical.namePage(this, fields.get("name"), base).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file == null) {
            send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        // Only JSON and HTML are rewritten; media bytes are sent untouched.
        if (name.endsWith(".json") || name.endsWith(".html")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type(name), bytes);
    }

    String read(String name) {
        try {
            return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing data file surfaces as an unchecked exception out of the route.
            throw new IllegalStateException(e);
        }
    }

    private static void fields(String encoded, Map<String, String> fields) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key are skipped; "a=1&b&=2&a=3" gives only a=3,
            // since a later pair replaces an earlier one.
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private Path find(String path) {
        // Leading slashes are removed so resolve stays relative to the root; any "..", even inside
        // a name like "a..b", gets no file.
        String relative = path.replaceAll("^/+", "");
        if (relative.contains("..")) {
            return null;
        }
        // Data is searched before media, so a data file hides a media file at the same path.
        for (Path root : new Path[]{data, media}) {
            Path file = root.resolve(relative);
            if (Files.isDirectory(file)) {
                // A folder without index.json falls through to the media root.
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
        // The exact length is declared; for an empty body, 0 makes HttpServer use chunked
        // encoding.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The template API: categories; a category's themes page by page (data/template/themes.jsonl,
     * one theme a line); view, create and download counts that count.
     */
    static final class Templates {
        /**
         * Pages here are counted from 0.
         */
        static final int PAGE_SIZE = 4;

        static void register(StubServer server) {
            // Data files are read on every request, so edits show without a restart.
            server.route("/template/categories", fields -> server.read("template/categories.json"));
            server.route("/template/themes", fields -> themes(server, fields));
            server.route("/template/more_themes", fields -> themes(server, fields));
            for (String kind : new String[]{"download", "view", "create"}) {
                // kind is captured per iteration; "download" with theme_id 7 counts "download:7",
                // and a missing theme_id counts "download:null".
                server.route("/template/count/" + kind, fields -> "{\"status\":\"1\",\"message\":\"" + kind + " counted\",\"count\":"
                        + server.count(kind + ":" + fields.get("theme_id")) + "}");
            }
        }

        /** The line with its number field raised by extra. */
        private static String add(String line, String field, int extra) {
            // Needs exactly one space after the colon: with extra 3, "\"views\": 10" becomes
            // "\"views\": 13"; a line without a match is returned unchanged.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + field + "\": (\\d+)").matcher(line);
            return m.find() ? line.substring(0, m.start(1)) + (Integer.parseInt(m.group(1)) + extra) + line.substring(m.end(1)) : line;
        }

        private static String themes(StubServer server, Map<String, String> fields) {
            String category = fields.getOrDefault("cat_id", "");
            // A page that is not a number throws NumberFormatException.
            int page = Integer.parseInt(fields.getOrDefault("page", "0"));
            List<String> themes = new ArrayList<>();
            for (String line : server.read("template/themes.jsonl").split("\n")) {
                // Matched as text and needs a comma after the id, so a missing cat_id matches no
                // line with a number.
                if (line.contains("\"catId\": " + category + ",")) {
                    String id = line.replaceAll(".*\"id\": (\\d+),.*", "$1");
                    // Views grow by view counts and created by create counts; download counts are
                    // not added to the line.
                    themes.add(add(add(line.trim(), "views", server.counted("view:" + id)), "created", server.counted("create:" + id)));
                }
            }
            // Ten themes: page 1 slices 4 to 8, page 3 slices 10 to 10, an empty list rather than
            // an error.
            List<String> slice = themes.subList(Math.min(themes.size(), page * PAGE_SIZE), Math.min(themes.size(), (page + 1) * PAGE_SIZE));
            return "{\"status\":1,\"message\":\"page " + page + "\",\"videos\":[" + String.join(",", slice) + "]}";
        }
    }

    /**
     * The lyrical song API: languages (data/lyrical/languages.json), a language's songs
     * (data/lyrical/songs.jsonl, one song a line), download counts, promoted apps' click counts, the
     * token register, and a birthday song for any name: a page with an html5player audio element
     * whose song is made for that name on first request.
     */
    static final class Lyrical {
        static void register(StubServer server) {
            server.route("/lyrical/languages", fields -> server.read("lyrical/languages.json"));
            server.route("/lyrical/songs", fields -> songs(server, fields.getOrDefault("language_id", "")));
            server.route("/lyrical/count", fields -> "{\"status\":\"1\",\"count\":" + server.count("song:" + fields.get("song_id")) + "}");
            server.route("/apps/click", fields -> "{\"status\":\"1\",\"count\":" + server.count("app:" + fields.get("app_id")) + "}");
            // Both fields must be present; only saved tokens are counted.
            server.route("/BirthdayLyricalVideoMaker/service/token/formate/json", fields -> fields.containsKey("android_id") && fields.containsKey("gcm_id")
                    ? "{\"status\":\"1\",\"message\":\"token saved\",\"count\":" + server.count("token") + "}"
                    : "{\"status\":\"0\",\"message\":\"android_id and gcm_id are needed\"}");
        }

        private static String songs(StubServer server, String language) {
            List<String> songs = new ArrayList<>();
            for (String line : server.read("lyrical/songs.jsonl").split("\n")) {
                // The comma after the id keeps language 1 from matching 12.
                if (line.contains("\"language_id\": " + language + ",")) {
                    songs.add(line.trim());
                }
            }
            return songs.isEmpty() ? "{\"status\":\"0\",\"message\":\"no songs\",\"data\":[]}"
                    : "{\"status\":\"1\",\"message\":\"songs\",\"data\":[" + String.join(",", songs) + "]}";
        }

        static String namePage(StubServer server, String name, String base) throws IOException {
            // Only letters a to z are kept: "Anna-Marie 2" becomes "annamarie"; a name without
            // such letters gets the no-song page.
            String clean = name.trim().toLowerCase().replaceAll("[^a-z]", "");
            if (clean.isEmpty()) {
                return "<html><body>no song for this name</body></html>";
            }
            Path song = server.media.resolve("lyrical/names/" + clean + ".mp3");
            if (!Files.exists(song)) {
                Files.createDirectories(song.getParent());
                // The tone rises 40 Hz per letter: "annamarie" has 9, so 300 + 360 = 660 Hz for 45
                // seconds; made once and then reused.
                run(Arrays.asList("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=" + (300 + clean.length() * 40) + ":duration=45", song.toString()));
            }
            // The audio link is served later by find from the media root, at the same path the
            // file was written to.
            return "<html><body><h1>Happy birthday " + clean + "</h1><audio id=\"html5player\" src=\"" + base + "/lyrical/names/" + clean + ".mp3\"></audio></body></html>";
        }
    }

    /**
     * The other version's video API: the categories (data/video/categories.jsonl) each with its
     * videos (data/video/videos.jsonl, one a line), and a search over the titles ("Latest" finds
     * all), six videos a page; a later page past the last answers null.
     */
    static final class Videos {
        /**
         * Pages here are counted from 1.
         */
        static final int PAGE = 6;

        static void register(StubServer server) {
            server.route("/video/categories", fields -> categories(server));
            server.route("/video/search", fields -> search(server, fields));
            server.route("/video/search_more", fields -> search(server, fields));
        }

        private static List<String> lines(StubServer server, String name) {
            List<String> lines = new ArrayList<>();
            for (String line : server.read(name).split("\n")) {
                // Blank lines are dropped so a trailing newline adds no empty entry.
                if (!line.isBlank()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        }

        private static String categories(StubServer server) {
            List<String> categories = new ArrayList<>();
            for (String category : lines(server, "video/categories.jsonl")) {
                // A category line without Cat_Id leaves the whole line as id, which matches no
                // video.
                String id = category.replaceAll(".*\"Cat_Id\": (\\d+).*", "$1");
                List<String> videos = new ArrayList<>();
                for (String video : lines(server, "video/videos.jsonl")) {
                    if (video.contains("\"Cat_Id\": " + id + ",")) {
                        videos.add(video);
                    }
                }
                // The videos array is inserted before the closing brace, so each category line
                // must end with '}' after trimming.
                categories.add(category.replaceAll("}$", ", \"videos\": [" + String.join(",", videos) + "]}"));
            }
            return "{\"status\":\"1\",\"message\":\"Success\",\"data\":[" + String.join(",", categories) + "]}";
        }

        private static String search(StubServer server, Map<String, String> fields) {
            // An empty term matches every title, since every string contains "".
            String term = fields.getOrDefault("search", "").toLowerCase();
            List<String> found = new ArrayList<>();
            for (String video : lines(server, "video/videos.jsonl")) {
                // A line without a Title keeps the whole lowercased line, so the term is matched
                // against all its text.
                String title = video.replaceAll(".*\"Title\": \"([^\"]*)\".*", "$1").toLowerCase();
                if (term.equals("latest") || title.contains(term)) {
                    found.add(video);
                }
            }
            int from = (Integer.parseInt(fields.getOrDefault("page", "1")) - 1) * PAGE;
            // With 8 found, page 2 gives videos 6 and 7 and page 3 answers null; page 1 with
            // nothing found still gives an empty list, since from is 0.
            if (from > 0 && from >= found.size()) {
                return "null";
            }
            // Both bounds are clipped to the list size, so a short last page is returned as it is.
            return "{\"status\":\"1\",\"data\":[" + String.join(",", found.subList(Math.min(from, found.size()), Math.min(found.size(), from + PAGE))) + "]}";
        }
    }
}
