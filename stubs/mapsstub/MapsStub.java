/*
 * A stand-in for Google's Maps web services (geocode, directions, and the Places text search,
 * details and photo), which can't be reached here. It answers the app's requests on loopback,
 * computed from the request and the data in stubs/mapsstub/places.txt.
 *
 * Run it on its own from the project's root: java stubs/mapsstub/MapsStub.java [port]
 * and point the app at it with -Dmaps.api=<the address it prints>.
 */
package mapsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class MapsStub {

    /** The average road speed, in km/h, that turns a route's distance into its time. */
    static final double SPEED_KMH = 40;

    record City(String name, String state, double lat, double lng) {}

    record Place(String reference, String category, String state, String name, String address,
                 double lat, double lng, List<String> photos, List<String[]> reviews) {}

    final List<City> cities = new ArrayList<>();
    final List<Place> places = new ArrayList<>();
    private final HttpServer server;

    public MapsStub(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/mapsstub/places.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("city")) {
                cities.add(new City(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
            } else if (f[0].equals("place")) {
                List<String[]> reviews = new ArrayList<>();
                for (String review : list(f[9], ";")) {
                    reviews.add(review.split("=", 2));
                }
                places.add(new Place(f[1], f[2], f[3], f[4], f[5], Double.parseDouble(f[6]),
                        Double.parseDouble(f[7]), list(f[8], ","), reviews));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        MapsStub stub = new MapsStub(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Maps web services stand-in at " + stub.url());
    }

    /** The address to give the app as maps.api. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The app sends GET and POST alike, with every parameter in the query.
    private void handle(HttpExchange exchange) throws IOException {
        // Every request is answered whether or not a key parameter is sent, whereas Google's web
        // services answer REQUEST_DENIED when the key is missing or invalid.
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : list(raw == null ? "" : raw, "&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        byte[] body;
        String type = "application/json";
        switch (exchange.getRequestURI().getPath()) {
            case "/maps/api/geocode/json" -> body = geocode(query.get("address")).getBytes(StandardCharsets.UTF_8);
            case "/maps/api/place/textsearch/json" -> body = textsearch(query.get("query")).getBytes(StandardCharsets.UTF_8);
            case "/maps/api/place/details/json" -> body = details(query.get("reference")).getBytes(StandardCharsets.UTF_8);
            case "/maps/api/directions/json" -> body = directions(query.get("origin"), query.get("destination")).getBytes(StandardCharsets.UTF_8);
            case "/maps/api/place/photo" -> {
                body = photo(query.get("photoreference"), query.getOrDefault("maxwidth", "400"));
                type = "image/png";
            }
            default -> body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reverse geocoding: the city nearest to "lat,lng", with its state and country. */
    String geocode(String address) {
        if (address == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        // The address parameter is read here as a lat,lng pair. Google's Geocoding API does
        // reverse lookups through latlng and treats address as text to find.
        String[] latlng = address.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(latlng[0]);
            lng = Double.parseDouble(latlng[1]);
        } catch (RuntimeException notACoordinatePair) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        // Only the nearest listed city's locality, state and a fixed country of India come back,
        // with no formatted_address or geometry, unlike Google's results, which carry both.
        City city = cities.stream().min(Comparator.comparingDouble(c -> km(lat, lng, c.lat, c.lng))).get();
        return "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + component(city.name, "locality") + "," + component(city.state, "administrative_area_level_1") + ","
                + component("India", "country") + "]}]}";
    }

    /** Text search for "<category> in <state> in India". */
    String textsearch(String text) {
        if (text == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        // Only the exact form "<category> in <state>" matches, and all matches come in one page
        // with no next_page_token, unlike Google's free-text search, which pages at 20 results.
        String[] words = text.split(" in ");
        String results = places.stream()
                .filter(p -> words.length > 1 && p.category.equals(words[0].trim()) && p.state.equalsIgnoreCase(words[1].trim()))
                .map(this::place).collect(Collectors.joining(","));
        return "{\"status\":\"" + (results.isEmpty() ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + results + "]}";
    }

    /** Details of the place with this reference, with its reviews. */
    String details(String reference) {
        if (reference == null) {
            return "{\"status\":\"INVALID_REQUEST\"}";
        }
        for (Place p : places) {
            if (p.reference.equals(reference)) {
                String reviews = p.reviews.stream()
                        .map(r -> "{\"author_name\":" + quote(r[0]) + ",\"text\":" + quote(r[1]) + "}")
                        .collect(Collectors.joining(","));
                String result = place(p);
                if (!reviews.isEmpty()) {
                    result = result.substring(0, result.length() - 1) + ",\"reviews\":[" + reviews + "]}";
                }
                return "{\"status\":\"OK\",\"result\":" + result + "}";
            }
        }
        return "{\"status\":\"NOT_FOUND\"}";
    }

    /** The route from a city, by name, to a place, by its formatted address; under 1 km in metres. */
    String directions(String origin, String destination) {
        if (origin == null || destination == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        City from = cities.stream().filter(c -> c.name.equalsIgnoreCase(origin.trim())).findFirst().orElse(null);
        Place to = places.stream().filter(p -> p.address.equalsIgnoreCase(destination.trim())).findFirst().orElse(null);
        if (from == null || to == null) {
            return "{\"status\":\"NOT_FOUND\",\"routes\":[]}";
        }
        double km = km(from.lat, from.lng, to.lat, to.lng);
        long minutes = Math.round(km / SPEED_KMH * 60);
        String time = (minutes >= 60 ? minutes / 60 + (minutes < 120 ? " hour " : " hours ") : "") + minutes % 60 + " mins";
        // Legs carry only text, from straight-line distance at a fixed 40 km/h, whereas Google's
        // legs also give values in metres and seconds, and steps.
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                + "\"distance\":{\"text\":" + quote(km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.ROOT, "%,.1f km", km)) + "},"
                + "\"duration\":{\"text\":" + quote(time) + "}}]}]}";
    }

    /** A plain PNG in a colour made from the reference, maxwidth wide; null for an unknown reference. */
    byte[] photo(String reference, String maxwidth) throws IOException {
        if (reference == null || places.stream().noneMatch(p -> p.photos.contains(reference))) {
            return null;
        }
        // maxwidth defaults to 400 and has no upper bound here, whereas Google requires maxwidth
        // or maxheight and caps them at 1600.
        int width = Integer.parseInt(maxwidth);
        BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(reference.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private String place(Place p) {
        String photos = p.photos.stream().map(ref -> "{\"photo_reference\":" + quote(ref) + "}").collect(Collectors.joining(","));
        return "{\"reference\":" + quote(p.reference) + ",\"name\":" + quote(p.name)
                + ",\"formatted_address\":" + quote(p.address)
                + ",\"geometry\":{\"location\":{\"lat\":" + p.lat + ",\"lng\":" + p.lng + "}}"
                + (photos.isEmpty() ? "" : ",\"photos\":[" + photos + "]") + "}";
    }

    private static String component(String name, String type) {
        return "{\"long_name\":" + quote(name) + ",\"short_name\":" + quote(name) + ",\"types\":[\"" + type + "\",\"political\"]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static List<String> list(String text, String separator) {
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(separator));
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
