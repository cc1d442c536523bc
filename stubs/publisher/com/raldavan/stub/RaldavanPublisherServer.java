// 出版方 init/business/ids/cache 服务器的替身(应用真正的后台在这里拿不到),只用 JDK 的 com.sun.net.httpserver,走 HTTPS
package com.raldavan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RaldavanPublisherServer {
    private static final int PORT = 8080;
    private static final int MAGAZINE_ID = 1438;
    private static final String DATA_FILE = "stubs/publisher/magazine_1438.json";
    private static final String BASE_URL = "https://init.publisher.example:8080/";
    // 构建时 keytool 生成的自签证书(pom 的 keystore 一步);测试 JVM 以它为信任库
    private static final String KEY_STORE = "target/publisher.p12";
    private static final char[] STORE_PASS = "publisher".toCharArray();
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    // 路由
    private static final Pattern SERVER_JSON = Pattern.compile("/(?:test)?oriinit/s1/(\\d+)/server\\.json");
    private static final Pattern YEAR = Pattern.compile("/cache/magazine/magazine_(\\d+)/year/year_(\\d+)\\.txt");
    private static final Pattern YEARLIST = Pattern.compile("/cache/magazine/magazine_(\\d+)/yearlist/yearlist_(\\d+)_(\\d+)\\.txt");
    private static final Pattern CATALOG = Pattern.compile("/cache/magazine/magazine_(\\d+)/catalog/catalog_(\\d+)\\.txt");
    private static final Pattern PAGE = Pattern.compile("/cache/(.+)/(\\d+)(_small)?\\.png");
    private static final Pattern PURCHASE = Pattern.compile("/business/init/purchase/(\\d+)/([01])");
    private static final Pattern ROLE = Pattern.compile("/ids/user/role/([^/]+)/(\\d+)_role\\.txt");

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Map<String, Object> data; // 期刊数据(数据文件)

    // 内存中的状态
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>(); // 手机号 -> 验证码
    private static final List<Order> orders = new ArrayList<>();
    private static final Map<String, Integer> devices = new HashMap<>(); // machinecode -> deviceid
    private static final List<String> feedbacks = new ArrayList<>();
    private static final List<String> logs = new ArrayList<>();
    private static int nextUserId, nextDeviceId, nextOrder;

    private static final class User {
        int userid, sex;
        String userhash, username, nick = "", phonenum, password;
    }

    private static final class BadRequest extends RuntimeException {
        BadRequest(Throwable cause) { super(cause); }
    }

    private static final class Order {
        String orderno, name, createtime, paychannel;
        int userid, packageid, money, duration;
        boolean paid;
    }

    /** 启动(已在运行则什么都不做),以 HTTPS 监听 127.0.0.1:8080 */
    public static synchronized void start() {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        try {
            Map<String, Object> loaded = map(Json.parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)));
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", RaldavanPublisherServer::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "publisher-stub");
                t.setDaemon(true); // 处理线程不挡住 JVM 退出
                return t;
            });
            s.setExecutor(executor);
            synchronized (LOCK) {
                data = loaded;
                users.clear(); codes.clear(); orders.clear(); devices.clear(); feedbacks.clear(); logs.clear();
                nextUserId = 10001;
                nextDeviceId = 1000;
                nextOrder = 1;
            }
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException("出版方替身无法启动 (port " + PORT + ", data " + DATA_FILE + ")", e);
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASS);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("证书 " + KEY_STORE + " 不可用", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** 计费替身:只有这个调用把订单标为已支付 */
    public static void markPaid(String orderno) {
        synchronized (LOCK) {
            Order o = order(orderno);
            if (o == null) throw new IllegalArgumentException("没有这个订单: " + orderno);
            o.paid = true;
        }
    }

    /** 测试自己的准备:直接建一个可登录的用户(手机号即用户名) */
    public static void addUser(String phone, String password) {
        synchronized (LOCK) {
            User u = new User();
            u.userid = nextUserId++;
            u.userhash = randomHex(32);
            u.username = u.phonenum = phone;
            u.password = password;
            users.add(u);
        }
    }

    /** 发到该手机号的最后一条验证码(用户收到的短信) */
    public static String lastCode(String phone) {
        synchronized (LOCK) { return codes.get(phone); }
    }

    public static List<String> feedbacks() {
        synchronized (LOCK) { return Collections.unmodifiableList(new ArrayList<>(feedbacks)); }
    }

    public static List<String> uploadedLogs() {
        synchronized (LOCK) { return Collections.unmodifiableList(new ArrayList<>(logs)); }
    }

    // ---------------- 请求处理 ----------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/"); // "//" 当作 "/"
            byte[] body = ex.getRequestBody().readAllBytes();
            Object answer;
            synchronized (LOCK) {
                answer = route(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (answer == null) send(ex, 404, JSON_TYPE, Json.write(fail("not found")));
            else if (answer instanceof byte[]) send(ex, 200, "image/png", (byte[]) answer);
            else send(ex, 200, JSON_TYPE, Json.write(answer));
        } catch (BadRequest e) { // 请求体不是 JSON 对象
            send(ex, 400, JSON_TYPE, Json.write(fail("请求格式错误")));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON_TYPE, Json.write(fail("服务器错误: " + e)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Object route(String method, String path, String contentType, byte[] body) throws IOException {
        Matcher m;
        if ("GET".equals(method)) {
            if ((m = SERVER_JSON.matcher(path)).matches()) return isMag(m.group(1)) ? obj("server", serverBlock()) : null;
            if ((m = YEAR.matcher(path)).matches()) return isMag(m.group(1)) && isMag(m.group(2)) ? years() : null;
            if ((m = YEARLIST.matcher(path)).matches())
                return isMag(m.group(1)) && isMag(m.group(2)) ? yearList(toInt(m.group(3))) : null;
            if ((m = CATALOG.matcher(path)).matches()) return isMag(m.group(1)) ? catalog(m.group(2)) : null;
            if ((m = PAGE.matcher(path)).matches()) return page(m.group(1), m.group(2), m.group(3) != null);
            if ((m = PURCHASE.matcher(path)).matches())
                return isMag(m.group(1)) ? obj("status", 1, "buypackage", block("buypackage"), "pay", block("pay")) : null;
            if ((m = ROLE.matcher(path)).matches()) return role(m.group(1), m.group(2));
            return null;
        }
        if (!"POST".equals(method)) return null;
        switch (path) {
            case "/business/init": return init(jsonBody(body));
            case "/business/feedback/submit": return feedback(jsonBody(body));
            case "/business/order/create": return orderCreate(jsonBody(body));
            case "/business/order/confirm": return orderConfirm(jsonBody(body));
            case "/business/order/record": return orderRecord(jsonBody(body));
            case "/business/log/upload": return logUpload(contentType, body);
            case "/ids/register/verify": return verify(jsonBody(body));
            case "/ids/register/mobile": return register(jsonBody(body));
            case "/ids/register/password": return resetPassword(jsonBody(body));
            case "/ids/login": return login(jsonBody(body));
            case "/ids/user/info": return userInfo(jsonBody(body));
            default: return null;
        }
    }

    // ---------------- cache 服务器 ----------------

    private static Map<String, Object> years() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> y : list(data.get("years")))
            out.add(obj("year", y.get("year"), "count", list(y.get("issues")).size()));
        return obj("data", out);
    }

    private static Map<String, Object> yearList(int year) {
        for (Map<String, Object> y : list(data.get("years"))) {
            if (num(y.get("year")) != year) continue;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> issue : list(y.get("issues"))) {
                Map<String, Object> item = new LinkedHashMap<>(issue);
                item.remove("catalog");
                out.add(item);
            }
            return obj("data", out);
        }
        return null; // 没有这一年
    }

    private static Map<String, Object> catalog(String issueid) {
        Map<String, Object> issue = issue(toInt(issueid));
        return issue == null ? null : obj("data", issue.get("catalog"));
    }

    private static List<Map<String, Object>> issues() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> y : list(data.get("years"))) all.addAll(list(y.get("issues")));
        return all;
    }

    private static Map<String, Object> issue(int issueid) {
        for (Map<String, Object> i : issues()) if (num(i.get("issueid")) == issueid) return i;
        return null;
    }

    // 页面图片:画出刊名、期名和页码
    private static byte[] page(String path, String number, boolean small) throws IOException {
        Map<String, Object> issue = null;
        for (Map<String, Object> i : issues()) if (path.equals(i.get("path"))) issue = i;
        int n = toInt(number);
        if (issue == null || n < 1 || n > num(issue.get("count"))) return null;
        int w = small ? 150 : 600, h = small ? 200 : 800;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((n * 0.17f) % 1f, 0.2f, 0.97f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(w / 20, h / 20, w - w / 10, h - h / 10);
        try { // 没有字体的机器上只画底色
            String[] title = {String.valueOf(data.get("name")), String.valueOf(issue.get("issuename"))};
            g.setFont(new Font(cjkFont(title[0] + title[1]), Font.BOLD, w / 14));
            if (g.getFont().canDisplayUpTo(title[0] + title[1]) >= 0) // 没有中文字体时用编号
                title = new String[]{"Magazine " + MAGAZINE_ID, "Issue " + issue.get("issueid")};
            g.drawString(title[0], w / 10, h / 6);
            g.drawString(title[1], w / 10, h / 6 + w / 10);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, w / 4));
            g.drawString(String.valueOf(n), w / 2 - g.getFontMetrics().stringWidth(String.valueOf(n)) / 2, h / 2 + w / 10);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, w / 20));
            g.drawString("page " + n + " / " + issue.get("count"), w / 10, h - h / 10);
        } catch (RuntimeException | Error ignored) {
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String cjkFont(String text) { // 找一个能显示中文的字体
        for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
            if (new Font(f, Font.BOLD, 12).canDisplayUpTo(text) < 0) return f;
        return Font.SANS_SERIF;
    }

    // ---------------- business 服务器 ----------------

    private static Map<String, Object> serverBlock() {
        String[][] names = {{"business_server", "business/"}, {"ids_server", "ids/"}, {"businesscache_server", "cache/"}};
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
            out.add(obj("itemid", i + 1, "name", names[i][0], "url", BASE_URL + names[i][1]));
        return obj("name", "server", "version", "1", "data", out);
    }

    private static Map<String, Object> block(String name) { // buypackage / pay
        return obj("name", name, "version", "1", "data", data.get(name));
    }

    private static Map<String, Object> init(Map<String, Object> in) {
        String machine = str(in, "machinecode");
        if (machine == null && in.get("device") instanceof Map) machine = str(map(in.get("device")), "machinecode");
        Integer deviceid = devices.get(String.valueOf(machine));
        if (deviceid == null) devices.put(String.valueOf(machine), deviceid = nextDeviceId++);
        return obj("status", 0, "istest", 0,
                "servertime", LocalDateTime.now().format(STAMP),
                "challengcode", randomHex(16), "deviceid", deviceid,
                "upgrade", data.get("upgrade"), "date", data.get("date"), "doings", data.get("doings"),
                "buypackage", block("buypackage"), "pay", block("pay"),
                "share", data.get("share"), "server", serverBlock());
    }

    private static Map<String, Object> feedback(Map<String, Object> in) {
        String content = str(in, "content");
        if (content == null || content.trim().isEmpty()) return obj("status", 0, "message", "反馈内容不能为空");
        feedbacks.add(content);
        return obj("status", 1, "message", "提交成功");
    }

    private static Map<String, Object> orderCreate(Map<String, Object> in) {
        User u = user(str(in, "userid"), str(in, "userhash"));
        if (u == null) return fail("用户未登录或登录已失效");
        Map<String, Object> pkg = null;
        for (Map<String, Object> p : list(data.get("buypackage")))
            if (String.valueOf(p.get("packageid")).equals(str(in, "packageid"))) pkg = p;
        if (pkg == null) return fail("套餐不存在");
        Order o = new Order();
        o.orderno = MAGAZINE_ID + LocalDateTime.now().format(STAMP)
                + String.format("%04d", nextOrder++);
        o.userid = u.userid;
        o.packageid = num(pkg.get("packageid"));
        o.name = String.valueOf(pkg.get("name"));
        o.money = num(pkg.get("fee_cny"));
        o.duration = num(pkg.get("duration"));
        o.paychannel = str(in, "paychannel");
        o.createtime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        orders.add(o);
        return obj("status", 1, "data", obj("orderno", o.orderno, "money", o.money));
    }

    private static Map<String, Object> orderConfirm(Map<String, Object> in) {
        User u = user(str(in, "userid"), str(in, "userhash"));
        Order o = order(str(in, "orderno"));
        if (o == null) return fail("订单不存在");
        if (u == null || o.userid != u.userid) return fail("不是该用户的订单");
        return obj("status", 1, "data", obj("orderno", o.orderno, "money", o.money, "finish", o.paid ? 1 : 0));
    }

    private static Map<String, Object> orderRecord(Map<String, Object> in) {
        User u = user(str(in, "userid"), str(in, "userhash"));
        if (u == null) return fail("用户未登录或登录已失效");
        List<Object> out = new ArrayList<>();
        for (Order o : orders)
            if (o.userid == u.userid)
                out.add(obj("orderno", o.orderno, "name", o.name, "money", o.money, "finish", o.paid ? 1 : 0, "createtime", o.createtime));
        return obj("status", 1, "data", out);
    }

    // multipart/form-data:取出 file 部分的文字
    private static Map<String, Object> logUpload(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data") || !b.find())
            return fail("请以 multipart/form-data 上传");
        String raw = new String(body, StandardCharsets.ISO_8859_1); // 逐字节对应,文件内容不走样
        String file = null;
        for (String part : raw.split(Pattern.quote("--" + b.group(1)))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(part.substring(0, sep));
            if (!name.find() || !name.group(1).equals("file")) continue;
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            file = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        if (file == null) return fail("没有日志文件");
        logs.add(file);
        return obj("status", 1);
    }

    // ---------------- ids 服务器 ----------------

    private static Map<String, Object> verify(Map<String, Object> in) {
        String phone = str(in, "phonenum"), reason = String.valueOf(str(in, "reason"));
        if (phone == null || phone.trim().isEmpty()) return fail("手机号不能为空");
        switch (reason) {
            case "register": if (phoneTaken(phone, null)) return fail("该手机号已注册"); break;
            case "reset": if (byPhone(phone) == null) return fail("该手机号未注册"); break;
            case "bind": if (phoneTaken(phone, null)) return fail("该手机号已被使用"); break;
            default: return fail("未知的验证类型");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(phone, code); // 只发短信(lastCode),不随应答发给客户端;由注册、重置密码、绑定手机时核对
        return obj("status", 1);
    }

    private static boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private static Map<String, Object> register(Map<String, Object> in) {
        String phone = str(in, "phonenum"), password = str(in, "password");
        if (!codeOk(phone, str(in, "verifycode"))) return fail("验证码错误");
        if (phoneTaken(phone, null)) return fail("该手机号已注册");
        if (password == null || password.isEmpty()) return fail("密码不能为空");
        User u = new User();
        u.userid = nextUserId++;
        u.userhash = randomHex(32);
        u.username = u.phonenum = phone;
        u.password = password;
        users.add(u);
        codes.remove(phone);
        return obj("status", 1, "message", "注册成功");
    }

    private static Map<String, Object> resetPassword(Map<String, Object> in) {
        String phone = str(in, "phonenum"), password = str(in, "password");
        if (!codeOk(phone, str(in, "verifycode"))) return fail("验证码错误");
        User u = byPhone(phone);
        if (u == null) return fail("该手机号未注册");
        if (password == null || password.isEmpty()) return fail("密码不能为空");
        u.password = password;
        codes.remove(phone);
        return obj("status", 1, "message", "密码已重置");
    }

    private static Map<String, Object> login(Map<String, Object> in) {
        String name = str(in, "username"), password = str(in, "password");
        for (User u : users)
            if ((u.username.equals(name) || u.phonenum.equals(name)) && u.password.equals(password))
                return obj("status", 1, "data", obj("userid", u.userid, "userhash", u.userhash, "username", u.username,
                        "nick", u.nick, "sex", u.sex, "phonenum", u.phonenum));
        return fail("用户名或密码错误");
    }

    private static Map<String, Object> userInfo(Map<String, Object> in) {
        User u = user(str(in, "userid"), str(in, "userhash"));
        if (u == null) return fail("用户未登录或登录已失效");
        String phone = str(in, "phonenum");
        boolean newPhone = phone != null && !phone.equals(u.phonenum);
        if (newPhone && !codeOk(phone, str(in, "verifycode"))) return fail("验证码错误");
        if (newPhone && phoneTaken(phone, u)) return fail("该手机号已被使用");
        Integer sex = null;
        if (in.containsKey("sex")) {
            sex = toInt(str(in, "sex"));
            if (sex < 0) return fail("性别取值错误");
        }
        if (in.containsKey("nick")) u.nick = str(in, "nick") == null ? "" : str(in, "nick");
        if (sex != null) u.sex = sex;
        if (newPhone) {
            u.phonenum = phone;
            codes.remove(phone);
        }
        return obj("status", 1, "message", "修改成功");
    }

    // 角色:截止日期 = 今天 + 已支付订单的天数之和
    private static Map<String, Object> role(String userhash, String userid) {
        User u = user(userid, userhash);
        int days = 0;
        if (u != null) for (Order o : orders) if (o.userid == u.userid && o.paid) days += o.duration;
        if (days == 0) return obj("data", new ArrayList<>());
        int end = Integer.parseInt(LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE));
        return obj("data", List.of(obj("magazineid", MAGAZINE_ID, "enddate", end)));
    }

    // ---------------- 小工具 ----------------

    private static User user(String userid, String userhash) {
        for (User u : users) if (String.valueOf(u.userid).equals(userid) && u.userhash.equals(userhash)) return u;
        return null;
    }

    private static User byPhone(String phone) {
        for (User u : users) if (u.phonenum.equals(phone)) return u;
        return null;
    }

    private static boolean phoneTaken(String phone, User except) { // 手机号或用户名已被别人用了
        for (User u : users) if (u != except && (u.phonenum.equals(phone) || u.username.equals(phone))) return true;
        return false;
    }

    private static Order order(String orderno) {
        for (Order o : orders) if (o.orderno.equals(orderno)) return o;
        return null;
    }

    private static boolean isMag(String m) {
        return String.valueOf(MAGAZINE_ID).equals(m);
    }

    private static String randomHex(int len) {
        StringBuilder b = new StringBuilder();
        while (b.length() < len) b.append(Integer.toHexString(RANDOM.nextInt(16)));
        return b.toString();
    }

    private static Map<String, Object> fail(String message) {
        return obj("status", 0, "message", message);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> jsonBody(byte[] body) {
        try {
            return map(Json.parse(new String(body, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            throw new BadRequest(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        if (!(o instanceof Map)) throw new IllegalArgumentException("not an object");
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return (List<Map<String, Object>>) o;
    }

    // 取字段的文字形式:数字 10001 与 "10001" 一样
    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : v.toString();
    }

    private static int toInt(String s) { // 不是 int 时给 -1
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -1; }
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
    }

    /** 极简 JSON:对象 -> LinkedHashMap,数组 -> ArrayList,整数 -> Long,小数 -> Double */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.err();
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw err();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (skip('}')) return m;
                do {
                    ws();
                    String k = string();
                    if (!skip(':')) throw err();
                    m.put(k, value());
                } while (skip(','));
                if (!skip('}')) throw err();
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (skip(']')) return l;
                do l.add(value()); while (skip(','));
                if (!skip(']')) throw err();
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
            } catch (NumberFormatException e) {
                throw err();
            }
        }

        private String string() {
            if (i >= s.length() || s.charAt(i++) != '"') throw err();
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) break;
                char e = s.charAt(i++);
                if (e == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else { // \n \t \r \b \f,其余(\" \\ \/)照抄
                    int k = "ntrbf".indexOf(e);
                    b.append(k >= 0 ? "\n\t\r\b\f".charAt(k) : e);
                }
            }
            throw err();
        }

        private boolean skip(char c) {
            ws();
            return i < s.length() && s.charAt(i) == c && ++i > 0;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException err() {
            return new IllegalArgumentException("bad json at " + i);
        }

        static String write(Object v) {
            return write(new StringBuilder(), v).toString();
        }

        private static StringBuilder write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    quote(b, String.valueOf(e.getKey()));
                    write(b.append(':'), e.getValue());
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                for (Object o : (Collection<?>) v) write(b.charAt(b.length() - 1) == '[' ? b : b.append(','), o);
                b.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, v.toString());
            }
            return b;
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
