// WeatherServiceStub: a stand-in for the app's weather service (http://app.weather.example/v10/...),
// which cannot be had, for local runs and tests. Plain JDK 17, everything in this one file.
// Every answer is computed from the request and the small data file stubs/weather/weather-data.txt
// (relative to the current directory, or the path in system property weatherstub.data).
// Run: java stubs/weather/weatherstub/WeatherServiceStub.java 8080, then use 127.0.0.1:8080 as the
// HTTP proxy (http.proxyHost/http.proxyPort); plain /v10/... paths are answered as well.
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.text.Collator;
import java.time.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static weatherstub.WeatherServiceStub.*;

public class WeatherServiceStub {
  static final String BASE = "http://app.weather.example/v10/";
  static final int VIEW_DAYS = 3; // the app's map pager treats page 3 as the last
  static final Map<String, String> UNITS = new LinkedHashMap<>();
  static {
    for (String u : "T=[°C] Tmax=[°C] Tmin=[°C] Ff=[km/h] Rrp=[%] Nebel=[%] Wgew=[%] Sgrenze=[m] Nschnee=[cm] Sonne=[h]".split(" "))
      UNITS.put(u.substring(0, u.indexOf('=')), u.substring(u.indexOf('=') + 1));
  }
  static final AtomicInteger USERS = new AtomicInteger(1000);

  public static void main(String[] args) throws IOException {
    HttpServer s = start(args.length > 0 ? num(args[0]) : 8080);
    System.out.println("WeatherServiceStub listening on 127.0.0.1:" + s.getAddress().getPort());
  }

  /** Starts the stub on 127.0.0.1 (port 0 = any free port); read the port from getAddress(). */
  public static HttpServer start(int port) throws IOException {
    Data d = Data.load(Path.of(System.getProperty("weatherstub.data", "stubs/weather/weather-data.txt")));
    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    s.createContext("/", ex -> handle(ex, d));
    s.start();
    return s;
  }

  static final class ApiError extends RuntimeException {
    final int no;
    ApiError(int no, String msg) { super(msg); this.no = no; }
  }

  static void handle(HttpExchange ex, Data d) throws IOException {
    Object r;
    try {
      r = route(ex.getRequestURI().getRawPath(), d);
    } catch (ApiError e) {
      r = err(e.no, e.getMessage());
    } catch (RuntimeException e) {
      r = err(2, "bad request: " + e.getMessage());
    }
    byte[] body = r instanceof byte[] png ? png : json(r).getBytes(UTF_8);
    ex.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
    ex.sendResponseHeaders(200, body.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(body); }
  }

  static Map<String, Object> err(int no, String msg) { return obj("ErrorNo", no, "ErrorMessage", msg); }

  static Map<String, Object> ok() { return obj("ErrorNo", 0); }

  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static Object route(String raw, Data d) {
    if (raw == null || !raw.startsWith("/v10/")) throw new ApiError(1, "unknown path");
    String p = raw.substring(5);
    if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
    String[] s = p.split("/", -1);
    for (int i = 0; i < s.length; i++) s[i] = decode(s[i]);
    switch (s[0] + "/" + s.length) {
      case "insertUser/5": return with(ok(), "UserId", USERS.incrementAndGet());
      case "getForecast/5": return d.forecast(s[2], s[3], s[4], d.days.size());
      case "getForecastTo/6": {
        int n = num(s[5]);
        if (n < 1) throw new ApiError(2, "days must be at least 1");
        return d.forecast(s[2], s[3], s[4], Math.min(n, d.days.size()));
      }
      case "getWeatherView/3": return d.weatherView(s[2]);
      case "getWeatherWarnings/4": return d.warnings(s[2], s[3]);
      case "getTop10/5": return d.top10(s[2], s[3], s[4]);
      case "getSearchText/3": return d.searchText(s[2]);
      case "getSearchLocation/4": return d.searchLocation(dbl(s[2]), dbl(s[3]));
      case "getInfoImage/2":
        if (d.info == null || !d.info[0].equals(s[1])) throw new ApiError(2, "unknown image");
        return png(64, 32, Integer.parseInt(d.info[3], 16));
      default: throw new ApiError(1, "unknown path: " + p);
    }
  }

  static Map<String, Object> with(Map<String, Object> m, String k, Object v) { m.put(k, v); return m; }

  /** Decodes one path segment (%XX as UTF-8; the app never sends '+', other clients mean a space). */
  static String decode(String s) { return URLDecoder.decode(s, UTF_8); }

  /** "yyyy-MM-dd HH:mm:ss" (also 'kk' style: hour 24 = midnight at the start of that date). */
  static LocalDateTime parseDate(String s) {
    String[] a = s.trim().split("[- :T]+");
    if (a.length < 4) throw new ApiError(2, "bad date: " + s);
    int h = num(a[3]) % 24;
    return LocalDate.of(num(a[0]), num(a[1]), num(a[2]))
        .atTime(h, a.length > 4 ? num(a[4]) : 0, a.length > 5 ? num(a[5]) : 0);
  }

