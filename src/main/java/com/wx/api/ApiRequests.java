package com.wx.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.wx.onekey.SdkController;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.WXMD5Utils;
import com.wx.sign.WXSign;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The type Api requests.
 */
public class ApiRequests {

    /**
     * Gets url.
     *
     * @param <T>  the type parameter
     * @param url  the url
     * @param back the back
     */
    public static <T> void fetchSigned(String url, PCallBack<T> back) {
        HttpClient.getInstance().get(url, back);
    }

    /**
     * Fetch plain.
     *
     * @param <T>  the type parameter
     * @param url  the url
     * @param back the back
     */
    public static <T> void fetchPlain(String url, PCallBack<T> back) {
        HttpClient.getInstance().getUrl(url, back);
    }

    /**
     * Gets default account.
     *
     * @param <T>  the type parameter
     * @param back the back
     */
    public static <T> void getDefaultAccount(PCallBack<T> back) {
        Map<String, String> params = new HashMap<String, String>();
        // The map is empty, so the request carries only the common fields, all of them signed.
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/defaultaccount2", addSignedParams(params, true), back);
    }

    /**
     * Login.
     * 登录请求.
     *
     * @param <T>       the type parameter
     * @param account   the account
     * @param password  the password
     * @param uid       the uid
     * @param sessionId the sessionId
     * @param back      the back
     */
    public static <T> void login(String account, String password, String uid, String sessionId, PCallBack<T> back) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        params.put("sessionid", sessionId);
        params.put("uid", uid);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/login", addSignedParams(params, false), back);
    }

    /**
     * Create channel user.
     *
     * @param <T>             the type parameter
     * @param channelUid      the channelUid
     * @param channelUserName the channelUserName
     * @param back            the back
     */
    public static <T> void createUserLogin(String channelUid, String channelUserName, PCallBack<T> back) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelUid", channelUid);
        params.put("channelUserName", channelUserName);
        // This endpoint goes through post with signParams rather than postJson with
        // addSignedParams. The two other createChannelUser calls below do the same.
        HttpClient.getInstance().post(SdkController.getLoginUrl(), "/api/createChannelUser", signParams(params, false), back);
    }

    /**
     * Create channel user with openid.
     *
     * @param <T>             the type parameter
     * @param channelUid      the channelUid
     * @param channelUserName the channelUserName
     * @param channelOpenid   the channelOpenid
     * @param back            the back
     */
    public static <T> void createChannelUser(String channelUid, String channelUserName, String channelOpenid,
            PCallBack<T> back) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelUid", channelUid);
        params.put("channelUserName", channelUserName);
        params.put("channelOpenid", channelOpenid);
        HttpClient.getInstance().post(SdkController.getLoginUrl(), "/api/createChannelUser", signParams(params, false), back);
    }

    /**
     * Create channel user full.
     *
     * @param <T>             the type parameter
     * @param channelUid      the channelUid
     * @param channelUserName the channelUserName
     * @param channelOpenid   the channelOpenid
     * @param channelUnionid  the channelUnionid
     * @param back            the back
     */
    public static <T> void createChannelUserWithExtra(String channelUid, String channelUserName, String channelOpenid,
            String channelUnionid, PCallBack<T> back) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelUid", channelUid);
        params.put("channelUserName", channelUserName);
        // An empty openid or unionid is left out of the request rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(channelOpenid)) {
            params.put("channelOpenid", channelOpenid);
        }
        if (!TextUtils.isEmpty(channelUnionid)) {
            params.put("channelUnionid", channelUnionid);
        }
        HttpClient.getInstance().post(SdkController.getLoginUrl(), "/api/createChannelUser", signParams(params, false), back);
    }

    /**
     * Reset password.
     *
     * @param <T>      the type parameter
     * @param account  the account
     * @param newpwd   the newpwd
     * @param mobile   the mobile
     * @param vercode  the vercode
     * @param callback the callback
     */
    public static <T> void resetPassword(String account, String newpwd, String mobile, String vercode, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", newpwd);
        params.put("mobile", mobile);
        params.put("code", vercode);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/newresetpasswd", addSignedParams(params, false), callback);
    }

    /**
     * Gets mobile phone.
     * 获取手机号
     *
     * @param <T>      the type parameter
     * @param account  the account
     * @param callback the callback
     */
    public static <T> void getMobilePhone(String account, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/getMobilePhone", addSignedParams(params, false), callback);
    }

    /**
     * Bind mobile quick.
     *
     * @param <T>      the type parameter
     * @param token    the token
     * @param uid      the uid
     * @param carrier  the carrier
     * @param callback the callback
     */
    public static <T> void bindMobileQuick(String token, String uid, String carrier, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("token", token);
        params.put("uid", uid);
        // "fbind" is "0" here and "1" in bindMobile.
        params.put("fbind", "0");
        params.put("channel", "tengxun");
        params.put("carrier", carrier);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/quickBindmobile", addSignedParams(params, true), callback);
    }

    /**
     * Is uid bound.
     * 检测uid是否已绑定
     *
     * @param <T>      the type parameter
     * @param uid      the uid
     * @param callback the callback
     */
    public static <T> void isUidBound(String uid, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/uidIsBind", addSignedParams(params, false), callback);
    }

    /**
     * Login quick phone.
     *
     * @param <T>      the type parameter
     * @param token    the token
     * @param uid      the uid
     * @param carrier  the carrier
     * @param callback the callback
     */
    public static <T> void loginQuickPhone(String token, String uid, String carrier, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("token", token);
        params.put("carrier", carrier);
        params.put("channel", "tengxun");
        // uid is optional; an empty one is not sent.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/quickPhoneLogin", addSignedParams(params, true), callback);
    }

    /**
     * Login by phone.
     *
     * @param <T>      the type parameter
     * @param mobile   the mobile
     * @param vercode  the vercode
     * @param callback the callback
     */
    public static <T> void loginByPhone(String mobile, String vercode, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        // The phone number goes under "account", not "mobile".
        params.put("account", mobile);
        params.put("code", vercode);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/phoneLogin2", addSignedParams(params, true), callback);
    }

    /**
     * Register.
     * 普通注册
     *
     * @param <T>      the type parameter
     * @param account  the account
     * @param password the password
     * @param callback the callback
     */
    public static <T> void register(String account, String password, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/regist2", addSignedParams(params, true), callback);
    }

    /**
     * Send mobile code.
     * 发送验证码/发送密码
     *
     * @param <T>      the type parameter
     * @param mobile   the mobile
     * @param sendType the send type
     * @param callback the callback
     */
    public static <T> void sendMobileCode(String mobile, String sendType, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("sendtype", sendType);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/sendmobilecode", addSignedParams(params, false), callback);
    }

    /**
     * Login with we chat.
     * 微信登录
     *
     * @param <T>      the type parameter
     * @param appid    the appid
     * @param code     the code
     * @param callback the callback
     */
    public static <T> void loginWithWeChat(String appid, String code, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("code", code);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/oauth/wxSdkLogin", addSignedParams(params, true), callback);
    }

    /**
     * Gets quick config.
     * 获取快速登录配置
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getQuickConfig(PCallBack<T> callback) {


        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", "tengxun");
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/getQuickConf", addSignedParams(params, true), callback);
    }

    /**
     * Gets switch.
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getSwitch(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/switch/switchBool", addSignedParams(params, true), callback);
    }

    /**
     * Gets login switch.
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getLoginSwitch(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/loginSwitch", addSignedParams(params, false), callback);
    }

    /**
     * Bind mobile.
     *
     * @param <T>       the type parameter
     * @param account   the account
     * @param password  the password
     * @param uid       the uid
     * @param session   the session
     * @param mobile    the mobile
     * @param verifyNum the vercode
     * @param callback  the callback
     */
    public static <T> void bindMobile(String account, String password, String uid, String session, String mobile,
            String verifyNum, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        params.put("uid", uid);
        params.put("session", session);
        params.put("mobile", mobile);
        params.put("code", verifyNum);
        params.put("fbind", "1");
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/newbindmobile", addSignedParams(params, false), callback);
    }

    /**
     * Gets notice.
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getNotice(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/noticeAndDialog", addSignedParams(params, false), callback);
    }

    /**
     * Gets guest account.
     * 游客登陆
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getGuestAccount(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/getGuestAccount", addSignedParams(params, false), callback);
    }

    /**
     * Gets infant info.
     *
     * @param <T>       the type parameter
     * @param uid       the uid
     * @param age       the age
     * @param audlt     the audlt
     * @param callback the callback
     */
    public static <T> void getInfantInfo(String uid, String age, String audlt, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid",uid);
        params.put("age",age);
        params.put("audlt",audlt);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/getInfantInfo", addSignedParams(params, false), callback);
    }

    /**
     * Query infant info.
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void queryInfantInfo(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/infantInfo", addSignedParams(params, false), callback);
    }

    /**
     * Verify id card.
     *
     * @param <T>      the type parameter
     * @param uid      the uid
     * @param realName the real name
     * @param idCard   the id card
     * @param callback the callback
     */
    public static <T> void verifyIdCard(String uid, String realName, String idCard, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid",uid);
        params.put("realname",realName);
        params.put("idcard",idCard);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/verifyIdcard", addSignedParams(params, false), callback);
    }

    /**
     * 获取helpinfo
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getHelpInfo(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/gethelpinfo", addSignedParams(params, false), callback);
    }

    /**
     * Get agreement.
     * 拉取服务协议
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getAgreement(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/agreementContent", addSignedParams(params, true), callback);
    }

    /**
     * Gets pay token.
     *
     * @param <T>      the type parameter
     * @param payInfo  the pay info
     * @param callback the callback
     */
    public static <T> void getPayToken(PayInfo payInfo, PCallBack<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // addSignedParams later overwrites "aid" with the same InitInfo value.
        params.put("aid", SdkController.getInitInfo().getAid());
        params.put("uid", SdkController.getCurrentUser().getUid());
        params.put("roleid", payInfo.getRoleid());
        HttpClient.getInstance().postJson(SdkController.getPayUrl(), "/api/gpt", addSignedParams(params, false), callback);
    }

    /**
     * Create pay order.
     *
     * @param <T>      the type parameter
     * @param payInfo  the pay info
     * @param callback the callback
     */
    public static <T> void createPayOrder(PayInfo payInfo, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SdkController.getCurrentUser().getUid());
        params.put("cp_order_id", payInfo.getOrder());
        // addSignedParams later overwrites "aid" with the same InitInfo value.
        params.put("aid", SdkController.getInitInfo().getAid());
        params.put("roleid", payInfo.getRoleid());
        params.put("rolename", payInfo.getRolename());
        params.put("serverid", payInfo.getServerid());
        params.put("money", payInfo.getMoney());
        params.put("productid", payInfo.getWaresid());
        // "product_name" is sent only when non-empty.
        if (!TextUtils.isEmpty(payInfo.getProductName())) {
            params.put("product_name", payInfo.getProductName());
        }
        HttpClient.getInstance().postJson(SdkController.getPayUrl(), "/api/getPayOrder", addSignedParams(params, false), callback);
    }

    /**
     * Gets pay url.
     *
     * @param <T>      the type parameter
     * @param orderId  the order id
     * @param payType  the pay type
     * @param callback the callback
     */
    public static <T> void getPayUrl(String orderId, String payType, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("pay_type", payType);
        HttpClient.getInstance().postJson(SdkController.getPayUrl(), "/api/getPayUrl", addSignedParams(params, false), callback);
    }

    /**
     * Query pay result.
     * 查询充值结果
     *
     * @param uid      the uid
     * @param orderId  the order id
     * @param callback the callback
     */
    public static <T> void queryPayResult(String uid, String orderId, PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("uid", uid);
        params.put("json", "1");
        HttpClient.getInstance().postJson(SdkController.getPayUrl(), "/api/queryPayResult", addSignedParams(params, false), callback);

    }

    /**
     * Report infant time.
     * 防沉迷接口
     *
     * @param uid      the uid
     * @param lastTime the last time
     * @param callback the callback
     */
    public static <T> void reportInfantTime(String uid, String lastTime, PCallBack<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("ltime", lastTime);
        // Posted to the Fcm URL with signParams in its site-key-time mode, so "uid" and "ltime"
        // are not covered by the signature.
        HttpClient.getInstance().post(SdkController.getFcmUrl(), "/infant", signParams(params, false), callback);
    }

    /**
     * Get cpa download.
     *
     * @param <T>         the type parameter
     * @param versionCode the versionCode
     * @param back        the back
     */
    public static <T> void getCpaDownload(String versionCode, PCallBack<T> back) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version_code", versionCode);
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/getCpaDown", addSignedParams(params, false), back);
    }

    /**
     * Get json config.
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getJsonConfig(PCallBack<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "json");
        // A GET with the full signature, so every query value, including "type", is signed.
        HttpClient.getInstance().getWithParams(SdkController.getPayUrl(), "/c", signParams(params, true), callback);
    }

    /**
     * Get channel idcard switch.
     *
     * @param <T>      the type parameter
     * @param callback the callback
     */
    public static <T> void getChannelIdcardSwitch(PCallBack<T> callback) {

        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/switch/channelIdcard", addSignedParams(params, true), callback);
    }

    /**
     * Logout.
     * 退出
     *
     * @param <T>    the type parameter
     * @param uid    the uid
     * @param status the status
     * @param back   the back
     */
    public static <T> void logout(String uid, int status, PCallBack<T> back) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // The device id is sent here as "device", and addSignedParams adds it again as "openuidi"
        // and "udid".
        params.put("device", DeviceUtils.getDeviceId(SdkController.getActivity()));
        // status is sent as its decimal text, so 2 becomes "2".
        params.put("status", status + "");
        HttpClient.getInstance().postJson(SdkController.getLoginUrl(), "/api/loginout", addSignedParams(params, false), back);
    }

    /**
     * 添加设备等公共参数并签名；filterNull 为 true 时对全部参数签名，空值只写键名。
     *
     * @param params the params
     * @return map map
     */
    public static Map<String, String> addSignedParams(Map<String, String> params, boolean filterNull) {

        // The common fields are put after the caller's entries, so a caller value under any of
        // these keys (for example "aid" or "time") is replaced. The caller's map is filled in
        // place and returned.
        InitInfo info = SdkController.getInitInfo();
        // Unix time in whole seconds: 1700000000123 ms becomes "1700000000". The same string goes
        // into "time" and into the signature below, so both must come from this one value.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String openuidi = DeviceUtils.getDeviceId(SdkController.getActivity());
        params.put("openuidi", openuidi);
        params.put("time", time);
        params.put("site", info.getSite());
        params.put("pkn", SdkController.getActivity().getPackageName());
        // "udid" repeats the "openuidi" value.
        params.put("udid", openuidi);
        // The same version string is also written by signParams and signBundle.
        params.put("version", "7.3.43");
        params.put("adid", new DeviceUtils().new DeviceUuidFactory(SdkController.getActivity()).getDeviceUuid());
        params.put("aid", info.getAid());
        params.put("channelid", info.getChannelId());
        params.put("device_type", DeviceUtils.getModel());
        params.put("mac", DeviceUtils.getMacAddressFromNetworkInterface(SdkController.getActivity()));
        String sign;
        // The signature covers every entry, including the common fields above and "fkc". "sign" is
        // put only after the text is built, so it is never part of what it signs.
        if (filterNull) { //对全部参数签名
            // "fkc" is the MD5 hex of the app's first signing certificate, or "" if the package
            // lookup fails. Either way it is part of the signed text.
            params.put("fkc", getAppSignatureMd5());
            String text = "";
            // By this point the map holds at least the common fields, so this check always passes.
            if (params != null && params.size() > 0) {
                Set<String> keys = params.keySet();
                String key;
                // Pairs are joined in HashMap iteration order, which Java leaves unspecified, so
                // adding or renaming any key can change the order of the signed text.
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                    key = (String) iterator.next();
                    // A null value adds only its key and the pair separators, so the word "null"
                    // never enters the signed text in this method.
                    if (params.get(key) == null) {
                        text += key + WXSign.a() + WXSign.b();
                    } else {
                        text += key + WXSign.a() + params.get(key) + WXSign.b();
                    }
                }
                // Cuts WXSign.c() characters off the end, where the WXSign.b() from the last pair
                // sits.
                text = text.substring(0, text.length() - WXSign.c());
            }
            sign = WXSign.getSign3(text, info.getKey());
        } else {
            // In this branch the signature depends only on site, key and time, so none of the
            // request values are bound into it.
            sign = WXSign.getSign(info.getSite(), info.getKey(), time);
        }
        params.put("sign", sign);
        return params;
    }

    /**
     * Sign parameters map.
     *
     * @param params the params
     * @return map map
     */
    public static Map<String, String> signParams(Map<String, String> params, boolean filterNull) {

        // Same common fields and signing as addSignedParams, except for how null values are
        // written in the full-signature branch.
        InitInfo info = SdkController.getInitInfo();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String openuidi = DeviceUtils.getDeviceId(SdkController.getActivity());
        params.put("openuidi", openuidi);
        params.put("time", time);
        params.put("site", info.getSite());
        params.put("pkn", SdkController.getActivity().getPackageName());
        params.put("udid", openuidi);
        params.put("version", "7.3.43");
        params.put("adid", new DeviceUtils().new DeviceUuidFactory(SdkController.getActivity()).getDeviceUuid());
        params.put("aid", info.getAid());
        params.put("channelid", info.getChannelId());
        params.put("device_type", DeviceUtils.getModel());
        params.put("mac", DeviceUtils.getMacAddressFromNetworkInterface(SdkController.getActivity()));
        String sign;
        if (filterNull) {
            params.put("fkc", getAppSignatureMd5());
            String text = "";
            if (params != null && params.size() > 0) {
                Set<String> keys = params.keySet();
                String key;
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                    key = (String) iterator.next();
                    // Unlike addSignedParams, a null value here is concatenated as the text
                    // "null", so the two methods sign different text for the same map.
                    text += key + WXSign.a() + params.get(key) + WXSign.b();
                }
                text = text.substring(0, text.length() - WXSign.c());
            }
            sign = WXSign.getSign3(text, info.getKey());
        } else {
            sign = WXSign.getSign(info.getSite(), info.getKey(), time);
        }
        params.put("sign", sign);
        return params;
    }

    /**
     * Gets param string.
     *
     * @param params the params
     * @return string param string
     */
    public static String toQueryString(Bundle params) {
        // A null bundle gives an empty string rather than failing.
        if (params == null) {
            return "";
        }
        String qs = "";
        for (String key : params.keySet()) {
            Object objVal = params.get(key);
            // Entries with a null value are left out entirely, not sent as empty.
            if (objVal == null) {
                continue;
            }

            String val = "" + objVal;
            // Each pair is prefixed with "&", so a non-empty result starts with "&": {a=1, b="x
            // y"} gives "&a=1&b=x+y", in the bundle's key-set order. Keys are not encoded; only
            // values pass through URLEncoder.
            qs += "&" + key + "=" + URLEncoder.encode(val);
        }
        return qs;
    }

    /**
     * Sign string.
     *
     * @param params the params
     * @return the string
     */
    public static String signBundle(Bundle params) {
        InitInfo info = SdkController.getInitInfo();
        // Without init info the bundle is serialized unsigned, with no site, time or version
        // added.
        if (info != null) {
            String time = "" + System.currentTimeMillis() / 1000;
            params.putString("site", info.getSite());
            // Here the sign is the MD5 of site, time and key concatenated, using the same time
            // string written below.
            params.putString("sign", WXMD5Utils.MD5(info.getSite() + time + info.getKey()));
            params.putString("time", time);
            params.putString("version", "7.3.43");
        }
        return toQueryString(params);
    }

    /**
     * Get app signature md5 string.
     *
     * @return the string
     */
    public static String getAppSignatureMd5() {
        try {
            PackageManager pm = SdkController.getActivity().getPackageManager();
            String packageName = SdkController.getActivity().getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures;
            signatures = packageInfo.signatures;
            // Only the first signature is hashed; any further signatures are ignored.
            byte[] cert = signatures[0].toByteArray();
            return md5ToHex(cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails. This empty value is then sent and signed as
        // "fkc".
        return "";
    }

    /**
     * Md 5 to hex string.
     *
     * @param md5Byte the md 5 byte
     * @return the string
     */
    public static String md5ToHex(byte[] md5Byte) {
        StringBuffer hexValue = new StringBuffer();
        try {
            // The input is hashed here first, so the result is the hex MD5 of md5Byte, not a hex
            // rendering of it.
            MessageDigest m = MessageDigest.getInstance("MD5");

            m.reset();
            m.update(md5Byte);
            byte[] md5 = m.digest();
            for (int i = 0; i < md5.length; i++) {
                int val = md5[i] & 0xff;
                // Pads bytes below 0x10 so every byte gives two digits: 0x0a becomes "0a", and a
                // full digest gives 32 lowercase characters.
                if (Integer.toHexString(val).length() == 1) {
                    hexValue.append("0");
                    hexValue.append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable the buffer is still empty and "" is returned.
        return hexValue.toString();
    }
}
