// Stand-in for the game platform's sign-in and billing server (the SDK's server; not served by any registry): in-process, loopback only, state in memory.
package com.meltatec.sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Serves the paths the SDK calls. A request is either the base64 JSON body of SdkApiClient.request
 * (header security_sign: base64), a url-encoded or multipart form, or a GET query. Every request
 * but the picture and event downloads and the tracking reports must carry an md5_sign made with the
 * game's secret: the md5 of the non-empty values, sorted by key and joined, trimmed, plus the
 * secret. Replies are {code, message, data}; code 1 is success.
 */
public class SdkStandInServer {

    public static final int BAD_SIGN = 10001;
    public static final int BAD_PARAM = 10012;
    public static final int TOKEN_INVALID = 402;
    public static final int ACCOUNT_EXISTS = 20003;
    public static final int NO_ACCOUNT = 20005;
    public static final int WRONG_PASSWORD = 20006;
    public static final int ALREADY_BOUND = 20009;
    public static final int LAST_LOGIN = 20017;
    /** A wrong SMS code, or an e-mail that another account holds. */
    public static final int CHECK_FAILED = 20025;
    public static final int UNPAID = 30034;
    public static final int NEEDS_REAL_NAME = 40010;
    public static final int PAY_NEEDS_REAL_NAME = 40009;
    public static final int BANNED = 10015;

    private final String secret;
    private final Gson gson = new Gson();
    private HttpServer server;
    private int port;

    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByThirdId = new HashMap<>();
    private final Set<String> bannedUserIds = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Question> questions = new ArrayList<>();
    private final List<byte[]> pictures = new ArrayList<>();
    private final Map<String, String> translations = new HashMap<>();
    private final Map<String, List<Map<String, String>>> faqs = new HashMap<>();
    private String eventConfig;
    private long eventConfigTime;
    private int autiAddictionStatus;
    private int debugStatus;
    private int h5PayStatus;
    private int addictionCode;
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private int nextId = 100001;

    static class User {
        String userId;
        String token;
        String nickName;
        String email;
        String password;
        int isYk;
        String idNumber;
        String realName;
        boolean register;
        final Map<String, String> thirdIds = new LinkedHashMap<>();
    }

    static class Order {
        String payOrderNumber;
        String orderNumber;
        String userId;
        boolean paid;
    }

    static class Question {
        int id;
        String userId;
        String title;
        int status;
        final List<Map<String, Object>> asks = new ArrayList<>();
    }

    public SdkStandInServer(String secret) {
        this.secret = secret;
    }

