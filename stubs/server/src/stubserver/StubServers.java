/*
 * Stand-in for the app's server: every endpoint the app calls, served over HTTP on loopback under
 * /api/ (form POST; JSON {code, message, data} with code 200 for success, {status, data} for
 * app/translate and app/app_tts). Language pairs, VIP packages, a seed user and a small glossary
 * come from the files in stubs/server/data. Translation is word by word from
 * the glossary; speech is a short generated sine-tone WAV; SMS codes are printed, never sent; pay
 * signing stores an unpaid order and no payment ever completes (a test may call markPaid).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServers {

    /** Orders per page of user/orderList. */
    public static int pageSize = 10;
    /** WeChat pay fields; the app id should equal the app's Constants.WECHAT_APPID. */
    public static final String APPID = System.getProperty("wechat.appid", "wx0000000000000000");
    public static final String PARTNER_ID = "1900000109";
    public static final String PAY_KEY = "stubpaykey";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A user as user/info returns it (the names of UserInfoBean). */
    public static final class User {
        public int id;
        public String token, open_id, username, vip_time, create_time;
        public Long mobile;
        public boolean is_vip, bindMobile;
    }

    /** A stored order as user/orderList returns it. */
    public static final class Order {
        public String order_no, name, price, create_time;
        public int status;
        transient int userId, days;
    }

    /** A failed call: code and message of the reply. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonArray langs, packages;
    private final List<String[]> aliases = new ArrayList<>(), glossary = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();

    private StubServers(int port) throws IOException {
        Path dir = Paths.get("stubs/server/data");
        langs = JsonParser.parseString(Files.readString(dir.resolve("langs.json"))).getAsJsonArray();
        packages = JsonParser.parseString(Files.readString(dir.resolve("vip_packages.json"))).getAsJsonArray();
        users.addAll(Arrays.asList(gson.fromJson(Files.readString(dir.resolve("users.json")), User[].class)));
        List<String> lines = Files.readAllLines(dir.resolve("glossary.tsv"));
        for (String column : lines.get(0).split("\t")) {
            aliases.add(column.split(","));
        }
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                glossary.add(line.split("\t", -1));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    /** Starts the app server on the port (0 picks a free one). */
    public static StubServers start(int httpPort) throws IOException {
        return new StubServers(httpPort);
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to the phone and not used yet, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** Adds a user with the mobile number (may be null) and returns its token. */
    public synchronized String addUser(String mobile) {
        User user = newUser();
        user.mobile = mobile == null ? null : Long.valueOf(mobile);
        user.bindMobile = mobile != null;
        return user.token;
    }

    /** Stores an unpaid order of the VIP package for the user of the token. */
    public synchronized Order addOrder(String token, int packageId) {
        return newOrder(user(token), pkg(packageId));
    }

    /** Marks the order paid and extends its user's VIP time by the package's days. */
    public synchronized void markPaid(String orderNo) {
        for (Order order : orders) {
            if (order.order_no.equals(orderNo) && order.status == 0) {
                order.status = 1;
                User user = users.stream().filter(u -> u.id == order.userId).findFirst().orElseThrow();
                LocalDate from = LocalDate.now();
                if (user.vip_time != null && LocalDate.parse(user.vip_time).isAfter(from)) {
                    from = LocalDate.parse(user.vip_time);
                }
                user.vip_time = from.plusDays(order.days).toString();
                user.is_vip = true;
            }
        }
    }

    /** WeChat pay signature: MD5 of the sorted key=value pairs and the key, upper case. */
    public static String sign(Map<String, ?> fields) throws Exception {
        StringBuilder text = new StringBuilder();
        // WeChat's own signing leaves out parameters with empty values and the sign field itself;
        // this version signs every entry it is given, which matches only while no value is empty
        // and sign is not yet in the map, as in paySign.
        for (Map.Entry<String, ?> e : new TreeMap<>(fields).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(PAY_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8));
        return String.format("%032X", new BigInteger(1, md5));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("audio/")) {
            body = wav(Integer.parseUnsignedInt(path.substring(6).replace(".wav", ""), 16));
            type = "audio/wav";
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            String token = exchange.getRequestHeaders().getFirst("access-token");
            String audioBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/audio/";
            Map<String, Object> reply = new LinkedHashMap<>();
            boolean app = path.startsWith("app/");
            try {
                Object data;
                synchronized (this) {
                    data = route(path, form, token, audioBase);
                }
                reply.put(app ? "status" : "code", 200);
                reply.put(app ? "data" : "message", app ? data : "success");
                if (!app) {
                    reply.put("data", data);
                }
            } catch (Fail e) {
                // The two TransShowDLG calls answer 202 for a token that is not logged in.
                reply.put(app ? "status" : "code", app && e.code == 401 ? 202 : e.code);
                reply.put("message", e.getMessage());
            } catch (Exception e) {
                reply.put(app ? "status" : "code", 500);
                reply.put("message", String.valueOf(e));
            }
            body = gson.toJson(reply).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> form, String token, String audioBase) throws Exception {
        switch (path) {
            case "Ts/lists":
                return langs;
            case "Ts/translate": {
                JsonObject pair = find(langs, number(form, "lang_id"), "语言不存在");
                String text = param(form, "text");
                JsonArray lang = pair.getAsJsonArray("lang");
                int chinese = column(lang.get(0).getAsString()) == 0 ? 0 : 1;
                int src = hasChinese(text) ? chinese : 1 - chinese;
                String srcLang = lang.get(src).getAsString(), dstLang = lang.get(1 - src).getAsString();
                String dst = translate(text, srcLang, dstLang);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("src", text);
                bean.put("dst", dst);
                bean.put("src_lang", srcLang);
                bean.put("dst_lang", dstLang);
                bean.put("src_audio", audioBase + audioId(text, srcLang) + ".wav");
                bean.put("dst_audio", audioBase + audioId(dst, dstLang) + ".wav");
                return bean;
            }
            case "app/translate":
                user(token);
                return Map.of("dst", translate(param(form, "text"), param(form, "from"), param(form, "to")));
            case "app/app_tts":
                user(token);
                return audioBase + audioId(param(form, "text"), param(form, "from")) + ".wav";
            case "user/sendCode": {
                String phone = phone(form);
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
            case "user/mobileLogin": {
                String phone = checkCode(form);
                User user = byMobile(phone);
                if (user == null) {
                    user = newUser();
                    user.mobile = Long.valueOf(phone);
                    user.bindMobile = true;
                }
                return Map.of("token", user.token);
            }
            case "user/updateMobile": {
                User user = user(token);
                user.mobile = Long.valueOf(checkCode(form));
                user.bindMobile = true;
                return user;
            }
            case "user/wxLogin": {
                String code = param(form, "code");
                // The login code is used directly as the open_id, whereas WeChat issues a new
                // one-time code at each login and a real server trades it for the open_id; here
                // any code not yet stored as an open_id makes a new user.
                User user = users.stream().filter(u -> code.equals(u.open_id)).findFirst().orElse(null);
                if (user == null) {
                    user = newUser();
                    user.open_id = code;
                }
                return user;
            }
            case "user/oneKeyLogin": {
                // The one-key login stand-in's token: URL-safe Base64 of "onekey:" + number.
                String number;
                try {
                    number = new String(Base64.getUrlDecoder().decode(param(form, "token")), UTF_8);
                } catch (IllegalArgumentException e) {
                    number = "";
                }
                if (!number.matches("onekey:\\d{11}")) {
                    throw new Fail(400, "一键登录token无效");
                }
                User user = byMobile(number.substring(7));
                return Map.of("token", user != null ? user.token : addUser(number.substring(7)));
            }
            case "user/info":
                return user(token);
            case "user/vipPackageList":
                return packages;
            case "user/paySign": {
                User user = user(token);
                JsonObject pkg = pkg(number(form, "id"));
                Map<String, Object> pay = new TreeMap<>();
                pay.put("appid", APPID);
                pay.put("noncestr", hex(16));
                pay.put("package", "Sign=WXPay");
                pay.put("partnerid", PARTNER_ID);
                // The prepay id is random here, while a real one comes from WeChat's unified order
                // call, so WeChat does not know this order.
                pay.put("prepayid", "wx" + hex(14));
                pay.put("timestamp", System.currentTimeMillis() / 1000);
                pay.put("sign", sign(pay));
                newOrder(user, pkg);
                return pay;
            }
            case "user/orderList": {
                User user = user(form.getOrDefault("token", token));
                int page = Math.max(1, number(form, "page"));
                List<Order> mine = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    if (orders.get(i).userId == user.id) {
                        mine.add(orders.get(i));
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("current_page", page);
                result.put("data", mine.subList(Math.min(mine.size(), (page - 1) * pageSize), Math.min(mine.size(), page * pageSize)));
                return result;
            }
            default:
                throw new Fail(404, "接口不存在: " + path);
        }
    }

    private static String param(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, "缺少参数 " + name);
        }
        return value;
    }

    private static int number(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(param(form, name));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误 " + name);
        }
    }

    private static String phone(Map<String, String> form) {
        String phone = param(form, "phone");
        if (!phone.matches("\\d{11}")) {
            throw new Fail(400, "手机号格式错误");
        }
        return phone;
    }

    /** Checks and uses up the SMS code sent to the phone; returns the phone. */
    private String checkCode(Map<String, String> form) {
        String phone = phone(form);
        if (!param(form, "code").equals(codes.get(phone))) {
            throw new Fail(400, "验证码错误");
        }
        codes.remove(phone);
        return phone;
    }

    private User user(String token) {
        return users.stream().filter(u -> u.token.equals(token)).findFirst()
                .orElseThrow(() -> new Fail(401, "请先登录"));
    }

    private User byMobile(String mobile) {
        return users.stream().filter(u -> Long.valueOf(mobile).equals(u.mobile)).findFirst().orElse(null);
    }

    private User newUser() {
        User user = new User();
        user.id = users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
        user.token = hex(16);
        user.username = "用户" + user.id;
        user.create_time = LocalDateTime.now().format(TIME);
        users.add(user);
        return user;
    }

    private JsonObject pkg(int id) {
        return find(packages, id, "套餐不存在");
    }

    private Order newOrder(User user, JsonObject pkg) {
        Order order = new Order();
        LocalDateTime now = LocalDateTime.now();
        order.order_no = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", orders.size() + 1);
        order.name = pkg.get("name").getAsString();
        order.price = pkg.get("price").getAsString();
        order.create_time = now.format(TIME);
        order.userId = user.id;
        order.days = pkg.get("days").getAsInt();
        orders.add(order);
        return order;
    }

    private static JsonObject find(JsonArray items, int id, String missing) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new Fail(400, missing);
    }

    private String hex(int bytes) {
        return String.format("%0" + bytes * 2 + "x", new BigInteger(bytes * 8, random));
    }

    private static boolean hasChinese(String text) {
        return text.codePoints().anyMatch(c -> c >= 0x4E00 && c <= 0x9FA5);
    }

    /** Glossary column of a language code (its aliases are in the header), or a 400 failure. */
    private int column(String code) {
        for (int i = 0; i < aliases.size(); i++) {
            if (Arrays.asList(aliases.get(i)).contains(code.toLowerCase())) {
                return i;
            }
        }
        throw new Fail(400, "不支持的语言: " + code);
    }

    /**
     * Word-by-word translation: at each place the longest glossary entry is taken (Chinese is
     * split per character, other languages per word); unknown words are kept as they are.
     * Chinese output has spaces only around unknown words.
     */
    private String translate(String text, String from, String to) {
        int src = column(from), dst = column(to);
        String joiner = src == 0 ? "" : " ";
        String[] tokens = src == 0 ? text.split("") : text.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        boolean lastKnown = true;
        for (int i = 0; i < tokens.length; ) {
            String[] best = null;
            int length = 0;
            for (String[] row : glossary) {
                int n = row[src].isEmpty() || row[dst].isEmpty() ? 0 : matches(tokens, i, row[src], joiner);
                if (n > length) {
                    best = row;
                    length = n;
                }
            }
            boolean known = best != null;
            if (out.length() > 0 && (dst != 0 || !known || !lastKnown) && (src != 0 || known || lastKnown)) {
                out.append(' ');
            }
            out.append(known ? best[dst] : tokens[i]);
            lastKnown = known;
            i += known ? length : 1;
        }
        return out.toString();
    }

    /** Number of tokens from index i that spell the entry (case-insensitive), or 0. */
    private static int matches(String[] tokens, int i, String entry, String joiner) {
        StringBuilder run = new StringBuilder();
        for (int k = i; k < tokens.length && run.length() < entry.length(); k++) {
            run.append(k > i ? joiner : "").append(tokens[k]);
            if (run.toString().equalsIgnoreCase(entry)) {
                return k - i + 1;
            }
        }
        return 0;
    }

    private static String audioId(String text, String lang) {
        return Integer.toHexString((lang + ":" + text).hashCode());
    }

    /** 300 ms of a sine tone, 16 kHz 16-bit mono; its pitch comes from the audio id. */
    private static byte[] wav(int id) {
        int rate = 16000, samples = rate * 3 / 10;
        double frequency = 300 + Integer.remainderUnsigned(id, 600);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return b.array();
    }
}