  static int num(String s) { return Integer.parseInt(s.trim()); }
  static double dbl(String s) { return Double.parseDouble(s.trim()); }
  static long ms(LocalDateTime t) { return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
  static long ms(int day, int hour) { return ms(LocalDate.now().plusDays(day).atStartOfDay().plusHours(hour)); }
  static String date(long ms) { return "/Date(" + ms + ")/"; }
  static double r1(double v) { return Math.round(v * 10) / 10.0; }
  static int pct(int v) { return Math.max(0, Math.min(100, v)); }

  // ---- JSON writing ----
  static String json(Object o) {
    if (o instanceof Map<?, ?> m) {
      StringJoiner j = new StringJoiner(",", "{", "}");
      m.forEach((k, v) -> j.add(str(k.toString()) + ":" + json(v)));
      return j.toString();
    }
    if (o instanceof List<?> l) {
      StringJoiner j = new StringJoiner(",", "[", "]");
      l.forEach(v -> j.add(json(v)));
      return j.toString();
    }
    return o instanceof String s ? str(s) : String.valueOf(o);
  }

  static String str(String s) {
    StringBuilder b = new StringBuilder("\"");
    for (char c : s.toCharArray())
      if (c == '"' || c == '\\') b.append('\\').append(c);
      else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
      else b.append(c);
    return b.append('"').toString();
  }

  // ---- tiny PNG: the info colour fading towards white ----
  static byte[] png(int w, int h, int rgb) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++) img.setRGB(x, y, y < h / 2 ? rgb : new Color(rgb).brighter().getRGB());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
    return out.toByteArray();
  }
}

// ---- data file ----
record Place(int id, String name, String state, String zip, double lat, double lon, int[] v, double sonne, double nsch, String sym) {}
record Day(int[] v, double dSonne, String text, String longText) {}
record Warn(int place, String type, int level, String levelMax, int from, int to, String info) { // from/to: hours after today 0:00
  long fromMs() { return ms(0, from); }
  long toMs() { return ms(0, to); }
}
record Station(int tmax, String sym) {}

final class Data {
  String[] version, info;
  final Map<String, String> symText = new HashMap<>();
  final List<Day> days = new ArrayList<>();
  final List<int[]> slots = new ArrayList<>();
  final Map<Integer, Place> places = new LinkedHashMap<>();
  final List<Warn> warns = new ArrayList<>();
  final Map<Integer, Station> stations = new HashMap<>();
  final Map<String, List<Integer>> maps = new LinkedHashMap<>();

  static int[] ints(String[] a, int from, int to) {
    int[] r = new int[to - from];
    for (int i = from; i < to; i++) r[i - from] = num(a[i]);
    return r;
  }

  static int dh(String s) { int[] a = ints(s.split("\\+"), 0, 2); return a[0] * 24 + a[1]; }