    public void start(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Marks an order paid, as the payment channel's notice would. */
    public synchronized void markPaid(String payOrderNumber) {
        orders.get(payOrderNumber).paid = true;
    }

    /** Bars a user: their logins and token refreshes answer 10015 (contact customer service). */
    public synchronized void ban(String userId) {
        bannedUserIds.add(userId);
    }

    /** The last code sent to a phone by /sdk/user/send_sms_code (the text message a player reads). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void addTranslation(String text, String targetLanguage, String result) {
        translations.put(text + "\n" + targetLanguage, result);
    }

    public synchronized void addFaq(String typeId, String title, String webUrl) {
        Map<String, String> faq = new LinkedHashMap<>();
        faq.put("title", title);
        faq.put("web_url", webUrl);
        if (!faqs.containsKey(typeId)) {
            faqs.put(typeId, new ArrayList<Map<String, String>>());
        }
        faqs.get(typeId).add(faq);
    }

    /** The staff's reply to a question, a text or a picture with no text, which marks the question answered. */
    public synchronized void addStaffReply(int questionId, String message, byte[] picture) {
        Question question = questions.get(questionId - 1);
        Map<String, Object> reply = ask(message, picture == null ? Map.of() : Map.of("picture", picture));
        reply.put("message", message);
        reply.put("message_type", 1);
        question.asks.add(reply);
        question.status = 2;
    }

    /** The event config JSON that /option/game_app/options/v2 offers, updated now. */
    public synchronized void setEventConfig(String json) {
        eventConfig = json;
        eventConfigTime = System.currentTimeMillis() / 1000;
    }

    public synchronized void setSystemConfig(boolean autiAddiction) {
        autiAddictionStatus = autiAddiction ? 1 : 0;
    }

    public synchronized void setUserConfig(boolean debug, boolean h5Pay) {
        debugStatus = debug ? 1 : 0;
        h5PayStatus = h5Pay ? 1 : 0;
    }

    /**
     * The code /sdk/age_auti_addiction/user answers from now on, as the platform's play-time rules
     * decide (40013/40014 ten minutes left, 40006-40008/40011 no more play today); 0 answers by the
     * real name again (40010 without one, else 1).
     */
    public synchronized void setAddictionCode(int code) {
        addictionCode = code;
    }

    /** The parameters of the last signed request to a path, as the server read them, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Object reply;
        if (path.startsWith("/pic/")) {
            int index = Integer.parseInt(path.substring(5));
            send(exchange, index < pictures.size() ? 200 : 404, "application/octet-stream",
                    index < pictures.size() ? pictures.get(index) : new byte[0]);
            return;
        } else if (path.equals("/option/game_app/event_json")) {
            send(exchange, 200, "application/json", (eventConfig == null ? "" : eventConfig).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/events") || path.startsWith("/log-server/")) {
            Map<String, Object> hio = new LinkedHashMap<>();
            hio.put("requestId", UUID.randomUUID().toString());
            hio.put("data", "success");
            reply = hio;
        } else {
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            readParams(exchange, body, params, files);
            String sign = params.remove("md5_sign");
            if (sign == null || !sign.equals(sign(params))) {
                reply = envelope(BAD_SIGN, "md5_sign check failed", null);
            } else {
                lastRequests.put(path, params);
                String token = exchange.getRequestHeaders().getFirst("user-token");
                User user = token == null ? null : usersByToken.get(token);
                if (user == null && (path.contains("/auth/") || path.startsWith("/sdk/pay/user/")
                        || path.equals("/sdk/age_auti_addiction/user"))) {
                    reply = envelope(TOKEN_INVALID, "user-token invalid", null);
                } else {
                    String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                    reply = answer(path, params, files, user, ip);
                }
            }
        }
        send(exchange, reply == null ? 404 : 200, "application/json",
                reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> params, Map<String, byte[]> files, User user, String ip) {
        switch (path) {
            case "/sdk/auth/user/register_token":
            case "/sdk/pay/user/pay_fail":
            case "/sdk/adjust/app_open":
            case "/sdk/auth/player/report_info":
            case "/sdk/auth/debug/upload_log":
                return envelope(1, "success", null);
            case "/sdk/user/find_password":
                return usersByEmail.containsKey(params.get("email")) ? envelope(1, "mail sent", null)
                        : envelope(NO_ACCOUNT, "account does not exist", null);
            case "/sdk/user/yk_register": {
                String email = params.get("email");
                if (empty(email) || empty(params.get("password"))) {
                    return envelope(BAD_PARAM, "email and password are required", null);
                }
                if (usersByEmail.containsKey(email)) {
                    return envelope(ACCOUNT_EXISTS, "account already exists", null);
                }
                User created = newUser(0, params);
                created.email = email;
                created.password = params.get("password");
                usersByEmail.put(email, created);
                return envelope(1, "success", userJson(created));
            }
            case "/sdk/user/yk_account":
                return envelope(1, "success", userJson(newUser(1, params)));
            case "/sdk/user/third_auth_login":
                return thirdAuthLogin(params);
            case "/sdk/auth/user/yk_bind_user":
                return bind(user, params);
            case "/sdk/auth/user/unbind_third_login": {
                String type = params.get("login_type");
                if (!user.thirdIds.containsKey(type)) {
                    return envelope(BAD_PARAM, "not bound", null);
                }
                if (user.email == null && user.thirdIds.size() == 1) {
                    return envelope(LAST_LOGIN, "the only way to sign in cannot be unbound", null);
                }
                usersByThirdId.remove(type + "\n" + user.thirdIds.remove(type));
                return envelope(1, "success", userJson(user));
            }
            case "/sdk/auth/user/bind_third_list_v2":
                return envelope(1, "success", bindList(user));
            case "/sdk/auth/user/token_refresh":
            case "/sdk/auth/user/token_refresh_v2":
                if (bannedUserIds.contains(user.userId)) {
                    return envelope(BANNED, "account banned, contact customer service", null);
                }
                user.register = false;
                return envelope(1, "success", userJson(user));
            case "/sdk/auth/user/update_password":
                if (user.email == null) {
                    return envelope(NO_ACCOUNT, "no e-mail account", null);
                }
                if (!user.password.equals(params.get("password"))) {
                    return envelope(WRONG_PASSWORD, "wrong password", null);
                }
                if (empty(params.get("npassword"))) {
                    return envelope(BAD_PARAM, "new password is required", null);
                }
                user.password = params.get("npassword");
                return envelope(1, "success", userJson(user));
            case "/sdk/auth/user/age_verified":
            case "/sdk/v2/age_verified": {
                if (birthYear(params.get("identification_number")) < 0 || empty(params.get("user_name"))) {
                    return envelope(BAD_PARAM, "identification number or name invalid", null);
                }
                if (user != null) {
                    user.idNumber = params.get("identification_number");
                    user.realName = params.get("user_name");
                }
                Map<String, Object> verified = new LinkedHashMap<>();
                verified.put("age_status", isAdult(params.get("identification_number")));
                return envelope(1, "success", verified);
            }
            case "/sdk/age_auti_addiction/user": {
                Map<String, Object> reply = addictionCode != 0 ? envelope(addictionCode, "play time rules", null)
                        : user.idNumber == null ? envelope(NEEDS_REAL_NAME, "real name required", null) : envelope(1, "success", null);
                reply.put("server_time", System.currentTimeMillis() / 1000);
                return reply;
            }
            case "/sdk/system_config/list": {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("auti_addiction_status", autiAddictionStatus);
                config.put("judge_url", base() + "judge");
                return envelope(1, "success", config);
            }
            case "/sdk/auth/config/user": {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("debug_status", debugStatus);
                config.put("h5_pay_status", h5PayStatus);
                return envelope(1, "success", config);
            }
            case "/sdk/tool/client_ip": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ip", ip);
                return envelope(1, "success", data);
            }
            case "/option/game_app/options/v2": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("updated_at", eventConfig == null ? 0 : eventConfigTime);
                data.put("json_url", base() + "option/game_app/event_json");
                return envelope(1, "success", data);
            }
            case "/sdk/pay/type/list": {
                List<Map<String, Object>> types = new ArrayList<>();
                for (String type : Arrays.asList("wx(app)", "zfb")) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("type", type);
                    types.add(item);
                }
                return envelope(1, "success", types);
            }
            case "/sdk/pay/user/open_pay":
                return openPay(user, params);
            case "/sdk/pay/user/verify_pay":
            case "/sdk/pay/user/h5_verify_pay": {
                Order order = orders.get(params.get("pay_order_number"));
                if (order == null || !order.userId.equals(user.userId)) {
                    return envelope(BAD_PARAM, "no such order", null);
                }
                if (!order.paid) {
                    return envelope(UNPAID, "order not paid", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("pay_order_number", order.payOrderNumber);
                data.put("order_number", order.orderNumber);
                data.put("pay_status", 5);
                data.put("pay_game_status", 4);
                return envelope(1, "success", data);
            }
            case "/sdk/auth/faq/get_faq_list": {
                List<Map<String, String>> list = faqs.get(params.get("type_id"));
                return envelope(1, "success", list == null ? new ArrayList<>() : list);
            }
            case "/sdk/auth/question/get_question_list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Question question : questions) {
                    if (question.userId.equals(user.userId)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", question.id);
                        item.put("title", question.title);
                        item.put("status", question.status);
                        list.add(item);
                    }
                }
                return envelope(1, "success", list);
            }
            case "/sdk/auth/question/get_question_ask_list": {
                Question question = question(user, params.get("question_id"));
                return question == null ? envelope(BAD_PARAM, "no such question", null)
                        : envelope(1, "success", question.asks);
            }
            case "/sdk/auth/question/push_question": {
                if (empty(params.get("message")) && files.isEmpty()) {
                    return envelope(BAD_PARAM, "message is required", null);
                }
                Question question = new Question();
                question.id = questions.size() + 1;
                question.userId = user.userId;
                question.title = empty(params.get("message")) ? "image" : params.get("message");
                question.asks.add(ask(params.get("message"), files));
                questions.add(question);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("question_id", question.id);
                return envelope(1, "success", data);
            }
            case "/sdk/auth/question/push_question_ask": {
                Question question = question(user, params.get("question_id"));
                if (question == null) {
                    return envelope(BAD_PARAM, "no such question", null);
                }
                if (empty(params.get("message")) && files.isEmpty()) {
                    return envelope(BAD_PARAM, "message is required", null);
                }
                question.asks.add(ask(params.get("message"), files));
                return envelope(1, "success", null);
            }
            case "/sdk/translate/action": {
                String result = translations.get(params.get("message") + "\n" + params.get("target_language_code"));
                if (empty(params.get("message")) || result == null) {
                    return envelope(BAD_PARAM, "no translation", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("tran_result", result);
                return envelope(1, "success", data);
            }
            case "/sdk/user/send_sms_code": {
                if (empty(params.get("phone"))) {
                    return envelope(BAD_PARAM, "phone is required", null);
                }
                smsCodes.put(params.get("phone"), String.valueOf(100000 + (int) (Math.random() * 900000)));
                return envelope(1, "success", null);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> thirdAuthLogin(Map<String, String> params) {
        String type = params.get("login_type");
        if ("account".equals(type)) {
            User user = usersByEmail.get(params.get("email"));
            if (user == null) {
                return envelope(NO_ACCOUNT, "account does not exist", null);
            }
            if (!user.password.equals(params.get("password"))) {
                return envelope(WRONG_PASSWORD, "wrong password", null);
            }
            if (bannedUserIds.contains(user.userId)) {
                return envelope(BANNED, "account banned, contact customer service", null);
            }
            user.register = false;
            realName(user, params);
            return envelope(1, "success", userJson(user));
        }
        String openId = thirdId(type, params.get("open_id"));
        if (empty(type) || openId == null) {
            return thirdIdRefused(type, params.get("open_id"));
        }
        User user = usersByThirdId.get(type + "\n" + openId);
        if (user == null) {
            user = newUser("device_id".equals(type) ? 1 : 0, params);
            user.thirdIds.put(type, openId);
            usersByThirdId.put(type + "\n" + openId, user);
        } else if (bannedUserIds.contains(user.userId)) {
            return envelope(BANNED, "account banned, contact customer service", null);
        } else {
            user.register = false;
            realName(user, params);
        }
        return envelope(1, "success", userJson(user));
    }

    private Map<String, Object> bind(User user, Map<String, String> params) {
        String type = params.get("login_type");
        if ("account".equals(type)) {
            if (empty(params.get("email")) || empty(params.get("password"))) {
                return envelope(BAD_PARAM, "email and password are required", null);
            }
            if (user.email != null) {
                return envelope(ALREADY_BOUND, "account already bound", null);
            }
            if (usersByEmail.containsKey(params.get("email"))) {
                return envelope(CHECK_FAILED, "e-mail used by another account", null);
            }
            user.email = params.get("email");
            user.password = params.get("password");
            usersByEmail.put(user.email, user);
        } else {
            String openId = thirdId(type, params.get("open_id"));
            if (empty(type) || openId == null) {
                return thirdIdRefused(type, params.get("open_id"));
            }
            if (usersByThirdId.containsKey(type + "\n" + openId) || user.thirdIds.containsKey(type)) {
                return envelope(ALREADY_BOUND, "account already bound", null);
            }
            user.thirdIds.put(type, openId);
            usersByThirdId.put(type + "\n" + openId, user);
        }
        user.isYk = 0;
        return envelope(1, "success", userJson(user));
    }

    /** The id an external login is kept under: the open_id, or for phone_code the phone once its code matches. */
    private String thirdId(String type, String openId) {
        if (empty(openId)) {
            return null;
        }
        if ("phone_code".equals(type)) {
            JsonObject phone = JsonParser.parseString(openId).getAsJsonObject();
            String number = phone.get("phone").getAsString();
            String code = smsCodes.get(number);
            return code != null && code.equals(phone.get("code").getAsString()) ? number : null;
        }
        return openId;
    }

    /** Why thirdId gave no id: a wrong SMS code, or a missing open_id or login_type. */
    private Map<String, Object> thirdIdRefused(String type, String openId) {
        return "phone_code".equals(type) && !empty(openId) ? envelope(CHECK_FAILED, "wrong SMS code", null)
                : envelope(BAD_PARAM, "open_id and login_type are required", null);
    }

    private Map<String, Object> openPay(User user, Map<String, String> params) {
        if (empty(params.get("pay_way")) || empty(params.get("pay_amount"))) {
            return envelope(BAD_PARAM, "pay_way and pay_amount are required", null);
        }
        // With anti-addiction on, only a player with a real name on record may pay.
        if (autiAddictionStatus == 1 && user.idNumber == null) {
            return envelope(PAY_NEEDS_REAL_NAME, "real name required before paying", null);
        }
        Order order = new Order();
        order.payOrderNumber = "P" + (orders.size() + 1);
        order.orderNumber = "G" + (orders.size() + 1);
        order.userId = user.userId;
        orders.put(order.payOrderNumber, order);
        String way = params.get("pay_way");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pay_order_number", order.payOrderNumber);
        data.put("pay_way", way);
        data.put("pay_web_url", base() + "pay/h5?pay_order_number=" + order.payOrderNumber);
        if ("wx(app)".equals(way)) {
            Map<String, Object> wx = new LinkedHashMap<>();
            // partnerid is fixed text and prepayid is this server's own order number, while WeChat
            // Pay's app payment needs the merchant's id and a prepay id that WeChat issued, so the
            // WeChat client cannot complete a payment with these values.
            wx.put("partnerid", "stand-in");
            wx.put("prepayid", order.payOrderNumber);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", System.currentTimeMillis() / 1000);
            // This sign is only the md5 of the order number plus the game secret; WeChat Pay's
            // sign covers all the sorted payment parameters with the merchant's key, so the WeChat
            // client would reject it.
            wx.put("sign", md5(order.payOrderNumber + secret));
            data.put("unifiedorder_result", wx);
        } else if ("zfb".equals(way)) {
            // This is a bare query of three fields with no app_id, biz_content or signature,
            // unlike the signed order string that Alipay's app payment expects.
            data.put("zfb_unifiedorder_result", "out_trade_no=" + order.payOrderNumber
                    + "&total_amount=" + params.get("pay_amount") + "&subject=" + params.get("props_name"));
        } else if ("tou_tiao".equals(way)) {
            Map<String, Object> toutiao = new LinkedHashMap<>();
            toutiao.put("call_back_url", base() + "pay/toutiao/notify");
            toutiao.put("extra_info", order.payOrderNumber);
            toutiao.put("sdk_open_id", user.thirdIds.get("tou_tiao"));
            data.put("toutiao_unifiedorder_result", toutiao);
        }
        return envelope(1, "success", data);
    }

    private List<Map<String, Object>> bindList(User user) {
        List<String> types = new ArrayList<>(Arrays.asList("account", "wx", "phone_code"));
        for (String type : user.thirdIds.keySet()) {
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : types) {
            String number = "account".equals(type) ? user.email : user.thirdIds.get(type);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("report_status", number == null ? 0 : 1);
            item.put("string_number", number == null ? "" : number);
            item.put("type_full_name", type);
            item.put("type_id", list.size() + 1);
            item.put("type_name", type);
            list.add(item);
        }
        return list;
    }

    private Map<String, Object> ask(String message, Map<String, byte[]> files) {
        List<String> pics = new ArrayList<>();
        for (byte[] file : files.values()) {
            pictures.add(file);
            pics.add(base() + "pic/" + (pictures.size() - 1));
        }
        Map<String, Object> ask = new LinkedHashMap<>();
        ask.put("message", empty(message) ? "image" : message);
        ask.put("message_type", 0);
        ask.put("pics", pics);
        return ask;
    }

    private Question question(User user, String id) {
        for (Question question : questions) {
            if (String.valueOf(question.id).equals(id) && question.userId.equals(user.userId)) {
                return question;
            }
        }
        return null;
    }

    private User newUser(int isYk, Map<String, String> params) {
        User user = new User();
        user.userId = String.valueOf(nextId++);
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.nickName = (isYk == 1 ? "guest" : "player") + user.userId;
        user.isYk = isYk;
        user.register = true;
        realName(user, params);
        usersByToken.put(user.token, user);
        return user;
    }

    private void realName(User user, Map<String, String> params) {
        if (birthYear(params.get("identification_number")) >= 0 && !empty(params.get("user_name"))) {
            user.idNumber = params.get("identification_number");
            user.realName = params.get("user_name");
        }
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", user.userId);
        json.put("user_token", user.token);
        json.put("nick_name", user.nickName);
        json.put("head_img", "");
        json.put("is_yk", user.isYk);
        json.put("is_account", user.email == null ? 0 : 1);
        json.put("authentication_status", user.idNumber == null ? 0 : 1);
        json.put("age_status", user.idNumber != null && isAdult(user.idNumber));
        json.put("is_register", user.register);
        return json;
    }

    /** The birth year of a resident id number (see birthDate), or -1. */
    private static int birthYear(String idNumber) {
        String date = birthDate(idNumber);
        return date == null ? -1 : Integer.parseInt(date.substring(0, 4));
    }

    /** yyyyMMdd of an 18-character resident id number (at 6-13) or of an old 15-digit one (yyMMdd at 6-11, 19yy), or null. */
    private static String birthDate(String idNumber) {
        if (idNumber != null && idNumber.matches("\\d{17}[\\dXx]")) {
            return idNumber.substring(6, 14);
        }
        return idNumber != null && idNumber.matches("\\d{15}") ? "19" + idNumber.substring(6, 12) : null;
    }

    private static boolean isAdult(String idNumber) {
        Calendar eighteen = Calendar.getInstance();
        eighteen.add(Calendar.YEAR, -18);
        String limit = String.format("%04d%02d%02d", eighteen.get(Calendar.YEAR),
                eighteen.get(Calendar.MONTH) + 1, eighteen.get(Calendar.DAY_OF_MONTH));
        return birthDate(idNumber) != null && birthDate(idNumber).compareTo(limit) <= 0;
    }

    private String base() {
        // Every URL this server hands out, such as pictures, the event config and the pay page,
        // points back to this loopback port, so the client fetches them from this process and not
        // from the platform's own hosts.
        return "http://127.0.0.1:" + port + "/";
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    /** md5 of the non-empty values sorted by key, joined, trimmed, plus the secret. */
    private String sign(Map<String, String> params) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!empty(entry.getKey().trim()) && !empty(entry.getValue())) {
                source.append(entry.getValue());
            }
        }
        return md5(source.toString().trim() + secret);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void readParams(HttpExchange exchange, byte[] body, Map<String, String> params,
                            Map<String, byte[]> files) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("base64".equals(exchange.getRequestHeaders().getFirst("security_sign"))) {
            byte[] json = Base64.getMimeDecoder().decode(body);
            if (json.length > 0) {
                for (Map.Entry<String, JsonElement> entry
                        : JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    params.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
        } else {
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (empty(form)) {
            return;
        }
        try {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text parts go to params, parts with a filename to files (keyed by order, since names repeat). */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> params,
                                      Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            if (headerValue(headers, "filename") != null) {
                files.put(files.size() + ":" + name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
