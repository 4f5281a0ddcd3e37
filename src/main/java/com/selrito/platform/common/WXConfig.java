/*
 * Shared constants for the platform: two fixed base URLs, mutable server base addresses set
 * elsewhere, the SDK version string sent with requests, and relative endpoint paths. WXRequest
 * joins CENTER with a path such as SWITCH_BOOL to build each request URL, so CENTER must be
 * assigned before any request is made.
 */
package com.selrito.platform.common;

/**
 * 配置参数
 */

public class WXConfig {

    public static final String FIRST_DO_MAIN = "https://ks3-cn-shanghai.ksyun.com/aliyun/";
    public static final String SECOND_DO_MAIN = "https://ksyun.oss-cn-hangzhou.aliyuncs.com/";


    /**
     * These base addresses are plain mutable statics that are not assigned here, so they stay null
     * until set, and concatenating a null base gives a URL that starts with "null".
     */
    public static String HOST;

    /**
     * getSwitchBool, getDealVersion and getDealContent all put this base in front of their
     * endpoint paths.
     */
    public static String CENTER;

    public static String PAY;

    public static String DATA;

    private static final String TAG = "WXConfig";

    public static final String APP_SERVER_URL_LOGIN_VERIFY = "/api/verify_sessionid";  // 登录校验

    public static final String AD_ORDER = "/adv/sdkPay";

    /**
     * Sent as the version parameter in every public parameter map, so it is also covered by the
     * request signature.
     */
    public static final String VERSION = "6.3.6";

    //协议开关
    public static final String SWITCH_BOOL = "/switch/switchBool";

    //统一下单
    public static final String PM_CREATE_PM_ORDER = "/sdk/getpayorder";
    //查询订单
    public static final String PM_CHECK_PM_ORDER = "/sdk/checkorder";

    //协议版本
    public static final String DEAL_VERSION = "/api/privateVersion";

    //协议内容
    public static final String AGREEMENT_CONTENT = "/api/agreementContent";


    /**
     * These paths end with '?', so a query string can be appended straight after them.
     */
    public static final String APP_SERVER_URL_CHECKORDER = "/sdk/checkorder?";  //1.调用应用的服务端查询订单的接口/sdk/checkorder

    public static final String APP_SERVER_URL_COMMON_CHECKORDER = "/sdk/checkOrderStatus?";  //业务回调之后的查询订单的接口/sdk/checkOrderStatus

    public static final String APP_SERVER_URL_PAY_SUCCESS = "/sdk/clientpaysuccess";  //2.渠道支付成功通知接口clientpaysuccess

    public static final String APP_SERVER_URL_GETCHANNELUSER = "/sdk_callback/getchanneluserinfo?"; //3.获取渠道在线用户接口/sdk_callback/getchanneluserinfo

    public static final String APP_SERVER_URL_CREATE_ORDER = "/sdk/createorder";  //4.获取游戏的创建订单接口/sdk/createorder

    public static final String APP_SERVER_URL_GETCHANNELORDER = "/sdk_callback/getchannelpayorder?"; //5.获取应用服务器二次验证的回调接口/sdk_callback/getchannelpayorder

    public static final String APP_SERVER_CHANNELORDER = "/sdk_callback/getchannelother?";

    public static final String APP_SERVER_URL_YYB_PAY_BACK = "/sdk_callback/payback/111/1_2_2";

}
