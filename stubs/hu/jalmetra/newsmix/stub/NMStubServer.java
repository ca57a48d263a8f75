/*
 * Answers a fixed set of JSON endpoints over the JDK's HttpServer. start loads the seed file into
 * the insertion-ordered catalogue maps before the server runs, and then one handler takes every
 * path. Each request merges query-string and form-body parameters, with body values replacing
 * query values under the same key, strips leading slashes from the path and lets route pick the
 * endpoint; a path route does not know gets a 404 with no body. Reads answer as {"items":[...]}
 * and writes as {"success":...}. Subscriptions, push channels and read marks are kept per
 * device_id in the public concurrent maps, where callers can inspect them.
 */
package hu.jalmetra.newsmix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * A small stand-in of the app's HTTP server, for running and testing the app here.
 * It is not the real server: catalogue data comes from a seed file and device state
 * is kept in memory only. Plain JDK, runnable as a single-file program.
 */
public class NMStubServer {

    static class Supplier {
        int id;
        String name;
        String logo;
        List<Integer> categoryIds = new ArrayList<>();
    }

    static class Newsletter {
        int id;
        int supplierId;
        String sentDate;
        String subject;
        String share;
        String body;
    }

    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Set<Integer>> suppliersByDevice = new ConcurrentHashMap<>();
    public final Map<String, Set<Integer>> channelsByDevice = new ConcurrentHashMap<>();
    public final Map<String, Set<Integer>> readByDevice = new ConcurrentHashMap<>();
    public final List<String> complaints = Collections.synchronizedList(new ArrayList<>());
    public final List<String> ratings = Collections.synchronizedList(new ArrayList<>());
    public final List<String> offers = Collections.synchronizedList(new ArrayList<>());

    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, Supplier> suppliers = new LinkedHashMap<>();
    private final Map<Integer, Newsletter> newsletters = new LinkedHashMap<>();
    private final Map<Integer, String> complaintReasons = new LinkedHashMap<>();
    private final Map<Integer, String> channels = new LinkedHashMap<>();
    private HttpServer server;

    public static NMStubServer start(int port, String seedPath) throws IOException {
        NMStubServer stub = new NMStubServer();
        stub.loadSeed(seedPath);
        stub.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String seed = args.length > 1 ? args[1] : "stubs/hu/jalmetra/newsmix/stub/seed.txt";
        start(port, seed);
        System.out.println("NMStubServer listening on http://localhost:" + port + "/");
    }

