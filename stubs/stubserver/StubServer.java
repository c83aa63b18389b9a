// Replacement for the servers the app talks to and that can't be had here (see ../shared/API.md): the main API,
// the number-lookup service, the follow / locate API, the push service (a plain queue per target id, handed out
// by "messages") and, over HTTPS, the places nearby search answered from stubs/places.tsv.
// State lives in memory, shared by the parts; every reply is computed from what was stored.
// Run: java -cp target/classes stubserver.StubServer <http port> <locate key> [https port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static class User {
        String phone, password, deviceid, firebaseid = "", firstname, lastname, gender, userId, token, email;
        String latitude = "0.0", longitude = "0.0";
    }

    static class Account {
        String userId, token, displayName;
    }

    static class Follow {
        final String follower, followed;
        boolean accepted;

        Follow(String follower, String followed) {
            this.follower = follower;
            this.followed = followed;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final Map<String, List<String>> pushes = new HashMap<>();
    private final String locateKey;
    private final List<String[]> places = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    public StubServer(String locateKey, File placesFile) throws IOException {
        this.locateKey = locateKey;
        for (String line : Files.readAllLines(placesFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                places.add(line.split("\t"));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args[1], new File("stubs/places.tsv"));
        server.start(Integer.parseInt(args[0]), args.length > 2 ? Integer.parseInt(args[2]) : -1,
                new File("target/stub-keystore.p12"));
        System.out.println("Stub servers on 127.0.0.1:" + args[0]);
    }

    /** Serves the HTTP parts on httpPort and, when httpsPort is above 0, the places search over HTTPS. */
    public void start(int httpPort, int httpsPort, File keystore) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", handler());
        http.start();
        if (httpsPort > 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler());
            https.start();
        }
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
    }

    private HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String reply;
                int code = 200;
                try {
                    Map<String, List<String>> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    form.putAll(parse(ex.getRequestURI().getRawQuery()));
                    reply = route(ex.getRequestURI().getPath(), form, ex.getRequestHeaders().getFirst("authorization"));
                } catch (RuntimeException e) {
                    reply = "{\"status\":\"0\",\"message\":" + q(String.valueOf(e.getMessage())) + "}";
                }
                if (reply == null) {
                    code = 404;
                    reply = "{}";
                }
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(code, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }

    synchronized String route(String path, Map<String, List<String>> f, String auth) {
        switch (path) {
            case "/api/registration": return registration(f);
            case "/api/login": return login(f);
            case "/api/update-location": return updateLocation(f);
            case "/api/update-userid": return updateUserId(f);
            case "/api/search": return search(f);
            case "/api/app-install": return appInstall(f);
            case "/api/send": return send(f);
            case "/api/messages": return messages(one(f, "to"));
            case "/lookup/check_number_exist": return checkNumber(f);
            case "/lookup/signup": return signup(f);
            case "/lookup/search": return lookupSearch(f);
            case "/maps/api/place/nearbysearch/json": return nearby(f);
            default:
                if (path.startsWith("/locate/")) {
                    if (!locateKey.equals(auth)) {
                        return "{\"status\":\"0\",\"message\":\"Unauthorized\"}";
                    }
                    return locate(path.substring("/locate/".length()), cookie(one(f, "cookieval")));
                }
                return null;
        }
    }

    private String registration(Map<String, List<String>> f) {
        String phone = one(f, "phone");
        if (users.containsKey(phone)) {
            return "{\"status\":\"0\",\"data\":\"Mobile number already registered\"}";
        }
        User u = new User();
        u.phone = phone;
        u.password = one(f, "password");
        u.deviceid = one(f, "deviceid");
        u.firebaseid = one(f, "firebaseid");
        u.firstname = one(f, "firstname");
        u.lastname = one(f, "lastname");
        u.gender = one(f, "gender");
        u.userId = one(f, "userId");
        u.token = one(f, "token");
        u.email = one(f, "email");
        users.put(phone, u);
        return "{\"status\":\"1\",\"data\":\"Registered successfully, please login\"}";
    }

    private String login(Map<String, List<String>> f) {
        User u = users.get(one(f, "phone"));
        if (u == null || !u.password.equals(one(f, "password"))) {
            return "{\"status\":\"0\",\"data\":\"Invalid mobile number or password\"}";
        }
        u.deviceid = one(f, "deviceid");
        u.firebaseid = one(f, "firebaseid");
        return "{\"status\":\"1\",\"data\":{\"firstname\":" + q(u.firstname) + ",\"lastname\":" + q(u.lastname)
                + ",\"gender\":" + q(u.gender) + "}}";
    }

    private String updateLocation(Map<String, List<String>> f) {
        for (User u : users.values()) {
            if (u.deviceid.equals(one(f, "deviceId"))) {
                u.latitude = one(f, "latitude");
                u.longitude = one(f, "longitude");
                return "{\"status\":\"1\"}";
            }
        }
        return "{\"status\":\"0\"}";
    }

    private String updateUserId(Map<String, List<String>> f) {
        User u = users.get(one(f, "phone"));
        if (u == null) {
            return "{\"status\":\"0\"}";
        }
        u.userId = one(f, "userId");
        u.token = one(f, "token");
        return "{\"status\":\"1\"}";
    }

    private String search(Map<String, List<String>> f) {
        List<String> rows = new ArrayList<>();
        for (String mobile : all(f, "mobile[]")) {
            User u = users.get(mobile);
            if (u != null) {
                rows.add("{\"mobile\":" + q(mobile) + ",\"name\":" + q(u.firstname + " " + u.lastname) + "}");
            }
        }
        return "{\"data\":[" + String.join(",", rows) + "]}";
    }

    private String appInstall(Map<String, List<String>> f) {
        List<String> rows = new ArrayList<>();
        for (String mobile : all(f, "mobile[]")) {
            User u = users.get(mobile);
            rows.add("{\"mobile\":" + q(mobile) + ",\"firebaseid8\":" + q(u == null ? "" : u.firebaseid) + "}");
        }
        return "{\"data\":[" + String.join(",", rows) + "]}";
    }

    private String send(Map<String, List<String>> f) {
        StringBuilder data = new StringBuilder("{");
        for (String k : new String[]{"title", "message", "clickAction", "latitude", "langitude", "fireBasedID"}) {
            data.append(data.length() > 1 ? "," : "").append(q(k)).append(':').append(q(one(f, k)));
        }
        String message = "{\"data\":" + q(data.append('}').toString()) + "}";
        int count = 0;
        for (String id : all(f, "email[]")) {
            if (!id.isEmpty()) {
                pushes.computeIfAbsent(id, k -> new ArrayList<>()).add(message);
                count++;
            }
        }
        return "{\"success\":" + count + "}";
    }

    private String messages(String to) {
        List<String> queued = pushes.remove(to);
        return "[" + (queued == null ? "" : String.join(",", queued)) + "]";
    }

    private String checkNumber(Map<String, List<String>> f) {
        Account a = accounts.get(one(f, "phone"));
        return "{\"user_info\":{\"user_id\":" + q(a == null ? "" : a.userId) + ",\"user_token\":"
                + q(a == null ? "" : a.token) + "}}";
    }

    private String signup(Map<String, List<String>> f) {
        String phone = one(f, "phone");
        Account a = accounts.get(phone);
        if (a == null) {
            a = new Account();
            a.userId = String.valueOf(1000 + accounts.size());
            a.token = "t" + Long.toHexString(phone.hashCode() * 31L + accounts.size());
            a.displayName = one(f, "display_name");
            accounts.put(phone, a);
        }
        return "{\"info\":{\"user_id\":" + q(a.userId) + ",\"user_token\":" + q(a.token) + "}}";
    }

    private String lookupSearch(Map<String, List<String>> f) {
        boolean authorized = false;
        for (Account a : accounts.values()) {
            authorized |= a.userId.equals(one(f, "user_id")) && a.token.equals(one(f, "token"));
        }
        if (!authorized) {
            return "{\"status_code\":\"0\"}";
        }
        Account found = accounts.get(one(f, "Number"));
        return "{\"status_code\":\"1\",\"info\":" + (found == null ? "{}" : "{\"name\":" + q(found.displayName) + "}") + "}";
    }

    private String locate(String path, Map<String, String> c) {
        String type = c.get("request_type");
        String me = c.get("receiver_mobile");
        if (path.equals("request")) {
            Follow pair = find(c.get("requestor_mobile"), me);
            if ("0".equals(type)) {
                if (!users.containsKey(me)) {
                    return "{\"status\":\"0\",\"message\":\"This number does not use the app\"}";
                }
                if (pair != null) {
                    return "{\"status\":\"0\",\"message\":\"Action already done\"}";
                }
                follows.add(new Follow(c.get("requestor_mobile"), me));
                return "{\"status\":\"1\",\"data\":\"Follow request sent\"}";
            }
            if ("1".equals(type) && pair != null) {
                pair.accepted = true;
                return "{\"status\":\"1\",\"data\":\"Request accepted\"}";
            }
            if ("2".equals(type) && pair != null) {
                follows.remove(pair);
                return "{\"status\":\"1\",\"data\":\"Removed\"}";
            }
            return "{\"status\":\"0\",\"message\":\"No such request\"}";
        }
        int following = 0, followers = 0, waiting = 0;
        List<String> rows = new ArrayList<>();
        for (Follow fo : follows) {
            boolean iFollow = fo.accepted && fo.follower.equals(me);
            boolean followsMe = fo.accepted && fo.followed.equals(me);
            boolean asksMe = !fo.accepted && fo.followed.equals(me);
            following += iFollow ? 1 : 0;
            followers += followsMe ? 1 : 0;
            waiting += asksMe ? 1 : 0;
            if (("1".equals(type) && iFollow) || ("3".equals(type) && followsMe) || ("4".equals(type) && asksMe)) {
                User other = users.get(iFollow ? fo.followed : fo.follower);
                User followed = users.get(fo.followed);
                rows.add("{\"first_name\":" + q(other == null ? "" : other.firstname) + ",\"requestor_mobile\":"
                        + q(fo.followed) + ",\"receiver_mobile\":" + q(fo.follower) + ",\"loc_latitude\":"
                        + q(followed == null ? "0.0" : followed.latitude) + ",\"loc_longitude\":"
                        + q(followed == null ? "0.0" : followed.longitude) + "}");
            }
        }
        if (path.equals("counts")) {
            return "{\"status\":\"1\",\"reqListCount\":\"" + waiting + "\",\"followingCount\":\"" + following
                    + "\",\"follwersCount\":\"" + followers + "\"}";
        }
        return path.equals("list") ? "{\"status\":\"1\",\"data\":[" + String.join(",", rows) + "]}" : null;
    }

    private Follow find(String follower, String followed) {
        for (Follow fo : follows) {
            if (fo.follower.equals(follower) && fo.followed.equals(followed)) {
                return fo;
            }
        }
        return null;
    }

    private String nearby(Map<String, List<String>> f) {
        String[] at = one(f, "location").split(",");
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        double radius = Double.parseDouble(one(f, "radius"));
        List<String> rows = new ArrayList<>();
        for (String[] p : places) {
            double plat = Double.parseDouble(p[2]), plng = Double.parseDouble(p[3]);
            List<String> types = List.of(p[4].split(","));
            // No key parameter is checked, while the Places nearby search answers REQUEST_DENIED
            // to a missing or invalid key; here every match comes back in file order, not in pages
            // of at most 20.
            if (types.contains(one(f, "types")) && metres(lat, lng, plat, plng) <= radius) {
                List<String> quoted = new ArrayList<>();
                for (String t : types) {
                    quoted.add(q(t));
                }
                rows.add("{\"name\":" + q(p[0]) + ",\"vicinity\":" + q(p[1]) + ",\"geometry\":{\"location\":{\"lat\":"
                        + p[2] + ",\"lng\":" + p[3] + "}},\"types\":[" + String.join(",", quoted) + "]}");
            }
        }
        // The reply carries no status field, unlike the Places service, which always sends one
        // such as OK or ZERO_RESULTS.
        return "{\"results\":[" + String.join(",", rows) + "]}";
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Keeps every other character of the cookie (indexes 0, 2, 4 ...), Base64-decodes it, splits the pairs. */
    static Map<String, String> cookie(String cookieval) {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < cookieval.length(); i += 2) {
            kept.append(cookieval.charAt(i));
        }
        Map<String, String> pairs = new HashMap<>();
        for (String pair : new String(Base64.getDecoder().decode(kept.toString()), StandardCharsets.UTF_8).split("~")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                pairs.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        return pairs;
    }

    private static Map<String, List<String>> parse(String encoded) {
        Map<String, List<String>> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return form;
    }

    private static String one(Map<String, List<String>> f, String key) {
        List<String> values = f.get(key);
        return values == null ? "" : values.get(0);
    }

    private static List<String> all(Map<String, List<String>> f, String key) {
        List<String> values = f.get(key);
        return values == null ? new ArrayList<String>() : values;
    }

    static String q(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
