/*
 * Most public methods turn their arguments into request fields, via args, role, pay or adv, and
 * pass them to post or report. Both merge those fields over publicParams and add a sign from
 * signSortedWithSite, which reads site and key from the WXControlCenter setting; until that
 * setting reports success, the hashed text is empty. post sends a form to a full url and adapts
 * the answer to the caller's listener; report goes to the data host and acts only on failure,
 * where a retry counter may trigger a resend. Hosts are looked up on each call, so a later config
 * fetch moves later requests.
 */
package com.wx.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.selrito.platform.callback.WXChannelCallBackListener;
import com.selrito.platform.callback.WXCommonListener;
import com.selrito.platform.callback.WXDealContentListener;
import com.selrito.platform.callback.WXDealVersionListener;
import com.selrito.platform.callback.WXSwitchBoolListener;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.HttpTools;
import com.wx.common.tools.SpTools;
import com.wx.pay.ui.PayCallback;
import com.wx.platform.callback.WXEncryptHttpCallBack;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.platform.callback.WXModifyAdCallback;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.plugin.utils.DeviceUtils2;
import com.wx.sdk.utils.WXMD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the platform layer: the agreement switch, version and content, the config fetch,
 * the channel user and order calls, the data reports and the ad judge. Hosts are the ones of the
 * config fetch (UrlPaths: baseUrl for the platform, cachedUrl for the data reports, fallbackUrl
 * for pay), or the ones saved by the last fetch while those are still unset. Every request
 * carries the public params and their sorted MD5 sign. Answers reach the listeners on the main
 * thread.
 */
public class DataUploader {

    /**
     * Sent as the version field of every signed request, so it is also covered by the sign.
     */
    private static final String VERSION = "7.3.43";
    /**
     * Text given to raw and uploadSdkPay listeners on a non-2xx status or a transport error;
     * WXHttpCallBack answers pass their own message instead.
     */
    private static final String NET_ERROR = "网络请求异常";

    /**
     * Paths are joined to a host by plain concatenation, so a host ending in a slash would give a
     * doubled one. CHECK_ORDER is sent to the pay host by checkOrderAsync and to the login host by
     * checkOrder.
     */
    private static final String SWITCH_BOOL = "/switch/switchBool";
    private static final String DEAL_VERSION = "/api/privateVersion";
    private static final String AGREEMENT_CONTENT = "/api/agreementContent";
    private static final String STATUS_FLAG = "/switch/statusFlag";
    private static final String VERIFY_SESSION = "/api/verify_sessionid";
    private static final String CHANNEL_USER = "/sdk_callback/getchanneluserinfo";
    private static final String CHANNEL_PAY_ORDER = "/sdk_callback/getchannelpayorder";
    private static final String CHANNEL_OTHER = "/sdk_callback/getchannelother";
    private static final String PAY_BACK = "/sdk_callback/payback/111/1_2_2";
    private static final String CREATE_ORDER = "/sdk/createorder";
    private static final String CHECK_ORDER = "/sdk/checkorder";
    private static final String CHECK_ORDER_STATUS = "/sdk/checkOrderStatus";
    private static final String CLIENT_PAY_SUCCESS = "/sdk/clientpaysuccess";
    private static final String PAY_ORDER = "/sdk/getpayorder";
    private static final String AD_ORDER = "/adv/sdkPay";

    /**
     * How many more times a failed upload is sent again; the callers set them before each call.
     */
    public static int checkAdOrderRetries;
    /**
     * Each counter is tested and decremented only after a failure, so a value of 2 allows three
     * sends in all; being static, concurrent uploads of one kind draw on the same count.
     */
    public static int createRoleRetries;
    public static int enterGameRetries;
    public static int upLevelRetries;

    /**
     * Host of the agreement, order creation, channel, status and session requests.
     */
    private static String loginHost() {
        return host(UrlPaths.baseUrl, SpTools.PLATFORM_URL);
    }

    /**
     * Host of the reports, the ad judge and uploadSdkPay.
     */
    private static String dataHost() {
        return host(UrlPaths.cachedUrl, SpTools.DATA_URL);
    }

