// Stand-in for the Nominatim reverse-geocoding server (https://nominatim.openstreetmap.org/).
// Loopback only: binds 127.0.0.1 on a free port and answers GET /reverse from a small built-in
// address table (nearest entry within 250 m), in the shape of Nominatim's format=json answer.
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

public final class NominatimServer {

    /** Farthest distance (metres) at which a table entry still counts as the address. */
    public static final double MAX_DISTANCE_M = 250.0;

    // lat, lon, road, house_number, postcode, city, country, country_code
    private static final String[][] ADDRESSES = {
            {"48.13740", "11.57550", "Marienplatz", "8", "80331", "München", "Deutschland", "de"},
            {"52.51630", "13.37770", "Pariser Platz", "1", "10117", "Berlin", "Deutschland", "de"},
            {"53.55030", "9.99200", "Rathausmarkt", "1", "20095", "Hamburg", "Deutschland", "de"},
            {"51.50340", "-0.12760", "Downing Street", "10", "SW1A 2AA", "London", "United Kingdom", "gb"},
            {"48.86060", "2.33760", "Rue de Rivoli", "99", "75001", "Paris", "France", "fr"},
            {"40.74840", "-73.98570", "5th Avenue", "350", "10118", "New York", "United States", "us"},
            {"-33.85680", "151.21530", "Bennelong Point", "2", "2000", "Sydney", "Australia", "au"},
    };

    private final HttpServer server;

    private NominatimServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 with a free port. */
    public static NominatimServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/reverse", NominatimServer::handleReverse);
        http.start();
        return new NominatimServer(http);
    }

    /** E.g. {@code http://127.0.0.1:PORT/}, the form of https://nominatim.openstreetmap.org/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handleReverse(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
                send(ex, 405, badRequest(405, "Method not allowed"));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String format = q.getOrDefault("format", "json");
            if (!format.equals("json") && !format.equals("jsonv2")) {
                send(ex, 400, badRequest(400, "Parameter 'format': only json and jsonv2 are served here"));
                return;
            }
            Double lat = number(q.get("lat"));
            Double lon = number(q.get("lon"));
            if (lat == null || lon == null) {
                send(ex, 400, badRequest(400, "Need coordinates or OSM object to lookup."));
                return;
            }
            if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
                send(ex, 400, badRequest(400, "Invalid coordinates."));
                return;
            }
            int best = -1;
            double bestDist = Double.MAX_VALUE;
            for (int i = 0; i < ADDRESSES.length; i++) {
                double d = haversine(lat, lon, Double.parseDouble(ADDRESSES[i][0]), Double.parseDouble(ADDRESSES[i][1]));
                if (d < bestDist) {
                    bestDist = d;
                    best = i;
                }
            }
            if (best < 0 || bestDist > MAX_DISTANCE_M) {
                send(ex, 200, "{\"error\":\"Unable to geocode\"}");
                return;
            }
            send(ex, 200, place(best, !"0".equals(q.get("addressdetails"))));
        } catch (RuntimeException e) {
            send(ex, 500, badRequest(500, "Internal error: " + e));
        }
    }

    private static String place(int i, boolean withAddress) {
        String[] a = ADDRESSES[i];
        double lat = Double.parseDouble(a[0]), lon = Double.parseDouble(a[1]);
        String display = a[3] + ", " + a[2] + ", " + a[5] + ", " + a[4] + ", " + a[6];
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"place_id\":").append(100000 + i).append(',');
        sb.append("\"licence\":").append(str("Data from a local stand-in table (loopback test server)")).append(',');
        sb.append("\"osm_type\":\"node\",\"osm_id\":").append(900000 + i).append(',');
        sb.append("\"lat\":").append(str(a[0])).append(",\"lon\":").append(str(a[1])).append(',');
        sb.append("\"display_name\":").append(str(display));
        if (withAddress) {
            sb.append(",\"address\":{")
                    .append("\"house_number\":").append(str(a[3]))
                    .append(",\"road\":").append(str(a[2]))
                    .append(",\"city\":").append(str(a[5]))
                    .append(",\"postcode\":").append(str(a[4]))
                    .append(",\"country\":").append(str(a[6]))
                    .append(",\"country_code\":").append(str(a[7]))
                    .append('}');
        }
        sb.append(",\"boundingbox\":[")
                .append(str(fmt(lat - 0.0001))).append(',').append(str(fmt(lat + 0.0001))).append(',')
                .append(str(fmt(lon - 0.0001))).append(',').append(str(fmt(lon + 0.0001))).append("]}");
        return sb.toString();
    }

    private static String badRequest(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + str(message) + "}}";
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371008.8;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static Double number(String s) {
        if (s == null) return null;
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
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

    private static String fmt(double d) {
        return String.format(Locale.ROOT, "%.7f", d);
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
