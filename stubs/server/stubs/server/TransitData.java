// Stand-in for the transit agency's web services, used by the app's tests and its start; not part of the app.
// The invented town read from transit-data.json, plus small geometry helpers.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TransitData {

    record Stop(String code, String name, double lat, double lng) {}

    record StopOffset(String stop, int minute) {}

    /** Trips leave every headwayMinutes from firstDeparture to lastDeparture ("HH:mm") each service day. */
    record Timetable(String firstDeparture, String lastDeparture, int headwayMinutes, List<StopOffset> stops) {}

    record Route(String shortName, String longName, String color, String textColor,
                 String patternName, List<String> buses, Timetable timetable) {}

    /** A point of a pattern; stop is the stop code when the point is a stop, else null. */
    record Point(double lat, double lng, String stop, String name, boolean timePoint) {}

    record Pattern(String name, List<Point> points) {}

    record Place(int id, int type, String name, double lat, double lng, boolean display, int version) {}

    /** startDay/endDay: days relative to the start of today (local midnight). */
    record Alert(int id, int type, List<String> routes, String title, String message, String url,
                 int startDay, int endDay) {}

    /** Service level per date (yyyy-MM-dd); defaultLevel for other dates. */
    record Calendar(@SerializedName("default") String defaultLevel, Map<String, String> dates) {}

    List<Stop> stops;
    List<Route> routes;
    List<Pattern> patterns;
    List<Place> places;
    List<Alert> alerts;
    Calendar calendar;

    // ---- loading ----

    static TransitData load() {
        try (InputStream in = TransitData.class.getResourceAsStream("/transit-data.json")) {
            if (in != null) {
                return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            try (Reader reader = Files.newBufferedReader(Path.of("stubs/data/transit-data.json"))) {
                return parse(reader);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read transit-data.json", e);
        }
    }

    static TransitData parse(Reader reader) {
        TransitData data = new Gson().fromJson(reader, TransitData.class);
        data.check();
        return data;
    }

    /** Fails fast if the data file is inconsistent. */
    private void check() {
        for (Route route : routes) {
            Pattern pattern = pattern(route.patternName());
            if (pattern == null) {
                throw new IllegalStateException("no pattern " + route.patternName());
            }
            List<String> timetableStops = new ArrayList<>();
            route.timetable().stops().forEach(s -> timetableStops.add(s.stop()));
            if (!timetableStops.equals(stopCodes(pattern))) {
                throw new IllegalStateException("timetable stops of " + route.shortName() + " differ from its pattern");
            }
            for (String code : timetableStops) {
                if (stop(code) == null) {
                    throw new IllegalStateException("unknown stop " + code);
                }
            }
        }
    }

    // ---- lookups ----

    Stop stop(String code) {
        return stops.stream().filter(s -> s.code().equals(code)).findFirst().orElse(null);
    }

    Route route(String shortName) {
        return routes.stream().filter(r -> r.shortName().equals(shortName)).findFirst().orElse(null);
    }

    Pattern pattern(String name) {
        return patterns.stream().filter(p -> p.name().equals(name)).findFirst().orElse(null);
    }

    static List<String> stopCodes(Pattern pattern) {
        List<String> codes = new ArrayList<>();
        for (Point p : pattern.points()) {
            if (p.stop() != null) {
                codes.add(p.stop());
            }
        }
        return codes;
    }

    /** Service level ("Full Service", "No Service", ...) for a date yyyy-MM-dd. */
    String serviceLevel(String isoDate) {
        String fallback = calendar.defaultLevel() != null ? calendar.defaultLevel() : "Full Service";
        return calendar.dates() != null ? calendar.dates().getOrDefault(isoDate, fallback) : fallback;
    }

    // ---- geometry ----

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6_371_000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Compass heading in degrees [0, 360) from point 1 to point 2. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1);
        double f2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