    /**
     * Host of checkOrderAsync's order check and createPayOrderAsync only.
     */
    private static String payHost() {
        return host(UrlPaths.fallbackUrl, SpTools.PAY_URL);
    }

    /**
     * The in-memory address wins whenever it is non-null, even if empty; only a null field falls
     * back to the value saved under spKey.
     */
    private static String host(String url, String spKey) {
        return url != null ? url : SpTools.getInstance().getString(spKey);
    }

    /**
     * 公共的请求参数
     */
    private static Map<String, String> publicParams() {
        // Built fresh on each call, so callers may add to or overwrite the map; it reads the same
        // setting as the sign.
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        Map<String, String> map = new HashMap<String, String>();
        // An empty or missing channel becomes 116, and the same value is sent as both channelid
        // and channel.
        String channelid = setting.getString("channel");
        if (TextUtils.isEmpty(channelid)) {
            channelid = "116";
        }
        map.put("aid", setting.getString("play800_aid"));
        map.put("channelid", channelid);
        map.put("channel", channelid);
        map.put("version", VERSION);
        // site uses the setting's site key when present, else play800_site, the same choice the
        // sign makes.
        map.put("site", setting.containsKey("site") ? setting.getString("site") : setting.getString("play800_site"));
        // Seconds, cut down by integer division: 1234567 ms gives "1234".
        map.put("time", System.currentTimeMillis() / 1000 + "");
        // Taken from the current activity; with none set, device is sent empty.
        map.put("device", device(WXControlCenter.currentActivity));
        return map;
    }

    private static String device(Context context) {
        return context == null ? "" : DeviceUtils2.getDeviceId(context);
    }

    /**
     * MD5 of site, the params sorted by key as "k=v&..." (last "&" dropped) and key.
     */
    public static String signSortedWithSite(Map<String, String> map) {
        // The key text is site, then the sorted pairs, then the key: site s1, fields {b=2, a=1}
        // and key k give "s1a=1&b=2k" before hashing.
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        StringBuilder key = new StringBuilder();
        // With an unsuccessful setting nothing is appended, so the hash covers only empty text.
        if (setting.isSuccessful()) {
            key.append(setting.containsKey("site") ? setting.getString("site") : setting.getString("play800_site"));
            // TreeMap sorts by case-sensitive String order, so the HashMap's order does not
            // matter; the map has no sign entry yet, as signed adds it afterwards.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
                key.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // Removes the trailing "&"; this assumes at least one pair, which signed always
            // supplies through the public params.
            key.deleteCharAt(key.length() - 1);
            key.append(setting.containsKey("key") ? setting.getString("key") : setting.getString("play800_key"));
        }
        // trim strips whitespace only at the ends of the whole text, that is before site or after
        // key.
        return WXMD5Utils.MD5(key.toString().trim());
    }

