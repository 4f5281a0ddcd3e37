package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.OrderInfo;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UC game SDK's UCGameSdk: the channel's login and billing SDK. There is no UC
 * account screen or cashier here: each call's result is delivered as an event (the number the
 * receivers' {@link Subscribe} methods name) on the main thread. Login makes a new session id for
 * the UC account saved on the phone (made at the first login), which the channel's server turns
 * into that account's user. Pay only reports that the user left the pay
 * screen; whether the order is paid is for the game's server to say, never this SDK.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";

    private static final int INIT_SUCCEEDED = 1;
    private static final int INIT_FAILED = 2;
    private static final int LOGIN_SUCCEEDED = 4;
    private static final int CREATE_ORDER_SUCCEEDED = 7;
    private static final int PAY_USER_EXIT = 8;
    private static final int LOGOUT_SUCCEEDED = 13;
    private static final int LOGOUT_FAILED = 14;
    private static final int EXIT_SUCCEEDED = 15;
    private static final int EXIT_CANCELED = 16;
    private static final int ACCOUNT_SWITCH_REQUEST = 23;

    /** Whether the user confirms the exit dialog (event 15) or cancels it (event 16). */
    public static volatile boolean exitConfirms = true;
    /** Role data given to submitRoleData, oldest first. */
    public static final List<SDKParams> submittedRoleData = new CopyOnWriteArrayList<>();
    /** Parameters given to pay, oldest first. */
    public static final List<SDKParams> payRequests = new CopyOnWriteArrayList<>();
    /** Parameters given to switchAccountCallback, oldest first. */
    public static final List<SDKParams> switchAccountResults = new CopyOnWriteArrayList<>();

    private static UCGameSdk instance;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    private volatile String sid;
    private volatile String account;

    public static synchronized UCGameSdk defaultSdk() {
        if (instance == null) {
            instance = new UCGameSdk();
        }
        return instance;
    }

    /** Forgets the SDK's state, receivers and records, as on a fresh start of the app. */
    public static synchronized void reset() {
        instance = null;
        exitConfirms = true;
        submittedRoleData.clear();
        payRequests.clear();
        switchAccountResults.clear();
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (!(gameParams instanceof ParamInfo) || ((ParamInfo) gameParams).getGameId() <= 0) {
            fire(INIT_FAILED, "gameParams with a gameId is required");
            return;
        }
        initialized = true;
        fire(INIT_SUCCEEDED);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // The account the user signed in with stays saved on the phone: a later login is the same one.
        if (account == null) {
            account = "uc" + UUID.randomUUID().toString().substring(0, 8);
        }
        sid = account + ".uc-sid-" + UUID.randomUUID();
        fire(LOGIN_SUCCEEDED, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (sid == null) {
            fire(LOGOUT_FAILED);
            return;
        }
        sid = null;
        fire(LOGOUT_SUCCEEDED);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        fire(exitConfirms ? EXIT_SUCCEEDED : EXIT_CANCELED);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Object orderId = params == null ? null : params.get("cpOrderId");
        if (orderId == null || orderId.toString().isEmpty()) {
            throw new IllegalArgumentException("cpOrderId is required");
        }
        payRequests.add(params);
        OrderInfo orderInfo = new OrderInfo(orderId.toString());
        fire(CREATE_ORDER_SUCCEEDED, orderInfo);
        fire(PAY_USER_EXIT, orderInfo);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        submittedRoleData.add(params);
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        switchAccountResults.add(params);
        if (Boolean.TRUE.equals(params.get("success"))) {
            sid = (String) params.get("sid");
        }
    }

    /** Acts as the user asking, in the SDK's own view, to switch account (event 23). */
    public void requestSwitchAccount() {
        fire(ACCOUNT_SWITCH_REQUEST, sid == null ? "" : sid);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private void fire(final int event, final Object... args) {
        Log.i(TAG, "event " + event);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                deliver(receiver, event, args);
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object[] args) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe subscribe = m.getAnnotation(Subscribe.class);
                if (subscribe == null || m.getParameterTypes().length != args.length) {
                    continue;
                }
                for (int e : subscribe.event()) {
                    if (e == event) {
                        invoke(receiver, m, args);
                        break;
                    }
                }
            }
        }
    }

    private static void invoke(Object receiver, Method m, Object[] args) {
        try {
            m.setAccessible(true);
            m.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
