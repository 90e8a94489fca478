/*
 * Stand-in for the weather services the app calls, which can't be reached here: a small working
 * replacement on the JDK's own HTTP server. It answers
 *   /v3/weather/now.json?location=CITY   (知心天气: results[0].location.name, now.text, now.temperature)
 *   /v5/now?city=CITY                    (和风天气: HeWeather5[0].basic.city, now.cond.txt, now.tmp, status)
 *   /v5/search?city=CITY                 (和风天气: HeWeather5[0].status, basic.city)
 * from the table of cities below; "ip" means the first city. For a city it doesn't know,
 * now.json answers 404 and the HeWeather paths the status "unknown city".
 *
 * Run: java stubs/weather/WeatherStub.java PORT
 * and point the app at it with -Ddialogwidget.weather.server=http://localhost:PORT
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherStub {

    /** City name, then its weather text and temperature in °C. The first is where "ip" points. */
    static final String[][] CITIES = {
            {"北京", "晴", "3"},
            {"上海", "多云", "11"},
            {"广州", "小雨", "21"},
            {"成都", "阴", "9"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("WeatherStub listening on port " + server.getAddress().getPort());
    }

    /** Starts the server on the port (0 picks a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/v3/weather/now.json", exchange -> {
            String[] city = find(query(exchange).get("location"));
            if (city == null) {
                reply(exchange, 404, "{\"status\":\"The location can not be found.\",\"status_code\":\"AP010010\"}");
            } else {
                reply(exchange, 200, "{\"results\":[{\"location\":{\"name\":\"" + city[0] + "\"},"
                        + "\"now\":{\"text\":\"" + city[1] + "\",\"temperature\":\"" + city[2] + "\"}}]}");
            }
        });
        server.createContext("/v5/now", exchange -> {
            String[] city = find(query(exchange).get("city"));
            reply(exchange, 200, city == null ? unknownCity() : "{\"HeWeather5\":[{\"basic\":{\"city\":\"" + city[0]
                    + "\"},\"now\":{\"cond\":{\"txt\":\"" + city[1] + "\"},\"tmp\":\"" + city[2] + "\"},\"status\":\"ok\"}]}");
        });
        server.createContext("/v5/search", exchange -> {
            String[] city = find(query(exchange).get("city"));
            reply(exchange, 200, city == null ? unknownCity()
                    : "{\"HeWeather5\":[{\"basic\":{\"city\":\"" + city[0] + "\"},\"status\":\"ok\"}]}");
        });
        server.start();
        return server;
    }

    static String[] find(String name) {
        if ("ip".equals(name)) return CITIES[0];
        for (String[] city : CITIES) {
            if (city[0].equals(name)) return city;
        }
        return null;
    }

    static String unknownCity() {
        return "{\"HeWeather5\":[{\"status\":\"unknown city\"}]}";
    }

    /** The query's parameters, URL-decoded as UTF-8. */
    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
