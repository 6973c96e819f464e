/*
 * Stand-in for the weather bureau's English forecast pages that WeatherReader reads
 * (http://www.cwb.gov.tw/V7e/forecast/index.htm and .../V7e/forecast/week/week.htm),
 * which cannot be reached from here. It is NOT the real site: it serves only the lines
 * WeatherReader's decode methods look at, rendered from a local forecast file.
 *
 * Run (Java 17, JDK only):   java stubs/weather/WeatherSite.java PORT FORECASTFILE
 * It listens on 127.0.0.1:PORT and answers both plain requests (GET /V7e/forecast/index.htm)
 * and proxy-style requests (GET http://www.cwb.gov.tw/V7e/forecast/index.htm), so the app
 * can use it unchanged with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * The forecast file is re-read on every request. Format (UTF-8, one item per line):
 *   # comment                  lines starting with '#' and blank lines are ignored
 *   period: TONIGHT            label of the today page: TODAY, TONIGHT or TOMORROW
 *                              (one per file, as the page has a single label; default TODAY)
 *   NAME; F0; F1; F2; F3; F4; F5; F6; F7
 *                              one line per region; NAME exactly as in Global.cities_ENG
 *                              (e.g. "Changhua County"), F0 the current period of the today
 *                              page, F1..F7 the week starting today (machine's clock).
 *   each F is "PIC day|night LO~HI", e.g. "4 night 18~23": picture number 0..99,
 *   day or night picture, temperature range in degrees C.
 * A malformed file gives HTTP 500 with the reason; the server keeps running.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherSite {

    record Forecast(int pic, boolean night, String temp) {}

    record Region(String name, List<Forecast> days) {}

    static Path file;
    static String period;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java WeatherSite.java PORT FORECASTFILE");
            System.exit(2);
        }
        file = Path.of(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherSite::handle);
        server.start();
        System.out.println("WeatherSite serving " + file + " on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            if (path.equals("/V7e/forecast/index.htm")) {
                body = todayPage(readFile());
            } else if (path.equals("/V7e/forecast/week/week.htm")) {
                body = weekPage(readFile());
            } else {
                // Any other path, including the index2.htm and ../town/ links these pages write,
                // gets 404 here, whereas on the real site those links lead to pages of their own.
                status = 404;
                body = "not found: " + path + "\n";
            }
        } catch (Exception e) {
            status = 500;
            body = "bad forecast file " + file + ": " + e.getMessage() + "\n";
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (status == 200 ? "text/html" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static List<Region> readFile() throws Exception {
        List<Region> regions = new ArrayList<>();
        period = "TODAY";
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("period:")) {
                period = line.substring(7).trim();
                if (!period.matches("TODAY|TONIGHT|TOMORROW"))
                    throw new Exception("line " + n + ": period must be TODAY, TONIGHT or TOMORROW");
                continue;
            }
            String[] f = line.split(";");
            if (f.length != 9) throw new Exception("line " + n + ": need a name and 8 forecasts");
            List<Forecast> days = new ArrayList<>();
            for (int i = 1; i < 9; i++) {
                String[] p = f[i].trim().split("\\s+");
                if (p.length != 3 || !p[0].matches("\\d{1,2}") || !p[1].matches("day|night")
                        || !p[2].matches("-?\\d+~-?\\d+"))
                    throw new Exception("line " + n + ": bad forecast '" + f[i].trim() + "'");
                days.add(new Forecast(Integer.parseInt(p[0]), p[1].equals("night"), p[2]));
            }
            regions.add(new Region(f[0].trim(), days));
        }
        return regions;
    }

    static String gif(String up, Forecast f) {
        return String.format("<img src=\"%ssymbol/weather/gif/%s/%02d.gif\" alt=\"\" />",
                up, f.night() ? "night" : "day", f.pic());
    }

    static String town(Region r) {
        return "../town/" + r.name().replace(' ', '_') + ".htm";
    }

    // Today page: the label line (with "index2.htm" and class="current"), then per region
    // name line, temperature line (one character, "C", after the range), a skipped line and
    // the picture line.
    static String todayPage(List<Region> regions) {
        String next = period.equals("TODAY") ? "TONIGHT"
                : period.equals("TONIGHT") ? "TOMORROW" : "TOMORROW NIGHT";
        StringBuilder b = new StringBuilder();
        b.append("<html><head><title>Weather Forecast</title></head><body>\n");
        b.append("<table><tr><td class=\"current\">").append(period)
                .append("</td><td><a href=\"index2.htm\">").append(next).append("</a></td></tr></table>\n");
        b.append("<table>\n");
        for (Region r : regions) {
            Forecast f = r.days().get(0);
            b.append("<tr><td><a href=\"").append(town(r)).append("\">").append(r.name()).append("</a></td>\n");
            b.append("<td><a href=\"").append(town(r)).append("\">").append(f.temp()).append("C</a></td>\n");
            b.append("<td>&nbsp;</td>\n");
            b.append("<td>").append(gif("../", f)).append("</td></tr>\n");
        }
        b.append("</table></body></html>\n");
        return b.toString();
    }

    // Week page: a line naming "Outlying Islands", the "Night" header line whose first date
    // (MM/DD) precedes the first "<br", then per region a name line (name right after the first
    // '>') and seven picture/temperature line pairs (temperature before the first '<').
    static String weekPage(List<Region> regions) {
        StringBuilder b = new StringBuilder();
        b.append("<html><head><title>Weekly Forecast</title></head><body>\n");
        b.append("<ul><li>North</li><li>Central</li><li>South</li><li>East</li><li>Outlying Islands</li></ul>\n");
        b.append("<table>\n<tr><th>Day/Night</th>");
        LocalDate day = LocalDate.now();
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            b.append("<th>").append(day.format(DateTimeFormatter.ofPattern("MM/dd")))
                    .append("<br />").append(day.format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)))
                    .append("</th>");
        }
        b.append("</tr>\n");
        for (Region r : regions) {
            b.append("<tr>\n<th>").append(r.name()).append("</th>\n");
            for (int i = 1; i < 8; i++) {
                Forecast f = r.days().get(i);
                b.append("<td>").append(gif("../../", f)).append("<br />\n");
                b.append(f.temp().replace("~", " ~ ")).append("</td>\n");
            }
            b.append("</tr>\n");
        }
        b.append("</table></body></html>\n");
        return b.toString();
    }
}
