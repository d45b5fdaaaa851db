// Replacement of the what3words v3 API server (https://api.what3words.com/v3/) for what the
// what3words java wrapper's convert-to-3wa sends, loopback only: the three words are computed from
// the grid square of about 3 m that holds the coordinates, mixed onto its own small word list, so
// points in one square share their words and other squares get others.
package stubs;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public final class What3WordsServer extends LoopbackServer {

    /** Height of a grid square in degrees of latitude, about 3 m. */
    static final double STEP_LAT = 3.0 / 111_320.0;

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

    private What3WordsServer() throws IOException {
        super("/v3/convert-to-3wa");
    }

    public static What3WordsServer start() throws IOException {
        return new What3WordsServer();
    }

    /** E.g. http://127.0.0.1:PORT/v3/, the form of the wrapper's endpoint. */
    @Override
    public String baseUrl() {
        return super.baseUrl() + "v3/";
    }

    /** The words of the square holding the position, e.g. "apple.river.stone". */
    public static String wordsFor(double lat, double lng) {
        long row = row(lat);
        long hash = mix(row * 0x9E3779B97F4A7C15L + column(row, lng));
        return WORDS[(int) Long.remainderUnsigned(hash >>> 40, WORDS.length)] + "."
                + WORDS[(int) Long.remainderUnsigned(hash >>> 20, WORDS.length)] + "."
                + WORDS[(int) Long.remainderUnsigned(hash, WORDS.length)];
    }

    @Override
    Reply reply(Map<String, String> query) {
        String[] coordinates = query.getOrDefault("coordinates", "").split(",");
        double lat = coordinates.length == 2 ? number(coordinates[0]) : Double.NaN;
        double lng = coordinates.length == 2 ? number(coordinates[1]) : Double.NaN;
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            return new Reply(400, "{\"error\":{\"code\":\"BadCoordinates\","
                    + "\"message\":\"coordinates must be two comma separated lat,lng coordinates\"}}");
        }
        long row = row(lat);
        double south = -90 + row * STEP_LAT;
        double west = -180 + column(row, lng) * stepLng(row);
        String words = wordsFor(lat, lng);
        return new Reply(200, String.format(Locale.ROOT, "{\"country\":\"ZZ\",\"square\":{"
                        + "\"southwest\":{\"lng\":%.6f,\"lat\":%.6f},\"northeast\":{\"lng\":%.6f,\"lat\":%.6f}},"
                        + "\"nearestPlace\":\"\",\"coordinates\":{\"lng\":%.6f,\"lat\":%.6f},\"words\":\"%s\","
                        + "\"language\":\"%s\",\"map\":\"https://w3w.co/%7$s\"}",
                west, south, west + stepLng(row), south + STEP_LAT, lng, lat, words,
                query.getOrDefault("language", "en")));
    }

    private static long row(double lat) {
        return (long) Math.floor((lat + 90) / STEP_LAT);
    }

    /** Squares are about 3 m wide too: the longitude step grows with the latitude of the row. */
    private static double stepLng(long row) {
        return STEP_LAT / Math.max(1e-6, Math.cos(Math.toRadians(-90 + (row + 0.5) * STEP_LAT)));
    }

    private static long column(long row, double lng) {
        return (long) Math.floor((lng + 180) / stepLng(row));
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