  static Data load(Path f) throws IOException {
    Data d = new Data();
    int n = 0;
    for (String line : Files.readAllLines(f, UTF_8)) {
      n++;
      line = line.strip();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] a = line.split("\\s*\\|\\s*", -1);
      try {
        switch (a[0] + "/" + a.length) {
          case "version/3" -> { num(a[1]); d.version = Arrays.copyOfRange(a, 1, 3); }
          case "info/5" -> d.info = Arrays.copyOfRange(a, 1, 5);
          case "sym/3" -> d.symText.put(a[1], a[2]);
          // v: dT dRrp dNebel dWgew dFf dSgrenze dNschnee
          case "day/11" -> d.days.add(new Day(ints(a, 1, 8), dbl(a[8]), a[9], a[10]));
          case "slot/10" -> d.slots.add(ints(a, 1, 10));
          // v: Tmax Tmin Ff Dd Rrp Sgrenze Nebel Wgew
          case "place/18" -> d.places.put(num(a[1]), new Place(num(a[1]), a[2], a[3], a[4],
              dbl(a[5]), dbl(a[6]), ints(a, 7, 15), dbl(a[15]), dbl(a[16]), a[17]));
          case "warn/8" -> d.warns.add(new Warn(num(a[1]), a[2], num(a[3]), a[4], dh(a[5]), dh(a[6]), a[7]));
          case "map/3" -> {
            List<Integer> ids = new ArrayList<>();
            for (String t : a[2].split("\\s+")) {
              String[] st = t.split(":");
              ids.add(num(st[0]));
              if (st.length == 3) d.stations.put(ids.get(ids.size() - 1), new Station(num(st[1]), st[2]));
            }
            d.maps.put(a[1], ids);
          }
          default -> throw new IllegalArgumentException("unknown record '" + a[0] + "' with " + a.length + " fields");
        }
      } catch (RuntimeException e) {
        throw new IOException(f + ":" + n + ": " + e.getMessage(), e);
      }
    }
    if (d.days.isEmpty() || d.slots.size() != 4 || d.places.isEmpty()) throw new IOException(f + ": needs day lines, 4 slot lines and places");
    for (List<Integer> l : d.maps.values())
      for (int id : l) if (!d.stations.containsKey(id)) throw new IOException(f + ": station " + id + " has no values");
    return d;
  }

  Place place(String s) {
    Place p = s.matches("\\d{1,9}") ? places.get(num(s)) : null;
    if (p == null) throw new ApiError(3, "unknown place: " + s);
    return p;
  }

  String sym(String letters, int i) { return String.valueOf(letters.charAt(i % letters.length())); }

  /** Day i of place p: entry 0 whole day, entries 1..4 morning, noon, evening, night. */
  List<Map<String, Object>> day(Place p, int i) {
    Day dy = days.get(i);
    int[] v = p.v(), o = dy.v();
    int tmax = v[0] + o[0], tmin = v[1] + o[0], sg = Math.max(0, v[5] + o[5]), rrp = 0, nebel = 0, wgew = 0;
    List<Map<String, Object>> out = new ArrayList<>();
    Map<String, Object> full = new LinkedHashMap<>();
    out.add(full);
    for (int[] s : slots) { // hour tpos dFf dDd dRrp dNebel dWgew snow symShift
      String sy = sym(p.sym(), i + s[8]);
      int dd = Math.floorMod(v[3] + s[3], 360), r = pct(v[4] + o[1] + s[4]), ne = pct(v[6] + o[2] + s[5]), wg = pct(v[7] + o[3] + s[6]);
      rrp = Math.max(rrp, r); nebel = Math.max(nebel, ne); wgew = Math.max(wgew, wg);
      out.add(obj("FullDayForcast", false, "Symbol", sy, "SymbolText", symText.getOrDefault(sy, ""),
          "T", Math.round(tmin + (tmax - tmin) * s[1] / 100f), "Ff", Math.max(0, v[2] + o[4] + s[2]),
          "Ddh", "N NO O SO S SW W NW".split(" ")[Math.round(dd / 45f) % 8], "Dd", dd, "Rrp", r,
          "Nschnee", r1(Math.max(0, p.nsch() + o[6]) * s[7] / 100.0), "Sgrenze", sg, "Nebel", ne, "Wgew", wg));
    }
    String sy = sym(p.sym(), i);
    full.putAll(obj("FullDayForcast", true, "Symbol", sy, "SymbolText", symText.getOrDefault(sy, ""), "Tmax", tmax, "Tmin", tmin,
        "Sonne", r1(Math.max(0, Math.min(15, p.sonne() + dy.dSonne()))), "Rrp", rrp, "Sgrenze", sg, "Nebel", nebel, "Wgew", wgew));
    return out;
  }

  static double T(List<Map<String, Object>> wd, int k) { return ((Number) wd.get(k).get("T")).doubleValue(); }

  Map<String, Object> forecast(String placeS, String ver, String api, int n) {
    Place p = place(placeS);
    Map<String, Object> r = ok();
    List<Object> fd = new ArrayList<>();
    List<Map<String, Object>> today = null;
    for (int i = 0; i < n; i++) {
      List<Map<String, Object>> wd = day(p, i);
      if (i == 0) today = wd;
      long from = ms(i, 0), to = ms(i + 1, 0);
      for (Warn w : warns)
        if (w.place() == p.id() && w.fromMs() < to && w.toMs() > from) { wd.get(0).put("WeatherWarningType", w.type()); break; }
      Map<String, Object> f = wd.get(0);
      String lt = days.get(i).longText().replace("{name}", p.name()).replace("{tmin}", "" + f.get("Tmin"))
          .replace("{tmax}", "" + f.get("Tmax")).replace("{sym}", "" + f.get("SymbolText"));
      fd.add(obj("Date", date(from), "Text", days.get(i).text(), "GenLongText", lt, "WeatherData", wd));
    }
    r.put("ForecastData", fd);
    // current temperature: linear between today's slot temperatures (the night value at 0:00 and 24:00)
    double now = LocalTime.now().toSecondOfDay() / 3600.0, h0 = 0, t0 = T(today, 4), t = t0;
    for (int k = 1; k <= 5; k++) {
      double h1 = k < 5 ? slots.get(k - 1)[0] : 24, t1 = T(today, k < 5 ? k : 4);
      if (now <= h1) { t = h1 > h0 ? t0 + (t1 - t0) * (now - h0) / (h1 - h0) : t1; break; }
      h0 = h1; t0 = t1;
    }
    r.put("CurrentTemp", r1(t));
    r.put("CurrentTime", date(System.currentTimeMillis() / 60000 * 60000));
    if (version != null) {
      int have;
      try { have = num(ver.trim()); } catch (NumberFormatException e) { have = 0; }
      if (have < num(version[0])) {
        r.put("AppUpdateUrl", version[1].replace("{apiType}", api));
        r.put("AppUpdateVersion", version[0]);
      }
    }
    if (info != null)
      r.put("info", obj("id", num(info[0]), "imageUrl", BASE + "getInfoImage/" + info[0], "linkUrl", info[1],
          "displayNoMoreButton", Boolean.parseBoolean(info[2])));
    return r;
  }

  Map<String, Object> weatherView(String map) {
    List<Integer> ids = maps.get(map.toUpperCase(Locale.ROOT));
    if (ids == null) throw new ApiError(4, "unknown map: " + map);
    List<Object> views = new ArrayList<>();
    for (int i = 0; i < Math.min(VIEW_DAYS, days.size()); i++) {
      List<Object> wd = new ArrayList<>();
      int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
      for (int id : ids) {
        Station st = stations.get(id);
        int t = st.tmax() + days.get(i).v()[0];
        lo = Math.min(lo, t); hi = Math.max(hi, t);
        wd.add(obj("Id", id, "TMax", t, "Symbol", sym(st.sym(), i)));
      }
      views.add(obj("FcDate", date(ms(i, 0)), "Text", days.get(i).text() + ", Höchstwerte " + lo + " bis " + hi + " Grad.", "WeatherData", wd));
    }
    return with(ok(), "WeatherViews", views);
  }

  Map<String, Object> warnings(String placeS, String when) {
    Place p = place(placeS);
    long t = ms(parseDate(when));
    List<Object> l = new ArrayList<>();
    for (Warn w : warns)
      if (w.place() == p.id() && w.fromMs() <= t && t < w.toMs())
        l.add(obj("ptype", w.type(), "warnInfo", w.info(), "level", w.level(), "levelMax", w.levelMax(),
            "fromDate", date(w.fromMs()), "toDate", date(w.toMs())));
    return with(ok(), "WeatherWarnings", l);
  }

  Map<String, Object> top10(String placeS, String type, String when) {
    place(placeS);
    LocalDateTime t = parseDate(when);
    int day = (int) (t.toLocalDate().toEpochDay() - LocalDate.now().toEpochDay()), entry = -1;
    if (day < 0 || day >= days.size()) throw new ApiError(6, "no forecast for " + when);
    if (t.getHour() == 0) entry = 0;
    for (int k = 0; k < 4; k++) if (slots.get(k)[0] == t.getHour()) entry = k + 1;
    if (entry < 0) throw new ApiError(6, "no forecast for " + when);
    Map<Place, Double> val = new HashMap<>();
    for (Place p : places.values()) {
      Object v = day(p, day).get(entry).get(type);
      if (!UNITS.containsKey(type) || !(v instanceof Number x)) throw new ApiError(5, "unknown type for this time: " + type);
      val.put(p, x.doubleValue());
    }
    List<Place> ps = new ArrayList<>(places.values()); // highest value first, ties by name
    ps.sort(Comparator.comparingDouble((Place p) -> -val.get(p)).thenComparing(Place::name));
    List<Object> l = new ArrayList<>();
    for (int k = 0; k < Math.min(10, ps.size()); k++) {
      double v = val.get(ps.get(k));
      l.add(obj("positionTop10", k + 1, "nameForecastStation", ps.get(k).name(),
          "valueOfType", v == Math.rint(v) ? "" + (long) v : "" + v, "unitOfType", UNITS.get(type)));
    }
    return with(ok(), "Top10", l);
  }

  static Map<String, Object> hit(Place p) { return obj("id", p.id(), "name", p.name(), "stateCode", p.state(), "zip", p.zip()); }

  Map<String, Object> searchText(String text) {
    String q = text.trim().toLowerCase(Locale.ROOT);
    List<Object> l = new ArrayList<>();
    places.values().stream().filter(p -> p.name().toLowerCase(Locale.ROOT).contains(q))
        .sorted(Comparator.comparing(Place::name, Collator.getInstance(Locale.GERMAN))).forEach(p -> l.add(hit(p)));
    return with(ok(), "SearchResult", l);
  }

  Map<String, Object> searchLocation(double lon, double lat) {
    List<Object> l = new ArrayList<>();
    places.values().stream().map(p -> Map.entry(p, km(lat, lon, p.lat(), p.lon())))
        .sorted(Map.Entry.comparingByValue()).limit(10)
        .forEach(e -> l.add(with(hit(e.getKey()), "distance", r1(e.getValue()))));
    return with(ok(), "SearchResult", l);
  }

  static double km(double lat1, double lon1, double lat2, double lon2) {
    double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
    double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
    return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
  }
}
