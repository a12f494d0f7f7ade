// Stand-in of the game's SDK server (not the real one): in memory, on 127.0.0.1, written from LoginImplAPI and PayImplApi.
package com.fenledor.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes each request as ZwHttpUtil sends it and answers {code, msg, data}; code 200 is success.
 * Text bodies: URL-safe Base64 of the AES Base64 text of the url params. Form and JSON bodies are
 * plain and carry an MD5 sign (Md5Utils' rule). Test hooks: GET /stub/sms?phone= (last code), /stub/pay?order_id=
 * (marks it paid), /stub/logs (the role logs: user_id, username, logtype, roleid, rolelevel, rolename, serverid, server_name).
 */
public class StubServer {
    static final String MD5_KEY = "YOUR_MD5_KEY"; // ZwBaseInfo.MD5Key
    static final String CONFIG = "src/main/assets/fenledor_config.properties";
    private static final Gson GSON = new Gson();
    private static final Random RND = new Random();
    private static boolean started;
    private static String aesKey, aesIv;
    private static int port;

    static class User {
        String id, name, password, token, access;
    }

    static class Order {
        String id, money;
        boolean paid;
    }

    private static final Map<String, User> byName = new HashMap<>(), byId = new HashMap<>(), byPhone = new HashMap<>(),
            bySid = new HashMap<>(), byUuid = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<Map<String, String>> logs = new ArrayList<>();
    private static int nextId = 10000;

    /** Starts the server once per JVM; a port already bound (an earlier instance) counts as started. */
    public static synchronized void ensureStarted() {
        if (started) return;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(CONFIG), StandardCharsets.UTF_8)) {
            Properties p = new Properties();
            p.load(in);
            aesKey = p.getProperty("aes_key");
            aesIv = p.getProperty("aes_iv");
            port = URI.create(p.getProperty("sdk_url")).getPort();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (BindException e) {
            System.out.println("StubServer: port " + port + " already bound, using the running instance");
        } catch (Exception e) {
            throw new IllegalStateException("StubServer failed to start", e);
        }
        started = true;
    }

    private static synchronized void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if ("GET".equals(ex.getRequestMethod())) {
            Order o = orders.get(q.get("order_id"));
            if (path.equals("stub/sms")) {
                reply(ex, 200, "text/plain", lastCode.getOrDefault(q.get("phone"), ""));
            } else if (path.equals("stub/logs")) {
                reply(ex, 200, "application/json", GSON.toJson(logs));
            } else if (path.equals("stub/pay") && o != null) {
                o.paid = true;
                reply(ex, 200, "text/plain", "paid " + o.id);
            } else if (path.equals("pay") && o != null) {
                reply(ex, 200, "text/html", "<html><body><h3>收银台（替身）</h3><p>订单 " + o.id + "，金额 " + o.money
                        + " 元</p><p>" + (o.paid ? "已支付" : "待支付") + "</p></body></html>");
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> res;
        try {
            Map<String, String> in;
            if (type.startsWith("text/plain")) {
                in = parse(decrypt(body));
            } else {
                in = type.contains("json") ? GSON.fromJson(body, new TypeToken<Map<String, String>>() { }.getType()) : parse(body);
                String sign = in.remove("sign");
                if (sign == null || !sign.equals(sign(in))) {
                    reply(ex, 200, "application/json", GSON.toJson(res(-1, "签名错误", null)));
                    return;
                }
            }
            res = answer(path, in);
        } catch (Exception e) {
            res = res(-1, "参数错误: " + e, null);
        }
        if (res == null) {
            reply(ex, 404, "text/plain", "not found");
        } else {
            reply(ex, 200, "application/json", GSON.toJson(res));
        }
    }

    private static Map<String, Object> answer(String path, Map<String, String> in) {
        String name = in.get("username"), pw = in.get("password"), phone = in.get("phone");
        User u;
        switch (path) {
            case "account/reg":
                if (empty(name) || empty(pw)) return fail("账号和密码不能为空");
                if (byName.containsKey(name)) return fail("用户名已存在");
                return user(newUser(name, pw));
            case "account/login":
                u = byName.get(name);
                if (u == null || empty(pw) || !pw.equals(u.password)) return fail("账号或密码错误");
                return user(u);
            case "message/sms":
                if (empty(phone)) return fail("手机号不能为空");
                String code = String.format("%06d", RND.nextInt(1000000));
                codes.put(phone + "|" + in.get("code_type"), code);
                lastCode.put(phone, code);
                System.out.println("[StubServer sms] " + phone + " " + in.get("code_type") + ": " + code);
                return res(200, "验证码已发送", null);
            case "account/phonelogin":
                if (!codeOk(in)) return fail("验证码错误");
                u = byPhone.get(phone);
                if (u == null) {
                    u = newUser(phone, "");
                    setPhone(u, phone);
                }
                return user(u);
            case "account/phoneReg":
                if (byPhone.containsKey(phone) || byName.containsKey(phone)) return fail("该手机号已注册");
                if (empty(pw)) return fail("密码不能为空");
                if (!codeOk(in)) return fail("验证码错误");
                u = newUser(phone, pw);
                setPhone(u, phone);
                return user(u);
            case "account/quick":
                return user(newUser(null, Long.toHexString(RND.nextLong())));
            case "account/tokenLogin":
                u = byId.get(in.get("user_id"));
                if (u == null || !u.token.equals(in.get("sdk_token"))) return res(-199, "登录已失效，请重新登录", null);
                return user(u);
            case "account/editpwd":
                u = byName.get(name);
                if (u == null || empty(pw) || !pw.equals(u.password)) return fail("原密码错误");
                return newPassword(u, in.get("new_password"), in.get("confirm_password"));
            case "account/forgotPwd":
                u = byPhone.get(phone);
                if (u == null) return fail("该手机号未绑定账号");
                if (!codeOk(in)) return fail("验证码错误");
                return newPassword(u, pw, in.get("confirm_password"));
            case "account/bindPhone":
                u = byId.get(in.get("user_id"));
                if (u == null) return fail("用户不存在");
                if (empty(phone) || byPhone.containsKey(phone)) return fail("该手机号已绑定");
                if (!codeOk(in)) return fail("验证码错误");
                setPhone(u, phone);
                return user(u);
            case "account/bindIdcard":
                u = byId.get(in.get("user_id"));
                if (u == null) return fail("用户不存在");
                if (empty(in.get("real_name")) || empty(in.get("idcard"))) return fail("请填写姓名和身份证号");
                return user(u);
            case "message/logs":
                if (!byId.containsKey(in.get("user_id"))) return fail("用户不存在");
                Map<String, String> log = new LinkedHashMap<>();
                for (String k : new String[]{"user_id", "username", "logtype", "roleid", "rolelevel", "rolename", "serverid", "server_name"}) {
                    log.put(k, in.get(k));
                }
                logs.add(log);
                return res(200, "ok", null);
            case "channel/account/login":
                if (empty(in.get("sid"))) return fail("sid不能为空");
                return user(bySid.computeIfAbsent(in.get("sid"), k -> newUser(null, "")));
            case "user/channelfixlogin":
                return user(byUuid.computeIfAbsent(in.get("uuid"), k -> newUser(null, "")));
            case "order/create":
            case "channel/account/order":
                if (!byId.containsKey(in.get("user_id"))) return fail("用户不存在");
                if (!positive(in.get("money"))) return fail("金额错误");
                Order o = new Order();
                o.id = "ZW" + (100001 + orders.size());
                o.money = in.get("money");
                orders.put(o.id, o);
                return res(200, "下单成功", data("order_id", o.id, "pay_url", "http://127.0.0.1:" + port + "/pay?order_id=" + o.id));
            case "order/check":
            case "channel/account/checkorder":
                o = orders.get(in.get("orderid"));
                if (o == null) return fail("订单不存在");
                if (!o.paid) return res(-2, "订单未支付", data("order_id", o.id));
                return res(200, "支付成功", data("order_id", o.id));
            case "message/sendPay":
                if (!positive(in.get("amount"))) return fail("金额错误");
                return res(200, "ok", data("amount", in.get("amount")));
            default:
                return null;
        }
    }

    private static User newUser(String name, String password) {
        User u = new User();
        u.id = String.valueOf(++nextId);
        u.name = name == null ? "zw" + u.id : name;
        u.password = password;
        u.token = Long.toHexString(RND.nextLong());
        byName.put(u.name, u);
        byId.put(u.id, u);
        return u;
    }

    private static void setPhone(User u, String phone) {
        byPhone.put(phone, u);
    }

    private static Map<String, Object> newPassword(User u, String pw, String confirm) {
        if (empty(pw)) return fail("新密码不能为空");
        if (!pw.equals(confirm)) return fail("两次输入的密码不一致");
        u.password = pw;
        return user(u);
    }

    // the code sent for this phone and code_type; used once
    private static boolean codeOk(Map<String, String> in) {
        String key = in.get("phone") + "|" + in.get("code_type");
        if (empty(in.get("code")) || !in.get("code").equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    // a user answer; each one gives a new access_token
    private static Map<String, Object> user(User u) {
        u.access = Long.toHexString(RND.nextLong());
        return res(200, "成功", data("user_id", u.id, "username", u.name, "access_token", u.access, "sdk_token", u.token));
    }

    private static Map<String, Object> fail(String msg) {
        return res(-1, msg, null);
    }

    private static Map<String, Object> res(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, String> data(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean positive(String s) {
        try {
            return Double.parseDouble(s) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static String decrypt(String body) throws Exception {
        String aesText = new String(Base64.getUrlDecoder().decode(body.trim()), StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(aesText)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> m = new HashMap<>();
        if (empty(query)) return m;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // Md5Utils.sign: sorted k=v joined by &, then &key=MD5_KEY, lower-case hex MD5
    private static String sign(Map<String, String> in) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(in).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(MD5_KEY);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
