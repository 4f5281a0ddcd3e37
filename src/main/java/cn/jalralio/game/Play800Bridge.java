/*
 * Connects the Cocos script layer to the WX platform SDK. Script events arrive through JsbBridge
 * and are dispatched on the UI thread to login, logout, pay, role-data submission and
 * rewarded-video calls. SDK listener callbacks send results back to the script as named events,
 * mostly with JSON string payloads. Two static flags gate the flow: sdkInitialized is set from the
 * SDK init callback and scriptInitialized from init(), and onInitSuccess reaches the script once
 * both are true, whichever comes second. The user from the last successful login is kept
 * statically, and its uid is attached to later role-data submissions.
 */
package cn.jalralio.game;

import android.util.Log;

import com.cocos.lib.JsbBridge;
import com.wx.ad.core.WXRewardVideoAd;
import com.wx.ad.core.callback.WXRewardVideoCallback;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;
import com.wx.sdk.utils.DeviceUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Play800Bridge {
    private static final String TAG = "Play800Bridge";

    // 脚本是否已初始化
    private static boolean scriptInitialized = false;

    /**
     * Called when the SDK reports init success. If the script has already registered through
     * init(), this is the second flag to arrive, so the script is told now; otherwise init() sends
     * the event once it runs.
     */
    public static void setSdkInitialized() {
        Log.d(TAG, "setSdkInitialized");
        sdkInitialized = true;
        if (scriptInitialized) {
            JsbBridge.sendToScript("onInitSuccess");
        }
    }

    /**
     * When the SDK is not ready, this only writes a log line, so the script gets no event and must
     * retry. The login outcome arrives later through wxLoginListener.
     */
    private static void login() {
        try {
            if (!sdkInitialized) {
                Log.e(TAG, "SDK未初始化完成，目前无法登录。");
                return;
            }
            WXCommPlatform.getInstance().login(GlobalVariables.gameActivity, wxLoginListener);
        } catch (Exception e) {
            Log.e("showToast", e.getMessage());
        }
    }

    /**
     * Every key read below is required. A missing key, or a value org.json cannot read as the
     * requested type, throws JSONException, which the final catch only logs. In that case no
     * payment starts and the script receives no event. ratio, goodsCount and price are read as
     * ints; all other fields are read as strings.
     */
    private static void pay(String params) {
        try {
            if (!sdkInitialized) {
                Log.e(TAG, "SDK未初始化完成，目前无法支付。");
                return;
            }

            JSONObject inObj = new JSONObject(params);
            WXPayInfo payInfo = new WXPayInfo();
            // 商品ID
            payInfo.setProductId(inObj.getString("productId"));
            // 商品名称
            payInfo.setProductName(inObj.getString("productName"));
            // 商品描述
            payInfo.setProductDesc(inObj.getString("productDesc"));
            // 充值比例
            payInfo.setRatio(inObj.getInt("ratio"));
            // 游戏订单号
            payInfo.setOrderId(inObj.getString("orderId"));
            // 充值角色ID
            payInfo.setRoleId(inObj.getString("roleId"));
            // 充值角色名称
            payInfo.setRoleName(inObj.getString("roleName"));
            // 充值角色等级
            payInfo.setRoleLevel(inObj.getString("roleLevel"));
            // 充值的区ID
            payInfo.setServerId(inObj.getString("serverId"));
            // 充值区名称
            payInfo.setServerName(inObj.getString("serverName"));
            // 购买的游戏币数量
            payInfo.setGoodsCount(inObj.getInt("goodsCount"));
            // 回传字段
            payInfo.setExtraInfo(inObj.getString("extraInfo"));
            // 该笔订单的总价
            payInfo.setPrice(inObj.getInt("price"));

            Log.i(TAG, "充值参数 ===> " + params);
            // The outcome is delivered to wxPayListener, which forwards the orderId, and on
            // failure the message, to the script.
            WXCommPlatform.getInstance().pay(GlobalVariables.gameActivity, payInfo, wxPayListener);
        } catch (Exception e) {
            Log.e("showToast", e.getMessage());
        }
    }

    /**
     * Refused silently, like login, until sdkInitialized is set. The result comes back through
     * wxLogoutListener.
     */
    private static void logout() {
        try {
            if (!sdkInitialized) {
                Log.e(TAG, "SDK未初始化完成，目前无法登出。");
                return;
            }
            WXCommPlatform.getInstance().logout(GlobalVariables.gameActivity, wxLogoutListener);
        } catch (Exception e) {
            Log.e("showToast", e.getMessage());
        }
    }

    /**
     * 当前登录用户
     */
    private static WXUser wxUser;
    /**
     * SDK是否已初始化
     */
    private static boolean sdkInitialized = false;
    /**
     * SDK初始化回调
     */
    public static final WXInitListener wxInitListener = new WXInitListener() {
        // Shadows the outer TAG so these log lines carry the listener interface's simple name; the
        // other listeners below do the same.
        private final String TAG = WXInitListener.class.getSimpleName();

        @Override
        public void onInitSuccess() {
            // 初始化完成
            Log.w(TAG, " onInitSuccess");

            // 获取设备唯一标识码
            GlobalVariables.deviceId = DeviceUtils.getDeviceId(GlobalVariables.gameActivity);

            // 监听账号强制下线和防沉迷
            WXCommPlatform.getInstance().addAccountListener(wxAccountListener);

            // Runs last, so the device id and the account listener are in place before the flag
            // opens login, logout and pay and before the script can be notified.
            setSdkInitialized();
        }

        @Override
        public void onInitFailure(String resultMsg) {
            Log.e(TAG, resultMsg);
            // sdkInitialized stays false after a failure, so later login, logout and pay requests
            // are refused. The script receives no event here, only a toast.
            JniBridge.showToast("SDK初始化失败: " + resultMsg);
        }
    };

    // 游戏退出回调
    public static final WXExitListener wxExitListener = new WXExitListener() {
        private final String TAG = WXExitListener.class.getSimpleName();

        @Override
        public void onExitSuccess() {
            Log.w(TAG, "onExitSuccess");
            // finish() closes the activity, and System.exit(0) then ends the whole process, so
            // nothing after this point runs.
            GlobalVariables.gameActivity.finish();
            System.exit(0);
        }

        @Override
        public void onGameExit() {
            // Only logged; the game keeps running.
            Log.w(TAG, "onGameExit");
        }

        @Override
        public void onExitFailure(String resultMsg) {
            // Only logged, so the game stays open when exit fails.
            Log.e(TAG, "onExitFailure");
        }
    };

    // 账号下线与防沉迷监听
    private static final WXAccountListener wxAccountListener = new WXAccountListener() {
        private final String TAG = WXAccountListener.class.getSimpleName();

        @Override
        public void onAccountLogout() {
            Log.w(TAG, " onAccountLogout");

            // A forced logout sends the same onLogoutSuccess event as a requested logout, so the
            // script handles both alike. This check only logs and does not stop the send.
            if (!scriptInitialized) {
                Log.e(TAG, "onAccountLogout: 脚本未初始化！");
            }

            try {
                JsbBridge.sendToScript("onLogoutSuccess");
            } catch (Exception e) {
                Log.e(TAG, "onAccountLogout: " + e.getMessage());
            }
        }

        @Override
        public void onTimeOver() {
            Log.e(TAG, " onTimeOver");
            JniBridge.showToast("抱歉，游戏时长已到达防沉迷限制，无法继续游戏。");
            // Closes the activity after the toast but, unlike onExitSuccess, does not end the
            // process.
            GlobalVariables.gameActivity.finish();
        }
    };

    private static final WXLoginListener wxLoginListener = new WXLoginListener() {
        private final String TAG = WXLoginListener.class.getSimpleName();

        @Override
        public void onLoginSuccess(WXUser user) {
            Log.w(TAG, "onLoginSuccess: " + user.name);
            // Stored before the script check, so submitData can still attach the uid even when the
            // script has not registered yet.
            wxUser = user;

            // Unlike the pay and logout listeners, this returns early, so a login that completes
            // before init() is never reported to the script.
            if (!scriptInitialized) {
                Log.e(TAG, "onLoginSuccess: 脚本未初始化！");
                return;
            }

            try {
                // The payload carries uid, sessionId and the SDK's data field under the same
                // names.
                JSONObject outObj = new JSONObject();
                outObj.put("uid", user.getUid());
                outObj.put("sessionId", user.getSessionId());
                outObj.put("data", user.getData());
                JsbBridge.sendToScript("onLoginSuccess", outObj.toString());
            } catch (Exception e) {
                Log.e(TAG, "onLoginSuccess: " + e.getMessage());
            }
        }

        @Override
        public void onLoginFailure(String resultMsg) {
            Log.e(TAG, "onLoginFailure: " + resultMsg);

            if (!scriptInitialized) {
                Log.e(TAG, "onLoginFailure: 脚本未初始化！");
                return;
            }

            // The payload carries only resultMsg; no user state is changed on failure.
            try {
                JSONObject outObj = new JSONObject();
                outObj.put("resultMsg", resultMsg);
                JsbBridge.sendToScript("onLoginFailure", outObj.toString());
            } catch (Exception e) {
                Log.e(TAG, "onLoginFailure: " + e.getMessage());
            }
        }
    };

    /**
     * 游戏支付结果回调
     */
    private static final WXPayListener wxPayListener = new WXPayListener() {
        private final String TAG = WXPayListener.class.getSimpleName();

        @Override
        public void onPaySuccess(String orderId) {
            Log.w(TAG, "onPaySuccess: " + orderId);

            // Only logs; the event is still sent, and a send failure is caught below.
            if (!scriptInitialized) {
                Log.e(TAG, "onPaySuccess: 脚本未初始化！");
            }

            try {
                JSONObject outObj = new JSONObject();
                outObj.put("orderId", orderId);
                JsbBridge.sendToScript("onPaySuccess", outObj.toString());
            } catch (Exception e) {
                Log.e(TAG, "onPaySuccess: " + e.getMessage());
            }
        }

        @Override
        public void onPayFailure(String resultMsg, String orderId) {
            // The failure payload carries both orderId and resultMsg, so the script can match it
            // to the order it started.
            Log.e(TAG, "onPayFailure: " + resultMsg + "\norderId: " + orderId);

            if (!scriptInitialized) {
                Log.e(TAG, "onPayFailure: 脚本未初始化！");
            }

            try {
                JSONObject outObj = new JSONObject();
                outObj.put("orderId", orderId);
                outObj.put("resultMsg", resultMsg);
                JsbBridge.sendToScript("onPayFailure", outObj.toString());
            } catch (Exception e) {
                Log.e(TAG, "onPayFailure: " + e.getMessage());
            }
        }
    };

    /**
     * 游戏注销结果回调
     */
    private static final WXLogoutListener wxLogoutListener = new WXLogoutListener() {
        private final String TAG = WXLogoutListener.class.getSimpleName();

        @Override
        public void onLogoutSuccess() {
            Log.w(TAG, "onLogoutSuccess");

            if (!scriptInitialized) {
                Log.e(TAG, "onLogoutSuccess: 脚本未初始化！");
            }

            try {
                // Sent without a payload. wxUser is not cleared here, so a later submitData still
                // carries the previous uid.
                JsbBridge.sendToScript("onLogoutSuccess");
            } catch (Exception e) {
                Log.e(TAG, "onLogoutSuccess: " + e.getMessage());
            }
        }

        @Override
        public void onLogoutFailure(String resultMsg) {
            Log.e(TAG, "onLogoutFailure: " + resultMsg);

            // Only logs; the failure message is still forwarded below.
            if (!scriptInitialized) {
                Log.e(TAG, "onLogoutFailure: 脚本未初始化！");
            }

            try {
                JSONObject outObj = new JSONObject();
                outObj.put("resultMsg", resultMsg);
                JsbBridge.sendToScript("onLogoutFailure", outObj.toString());
            } catch (Exception e) {
                Log.e(TAG, "onLogoutFailure: " + e.getMessage());
            }
        }
    };

    /**
     * Called from the script side once it is ready to receive events. requireNonNull throws on the
     * caller's thread if gameActivity is not set yet; the registration itself runs on the UI
     * thread.
     */
    public static void init() {
        Log.w(TAG, "init");
        Objects.requireNonNull(GlobalVariables.gameActivity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A repeated call keeps the first registration but still falls through, so
                    // onInitSuccess is sent again whenever the SDK is ready.
                    if (scriptInitialized) {
                        Log.e(TAG, "不要重复调用初始化！");
                    } else {
                        JsbBridge.setCallback(jsbBridgeCallback);
                        scriptInitialized = true;
                    }

                    if (sdkInitialized) {
                        JsbBridge.sendToScript("onInitSuccess");
                    }
                } catch (Exception e) {
                    Log.e("showToast", e.getMessage());
                }
            }
        });
    }

    private static final JsbBridge.ICallback jsbBridgeCallback = new JsbBridge.ICallback() {
        private final String TAG = JsbBridge.ICallback.class.getSimpleName();

        /**
         * 处理来自脚本的调用，在 UI 线程上分发事件
         */
        @Override
        public void onScript(String event, String json) {
            // Script calls arrive off the UI thread; all SDK work is posted to the UI thread. json
            // is the JSON payload for pay and role events and is ignored otherwise.
            Objects.requireNonNull(GlobalVariables.gameActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.w(TAG, "onScript: " + event);
                        // Names are matched exactly and case-sensitively. Anything else is only
                        // logged, and a null event throws into the catch below.
                        if (event.equals("login")) {
                            login();
                        } else if (event.equals("logout")) {
                            logout();
                        } else if (event.equals("pay")) {
                            pay(json);
                        } else if (event.equals("createRole")) {
                            // A JSONException in submitData is rethrown as RuntimeException and
                            // lands in this catch, so a bad role payload is only logged.
                            submitData(SubmitData.TYPEID_CREATE_ROLE, json);
                        } else if (event.equals("upLV")) {
                            submitData(SubmitData.TYPEID_LEVELUP, json);
                        } else if (event.equals("enterGame")) {
                            submitData(SubmitData.TYPEID_ENTER_SERVER, json);
                        } else if (event.equals("adVideo")) {
                            adVideo();
                        } else {
                            Log.e(TAG, "未知事件: " + event);
                        }
                    } catch (Exception e) {
                        Log.e("showToast", e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * 上报角色数据
     *
     * @param typeId 上报类型 1:创建角色;2:角色升级;0:进入游戏
     * @param params JSON字符串
     */
    public static void submitData(int typeId, String params) {
        try {
            // The required keys are roleid, rolename, level, sid and vip, all read as strings. A
            // missing key throws before anything is submitted.
            JSONObject inObj = new JSONObject(params);
            String roleid = inObj.getString("roleid");
            String rolename = inObj.getString("rolename");
            String level = inObj.getString("level");
            String sid = inObj.getString("sid");
            String sname = inObj.getString("sid");
            String vip = inObj.getString("vip");

            SubmitData submitData = new SubmitData();
            // Null until a login has succeeded. Before that, the submission goes out without an
            // SDK uid.
            if (wxUser != null) {
                submitData.setSdkUid(wxUser.getUid());
            }

            /**
             * 上报类型
             */
            submitData.setTypeId(typeId);

            /**
             * 角色ID
             */
            submitData.setRoleId(roleid);

            /**
             * 角色名字
             */
            submitData.setRoleName(rolename);

            /**
             *  角色等级
             */
            submitData.setRoleLevel(level);

            /**
             *  角色所在区服ID
             */
            submitData.setZoneId(sid);

            /**
             *  角色所在区服名称
             */
            submitData.setZoneName(sname);

            /**
             * 角色VIP等级
             */
            submitData.setVip(vip);

            /**
             *  工会名称
             */
            submitData.setPartyName("默认");

            /**
             * 创建角色时间（毫秒），仅在创建角色时上报，否则为"0"
             */
            submitData.setCreateRoleTime(typeId == 1 ? "" + System.currentTimeMillis() : "0");

            /**
             * 上线时间
             */
            submitData.setOnLineTime("0");
            // submitRoleData takes no listener, so the script gets no confirmation of the report.
            WXCommPlatform.getInstance().submitRoleData(GlobalVariables.gameActivity, submitData);
        } catch (JSONException e) {
            // Wrapped unchecked, so callers need no throws clause. Calls routed through onScript
            // are caught there.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a new ad object for each request and does not check sdkInitialized. The script
     * receives onAdResult with "success" only from onRewarded, "fail" when loading fails and
     * "error" on playback errors. Other callback events are not overridden here, so they send
     * nothing.
     */
    public static void adVideo() {
        WXRewardVideoAd sdkVideoAd = new WXRewardVideoAd(GlobalVariables.gameActivity);
        sdkVideoAd.loadAndShow("通关双倍", new WXRewardVideoCallback() {
            @Override
            public void onRewarded() {
                Log.i("wx_out", "onRewarded...");
                JsbBridge.sendToScript("onAdResult", "success");
            }

            @Override
            public void onVideoLoadFailed(String message) {
                super.onVideoLoadFailed(message);
                Log.e("wx_out", "onVideoLoadFailed...");
                JsbBridge.sendToScript("onAdResult", "fail");
            }

            @Override
            public void onVideoError(String message) {
                super.onVideoError(message);
                Log.e("wx_out", "onVideoError...");
                JsbBridge.sendToScript("onAdResult", "error");
            }
        });
    }
}
