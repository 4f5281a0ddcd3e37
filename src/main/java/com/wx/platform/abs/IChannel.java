/*
 * Runs a game channel's login and payment steps on top of the WX SDK and WXControlCenter. Each
 * login method registers a create-user listener, calls one of the SDK's createUser variants, and
 * on success builds a WXUser and hands it to the control center or to the caller's callback.
 * Payments go through uploadOrder: it reports and uploads the order, deletes its local record, and
 * starts one or more ad payments from the server's JSON reply. queryPayHandler re-checks locally
 * stored orders and sends the confirmed ones back through uploadOrder. Static fields hold the
 * current channel id and name, the singleton, and the ids of orders already uploaded in this
 * process.
 */
package com.wx.platform.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.data.DataUploader;
import com.wx.p.helper.UserFactory;
import com.wx.report.AdController;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.selrito.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PQueryOrderResult;
import com.wx.sdk.common.PDBRecoderHelper;
import com.wx.sdk.model.RecorderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IChannel extends IPlugin {
    /**
     * Set only by setChannelProperty; queryPayHandler uses it to select stored records and
     * uploadOrder sends it with each upload, so a login must have run first.
     */
    public static String channel_id;
    public static IChannel instance;

    public static String channel_name;
    /**
     * Written by the login paths; the ones based on tokens later overwrite it with the SDK's
     * channel user id.
     */
    public static String channelId;
    /**
     * Shared across instances for the life of the process and never cleared here, so an order id
     * is reported to the user-pay tracker at most once per run.
     */
    public static List<String> uploadedOrderIds = new ArrayList<>();
    /**
     * Counts outstanding order queries; while it is above zero queryPayHandler returns early, so
     * two query rounds never overlap.
     */
    public int pendingOrderCount = 0;

    public static void authenticateUser(IChannel channel, WXUser user) {
        channel.startAuthentication(user);
    }

    /**
     * Both callbacks complete the login with the same user, so login succeeds whether
     * authentication is cancelled or succeeds.
     */
    public final void startAuthentication(final WXUser user) {
        LogTools.e("", "loading wx authenticate");
        WXControlCenter.getInstance().authenticate(new WXAuthenticateCallListener() {
            @Override
            public void onAuthenticationCancel() {
                WXControlCenter.getInstance().onLoginSuccess(user);
            }

            @Override
            public void onAuthenticationSucceed(String result) {
                WXControlCenter.getInstance().onLoginSuccess(user);
            }
        });
    }

    /**
     * Loads the concrete channel by reflection through its public no-arg constructor and caches
     * it; on failure it returns null and leaves instance unset, so the next call tries again.
     */
    public static IChannel getInstance() {
        try {
            if (instance == null)
                instance = (IChannel) Class.forName("com.wx.channel.Channel").getConstructor(
                        new Class[0]).newInstance(new Object[0]);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        return instance;
    }

    @Override
    public void exit(Activity activity) {
        WXControlCenter.getInstance().onGameExit();
    }

    @Override
    @Deprecated
    public void onLoginLow(String userId, String userName, final Map<String, String> extras, final WXUserCallBackListener callback) {
        // A login needs a non-empty user id and a non-null extras map, because extras is later
        // written with the uid.
        if (!TextUtils.isEmpty(userId) && extras != null) {
            channelId = userId;
            setChannelProperty(userId, userName);
            final String channelId = userId;
            // The listener must be registered before createUser, because the SDK reports the
            // result only to the listener that is current at that time.
            WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {
                @Override
                public void onCreateFailure(String errMsg) {
                    WXControlCenter.getInstance().onLoginFailure(errMsg);
                }

                @Override
                public void onCreateSuccess(String userId, String userName, String userSex, String userAge, String userNi, String authFlag) {
                    // The uid comes from the id passed in, not from the value returned by the SDK;
                    // the local final copy shadows the static channelId.
                    extras.put("uid", channelId);
                    WXUser wxUser = UserFactory.createUser(channelId, userName, userSex, userAge, userNi, extras);
                    // A non-empty authFlag sends the user to authentication first; otherwise login
                    // finishes at once.
                    if (!TextUtils.isEmpty(authFlag)) {
                        if (callback == null)
                            IChannel.authenticateUser(IChannel.this, wxUser);
                        else
                            callback.authenticate(wxUser);
                    } else {
                        WXControlCenter.getInstance().onLoginSuccess(wxUser);
                    }
                }
            });
            WXSDK.getInstance().createUser(userId, userName);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }

    @Override
    public void onLoginNew(String userId, String userName, final Map<String, String> extras, final WXUserCallBackListener callback) {
        if (!TextUtils.isEmpty(userId) && extras != null) {
            channelId = userId;
            final String channelId = userId;
            final String channelName = userName;
            WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {
                @Override
                public void onCreateFailure(String errMsg) {
                    WXControlCenter.getInstance().onLoginFailure(errMsg);
                }

                @Override
                public void onCreateSuccess(String channelUid, String channelUname, String cpSp, String platformChannelType, String serverId, String result) {
                    LogTools.e("Point", "onCreateSuccess... idcard ===> " + result);
                    String tempChannelId;
                    // With the "low" setting on, the original id and name passed in become the
                    // user's identity; otherwise the identity returned by the SDK is used. Extras
                    // always get the SDK's channelUid either way.
                    if (WXControlCenter.getInstance().getWxSetting().getBoolean("low")) {
                        tempChannelId = channelId;
                        setChannelProperty(tempChannelId, channelName);
                    } else {
                        setChannelProperty(channelUid, channelUname);
                        tempChannelId = channelUid;
                    }
                    extras.put("uid", channelUid);
                    WXUser wxUser = UserFactory.createUser(tempChannelId, channelUname, cpSp, platformChannelType, serverId, extras);
                    if (callback == null)
                        WXControlCenter.getInstance().onLoginSuccess(wxUser);
                    else
                        callback.authenticate(wxUser);
                }
            });
            WXSDK.getInstance().createUser(userId, userName);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }

    public void onLoginNew2(String tokenType, final String tokenvalue, String token, final Map<String, String> extras, final WXUserCallBackListener callback) {
        // Either tokenType or token may be empty, but not both.
        if ((!TextUtils.isEmpty(tokenType) || !TextUtils.isEmpty(token)) && extras != null) {
            // Holds tokenType only until success, when it is replaced by the SDK's channel user
            // id.
            channelId = tokenType;
            WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {
                @Override
                public void onCreateFailure(String errMsg) {
                    WXControlCenter.getInstance().onLoginFailure(errMsg);
                }

                @Override
                public void onCreateSuccess(String channelId, String channelName, String cpChannelId, String cpChannelName, String userName, String token) {
                    LogTools.e("Point", "onCreateSuccess... idcard ===> " + token);
                    // The parameter channelId shadows the static field, so the field has to be
                    // named through the class here.
                    IChannel.channelId = WXSDK.getInstance().getChannelUserId();
                    String tempChannelId = channelId;
                    // In "low" mode both the id and the property come from the SDK's channel user
                    // id, and tokenvalue stands in as the display name.
                    if (WXControlCenter.getInstance().getWxSetting().getBoolean("low")) {
                        tempChannelId = WXSDK.getInstance().getChannelUserId();
                        setChannelProperty(WXSDK.getInstance().getChannelUserId(), tokenvalue);
                    } else {
                        setChannelProperty(channelId, channelName);
                    }
                    extras.put("uid", channelId);
                    WXUser wxUser = UserFactory.createUser(tempChannelId, channelName, cpChannelId, cpChannelName, userName, extras);
                    if (callback == null)
                        WXControlCenter.getInstance().onLoginSuccess(wxUser);
                    else {
                        callback.authenticate(wxUser);
                    }
                }
            });
            WXSDK.getInstance().createUser2(tokenType, tokenvalue, token);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }

    /**
     * Same flow as onLoginNew2, except that userId is also passed to createUser3.
     */
    public void onLoginNew3(String tokenType, final String tokenvalue, String token, String userId, final Map<String, String> extras, final WXUserCallBackListener callback) {
        if ((!TextUtils.isEmpty(tokenType) || !TextUtils.isEmpty(token)) && extras != null) {
            channelId = tokenType;
            WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {
                @Override
                public void onCreateFailure(String errMsg) {
                    WXControlCenter.getInstance().onLoginFailure(errMsg);
                }

                @Override
                public void onCreateSuccess(String channelId, String channelName, String cpChannelId, String cpChannelName, String userName, String token) {
                    LogTools.e("Point", "onCreateSuccess... idcard ===> " + token);
                    IChannel.channelId = WXSDK.getInstance().getChannelUserId();
                    String tempChannelId = channelId;
                    if (WXControlCenter.getInstance().getWxSetting().getBoolean("low")) {
                        tempChannelId = WXSDK.getInstance().getChannelUserId();
                        setChannelProperty(WXSDK.getInstance().getChannelUserId(), tokenvalue);
                    } else {
                        setChannelProperty(channelId, channelName);
                    }
                    extras.put("uid", channelId);
                    WXUser wxUser = UserFactory.createUser(tempChannelId, channelName, cpChannelId, cpChannelName, userName, extras);
                    if (callback == null)
                        WXControlCenter.getInstance().onLoginSuccess(wxUser);
                    else {
                        callback.authenticate(wxUser);
                    }
                }
            });
            WXSDK.getInstance().createUser3(tokenType, tokenvalue, token, userId);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }

    @Override
    public void onWxLogin(String cpSp, String platformChannelType, String serverId, Map<String, String> extras) {
        // Logs in directly with no SDK call: cpSp serves as the channel id, the uid in extras and
        // the user id all at once.
        if (!TextUtils.isEmpty(cpSp) && extras != null) {
            setChannelProperty(cpSp, platformChannelType);
            channelId = cpSp;
            extras.put("uid", cpSp);
            WXUser user = UserFactory.createUser(cpSp, platformChannelType, serverId, "116", "WX", extras);
            WXControlCenter.getInstance().onLoginSuccess(user);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }


    @Override
    public void payHandler(String orderId, String price) {
        // Takes the current role data and pay info from the singletons at the moment of payment.
        uploadOrder(orderId, price, AdController.getInstance().getSubmitData(), WXControlCenter.getInstance().getPayInfo());
    }

    public void queryPayHandler() {
        if (pendingOrderCount > 0) {
            LogTools.i("iii", "queryOrderResult...... " + pendingOrderCount);
            return;
        }
        // Records are keyed by the current channel_id, so only this user's stored orders are
        // checked again.
        List<RecorderInfo> infos = PDBRecoderHelper.getInstance().selectAll(channel_id);
        if (infos != null) {
            // The count starts at the number of records and drops once per expired record and once
            // per query callback, so it reaches zero only after every query has answered.
            pendingOrderCount = infos.size();
            for (final RecorderInfo recorder : infos) {
                // Pay time is in seconds, so the current millisecond time is divided by 1000. With
                // payTime 1000 and a cache duration of 600, the record expires once the time
                // passes 1600, and it is deleted without being queried.
                if (recorder.getPayTime() + AdController.cacheDurationSeconds < System.currentTimeMillis() / 1000L) {
                    LogTools.e("iii", "queryOrderResult... timeout " + recorder.getCpOrderId());
                    pendingOrderCount--;
                    PDBRecoderHelper.getInstance().delete(recorder.getCpOrderId());
                    continue;
                }
                LogTools.i("iii", "queryOrderResult... " + recorder.getCpOrderId());
                WXSDK.getInstance().queryOrderResult(recorder.getUid(), recorder.getP8OrderId(), new PQueryOrderResult() {
                    @Override
                    public void onSuccess(boolean result) {
                        // The count drops before the result is checked, so failed lookups also
                        // free the guard.
                        --pendingOrderCount;
                        if (!result) {
                            LogTools.i("iii", "queryOrderResult... fail " + "order " + recorder.getCpOrderId());
                            return;
                        }
                        // The stored record lacks some fields, so fixed values fill in ratio,
                        // goods count and a default role level; the role level is replaced when
                        // submit data exists.
                        WXPayInfo payInfo = new WXPayInfo();
                        payInfo.setProductId(recorder.getProductId());
                        payInfo.setProductName(recorder.getProductName());
                        payInfo.setProductDesc(recorder.getProductName());
                        payInfo.setRatio(10);
                        payInfo.setOrderId(recorder.getCpOrderId());
                        payInfo.setRoleId(recorder.getRoleid());
                        payInfo.setRoleName(recorder.getRolename());
                        payInfo.setRoleLevel("1");
                        payInfo.setServerId(recorder.getServerid());
                        payInfo.setServerName(recorder.getServerid());
                        payInfo.setGoodsCount(1);
                        payInfo.setExtraInfo(recorder.getExtraInfo());
                        // Money must parse as a whole number and is scaled by 100, so "6" becomes
                        // 600.
                        payInfo.setPrice(Integer.parseInt(recorder.getMoney()) * 100);
                        SubmitData submitData = AdController.getInstance().getSubmitData();
                        if (submitData != null) {
                            payInfo.setRoleLevel(submitData.getRoleLevel());
                        }
                        IChannel.uploadPayOrder(IChannel.this, recorder.getCpOrderId(), recorder.getMoney(), submitData, payInfo);
                    }

                    @Override
                    public void onError() {
                        --pendingOrderCount;
                    }
                });
            }
        }
    }

    @Override
    public void setChannelProperty(String channelId, String channelName) {
        // Empty names fall back to a fixed prefix followed by the id, so there is always a display
        // name.
        channel_id = channelId;
        if (TextUtils.isEmpty(channelName))
            channel_name = "用户" + channelId;
        else
            channel_name = channelName;
    }

    /**
     * Post-decrement, so it returns the count as it was before the decrement; a count of 3 returns
     * 3 and leaves 2.
     */
    public static int decrementPendingOrderCount(IChannel channel) {
        return channel.pendingOrderCount--;
    }

    public static void uploadPayOrder(IChannel channel, String orderId, String price, SubmitData submitData, WXPayInfo payInfo) {
        channel.uploadOrder(orderId, price, submitData, payInfo);
    }

    public final void uploadOrder(final String orderId, final String price, final SubmitData submitData, final WXPayInfo payInfo) {
        // The client-side success report and the retry count are set before the upload, whatever
        // the server answers.
        DataUploader.reportClientPaySuccess(orderId);
        DataUploader.checkAdOrderRetries = 3;
        DataUploader.uploadSdkPay(IChannel.channel_id, orderId, price, new WXCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The local record is deleted before the duplicate check, so a repeated success
                // still clears storage but skips the reporting below.
                PDBRecoderHelper.getInstance().delete(orderId);
                if (getUploadedOrderIds() != null) {
                    if (getUploadedOrderIds().contains(orderId)) {
                        LogTools.e("wx_data", "payHandler order had uploaded " + orderId);
                        return;
                    }
                    getUploadedOrderIds().add(orderId);
                }
                // The pay is reported before the reply is parsed, so a malformed reply still
                // counts as a user pay.
                DataUploader.reportUserPay(submitData,
                        payInfo, orderId, price);
                String roleId = payInfo.getRoleId();
                try {
                    JSONObject obj = new JSONObject(result);
                    // "data" is read before result is checked, so a reply without it falls into
                    // the JSONException handler, even on the error branch.
                    JSONObject obj_data = obj.getJSONObject("data");
                    // Ad payments start only when both result and isPay are 0.
                    if (obj.getInt("result") == 0) {
                        if (obj_data.getInt("isPay") == 0) {
                            LogTools.e("wx_data", "payHandler order upload success 0 " + "isNull: " + obj_data.isNull("split_count"));
                            // Without split_count, one payment of data.price starts; with it, one
                            // payment starts per entry, so [30, 70] triggers startPay twice, with
                            // "30" and "70".
                            if (obj_data.isNull("split_count")) {
                                LogTools.e("wx_data", "payHandler. order upload  " + obj_data.getInt("price"));
                                AdController.getInstance().startPay(obj_data.getInt("price") + "", channel_id, roleId, payInfo);
                            } else {
                                JSONArray jo_array = obj_data.getJSONArray("split_count");
                                for (int i = 0; i < jo_array.length(); i++) {
                                    LogTools.e("wx_data", "payHandler order upload  " + jo_array.getInt(i));
                                    AdController.getInstance().startPay(jo_array.getInt(i) + "", channel_id, roleId, payInfo);
                                }
                            }
                        } else {
                            LogTools.e("wx_data", "payHandler order upload failure 1");
                        }
                    } else {
                        LogTools.e("wx_data", "order upload failure");
                        LogTools.e("wx_data", obj_data.getString("errorcode"));
                        LogTools.e("wx_data", obj_data.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    LogTools.e("wx_data", "payHandler order upload failure: JSONException " + e1.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    public static List getUploadedOrderIds() {
        return uploadedOrderIds;
    }
}