    private void loadSeed(String seedPath) throws IOException {
        for (String line : Files.readAllLines(Path.of(seedPath), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", 7);
            int id = Integer.parseInt(f[1].trim());
            switch (f[0]) {
                case "C":
                    categories.put(id, f[2]);
                    break;
                case "S":
                    Supplier s = new Supplier();
                    s.id = id;
                    s.name = f[2];
                    s.logo = f[3];
                    s.categoryIds = parseIds(f[4]);
                    suppliers.put(id, s);
                    break;
                case "N":
                    Newsletter n = new Newsletter();
                    n.id = id;
                    n.supplierId = Integer.parseInt(f[2].trim());
                    n.sentDate = f[3];
                    n.subject = f[4];
                    n.share = f[5];
                    n.body = f[6];
                    newsletters.put(id, n);
                    break;
                case "R":
                    complaintReasons.put(id, f[2]);
                    break;
                case "P":
                    channels.put(id, f[2]);
                    break;
                default:
                    throw new IOException("Unknown seed line: " + line);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        String json = route(path, p);
        if (json == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, Map<String, String> p) {
        String device = p.getOrDefault("device_id", "");
        switch (path) {
            case "categories":
                return namedItems(categories, categories.keySet(), "name");
            case "suppliers":
                return suppliersJson(new ArrayList<>(suppliers.values()));
            case "suppliers_by_device":
                return items(new TreeSet<>(suppliersByDevice.getOrDefault(device, Set.of())).stream()
                        .map(String::valueOf).collect(Collectors.toList()));
            case "complaints":
                return namedItems(complaintReasons, complaintReasons.keySet(), "title");
            case "push_channels":
                return namedItems(channels, channels.keySet(), "name");
            case "push_channels_by_device":
                return namedItems(channels, new TreeSet<>(channelsByDevice.getOrDefault(device, Set.of())), "name");
            case "newsletters_by_device": {
                Set<Integer> subscribed = suppliersByDevice.getOrDefault(device, Set.of());
                return newslettersJson(device, newsletters.values().stream()
                        .filter(n -> subscribed.contains(n.supplierId)).collect(Collectors.toList()));
            }
            case "newsletters_by_supplier": {
                Integer supplierId = parseInt(p.get("supplier_id"));
                return newslettersJson(device, newsletters.values().stream()
                        .filter(n -> supplierId != null && n.supplierId == supplierId)
                        .collect(Collectors.toList()));
            }
            case "search_newsletters": {
                List<Integer> categoryIds = parseIds(p.getOrDefault("category_ids", ""));
                if (categoryIds == null) {
                    return items(List.of());
                }
                String keyword = p.getOrDefault("keyword", "").toLowerCase();
                return newslettersJson(device, newsletters.values().stream()
                        .filter(n -> (n.subject + "\n" + n.body + "\n" + supplierName(n)).toLowerCase().contains(keyword))
                        .filter(n -> inCategories(suppliers.get(n.supplierId), categoryIds))
                        .collect(Collectors.toList()));
            }
            case "search_suppliers": {
                List<Integer> categoryIds = parseIds(p.getOrDefault("category_ids", ""));
                if (categoryIds == null) {
                    return items(List.of());
                }
                String keyword = p.getOrDefault("keyword", "").toLowerCase();
                return suppliersJson(suppliers.values().stream()
                        .filter(s -> s.name.toLowerCase().contains(keyword))
                        .filter(s -> inCategories(s, categoryIds))
                        .collect(Collectors.toList()));
            }
            case "open_newsletter": {
                Integer id = parseInt(p.get("newsletter_id"));
                Newsletter n = id == null ? null : newsletters.get(id);
                if (n == null) {
                    return items(List.of());
                }
                readByDevice.computeIfAbsent(device, k -> ConcurrentHashMap.newKeySet()).add(n.id);
                return items(List.of(newsletterJson(device, n, true)));
            }
            case "register_app":
                if (device.isEmpty()) {
                    return success(false);
                }
                tokens.put(device, p.getOrDefault("token", ""));
                return success(true);
            case "subscribe_suppliers": {
                List<Integer> ids = parseIds(p.getOrDefault("supplier_ids", ""));
                if (ids == null || ids.isEmpty() || !suppliers.keySet().containsAll(ids)) {
                    return success(false);
                }
                Set<Integer> set = ConcurrentHashMap.newKeySet();
                set.addAll(ids);
                suppliersByDevice.put(device, set);
                return success(true);
            }
            case "complain": {
                Integer newsletterId = parseInt(p.get("newsletter_id"));
                Integer complaintId = parseInt(p.get("complaint_id"));
                if (!newsletters.containsKey(newsletterId) || !complaintReasons.containsKey(complaintId)) {
                    return success(false);
                }
                complaints.add(device + "|" + newsletterId + "|" + complaintId + "|" + p.getOrDefault("comment", ""));
                return success(true);
            }
            case "offer_supplier": {
                String text = p.getOrDefault("text", "");
                if (text.isBlank()) {
                    return success(false);
                }
                offers.add(device + "|" + text);
                return success(true);
            }
            case "rate_newsletter": {
                Integer newsletterId = parseInt(p.get("newsletter_id"));
                Integer rate = parseInt(p.get("rate"));
                if (!newsletters.containsKey(newsletterId) || rate == null || rate < 1 || rate > 5) {
                    return success(false);
                }
                ratings.add(device + "|" + newsletterId + "|" + rate + "|" + p.getOrDefault("comment", ""));
                return success(true);
            }
            case "register_push_channels":
            case "unregister_push_channels": {
                List<Integer> ids = parseIds(p.getOrDefault("channel_ids", ""));
                if (ids == null || !channels.keySet().containsAll(ids)) {
                    return success(false);
                }
                Set<Integer> set = channelsByDevice.computeIfAbsent(device, k -> ConcurrentHashMap.newKeySet());
                if (path.equals("register_push_channels")) {
                    set.addAll(ids);
                } else {
                    set.removeAll(ids);
                }
                return success(true);
            }
            default:
                return null;
        }
    }

    private String supplierName(Newsletter n) {
        Supplier s = suppliers.get(n.supplierId);
        return s == null ? "" : s.name;
    }

    private static boolean inCategories(Supplier s, List<Integer> categoryIds) {
        return categoryIds.isEmpty() || (s != null && s.categoryIds.stream().anyMatch(categoryIds::contains));
    }

    private String suppliersJson(List<Supplier> list) {
        return items(list.stream()
                .map(s -> "{\"id\":" + s.id + ",\"name\":" + str(s.name) + ",\"logo\":" + str(s.logo)
                        + ",\"category_ids\":" + str(s.categoryIds.stream().map(String::valueOf)
                        .collect(Collectors.joining(","))) + "}")
                .collect(Collectors.toList()));
    }

    private static String namedItems(Map<Integer, String> names, Set<Integer> ids, String field) {
        return items(ids.stream()
                .filter(names::containsKey)
                .map(id -> "{\"id\":" + id + ",\"" + field + "\":" + str(names.get(id)) + "}")
                .collect(Collectors.toList()));
    }

    private String newslettersJson(String device, List<Newsletter> list) {
        return items(list.stream()
                .sorted(Comparator.comparing((Newsletter n) -> n.sentDate).reversed())
                .map(n -> newsletterJson(device, n, false))
                .collect(Collectors.toList()));
    }

    private String newsletterJson(String device, Newsletter n, boolean withBody) {
        boolean read = readByDevice.getOrDefault(device, Set.of()).contains(n.id);
        return "{\"id\":" + n.id + ",\"is_read\":" + (read ? 1 : 0) + ",\"name\":" + str(supplierName(n))
                + ",\"sent_date\":" + str(n.sentDate) + ",\"subject\":" + str(n.subject)
                + ",\"share\":" + str(n.share) + (withBody ? ",\"body\":" + str(n.body) : "") + "}";
    }

    private static String items(List<String> elements) {
        return "{\"items\":[" + String.join(",", elements) + "]}";
    }

    private static String success(boolean ok) {
        return "{\"success\":" + ok + "}";
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch == '\n') {
                sb.append("\\n");
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Comma-separated ints; empty string is an empty list, null if any part is not a number. */
    private static List<Integer> parseIds(String s) {
        List<Integer> ids = new ArrayList<>();
        if (s.isBlank()) {
            return ids;
        }
        for (String part : s.split(",")) {
            Integer id = parseInt(part);
            if (id == null) {
                return null;
            }
            ids.add(id);
        }
        return ids;
    }
}
