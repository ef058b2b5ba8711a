// Stand-in for the transit agency's web services, used by the app's tests and its start; not part of the app.
// Answers the JSON trip planner from the invented data and the same timetable as the XML endpoints:
// a walk to a stop near the origin, one ride, a walk on to the destination; or a walk alone.
package stubs.server;

import com.google.gson.Gson;
import stubs.server.Schedule.StopTime;
import stubs.server.Schedule.Trip;
import stubs.server.TransitData.Route;
import stubs.server.TransitData.Stop;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TripPlanner {

    private static final double WALK_DETOUR = 1.3;          // street metres per straight-line metre
    private static final double WALK_SPEED = 1.3;           // metres per second
    private static final double STOP_REACH_METRES = 1500;   // how far one walks to or from a stop
    private static final int NEAR_STOPS = 3;                // stops considered at each end
    private static final double ADDRESS_METRES = 100;       // a stop or place this close names an address
    private static final double METRES_PER_MILE = 1609.344;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final Gson GSON = new Gson();

    // ---- the request; Gson fills it, and fields it leaves out keep these defaults ----

    record Request(List<Payload> payloads) {}

    record Payload(PayloadData data) {}

    record PayloadData(Input input) {}

    static final class Input {
        String origin;
        String destination;
        long departOn;
        long arriveOn;
        int numberOfSolutions = 3;
        double ridePenalty = 1.1;
        double walkPenalty = 2.0;
        double busPenalty = 300;
        double maxMilesToAgencyStop = 10.0;
    }

    // ---- the answer; Gson writes it and leaves out null fields ----

    record DateTime(long epoch, long millis, String formatted) {}

    record Duration(long seconds, String text) {}

    record Location(double latitude, double longitude) {}

    record Step(String travelType, String routeId, String headsign, String instructions, String polyline,
                String departureStopId, String arrivalStopId, Integer totalStops,
                DateTime departure, DateTime arrival, Duration duration, Location startLocation, Location endLocation) {}

    record Solution(DateTime departure, DateTime arrival, Duration duration, boolean walkingOnly,
                    String startAddress, String endAddress, List<Step> steps) {}

    /** One request made ready: when is departOn, or arriveOn if arriveBy. */
    private record Query(Input in, Location from, Location to, boolean arriveBy, long when,
                         String startAddress, String endAddress) {}

    /** A way to make the trip; a lower score is better. */
    private record Candidate(double score, Solution solution) {}

    private final TransitData data;
    private final Schedule schedule;

    TripPlanner(TransitData data) {
        this.data = data;
        this.schedule = new Schedule(data);
    }

    /** The JSON answer to a request body; throws JsonParseException if the body is not the request's JSON. */
    String answer(String body, ZonedDateTime now) {
        Map<String, Object> output = Map.of("tripSolutions", plan(input(body), now));
        return GSON.toJson(Map.of("payloads", List.of(Map.of("data", Map.of("output", output)))));
    }

    private static Input input(String body) {
        Request request = GSON.fromJson(body, Request.class);
        if (request == null || request.payloads() == null || request.payloads().isEmpty()) {
            return new Input();
        }
        Payload payload = request.payloads().get(0);
        return payload != null && payload.data() != null && payload.data().input() != null
                ? payload.data().input() : new Input();
    }

    List<Solution> plan(Input in, ZonedDateTime now) {
        Location from = location(in.origin);
        Location to = location(in.destination);
        if (from == null || to == null) {
            return List.of();
        }
        boolean arriveBy = in.departOn <= 0 && in.arriveOn > 0;
        long when = arriveBy ? in.arriveOn : in.departOn > 0 ? in.departOn : now.toInstant().toEpochMilli();
        Query q = new Query(in, from, to, arriveBy, when, address(from), address(to));

        List<Candidate> pool = rides(q);
        double bestRide = pool.stream().mapToDouble(Candidate::score).min().orElse(Double.POSITIVE_INFINITY);
        Candidate walk = walkOnly(q);
        if (walk != null && walk.score() < bestRide) {
            pool.add(walk);
        }
        return pool.stream()
                .sorted(Comparator.comparingDouble(Candidate::score))
                .limit(in.numberOfSolutions > 0 ? in.numberOfSolutions : 3)
                .map(Candidate::solution)
                .sorted(Comparator.comparingLong(s -> s.arrival().millis()))
                .toList();
    }

    /** The best ride of each trip that calls at a stop near the origin and later at one near the destination. */
    private List<Candidate> rides(Query q) {
        double reach = Math.min(STOP_REACH_METRES, maxMiles(q.in()) * METRES_PER_MILE);
        List<Stop> boardStops = nearStops(q.from(), reach);
        List<Stop> alightStops = nearStops(q.to(), reach);
        List<Candidate> rides = new ArrayList<>();
        for (Route route : data.routes) {
            for (Trip trip : schedule.tripsAround(route, Instant.ofEpochMilli(q.when()).atZone(Schedule.ZONE))) {
                Candidate best = null;
                List<StopTime> times = trip.stopTimes();
                for (int i = 0; i < times.size(); i++) {
                    for (int j = i + 1; j < times.size(); j++) {
                        if (boardStops.contains(times.get(i).stop()) && alightStops.contains(times.get(j).stop())) {
                            Candidate ride = ride(q, trip, i, j);
                            if (ride != null && (best == null || ride.score() < best.score())) {
                                best = ride;
                            }
                        }
                    }
                }
                if (best != null) {
                    rides.add(best);
                }
            }
        }
        return rides;
    }

    /** Riding trip from its i-th to its j-th stop, or null if it does not fit. */
    private Candidate ride(Query q, Trip trip, int i, int j) {
        StopTime board = trip.stopTimes().get(i);
        StopTime alight = trip.stopTimes().get(j);
        Location boardAt = at(board.stop());
        Location alightAt = at(alight.stop());
        long walkIn = walkSeconds(q.from(), boardAt);
        long walkOut = walkSeconds(alightAt, q.to());
        long boardMs = board.time().toInstant().toEpochMilli();
        long alightMs = alight.time().toInstant().toEpochMilli();
        long leave = boardMs - walkIn * 1000;
        long arrive = alightMs + walkOut * 1000;
        long waitMs = q.arriveBy() ? q.when() - arrive : leave - q.when();
        if (waitMs < 0 || walkIn + walkOut > walkSeconds(q.from(), q.to())) {
            return null;   // misses the time, or walks more than walking the whole way would
        }
        long rideSeconds = (alightMs - boardMs) / 1000;
        double score = (walkIn + walkOut) * q.in().walkPenalty + rideSeconds * q.in().ridePenalty
                + q.in().busPenalty + waitMs / 1000.0;

        Route route = trip.route();
        List<Location> path = new ArrayList<>();
        for (TransitData.Point p : trip.pattern().points().subList(board.pointIndex(), alight.pointIndex() + 1)) {
            path.add(new Location(p.lat(), p.lng()));
        }
        String toward = trip.stopTimes().get(trip.stopTimes().size() - 1).stop().name();
        Step rideStep = new Step("TRANSIT", route.shortName(), route.longName(),
                "Take " + route.shortName() + " toward " + toward + ", get off at " + alight.stop().name(),
                encode(path), board.stop().code(), alight.stop().code(), j - i,
                dateTime(boardMs), dateTime(alightMs), duration(rideSeconds), boardAt, alightAt);
        List<Step> steps = List.of(
                walk(q.from(), boardAt, leave, "Walk to " + board.stop().name()),
                rideStep,
                walk(alightAt, q.to(), alightMs, "Walk to " + q.endAddress()));
        return new Candidate(score, solution(q, steps, false));
    }

    /** Walking the whole way, leaving at departOn or arriving at arriveOn; null beyond the request's reach. */
    private Candidate walkOnly(Query q) {
        if (metres(q.from(), q.to()) > maxMiles(q.in()) * METRES_PER_MILE) {
            return null;
        }
        long seconds = walkSeconds(q.from(), q.to());
        long leave = q.arriveBy() ? q.when() - seconds * 1000 : q.when();
        Step step = walk(q.from(), q.to(), leave, "Walk to " + q.endAddress());
        return new Candidate(seconds * q.in().walkPenalty, solution(q, List.of(step), true));
    }

    private static Step walk(Location from, Location to, long leave, String instructions) {
        long seconds = walkSeconds(from, to);
        return new Step("WALKING", null, null, instructions, encode(List.of(from, to)), null, null, null,
                dateTime(leave), dateTime(leave + seconds * 1000), duration(seconds), from, to);
    }

    private static Solution solution(Query q, List<Step> steps, boolean walkingOnly) {
        DateTime departure = steps.get(0).departure();
        DateTime arrival = steps.get(steps.size() - 1).arrival();
        return new Solution(departure, arrival, duration((arrival.millis() - departure.millis()) / 1000),
                walkingOnly, q.startAddress(), q.endAddress(), steps);
    }

    // ---- places ----

    /** "lat,lng" in degrees (URL-encoded or not), or null if it is not one. */
    static Location location(String text) {
        if (text == null) {
            return null;
        }
        try {
            String[] parts = URLDecoder.decode(text, StandardCharsets.UTF_8).split(",");
            if (parts.length != 2) {
                return null;
            }
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new Location(lat, lng) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The nearest stops within reach metres, nearest first. */
    private List<Stop> nearStops(Location point, double reach) {
        return data.stops.stream()
                .filter(s -> metres(point, at(s)) <= reach)
                .sorted(Comparator.comparingDouble(s -> metres(point, at(s))))
                .limit(NEAR_STOPS)
                .toList();
    }

    /** The name of the nearest stop or shown place close by, else the coordinates. */
    private String address(Location point) {
        String name = null;
        double nearest = ADDRESS_METRES;
        for (Stop s : data.stops) {
            if (metres(point, at(s)) <= nearest) {
                nearest = metres(point, at(s));
                name = s.name();
            }
        }
        for (TransitData.Place p : data.places) {
            Location at = new Location(p.lat(), p.lng());
            if (p.display() && metres(point, at) < nearest) {
                nearest = metres(point, at);
                name = p.name();
            }
        }
        return name != null ? name
                : String.format(Locale.ROOT, "%.5f, %.5f", point.latitude(), point.longitude());
    }

    private static Location at(Stop stop) {
        return new Location(stop.lat(), stop.lng());
    }

    private static double metres(Location a, Location b) {
        return TransitData.metres(a.latitude(), a.longitude(), b.latitude(), b.longitude());
    }

    private static long walkSeconds(Location a, Location b) {
        return Math.round(metres(a, b) * WALK_DETOUR / WALK_SPEED);
    }

    private static double maxMiles(Input in) {
        return in.maxMilesToAgencyStop > 0 ? in.maxMilesToAgencyStop : 10.0;
    }

    // ---- formats ----

    private static DateTime dateTime(long millis) {
        return new DateTime(millis, millis, CLOCK.format(Instant.ofEpochMilli(millis).atZone(Schedule.ZONE)));
    }

    /** E.g. "1 min", "25 mins", "1 hour 5 mins". */
    private static Duration duration(long seconds) {
        long minutes = seconds > 0 ? Math.max(1, Math.round(seconds / 60.0)) : 0;
        String mins = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        String text = minutes < 60 ? mins
                : minutes / 60 + (minutes / 60 == 1 ? " hour" : " hours") + (minutes % 60 > 0 ? " " + mins : "");
        return new Duration(seconds, text);
    }

    /** Google's encoded polyline: each coordinate in 1e-5 degrees, as a delta from the previous point. */
    static String encode(List<Location> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (Location p : points) {
            long lat = Math.round(p.latitude() * 1e5);
            long lng = Math.round(p.longitude() * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
