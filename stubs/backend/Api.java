package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The work of the sign-in, billing and data stand-in (see {@link Backend}): accounts, sessions,
 * SMS codes, channel users, id-card state, orders (created unpaid; only {@link #markPaid} pays
 * one), the ad judge and the recorded reports. Answers use the envelopes the client reads:
 * {"result":0,"data":{...}} for success, {"result":1,"data":{"errorcode":n,"msg":s}} for a
 * refusal (codes below 4000 are shown as a toast). One lock guards all state.
 */
final class Api {

    /** A page or file answer instead of JSON. */
    static final class Page {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Page(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    static final class Account {
        String uid;
        String account;
        String password;
        String mobile = "";
        String idcard = "";
        boolean guest;
        boolean minor;
        int remain = minorSeconds;
    }

    static final class Order {
        String id;
        String cpOrderId;
        String uid;
        int priceFen;
        String payType = "";
        boolean paid;
        boolean adReported;
    }

    static final int MINOR_SECONDS = 3600;
    static final String FIRST = "欢迎使用本游戏。请阅读《用户协议》与《隐私政策》，同意后开始游戏。";
    static final String SECOND = "我们仅为提供服务收集必要的设备信息，不会向第三方出售您的个人信息。";
    static final String INFANT = "根据国家规定，游戏用户需使用有效身份证件进行实名认证。";
    static final String QQ = "800000000";
    static final String TEL = "400-000-0000";

    static String base = "";
    static final Random RANDOM = new Random();
    static final Map<String, Account> byAccount = new HashMap<>();
    static final Map<String, Account> byUid = new HashMap<>();
    static final Map<String, Account> byMobile = new HashMap<>();
    static final Map<String, Account> byKey = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, String> lastSms = new HashMap<>();
    static final Map<String, String> deviceUser = new HashMap<>();
    static final Map<String, Map<String, String>> channelUsers = new HashMap<>();
    static final Map<String, Order> orders = new HashMap<>();
    static final Map<String, String> lastPayType = new HashMap<>();
    static final Set<String> activated = new HashSet<>();
    static final Set<String> registered = new HashSet<>();
    static final List<Map<String, String>> reports = new ArrayList<>();
    static int nextUid;
    static boolean update;
    static boolean forceUpdate;
    static boolean agreementOn;
    static int agreementVersion;
    static boolean channelLogin;
    static boolean statusFlag;
    static boolean gamePageDown;
    static String notice;
    static String[] payWays;
    static String lastCode;
    static int refuseReports;
    static boolean wxAppLogin;
    static int minorSeconds;

    private Api() {
    }

    static synchronized void reset() {
        for (Map<?, ?> map : List.of(byAccount, byUid, byMobile, byKey, sessions, smsCodes, lastSms, deviceUser,
                channelUsers, orders, lastPayType)) {
            map.clear();
        }
        activated.clear();
        registered.clear();
        reports.clear();
        nextUid = 10001;
        update = false;
        forceUpdate = false;
        agreementOn = true;
        agreementVersion = 1;
        channelLogin = true;
        statusFlag = true;
        notice = null;
        gamePageDown = false;
        payWays = new String[]{"6"};
        lastCode = null;
        refuseReports = 0;
        wxAppLogin = false;
        minorSeconds = MINOR_SECONDS;
    }

    static synchronized boolean markPaid(String orderId) {
        Order order = order(orderId);
        if (order != null) {
            order.paid = true;
        }
        return order != null;
    }

    static synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    static synchronized String lastSmsCode(String mobile) {
        return mobile == null ? lastCode : lastSms.get(mobile);
    }

    static synchronized void setUpdate(boolean available, boolean force) {
        update = available;
        forceUpdate = force;
    }

    static synchronized void setAgreement(boolean on, int version) {
        agreementOn = on;
        agreementVersion = version;
    }

    static synchronized void setLoginSwitch(boolean channel) {
        channelLogin = channel;
    }

    static synchronized void setStatusFlag(boolean flag) {
        statusFlag = flag;
    }

    static synchronized void setPayWays(String... types) {
        payWays = types.clone();
    }

    static synchronized void setRefuseReports(int count) {
        refuseReports = count;
    }

    static synchronized void setGamePageDown(boolean down) {
        gamePageDown = down;
    }

    static synchronized void setWxAppLogin(boolean on) {
        wxAppLogin = on;
    }

    static synchronized void setMinorPlayTime(int seconds) {
        minorSeconds = seconds;
    }

    static synchronized void setNotice(String text) {
        notice = text;
    }

    static synchronized Object handle(String path, Map<String, String> p) throws IOException {
        if (path.equals("/api/verify_sessionid")) {
            Map<String, Object> recorded = record(path, p);
            return recorded.get("result").equals(0) ? session(p) : recorded;
        }
        // /api/loginout is the session status report (1 after login, 0 at logout, pause or exit): it
        // ends no session; a password reset does.
        if (path.matches("/z\\d+/(a|b|f|j|i2)\\d+") || path.startsWith("/log/") || path.equals("/upload/init")
                || path.equals("/sdk/clientpaysuccess") || path.equals("/api/loginout")) {
            return record(path, p);
        }
        if (path.matches("/h(\\d+|N)")) {
            return gamePageDown ? null : page("游戏", "H5 游戏页面 " + path);
        }
        switch (path) {
            case "/api/getCpaDown":
                return ok("status", update ? 1 : 0, "download_url", update ? base + "/download/update.apk" : "",
                        "is_force", forceUpdate ? "1" : "0", "version_name", update ? "1.0.1" : "");
            case "/switch/switchBool":
                return ok("userReg", s(true), "xieyi", s(agreementOn), "kefu", s(true), "accountLogin", s(true),
                        "defaultAccountLogin", s(true), "wxAppLogin", s(wxAppLogin));
            case "/api/privateVersion":
                return ok("version", agreementVersion);
            case "/api/agreementContent":
                return ok("firstContent", FIRST, "secondaryContent", SECOND, "infantContent", INFANT);
            case "/switch/statusFlag":
                return ok("status", statusFlag);
            case "/switch/channelIdcard":
                return ok("s", false);
            case "/api/getQuickConf":
                // One-key phone sign-in is a third-party service: not configured here.
                return ok("appid", "", "partner_code", "", "partner_key", "", "sdkappid", "", "appKey", "");
            case "/api/noticeAndDialog":
                return ok("notice_data", map("isShow", notice != null ? "1" : "0", "data", notice == null ? "" : notice,
                                "url", base + "/help/index", "time", "10"),
                        "dialog_data", map("iconshow", "yes", "iconinfo",
                                List.of(map("link", base + "/help/index", "type", "none", "pic", ""))));
            case "/api/gethelpinfo":
                return ok("service_qq", QQ, "service_tel", TEL);
            case "/api/loginSwitch":
                return ok("status", channelLogin ? 0 : 1);
            case "/c":
                return "json".equals(p.get("type")) ? ok("ack", true)
                        : page("用户中心", "用户 " + p.getOrDefault("uid", "") + " 角色 " + p.getOrDefault("rolename", ""));
            case "/api/login":
                return login(p);
            case "/api/defaultaccount2":
                return defaultAccount(p);
            case "/api/getGuestAccount":
                return guest(p);
            case "/api/regist2":
                return register(p);
            case "/api/sendmobilecode":
                return sendCode(p);
            case "/api/phoneLogin2":
                return phoneLogin(p);
            case "/api/quickPhoneLogin":
                return quickLogin(p);
            case "/api/quickBindmobile":
            case "/api/newbindmobile":
                return bindMobile(path, p);
            case "/api/uidIsBind": {
                Account a = byUid.get(p.get("uid"));
                return a == null ? fail(1001, "账号不存在") : ok("s", !a.mobile.isEmpty(), "mobile", a.mobile);
            }
            case "/api/getMobilePhone":
                return mobileOf(p);
            case "/api/newresetpasswd":
                return resetPassword(p);
            case "/oauth/wxSdkLogin":
                return p.getOrDefault("code", "").isEmpty() ? fail(1001, "微信授权失败")
                        : signedIn(identity("wx:" + p.get("code"), "wx"), p);
            case "/api/verifyIdcard":
                return verifyIdcard(p);
            case "/api/getInfantInfo": {
                Account a = byUid.get(p.get("uid"));
                return a == null ? fail(1001, "账号不存在") : ok("infant", infant(a));
            }
            case "/api/infantInfo":
                return infantInfo(p);
            case "/infant":
                return infantTime(p);
            case "/api/createChannelUser":
                return channelUser(p);
            case "/sdk_callback/getchanneluserinfo":
                return channelUserInfo(p);
            case "/sdk_callback/getchannelpayorder":
            case "/sdk/checkorder":
            case "/sdk/checkOrderStatus":
            case "/sdk_callback/payback/111/1_2_2":
            case "/api/verifyInfantOrder":
                return orderState(first(p, "order_id", "extension", "order_no"));
            case "/sdk_callback/getchannelother":
                return channelOther(p);
            case "/sdk/createorder":
                return createOrder(p);
            case "/sdk/getpayorder":
            case "/api/getPayUrl":
                return payOrder(path, p);
            case "/api/getPayOrder":
                return sdkOrder(p);
            case "/api/gpt":
                return payTypes(p);
            case "/api/queryPayResult": {
                Order order = order(p.get("order_id"));
                return order == null ? fail(1011, "订单不存在") : ok("order_id", order.id,
                        "pay_status", order.paid ? 1 : 0, "status_name", order.paid ? "支付成功" : "未支付");
            }
            case "/qrcode":
                return qrcode(p);
            case "/adv/sdkPay":
                return adOrder(p);
            case "/upload/judge":
                return judge(p);
            case "/toPay":
                return toPay(p);
            case "/pay/success":
                return page("支付成功", "订单 " + p.getOrDefault("order_id", "") + " 已支付");
            case "/private_new.html":
            case "/privateN.html":
                return page("隐私政策", SECOND);
            case "/userprotocol_new.html":
                return page("用户协议", FIRST);
            case "/idcard.html":
                return page("实名认证说明", INFANT);
            case "/help/index":
                return page("帮助中心", "客服QQ " + QQ + "，客服电话 " + TEL);
            case "/download/update.apk":
                return new Page(200, "application/vnd.android.package-archive",
                        "stand-in update package".getBytes(StandardCharsets.UTF_8), null);
            default:
                return new Page(404, "text/html; charset=utf-8", html("404", "没有这个页面"), null);
        }
    }

    // ---- envelopes and pages

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object... pairs) {
        return map("result", 0, "data", map(pairs));
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("result", 1, "data", map("errorcode", code, "msg", msg));
    }

    static Map<String, Object> s(boolean on) {
        return map("s", on);
    }

    static byte[] html(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text.replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static Page page(String title, String text) {
        return new Page(200, "text/html; charset=utf-8", html(title, text), null);
    }

    static Map<String, Object> record(String path, Map<String, String> p) {
        Map<String, String> report = new HashMap<>(p);
        report.put("path", path);
        reports.add(report);
        if (refuseReports > 0) {
            refuseReports--;
            report.put("refused", "yes");
            return fail(1001, "上报失败");
        }
        return ok("ok", "1");
    }

    /**
     * verify_sessionid: ok only for an open session the stand-in issued to that uid (token).
     */
    static Map<String, Object> session(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        return uid.equals(sessions.get(p.getOrDefault("token", ""))) ? ok("ok", "1") : fail(1003, "登录已失效，请重新登录");
    }

    static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.containsKey(key) && !p.get(key).isEmpty()) {
                return p.get(key);
            }
        }
        return "";
    }

    // ---- accounts and sessions

    /** A new account; with no name given it is named prefix + uid. */
    static Account create(String account, String password, boolean guest, String prefix) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = account != null ? account : prefix + a.uid;
        a.password = password != null ? password : String.format("%06d", RANDOM.nextInt(1000000));
        a.guest = guest;
        byUid.put(a.uid, a);
        byAccount.put(a.account, a);
        return a;
    }

    static Map<String, Object> signedIn(Account a, Map<String, String> p) {
        return map("result", 0, "data", serverData(a, p));
    }

    /** Opens a session and gives the account as ServerData. */
    static Map<String, Object> serverData(Account a, Map<String, String> p) {
        String session = Backend.md5(a.uid + ":" + System.nanoTime() + ":" + RANDOM.nextLong());
        sessions.put(session, a.uid);
        deviceUser.put(p.getOrDefault("openuidi", ""), a.uid);
        return map("uid", a.uid, "id", Integer.parseInt(a.uid), "account", a.account, "password", a.password,
                "sessionid", session, "idcard", idcardState(a), "remind", a.guest && a.mobile.isEmpty(),
                "infant", infant(a), "sessiontime", "0", "LastLoginTime", String.valueOf(System.currentTimeMillis() / 1000),
                "istemp", a.guest ? "3" : "0", "ismobile", !a.mobile.isEmpty());
    }

    /** "" when real-name is done, "0" when it is still to do (the page may be skipped). */
    static String idcardState(Account a) {
        return a.idcard.isEmpty() ? "0" : "";
    }

    static Map<String, Object> infant(Account a) {
        if (!a.minor) {
            return null;
        }
        return map("msg", "您今日的游戏时间已用完", "nmsg", "您今日的游戏时间不足5分钟", "notice",
                "根据国家规定，未成年人每日游戏时间受限，今日剩余 " + a.remain / 60 + " 分钟", "ltime", a.remain, "ntime", 300);
    }

    static Object login(Map<String, String> p) {
        // An account with a bound phone signs in under either name.
        String key = p.getOrDefault("account", "");
        Account a = byAccount.containsKey(key) ? byAccount.get(key) : byMobile.get(key);
        if (a == null) {
            return fail(1001, "账号不存在");
        }
        String password = p.getOrDefault("password", "");
        if (!password.isEmpty()) {
            if (!password.equals(a.password)) {
                return fail(1002, "密码错误");
            }
        } else if (!a.uid.equals(sessions.get(p.getOrDefault("sessionid", "")))) {
            return fail(1003, "登录已失效，请重新登录");
        }
        return signedIn(a, p);
    }

    static Object defaultAccount(Map<String, String> p) {
        String device = "device:" + p.getOrDefault("openuidi", "");
        Account a = byKey.get(device);
        if (a == null) {
            a = create(null, null, true, "yk");
            byKey.put(device, a);
        }
        return signedIn(a, p);
    }

    static Object guest(Map<String, String> p) {
        return signedIn(create(null, null, true, "yk"), p);
    }

    static Object register(Map<String, String> p) {
        String account = p.getOrDefault("account", "");
        String password = p.getOrDefault("password", "");
        if (!account.matches("[A-Za-z0-9_]{6,20}")) {
            return fail(1005, "账号须为6-20位字母、数字或下划线");
        }
        if (password.length() < 6 || password.length() > 20) {
            return fail(1006, "密码须为6-20位");
        }
        Account a = byAccount.get(account);
        if (a != null) {
            // A guest account whose generated name and password are given becomes a normal one.
            if (!a.guest || !a.password.equals(password)) {
                return fail(1004, "账号已存在");
            }
            a.guest = false;
        } else {
            a = create(account, password, false, "");
        }
        return signedIn(a, p);
    }

    static Object sendCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String type = p.getOrDefault("sendtype", "");
        if (!mobile.matches("1\\d{10}")) {
            return fail(1007, "手机号格式不正确");
        }
        boolean bound = byMobile.containsKey(mobile);
        if ("fbind".equals(type) && bound) {
            return fail(1009, "该手机号已绑定其他账号");
        }
        if ("find".equals(type) && !bound) {
            return fail(1009, "该手机号未绑定账号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(type + ":" + mobile, code);
        lastSms.put(mobile, code);
        lastCode = code;
        System.out.println("[backend] SMS to " + mobile + " (" + type + "): " + code);
        return ok("msg", "验证码已发送");
    }

    static boolean codeOk(String type, String mobile, String code) {
        boolean ok = code != null && !code.isEmpty() && code.equals(smsCodes.get(type + ":" + mobile));
        if (ok) {
            smsCodes.remove(type + ":" + mobile);
        }
        return ok;
    }

    static void bind(Account a, String mobile) {
        byMobile.remove(a.mobile);
        a.mobile = mobile;
        byMobile.put(mobile, a);
    }

    static Object phoneLogin(Map<String, String> p) {
        String mobile = p.getOrDefault("account", "");
        if (!codeOk("login", mobile, p.get("code"))) {
            return fail(1008, "验证码错误");
        }
        Account a = byMobile.get(mobile);
        if (a == null) {
            a = byAccount.containsKey(mobile) ? byAccount.get(mobile) : create(mobile, null, false, "");
            bind(a, mobile);
        }
        return signedIn(a, p);
    }

    /** The one-key token stands for a phone number the operator vouches for. */
    static String tokenMobile(String token) {
        return "1" + String.valueOf(Long.parseLong(Backend.md5(token).substring(0, 12), 16)).substring(0, 10);
    }

    static Object quickLogin(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) {
            return fail(1008, "一键登录校验失败");
        }
        String mobile = tokenMobile(token);
        Account a = byMobile.get(mobile);
        if (a == null) {
            a = byUid.containsKey(p.getOrDefault("uid", "")) ? byUid.get(p.get("uid")) : create(mobile, null, false, "");
            bind(a, mobile);
        }
        return signedIn(a, p);
    }

    static Object bindMobile(String path, Map<String, String> p) {
        Account a = byUid.get(p.getOrDefault("uid", ""));
        if (path.equals("/api/newbindmobile")) {
            // The account, by its name or uid, with its password or one of its sessions.
            String key = p.getOrDefault("account", "");
            String secret = p.getOrDefault("password", "");
            a = byAccount.containsKey(key) ? byAccount.get(key) : byUid.get(key);
            if (a != null && !secret.equals(a.password) && !a.uid.equals(sessions.get(secret))) {
                return fail(1002, "密码错误");
            }
        }
        if (a == null) {
            return fail(1001, "账号不存在");
        }
        String mobile;
        if (path.equals("/api/quickBindmobile")) {
            if (p.getOrDefault("token", "").isEmpty()) {
                return fail(1008, "一键绑定校验失败");
            }
            mobile = tokenMobile(p.get("token"));
        } else {
            mobile = p.getOrDefault("mobile", "");
            if (!codeOk("fbind", mobile, p.get("code"))) {
                return fail(1008, "验证码错误");
            }
        }
        Account owner = byMobile.get(mobile);
        if (owner != null && owner != a) {
            return fail(1009, "该手机号已绑定其他账号");
        }
        bind(a, mobile);
        return signedIn(a, p);
    }

    static Object mobileOf(Map<String, String> p) {
        String key = p.getOrDefault("account", "");
        Account a = byAccount.containsKey(key) ? byAccount.get(key) : byMobile.get(key);
        if (a == null) {
            return fail(1001, "账号不存在");
        }
        if (a.mobile.isEmpty()) {
            return fail(1009, "该账号未绑定手机号");
        }
        // The reset page that follows counts down the code sent here to the bound phone.
        sendCode(Map.of("mobile", a.mobile, "sendtype", "find"));
        return ok("mobile_phone", a.mobile, "username", a.account, "msg", "验证码已发送至您的密保手机");
    }

    static Object resetPassword(Map<String, String> p) {
        Account a = byAccount.get(p.getOrDefault("account", ""));
        String mobile = p.getOrDefault("mobile", "");
        if (a == null) {
            return fail(1001, "账号不存在");
        }
        if (!mobile.equals(a.mobile)) {
            return fail(1009, "手机号与账号不符");
        }
        if (!codeOk("find", mobile, p.get("code"))) {
            return fail(1008, "验证码错误");
        }
        String password = p.getOrDefault("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return fail(1006, "密码须为6-20位");
        }
        a.password = password;
        sessions.values().removeIf(a.uid::equals);
        return ok("uid", a.uid, "account", a.account, "password", a.password, "istemp", a.guest ? "3" : "0",
                "id", Integer.parseInt(a.uid));
    }

    /** The account of an outside identity (WeChat code, channel user), made on first use. */
    static Account identity(String key, String prefix) {
        Account a = byKey.get(key);
        if (a == null) {
            a = create(null, null, false, prefix);
            byKey.put(key, a);
        }
        return a;
    }

    static Object verifyIdcard(Map<String, String> p) {
        Account a = byUid.get(p.getOrDefault("uid", ""));
        String name = p.getOrDefault("realname", "").trim();
        String idcard = p.getOrDefault("idcard", "").trim().toUpperCase();
        if (a == null) {
            return fail(1001, "账号不存在");
        }
        LocalDate birth;
        try {
            if (name.length() < 2 || !idcard.matches("\\d{17}[\\dX]|\\d{15}")) {
                throw new IllegalArgumentException();
            }
            birth = LocalDate.parse(idcard.length() == 18 ? idcard.substring(6, 14) : "19" + idcard.substring(6, 12),
                    DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return fail(1010, "姓名或身份证号码不正确");
        }
        a.idcard = idcard;
        a.minor = Period.between(birth, LocalDate.now()).getYears() < 18;
        return ok("msg", "实名认证成功", "infant", infant(a));
    }

    static Object infantInfo(Map<String, String> p) {
        Account a = byUid.get(deviceUser.getOrDefault(p.getOrDefault("openuidi", ""), ""));
        if (a == null || !a.minor) {
            return ok("status", true, "ltime", 86400, "msg", "");
        }
        return ok("status", a.remain > 0, "ltime", a.remain, "msg", "您今日的游戏时间已用完");
    }

    static Object infantTime(Map<String, String> p) {
        record("/infant", p);
        Account a = byUid.get(p.getOrDefault("uid", ""));
        if (a != null && a.minor) {
            try {
                a.remain = Math.max(0, Math.min(a.remain, Integer.parseInt(p.getOrDefault("ltime", ""))));
            } catch (NumberFormatException ignored) {
                // a report without a number changes nothing
            }
        }
        return ok("ok", "1");
    }

    // ---- channel users

    static Object channelUser(Map<String, String> p) {
        String channelUid = p.getOrDefault("channelUid", "");
        String channelId = p.getOrDefault("channelid", "");
        if (channelUid.isEmpty()) {
            return fail(1001, "渠道用户信息错误");
        }
        Map<String, Object> data = serverData(identity("channel:" + channelId + ":" + channelUid, "c"), p);
        Map<String, Object> user = map("uid", data.get("uid"), "username", data.get("account"),
                "password", data.get("password"), "sessionid", data.get("sessionid"), "idcard", data.get("idcard"),
                "bind_open", false, "bind_open_force", false, "channelUid", channelUid,
                "channelUserName", p.getOrDefault("channelUserName", ""), "channelid", channelId,
                "channelname", "渠道" + channelId, "infant", data.get("infant"));
        return map("result", 0, "data", user);
    }

    /** A UC session id (account.session) names its account's channel user. */
    static Object channelUserInfo(Map<String, String> p) {
        String sid = p.getOrDefault("sid", "");
        if (sid.isEmpty()) {
            return fail(1001, "渠道登录已失效");
        }
        String account = sid.contains(".") ? sid.substring(0, sid.indexOf('.')) : sid;
        Map<String, String> user = channelUsers.get(account);
        if (user == null) {
            String id = String.valueOf(200000 + channelUsers.size() + 1);
            user = Map.of("id", id, "name", "渠道玩家" + id);
            channelUsers.put(account, user);
        }
        return ok("id", user.get("id"), "name", user.get("name"));
    }

    static Object channelOther(Map<String, String> p) {
        switch (p.getOrDefault("method", "")) {
            case "getChannelUserInfo":
                return channelUserInfo(p);
            case "getChannelPayOrder":
            case "orderQuery":
                return orderState(first(p, "order_id", "extension", "order_no"));
            default:
                return fail(1000, "不支持的方法");
        }
    }

    // ---- orders

    static Order order(String id) {
        if (id == null) {
            return null;
        }
        Order order = orders.get(id);
        if (order == null) {
            for (Order o : orders.values()) {
                if (id.equals(o.cpOrderId)) {
                    return o;
                }
            }
        }
        return order;
    }

    /** value × scale, rounded; 0 when it is no number. */
    static int parse(String value, int scale) {
        try {
            return Math.round(Float.parseFloat(value) * scale);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Found and paid: success; otherwise a refusal. */
    static Object orderState(String id) {
        Order order = order(id);
        if (order == null) {
            return fail(1011, "订单不存在");
        }
        if (!order.paid) {
            return fail(1012, "订单未支付");
        }
        return ok("order_id", order.cpOrderId != null ? order.cpOrderId : order.id, "pay_status", 1,
                "price", order.priceFen);
    }

    static Object createOrder(Map<String, String> p) {
        String id = p.getOrDefault("order_id", "");
        if (id.isEmpty()) {
            return fail(1011, "缺少订单号");
        }
        Order order = orders.get(id);
        if (order != null && order.paid) {
            return fail(1013, "订单已支付");
        }
        if (order == null) {
            order = new Order();
            order.id = id;
            order.cpOrderId = id;
            order.uid = p.getOrDefault("channel_uid", "");
            order.priceFen = parse(p.get("price"), 1);
            orders.put(id, order);
        }
        List<Map<String, Object>> ways = new ArrayList<>();
        for (String type : payWays) {
            ways.add(map("desc", desc(type), "order", String.valueOf(ways.size() + 1), "paytype", type));
        }
        return ok("order_id", id, "pay_ways", ways);
    }

    static String desc(String type) {
        switch (type) {
            case "6":
                return "渠道支付";
            case "28":
                return "微信扫码支付";
            case "29":
                return "支付宝扫码支付";
            default:
                return "网页支付";
        }
    }

    /** /sdk/getpayorder and /api/getPayUrl: chooses the pay way of an unpaid order. */
    static Object payOrder(String path, Map<String, String> p) {
        Order order = order(p.get("order_id"));
        if (order == null) {
            return fail(1011, "订单不存在");
        }
        if (order.paid) {
            return fail(1013, "订单已支付");
        }
        order.payType = p.getOrDefault("pay_type", "");
        lastPayType.put(order.uid, order.payType);
        if (path.equals("/sdk/getpayorder")) {
            return ok("order_id", order.cpOrderId, "pay_type", order.payType);
        }
        String page = order.payType.equals("28") || order.payType.equals("29") ? "/qrcode" : "/toPay";
        return ok("order_id", order.id, "pay_url", base + page + "?order_id=" + order.id + "&pay_type=" + order.payType);
    }

    static Object sdkOrder(Map<String, String> p) {
        if (!byUid.containsKey(p.getOrDefault("uid", ""))) {
            return fail(1001, "请先登录");
        }
        Order order = new Order();
        order.id = "P" + System.currentTimeMillis() + orders.size();
        order.cpOrderId = p.getOrDefault("cp_order_id", "");
        order.uid = p.get("uid");
        order.priceFen = parse(p.get("money"), 100);
        orders.put(order.id, order);
        List<Map<String, Object>> detail = new ArrayList<>();
        for (String type : List.of("28", "29", "3")) {
            detail.add(map("pay_type", type, "desc", desc(type)));
        }
        return ok("order_id", order.id, "no_payment", "", "pay_detail", detail);
    }

    static Object payTypes(Map<String, String> p) {
        List<Map<String, Object>> pd = new ArrayList<>();
        for (String type : List.of("28", "29", "3")) {
            pd.add(map("desc", desc(type), "pt", type));
        }
        return ok("firstChoice", lastPayType.getOrDefault(p.getOrDefault("uid", ""), ""),
                "pt", List.of("28", "29", "3"), "pd", pd);
    }

    /** A picture of the pay address, one square per bit of its MD5 (scanned by nobody). */
    static Object qrcode(Map<String, String> p) throws IOException {
        Order order = order(p.get("order_id"));
        if (order == null) {
            return fail(1011, "订单不存在");
        }
        String bits = new java.math.BigInteger(Backend.md5(order.id + p.get("pay_type")), 16).toString(2);
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                int bit = (y / 20 * 8 + x / 20) % bits.length();
                image.setRGB(x, y, bits.charAt(bit) == '1' ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return ok("order_id", order.id, "img", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    static Object toPay(Map<String, String> p) {
        Order order = order(p.get("order_id"));
        if (order == null) {
            return new Page(404, "text/html; charset=utf-8", html("支付", "订单不存在"), null);
        }
        if (order.paid) {
            return new Page(302, "text/html; charset=utf-8", html("支付", "已支付"), base + "/pay/success?order_id=" + order.id);
        }
        return page("支付", "订单 " + order.id + " 待支付 " + order.priceFen / 100.0 + " 元");
    }

    /** Ad report of a paid order: the first upload is counted (isPay 0), later ones are not. */
    static Object adOrder(Map<String, String> p) {
        Order order = order(p.get("order_id"));
        if (order == null) {
            return fail(1011, "订单不存在");
        }
        if (!order.paid) {
            return fail(1012, "订单未支付");
        }
        int isPay = order.adReported ? 1 : 0;
        order.adReported = true;
        return ok("isPay", isPay, "price", order.priceFen / 100);
    }

    /**
     * Which ad reports an event calls for: "act" once per device, "reg" once per user with
     * "create_role" each time, "pay" with the amount for every paid report.
     */
    static Object judge(Map<String, String> p) {
        String mode = p.getOrDefault("mode", "");
        List<String> list = new ArrayList<>();
        if (activated.add(p.getOrDefault("device", ""))) {
            list.add("act");
        }
        if (mode.equals("reg")) {
            if (registered.add(p.getOrDefault("uid", ""))) {
                list.add("reg");
            }
            list.add("create_role");
        } else if (mode.equals("pay")) {
            list.add("pay");
        }
        return ok("activate", !list.isEmpty(), "reports", list, "amount", mode.equals("pay") ? parse(p.get("amount"), 1) : 0);
    }
}
