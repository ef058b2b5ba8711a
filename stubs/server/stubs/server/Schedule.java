// Stand-in for the transit agency's web services, used by the app's tests and its start; not part of the app.
// Generates each route's trips per service day from its timetable and places running buses along their pattern.
package stubs.server;

import stubs.server.TransitData.Pattern;
import stubs.server.TransitData.Point;
import stubs.server.TransitData.Route;
import stubs.server.TransitData.StopOffset;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Schedule {

    static final ZoneId ZONE = ZoneId.of("America/New_York");

    /** A trip's call at a stop; pointIndex is the stop's index in the pattern's points. */
    record StopTime(TransitData.Stop stop, ZonedDateTime time, int pointIndex, boolean timePoint) {}

    record Trip(Route route, Pattern pattern, String tripId, String blockId, String bus, List<StopTime> stopTimes) {
        ZonedDateTime start() {
            return stopTimes.get(0).time();
        }

        ZonedDateTime end() {
            return stopTimes.get(stopTimes.size() - 1).time();
        }
    }

    /** Where a running bus is: lastStop is the index (in stopTimes) of the last stop passed. */
    record Position(int lastStop, double lat, double lng, double heading, boolean atStop, int speedMph) {}

    private final TransitData data;

    Schedule(TransitData data) {
        this.data = data;
    }

    /** The route's trips of the service days from yesterday to the day after tomorrow, in time order. */
    List<Trip> tripsAround(Route route, ZonedDateTime now) {
        LocalDate today = now.withZoneSameInstant(ZONE).toLocalDate();
        List<Trip> trips = new ArrayList<>();
        for (int d = -1; d <= 2; d++) {
            trips.addAll(tripsOfDay(route, today.plusDays(d)));
        }
        trips.sort(Comparator.comparing(Trip::start));
        return trips;
    }

    /** Trips of one service day; times past 24:00 belong to the next calendar day. */
    List<Trip> tripsOfDay(Route route, LocalDate day) {
        TransitData.Timetable timetable = route.timetable();
        Pattern pattern = data.pattern(route.patternName());
        int first = minutes(timetable.firstDeparture());
        int last = minutes(timetable.lastDeparture());
        int tripsPerDay = (last - first) / timetable.headwayMinutes() + 1;
        ZonedDateTime midnight = day.atStartOfDay(ZONE);

        List<Trip> trips = new ArrayList<>();
        for (int k = 0; k < tripsPerDay; k++) {
            int departure = first + k * timetable.headwayMinutes();
            // Buses take the trips in turn, counted across days, so a bus keeps its block over midnight.
            int bus = Math.floorMod(day.toEpochDay() * tripsPerDay + k, route.buses().size());
            String tripId = String.format("%s-%s-%02d%02d", route.shortName(),
                    day.toString().replace("-", ""), departure / 60, departure % 60);
            ZonedDateTime start = midnight.plusMinutes(departure);

            List<StopTime> stopTimes = new ArrayList<>();
            int pointIndex = 0;
            for (StopOffset offset : timetable.stops()) {
                while (!offset.stop().equals(pattern.points().get(pointIndex).stop())) {
                    pointIndex++;
                }
                Point point = pattern.points().get(pointIndex);
                stopTimes.add(new StopTime(data.stop(offset.stop()), start.plusMinutes(offset.minute()),
                        pointIndex, point.timePoint()));
            }
            trips.add(new Trip(route, pattern, tripId, route.shortName() + "-" + (bus + 1),
                    route.buses().get(bus), stopTimes));
        }
        return trips;
    }

    /** Trips of all routes running at now (first departure <= now < last arrival). */
    List<Trip> runningTrips(ZonedDateTime now) {
        List<Trip> running = new ArrayList<>();
        for (Route route : data.routes) {
            for (Trip trip : tripsAround(route, now)) {
                if (!trip.start().isAfter(now) && trip.end().isAfter(now)) {
                    running.add(trip);
                }
            }
        }
        return running;
    }

    /** Places a running trip's bus: between the timetable's stop times, linearly by distance along the points. */
    Position position(Trip trip, ZonedDateTime now) {
        List<StopTime> times = trip.stopTimes();
        int leg = 0;
        while (leg < times.size() - 2 && !times.get(leg + 1).time().isAfter(now)) {
            leg++;
        }
        StopTime from = times.get(leg);
        StopTime to = times.get(leg + 1);
        double legSeconds = Duration.between(from.time(), to.time()).toSeconds();
        double sinceStop = Duration.between(from.time(), now).toMillis() / 1000.0;
        double fraction = legSeconds > 0 ? Math.min(1, sinceStop / legSeconds) : 0;

        List<Point> points = trip.pattern().points();
        double legMetres = 0;
        for (int i = from.pointIndex(); i < to.pointIndex(); i++) {
            legMetres += segmentMetres(points, i);
        }

        // Walk the leg's segments until the distance covered so far is reached.
        double remaining = fraction * legMetres;
        int segment = from.pointIndex();
        while (segment < to.pointIndex() - 1 && remaining > segmentMetres(points, segment)) {
            remaining -= segmentMetres(points, segment);
            segment++;
        }
        Point a = points.get(segment);
        Point b = points.get(segment + 1);
        double length = segmentMetres(points, segment);
        double t = length > 0 ? Math.min(1, remaining / length) : 0;
        double lat = a.lat() + t * (b.lat() - a.lat());
        double lng = a.lng() + t * (b.lng() - a.lng());
        double heading = TransitData.bearing(a.lat(), a.lng(), b.lat(), b.lng());

        boolean atStop = sinceStop < 30;
        int speedMph = atStop || legSeconds == 0 ? 0 : (int) Math.round(legMetres / legSeconds * 2.23694);
        return new Position(leg, lat, lng, heading, atStop, speedMph);
    }

    private static double segmentMetres(List<Point> points, int i) {
        Point a = points.get(i);
        Point b = points.get(i + 1);
        return TransitData.metres(a.lat(), a.lng(), b.lat(), b.lng());
    }

    /** "HH:mm" to minutes after midnight (hours may exceed 23). */
    static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