    /**
     * Pairs of name and value; a null value is sent as "".
     */
    private static Map<String, String> args(String... pairs) {
        // Names and values alternate, so the count must be even; an odd count throws
        // ArrayIndexOutOfBoundsException. A repeated name keeps its last value: args("a", "1",
        // "a", null) gives a = "".
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    /**
     * Caller fields go in after the public ones and so replace any with the same name, such as the
     * device of uploadJudgeByMode. The sign is computed over the merged map before sign itself is
     * added.
     */
    private static Map<String, String> signed(Map<String, String> params) {
        Map<String, String> map = publicParams();
        if (params != null) {
            map.putAll(params);
        }
        map.put("sign", signSortedWithSite(map));
        return map;
    }

    /**
     * Form POST to url.
     */
    private static void post(String url, Map<String, String> params, HttpCallBack callBack) {
        // Signing happens here, so each resend, as in uploadSdkPay, gets a fresh time and sign.
        HttpTools.doPostRequest(url, signed(params), callBack);
    }

    /**
     * Encrypted report to the data host; a failed one runs retry, when given.
     */
    private static void report(String path, Map<String, String> params, final Runnable retry) {
        // Host and path go as separate arguments; a successful answer is ignored, and only a
        // failure with a non-null retry leads anywhere.
        HttpTools.doPostJsonRequest(dataHost(), path, signed(params), new WXEncryptHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
            }

            @Override
            public void onFailure(String msg) {
                if (retry != null) {
                    retry.run();
                }
            }
        });
    }

    /**
     * Passes the parsed map or the failure message through unchanged.
     */
    private static WXHttpCallBack channel(final WXChannelCallBackListener listener) {
        return new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                listener.onSuccess(map);
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        };
    }

    /**
     * Hands on the answer's text as it is.
     */
    private static HttpCallBack raw(final WXCommonListener<String> listener) {
        // Success depends on the HTTP status alone: any 2xx body, even one describing an error,
        // reaches onSuccess, while other statuses and transport errors both give NET_ERROR without
        // their details.
        return new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.getBody());
                } else {
                    listener.onFailure(NET_ERROR);
                }
            }

            @Override
            public void onError(Throwable ex) {
                listener.onFailure(NET_ERROR);
            }
        };
    }

    /**
     * event is set first; with null data only event is sent, and null getters become "" through
     * args.
     */
    private static Map<String, String> role(String event, SubmitData data) {
        Map<String, String> map = args("event", event);
        if (data != null) {
            map.putAll(args("uid", data.getSdkUid(), "username", data.getSdkName(), "roleid", data.getRoleId(),
                    "rolename", data.getRoleName(), "rolelevel", data.getRoleLevel(), "zoneid", data.getZoneId(),
                    "zonename", data.getZoneName(), "balance", data.getBalance(), "vip", data.getVip(),
                    "partyname", data.getPartyName(), "create_time", data.getCreateRoleTime(),
                    "online_time", data.getOnLineTime()));
        }
        return map;
    }

    private static Map<String, String> pay(String event, SubmitData data, WXPayInfo info, String roleId, String amount) {
        // Layers role fields, then order fields, then roleid and amount, so the roleId argument
        // always replaces the role's own: data with roleid r1 and roleId null send roleid as "".
        Map<String, String> map = role(event, data);
        if (info != null) {
            map.putAll(args("order_id", info.getOrderId(), "product_id", info.getProductId(),
                    "product_name", info.getProductName(), "price", info.getPrice() + ""));
        }
        map.putAll(args("roleid", roleId, "amount", amount));
        return map;
    }

    private static Map<String, String> adv(String mode, String type, AdvData data) {
        // type is "click" or "show" in this class's callers, which otherwise share path and
        // fields.
        Map<String, String> map = args("mode", mode, "type", type);
        if (data != null) {
            map.putAll(args("status", data.getStatus() + "", "zoneid", data.getZoneId(), "roleid", data.getRoleId(),
                    "rolename", data.getRoleName(), "rolelevel", data.getRoleLevel(), "link_type", data.getLinkType(),
                    "link_code", data.getLinkCode(), "channel_info", data.getChannelInfo(),
                    "adv_position", data.getAdvPosition(), "platform_id", data.getPlatformId() + "",
                    "platform_source_id", data.getPlatformSourceId() + "", "vip", data.getVip(),
                    "unit_name", data.getUnitName()));
        }
        return map;
    }

    /**
     * 获取 开关是否打开
     */
    public static void getSwitchBool(final WXSwitchBoolListener listener) {
        post(loginHost() + SWITCH_BOOL, null, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    // xieyi holds JSON text whose boolean s is the answer. A missing or unreadable
                    // value, or a throw from listener.onSuccess itself, ends in the catch and
                    // reaches the listener as 失败.
                    listener.onSuccess(new JSONObject(map.get("xieyi")).getBoolean("s"));
                } catch (Exception e) {
                    onFailure("失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * 获取协议版本
     */
    public static void getDealVersion(final WXDealVersionListener listener) {
        post(loginHost() + DEAL_VERSION, null, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    // parseInt rejects null, empty, decimal text such as "2.0" and values beyond
                    // int range; each becomes 失败.
                    listener.onSuccess(Integer.parseInt(map.get("version")));
                } catch (Exception e) {
                    onFailure("失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * 获取协议内容
     */
    public static void getDealContent(final WXDealContentListener listener) {
        post(loginHost() + AGREEMENT_CONTENT, null, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                listener.onSuccess(map.get("firstContent"), map.get("secondaryContent"));
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * Fetches the text at url (the config file of the server addresses).
     */
    public static void checkOrderAsync(Context context, String url, DomainCallback callback) {
        // Starts DomainFetchTask with the url as given, with no public fields or sign.
        new DomainFetchTask().start(context, url, callback);
    }

    /**
     * Succeeds only when the order is paid.
     */
    public static void checkOrderAsync(Activity activity, final String orderId, final PayCallback callback) {
        post(payHost() + CHECK_ORDER, args("order_id", orderId), new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Hands on the caller's orderId, not a value from the answer.
                callback.onSuccess(orderId);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Sets the pay way of an order made by createOrder.
     */
    public static void createPayOrderAsync(Activity activity, String orderId, String payType, final PayCallback callback) {
        post(payHost() + PAY_ORDER, args("order_id", orderId, "pay_type", payType), new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Unlike the order check, the id handed on is read from the answer's order_id.
                callback.onSuccess(map.get("order_id"));
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Answers the pay ways of a new unpaid order and its id.
     */
    public static void createOrder(String channelId, String channelName, WXPayInfo info, final WXOrderCallBackListener listener) {
        // info is read without a null check, so it must not be null.
        Map<String, String> params = args("channel_uid", channelId, "channel_name", channelName,
                "order_id", info.getOrderId(), "product_id", info.getProductId(), "product_name", info.getProductName(),
                "price", info.getPrice() + "", "roleid", info.getRoleId(), "rolename", info.getRoleName(),
                "serverid", info.getServerId(), "extra", info.getExtraInfo());
        // Sent to the login host, unlike createPayOrderAsync, which uses the pay host.
        post(loginHost() + CREATE_ORDER, params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                List<PMDetail> payways = new ArrayList<PMDetail>();
                try {
                    // pay_ways must be JSON array text; a missing key or bad element fails the
                    // order with 数据解析异常, and return stops orderSuccess from also running.
                    JSONArray array = new JSONArray(map.get("pay_ways"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject way = array.getJSONObject(i);
                        PMDetail detail = new PMDetail();
                        // Missing fields become "": [{"desc":"A","paytype":"1"}] yields desc A,
                        // order "" and paytype 1.
                        detail.setDesc(way.optString("desc"));
                        detail.setOrder(way.optString("order"));
                        detail.setPaytype(way.optString("paytype"));
                        payways.add(detail);
                    }
                } catch (Exception e) {
                    onFailure("数据解析异常");
                    return;
                }
                // An empty array still succeeds, with an empty list.
                listener.orderSuccess(payways, map.get("order_id"));
            }

            @Override
            public void onFailure(String msg) {
                listener.orderFailure(msg);
            }
        });
    }

    public static void getChannelUserInfo(Map<String, String> params, WXChannelCallBackListener listener) {
        post(loginHost() + CHANNEL_USER, params, channel(listener));
    }

    public static void getChannelPayOrder(Activity activity, Map<String, String> params, WXChannelCallBackListener listener) {
        post(loginHost() + CHANNEL_PAY_ORDER, params, channel(listener));
    }

    public static void checkOrder(String extension, WXChannelCallBackListener listener) {
        // Same path as the pay-host order check, but on the login host with extension instead of
        // order_id.
        post(loginHost() + CHECK_ORDER, args("extension", extension), channel(listener));
    }

    public static void getChannelOther(String method, Map<String, String> params, WXChannelCallBackListener listener) {
        // method is put first, so a method key inside params replaces it.
        Map<String, String> map = args("method", method);
        if (params != null) {
            map.putAll(params);
        }
        post(loginHost() + CHANNEL_OTHER, map, channel(listener));
    }

    public static void commonRequest(String method, String paramStr, WXCommonListener<String> listener) {
        post(loginHost() + CHANNEL_OTHER, args("method", method, "params", paramStr), raw(listener));
    }

    /**
     * Succeeds only when the order is paid.
     */
    public static void checkOrderStatus(String orderNo, WXChannelCallBackListener listener) {
        post(loginHost() + CHECK_ORDER_STATUS, args("order_id", orderNo), channel(listener));
    }

    public static void payBack(String orderNo, WXCommonListener<String> listener) {
        post(loginHost() + PAY_BACK, args("order_id", orderNo), raw(listener));
    }

    public static void verifyInfantOrder(String method, String orderNoStr, String order, WXChannelCallBackListener listener) {
        // The path is read from UrlPaths on each call, not fixed here.
        post(loginHost() + UrlPaths.verifyInfantOrderPath, args("method", method, "order_no", orderNoStr, "order", order),
                channel(listener));
    }

    /**
     * true: the game's main entry (GMAIN), false: the other one (TMAIN).
     */
    public static void queryStatusFlag(final WXCommonListener<Boolean> listener) {
        post(loginHost() + STATUS_FLAG, null, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // parseBoolean gives true only for "true" in any case; a missing status, "1" or
                // "yes" all give false, reaching onSuccess rather than onFailure.
                listener.onSuccess(Boolean.parseBoolean(map.get("status")));
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    public static void reportClientPaySuccess(String orderNo) {
        // Both outcomes are dropped by Ignored, so a failed request is neither reported nor
        // resent.
        post(loginHost() + CLIENT_PAY_SUCCESS, args("order_id", orderNo), raw(new Ignored()));
    }

    public static void verifySession(String uid, String token, String extra) {
        post(loginHost() + VERIFY_SESSION, args("uid", uid, "token", token, "extra", extra), raw(new Ignored()));
    }

    private static class Ignored implements WXCommonListener<String> {
        @Override
        public void onSuccess(String s) {
        }

        @Override
        public void onFailure(String msg) {
        }
    }

    /**
     * Reports a paid order for the ad reports. The raw answer goes to the listener; a request
     * that fails is sent again while checkAdOrderRetries lasts.
     */
    public static void uploadSdkPay(final String channelId, final String orderId, final String price,
                                    final WXCommonListener<String> listener) {
        post(dataHost() + AD_ORDER, args("channel_uid", channelId, "order_id", orderId, "price", price), new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.getBody());
                } else {
                    // A non-2xx status joins the transport-error path so both share the resend.
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Post-decrement: with the counter at 1, the first failure resends (counter 0) and
                // the second reaches the listener (counter -1).
                if (checkAdOrderRetries-- > 0) {
                    uploadSdkPay(channelId, orderId, price, listener);
                } else {
                    listener.onFailure(NET_ERROR);
                }
            }
        });
    }

    /**
     * Asks which ad reports this event calls for. mode "act": no args; "reg": (uid, roleId, "");
     * "pay": (channel user id, uid, roleId) and the amount.
     */
    public static void uploadJudgeByMode(Activity activity, String mode, String s1, String s2, String s3, float amount,
                                         final WXModifyAdCallback callback) {
        // Only the exact text "pay" selects the second slot mapping; any other mode uses the
        // first.
        boolean pay = "pay".equals(mode);
        // reg with (u1, r1, "") sends uid u1, roleid r1, channel_uid ""; pay with (c1, u1, r1)
        // sends the same uid and roleid with channel_uid c1. amount is float text: 6f gives "6.0".
        Map<String, String> params = args("mode", mode, "device", device(activity), "amount", amount + "",
                "uid", pay ? s2 : s1, "roleid", pay ? s3 : s2, "channel_uid", pay ? s1 : s3);
        HttpTools.doPostJsonRequest(dataHost(), UrlPaths.uploadJudgePath, signed(params), new WXEncryptHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    // reports must be JSON array text; a missing key throws and goes to onError.
                    JSONArray array = new JSONArray(map.get("reports"));
                    String[] reports = new String[array.length()];
                    for (int i = 0; i < reports.length; i++) {
                        reports[i] = array.getString(i);
                    }
                    // An empty or missing amount passes null; text such as "1.5" makes
                    // Long.valueOf throw, ending in onError. A throw from callback.onSuccess
                    // itself also lands there.
                    String value = map.get("amount");
                    // activate is true only for the text "true", in any case.
                    callback.onSuccess(Boolean.parseBoolean(map.get("activate")), reports,
                            TextUtils.isEmpty(value) ? null : Long.valueOf(value));
                } catch (Exception e) {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onError();
            }
        });
    }

    public static void finishLaunch(Activity activity) {
        // device from the given activity replaces the one from the current activity.
        report(UrlPaths.zPathA, args("event", "launch", "device", device(activity)), null);
    }

    public static void activate() {
        report(UrlPaths.zPathA, args("event", "activate"), null);
    }

    /**
     * Same event as activate, sent to zPathI2 instead of zPathA.
     */
    public static void reportActivate() {
        report(UrlPaths.zPathI2, args("event", "activate"), null);
    }

    public static void reportReportingMedia() {
        report(UrlPaths.uploadInitPath, null, null);
    }

    public static void register(String uid, String account) {
        report(UrlPaths.zPathJ, args("event", "register", "uid", uid, "account", account), null);
    }

    public static void registerReporting(String id, String name, SubmitData data) {
        Map<String, String> params = role("channel_register", data);
        // Added after the role fields; none of these names is set by role.
        params.putAll(args("channel_uid", id, "channel_name", name));
        report(UrlPaths.zPathJ, params, null);
    }

    public static void createRole(final SubmitData data) {
        // On failure the Runnable resends while createRoleRetries, read before its decrement, was
        // above 0; a value of 0 means a single send.
        report(UrlPaths.zPathB, role("create_role", data), new Runnable() {
            @Override
            public void run() {
                if (createRoleRetries-- > 0) {
                    createRole(data);
                }
            }
        });
    }

    public static void enterGame(final SubmitData data) {
        // Same resend scheme as createRole, drawing on enterGameRetries.
        report(UrlPaths.zPathB, role("enter_game", data), new Runnable() {
            @Override
            public void run() {
                if (enterGameRetries-- > 0) {
                    enterGame(data);
                }
            }
        });
    }

    public static void upLevel(final SubmitData data) {
        // Same resend scheme, drawing on upLevelRetries.
        report(UrlPaths.zPathB, role("level_up", data), new Runnable() {
            @Override
            public void run() {
                if (upLevelRetries-- > 0) {
                    upLevel(data);
                }
            }
        });
    }

    public static void postNewAdCreateRole(SubmitData data) {
        report(UrlPaths.zPathI2, role("create_role", data), null);
    }

    public static void postNewAdLogin(SubmitData data) {
        report(UrlPaths.zPathI2, role("login", data), null);
    }

    public static void postAdvVivo(String imei) {
        report(UrlPaths.zPathI2, args("event", "vivo", "imei", imei), null);
    }

    public static void upOnline(SubmitData data) {
        report(UrlPaths.onlineTimePath, role("online", data), null);
    }

    public static void reportUserPay(SubmitData data, WXPayInfo info, String orderId, String price) {
        // roleid comes from info, or is sent as "" when info is null, even if data has one; price
        // travels as amount.
        Map<String, String> params = pay("user_pay", data, info, info != null ? info.getRoleId() : null, price);
        // Replaces the order id that pay took from info; null becomes "" here too.
        params.put("order_id", orderId == null ? "" : orderId);
        report(UrlPaths.zPathF, params, null);
    }

    public static void reportPurchase(SubmitData data, WXPayInfo info, String roleId, String amount) {
        // Unlike reportUserPay, roleid is the caller's and info's order_id is kept.
        report(UrlPaths.zPathF, pay("purchase", data, info, roleId, amount), null);
    }

    public static void postAdvChannel(Map<String, String> params) {
        report(UrlPaths.advChannelPath, params, null);
    }

    public static void postAdv(String mode, AdvData data) {
        // Click and show reports share this path and differ only in type.
        report(UrlPaths.advClickPath, adv(mode, "click", data), null);
    }

    public static void postAdShow(String mode, AdvData data) {
        report(UrlPaths.advClickPath, adv(mode, "show", data), null);
    }
}
