// Stand-in for the transit agency's web services, used by the app's tests and its start; not part of the app.
// A small HTTP server that the app reaches through the JVM's http proxy settings (see useProxy()).
package stubs.server;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TransitServer {

    static final String XML_HOST = "www.transit-service.example";
    static final String XML_PATH = "/webservices/transit_webservice.asmx/";
    static final String CALENDAR_HOST = "ridebt.org";
    static final String CALENDAR_PATH = "/index.php/service-calendar";
    static final String TRIP_PLAN_HOST = "transit-api.example";
    static final String TRIP_PLAN_PATH = "/transit.rest/api";

    private final TransitData data;
    private final XmlService xmlService;
    private final TripPlanner tripPlanner;
    private final HttpServer server;
    private final ExecutorService executor;
    /** Pins the time when set; null means System.currentTimeMillis(). */
    private volatile Clock clock;
    private volatile String lastTripPlanRequest;

    private TransitServer(TransitData data, int port) throws IOException {
        this.data = data;
        this.xmlService = new XmlService(data);
        this.tripPlanner = new TripPlanner(data);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "transit-stub");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1 at a free port, with the data of transit-data.json. */
    public static TransitServer start() {
        return start(0);
    }

    static TransitServer start(int port) {
        try {
            return new TransitServer(TransitData.load(), port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the transit stub server", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sends this JVM's plain-http requests (OkHttp, Jsoup, HttpURLConnection) to this server. */
    public void useProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Pins "now" (e.g. Clock.fixed(...)); null returns to the system time. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Whether any bus is out: false answers the bus feed with no buses. */
    public void setBusesRunning(boolean running) {
        xmlService.busesRunning = running;
    }

    /** The one place the server reads the time. */
    ZonedDateTime now() {
        Clock c = clock;
        long millis = c != null ? c.millis() : System.currentTimeMillis();
        return Instant.ofEpochMilli(millis).atZone(Schedule.ZONE);
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            status = dispatch(exchange);
        } catch (RuntimeException e) {
            status = send(exchange, 500, "text/plain; charset=utf-8", "stub error: " + e);
        } finally {
            exchange.close();
        }
        System.err.println("[transit-stub] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    /** Dispatches on host + path; requests sent straight to 127.0.0.1 (no proxy) match on the path alone. */
    private int dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        boolean local = host.isEmpty() || host.equals("127.0.0.1") || host.equals("localhost");
        String path = uri.getPath() == null ? "" : uri.getPath();
        String method = exchange.getRequestMethod();

        if ((local || host.equals(XML_HOST)) && path.startsWith(XML_PATH) && method.equals("GET")) {
            String answer = xmlService.answer(path.substring(XML_PATH.length()), query(uri), now());
            if (answer != null) {
                return send(exchange, 200, "text/xml; charset=utf-8", answer);
            }
        } else if ((local || host.equals(CALENDAR_HOST)) && path.equals(CALENDAR_PATH) && method.equals("GET")) {
            return send(exchange, 200, "text/html; charset=utf-8", CalendarPage.html(data, now().toLocalDate()));
        } else if ((local || host.equals(TRIP_PLAN_HOST)) && path.equals(TRIP_PLAN_PATH) && method.equals("POST")) {
            return tripPlan(exchange);
        }
        return send(exchange, 404, "text/plain; charset=utf-8", "not found");
    }

    /** The body of the last trip-planning request, as the app sent it. */
    public String lastTripPlanRequest() {
        return lastTripPlanRequest;
    }

    /** Trip planning (JSON, POST http://transit-api.example/transit.rest/api): see TripPlanner. */
    private int tripPlan(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastTripPlanRequest = body;
        String answer;
        try {
            answer = tripPlanner.answer(body, now());
        } catch (JsonParseException e) {
            return send(exchange, 400, "text/plain; charset=utf-8", "not a trip-planning request: " + e.getMessage());
        }
        return send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    /** Runs the server on its own: java stubs.server.TransitServer [port] */
    public static void main(String[] args) throws InterruptedException {
        TransitServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Transit stub server listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
