// Stand-in for the what3words v3 API server (https://api.what3words.com/v3/), as called by
// com.what3words.javawrapper.What3WordsV3. Loopback only: binds 127.0.0.1 on a free port and
// answers GET convert-to-3wa with three words computed from a ~3 m grid square and a built-in
// word list; errors use the API's {"error":{"code","message"}} form.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class What3WordsServer {

    /** Height of a grid square in degrees latitude (about 3 m). */
    public static final double STEP_LAT = 3.0 / 111_320.0;

    private static final String[] WORDS = {
            "apple", "river", "stone", "cloud", "table", "green", "horse", "lamp",
            "paper", "music", "bread", "chair", "dream", "eagle", "field", "glass",
            "house", "index", "juice", "kite", "lemon", "magic", "north", "ocean",
            "piano", "quiet", "robin", "sugar", "tiger", "umbrella", "valley", "water",
            "yellow", "zebra", "anchor", "basket", "candle", "desert", "engine", "forest",
            "garden", "harbor", "island", "jacket", "kettle", "ladder", "market", "needle",
            "orange", "pencil", "rabbit", "silver", "tunnel", "violet", "window", "button",
            "copper", "dollar", "feather", "ginger", "hammer", "marble", "pepper", "winter",
    };

    private final HttpServer server;

    private What3WordsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 with a free port. */
    public static What3WordsServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", What3WordsServer::handle);
        http.start();
        return new What3WordsServer(http);
    }

    /** E.g. {@code http://127.0.0.1:PORT/v3/}, the form of the wrapper's default endpoint. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The words for a position, e.g. "apple.river.stone". */
    public static String wordsFor(double lat, double lng) {
        long[] cell = cell(lat, lng);
        long h = mix(cell[0] * 0x9E3779B97F4A7C15L + cell[1] + 0x2545F4914F6CDD1DL);
        return WORDS[(int) ((h >>> 40) % WORDS.length)] + "." + WORDS[(int) ((h >>> 20) % WORDS.length)]
                + "." + WORDS[(int) ((h & 0xFFFFF) % WORDS.length)];
    }

    /** Row and column of the grid square holding the position, then its longitude step. */
    private static long[] cell(double lat, double lng) {
        long rows = (long) Math.ceil(180 / STEP_LAT);
        long row = Math.min(rows - 1, Math.max(0, (long) Math.floor((lat + 90) / STEP_LAT)));
        double centreLat = -90 + (row + 0.5) * STEP_LAT;
        double stepLng = Math.min(360, STEP_LAT / Math.max(1e-6, Math.cos(Math.toRadians(centreLat))));
        long cols = (long) Math.ceil(360 / stepLng);
        long col = Math.min(cols - 1, Math.max(0, (long) Math.floor((lng + 180) / stepLng)));
        return new long[]{row, col, Double.doubleToLongBits(stepLng)};
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/v3/convert-to-3wa") && !path.equals("/convert-to-3wa")) {
                send(ex, 404, error("NotFound", "Only convert-to-3wa is served by this stand-in"));
                return;
            }
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, error("MethodNotAllowed", "Use GET"));
                return;
            }
            String key = ex.getRequestHeaders().getFirst("X-Api-Key");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (key == null || key.isBlank()) key = q.get("key");
            if (key == null || key.isBlank()) {
                send(ex, 401, error("InvalidKey", "Authentication failed; invalid API key"));
                return;
            }
            String language = q.getOrDefault("language", "en");
            if (!language.matches("[a-z]{2}(_[a-z]{2})?")) {
                send(ex, 400, error("BadLanguage", "language should be an ISO 639-1 2 letter code, such as 'en' or 'fr'"));
                return;
            }
            String coords = q.get("coordinates");
            if (coords == null || coords.isBlank()) {
                send(ex, 400, error("BadCoordinates", "coordinates must be specified"));
                return;
            }
            String[] parts = coords.split(",", -1);
            double lat, lng;
            try {
                if (parts.length != 2) throw new NumberFormatException();
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                send(ex, 400, error("BadCoordinates", "coordinates must be two comma separated lat,lng coordinates"));
                return;
            }
            if (!(lat >= -90 && lat <= 90)) {
                send(ex, 400, error("BadCoordinates", "latitude must be >=-90 and <= 90"));
                return;
            }
            if (!(lng >= -180 && lng <= 180)) {
                send(ex, 400, error("BadCoordinates", "longitude must be >=-180 and <= 180"));
                return;
            }
            send(ex, 200, answer(lat, lng, language));
        } catch (RuntimeException e) {
            send(ex, 500, error("InternalServerError", String.valueOf(e)));
        }
    }

    private static String answer(double lat, double lng, String language) {
        long[] cell = cell(lat, lng);
        double stepLng = Double.longBitsToDouble(cell[2]);
        double south = -90 + cell[0] * STEP_LAT, west = -180 + cell[1] * stepLng;
        double north = Math.min(90, south + STEP_LAT), east = Math.min(180, west + stepLng);
        String words = wordsFor(lat, lng);
        return "{\"country\":\"ZZ\""
                + ",\"square\":{\"southwest\":" + point(south, west) + ",\"northeast\":" + point(north, east) + "}"
                + ",\"nearestPlace\":\"\""
                + ",\"coordinates\":" + point((south + north) / 2, (west + east) / 2)
                + ",\"words\":\"" + words + "\""
                + ",\"language\":\"" + language + "\""
                + ",\"map\":\"https://w3w.co/" + words + "\"}";
    }

    private static String point(double lat, double lng) {
        return String.format(Locale.ROOT, "{\"lng\":%.6f,\"lat\":%.6f}", lng, lat);
    }

    private static String error(String code, String message) {
        return "{\"error\":{\"code\":\"" + code + "\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }
}
