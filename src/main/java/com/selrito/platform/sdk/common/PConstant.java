/*
 * Holds the SDK's shared string constants: relative server paths, user-facing result messages,
 * preference key names, view type tags and code type values. As interface fields they are
 * implicitly public, static and final. Any class can therefore read them by name or by
 * implementing the interface. The interface has no methods, so it only ever carries these values.
 */
package com.selrito.platform.sdk.common;

public interface PConstant {

    String TAG = "wx";
    String WX_FLAG = "PwePixinP:P";
    String AL_FLAG = "PalPipaysP:P";

    /**
     * Server paths begin with a slash and have no host part, so a base address has to be joined in
     * front of one before a request can be sent.
     */
    String WXSUCCESSURL = "/pay/success";

    String VERSION = "6.3.6";

    String URLSENDMOBILECODE = "/api/sendmobilecode";

    String URLRESETPASSWORD = "/api/newresetpasswd";

    String URLBINDUSER = "/api/newbindmobile";

    String URLMOBILELOGIN = "/api/phoneLogin2";

    String URLGETMOBILENUMBER = "/api/getMobilePhone";

    String URLGETPAYURL = "/api/getPayUrl";

    String URLGETPAYTYPE = "/api/getPayType";

    String URLLOGIN = "/api/login";

    String URLDEFAULTTACCOUNT = "/api/defaultaccount2";

    String URLGETPAYPARAM = "/api/getPayParam";

    String URLGETPAYRESULT = "/api/queryPayResult";

    String URLREGIST = "/api/regist2";

    String URLGETPAYORDER = "/api/getPayOrder";

    String URLDIALOG_NOTICE_DATA = "/api/noticeAndDialog";

    String CHECKGUESTSWITCH = "/api/getGuestStatus";

    String GUESTACCOUNT = "/api/getGuestAccount";

    String LOGINSWITCH = "/api/loginSwitch";

    /**
     * User-facing Chinese messages. In order they mean: logout succeeded, login succeeded, logout
     * failed, login failed, registration succeeded, registration failed, payment failed, payment
     * succeeded, init failed, init succeeded, and not authorized so the update failed.
     */
    String LOGOUTSUCCESS = "注销成功";
    String LOGGINSUCCESS = "登录成功";
    String LOGOUTFAILURE = "注销失败";
    String LOGGINFAILURE = "登录失败";
    String REGISTSUCCESS = "注册成功";
    String REGISTFAILURE = "注册失败";
    String PAYFAILURE = "支付失败";
    String PAYSUCCESS = "支付成功";
    String INITFAILURE = "初始化失败";
    String INITSUCCESS = "初始化成功";
    String UPDATEFAILURE = "未授权,更新失败";
    /**
     * A server path placed among the messages; like the other paths it starts with a slash.
     */
    String GETSERVERUSER = "/api/getAllUser";

    /**
     * Ends with an open query parameter, so a site value is appended after "site=". For example, a
     * site of 12 gives /help/index?site=12.
     */
    String HELPUrl = "/help/index?site=";
    String LOGINOUT = "/api/loginout";
    String INFANT = "/infant";
    String CASH = "/c";
    /**
     * Plain tokens, not paths. The last two hold exactly their own names.
     */
    String POINT = "Point";
    String BEAN_SERVICE_TEL = "BEAN_SERVICE_TEL";
    String BEAN_SERVICE_QQ = "BEAN_SERVICE_QQ";

    String GET_HELP_INFO = "/api/gethelpinfo";

    String GET_INFANT = "/api/getInfantInfo";

    // 实名认证协议
    String RenZhenProtocol = "/idcard.html";


    // 渠道实名认证开关
    String GET_CHANNEL_IDCARD = "/switch/channelIdcard";

    // 实名认证
    String VERIFYCARD = "/api/verifyIdcard";

    // 协议
    String UserProtocol = "/userprotocol_new.html";
    /**
     * Holds the same value as PRIVATE_NEW below, just as UserProtocol above equals
     * USERPROTOCOL_NEW. Renaming either page therefore means updating both constants of its pair.
     */
    String YinSiProtocol = "/private_new.html";

    String GAME_LOADED = "GAME_LOADED";
    String PRIVATE_NEW = "/private_new.html";
    String USERPROTOCOL_NEW = "/userprotocol_new.html";
    String CHECKVERSION = "/api/getCpaDown";
    // 版本协议最新版
    String GET_DEAL_VERSION = "/api/privateVersion";
    // mobile 类型
    String TYPE_VIEW_MOBILE = "mobileUI";
    // 登录类型
    String TYPE_VIEW_LOGIN = "loginUI";
    // 游客切换fragment
    String TYPE_VIEW_TOURIST = "touristUI";
    // 一键登录 切换fragment
    String TYPE_VIEW_ONE_KEY = "oneKeyUI";
    // 绑定手机号
    String TYPE_VIEW_BINDING = "bindingUI";
    // 切换登录
    String TYPE_VIEW_SWITCH = "switchUI";
    // 支付界面
    String TYPE_VIEW_PAY = "payUI";

    /**
     * A switch path under /switch rather than /api, like GET_CHANNEL_IDCARD.
     */
    String GET_SWITCH_BOOL = "/switch/switchBool";

    // 一键登录
    String ONE_KEY_LOGIN = "/api/quickPhoneLogin";

    // 获取一键登录配置
    String GET_ONE_KEY_CONFIG = "/api/getQuickConf";

    // sp key
    String SP_WX_TOURIST_UID = "SP_WX_TOURIST_UID";
    /**
     * Each preference key's value is its own constant name, so a stored key can be traced straight
     * back to the constant that wrote it.
     */
    String SP_WX_TOURIST_UID_NO_PHONE = "SP_WX_TOURIST_UID_NO_PHONE";
    String SP_WX_XIEYI_SWITCH = "SP_WX_XIEYI_SWITCH";
    String SP_WX_FIRST_DEAL_SWITCH_STATUS = "SP_WX_FIRST_DEAL_SWITCH_STATUS";
    String SP_WX_ONEKEY_USERD = "SP_WX_ONEKEY_USERD";
    String SP_WX_DEAL_VERSION = "SP_WX_DEAL_VERSION";
    String SP_WX_KEFU_SWITCH = "SP_WX_KEFU_SWITCH";
    String SP_WX_FIRST_DEAL_PERMISSION_DIALOG = "SP_WX_FIRST_DEAL_PERMISSION_DIALOG";
    // 判断是第一次安装
    String SP_WX_FIRST_INSTALL = "SP_WX_FIRST_INSTALL";
    // 自检授权失败
    String SP_WX_CHECK_SELF = "SP_WX_CHECK_SELF";
    // 协议授权
    String SP_WX_AGREED = "SP_WX_AGREED";

    /**
     * Another preference key that follows the same name-equals-value pattern.
     */
    String SP_WX_PERMISSION_TIME_PHONE = "SP_WX_PERMISSION_TIME_PHONE";

    String QUERY_BINDING_PHONE_STATUS = "/api/uidIsBind";

    /**
     * Code type values. All are short words except TYPE_CODE_PHONE, which is the digit string "1".
     */
    String TYPE_CODE_PHONE = "1";
    String TYPE_CODE_LOGIN = "login";
    String TYPE_CODE_REG = "reg";
    String TYPE_CODE_BIND = "fbind";
    String TYPE_CODE_FIND = "find";

}
