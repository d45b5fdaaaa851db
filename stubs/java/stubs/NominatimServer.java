// Replacement of the Nominatim reverse geocoding server (https://nominatim.openstreetmap.org/),
// loopback only: answers reverse?lat=..&lon=.. with the nearest entry of its own small address
// table, in the shape of Nominatim's format=json answer, or an error without an address when no
// entry lies within MAX_DISTANCE_M.
package stubs;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public final class NominatimServer extends LoopbackServer {

    /** Farthest distance in metres at which an entry still counts as the address. */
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

    private NominatimServer() throws IOException {
        super("/reverse");
    }

    public static NominatimServer start() throws IOException {
        return new NominatimServer();
    }

    @Override
    Reply reply(Map<String, String> query) {
        double lat = number(query.get("lat"));
        double lon = number(query.get("lon"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return new Reply(400, "{\"error\":{\"code\":400,\"message\":\"Need coordinates or OSM object to lookup.\"}}");
        }
        String[] nearest = null;
        double nearestDistance = MAX_DISTANCE_M;
        for (String[] entry : ADDRESSES) {
            double distance = distance(lat, lon, Double.parseDouble(entry[0]), Double.parseDouble(entry[1]));
            if (distance <= nearestDistance) {
                nearest = entry;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return new Reply(200, "{\"error\":\"Unable to geocode\"}");
        }
        return new Reply(200, String.format(Locale.ROOT, "{\"lat\":\"%s\",\"lon\":\"%s\","
                        + "\"display_name\":\"%4$s, %3$s, %6$s, %5$s, %7$s\",\"address\":{\"road\":\"%3$s\","
                        + "\"house_number\":\"%4$s\",\"postcode\":\"%5$s\",\"city\":\"%6$s\",\"country\":\"%7$s\","
                        + "\"country_code\":\"%8$s\"}}", (Object[]) nearest));
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
