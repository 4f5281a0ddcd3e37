/*
 * Listens for Wi-Fi and connectivity broadcasts and turns connectivity changes into onConnected or
 * onDisconnected calls on a stored listener. register stores the listener on the object it is
 * called on, but registers the singleton from getInstance; calling register on getInstance() puts
 * the listener on the object that receives broadcasts. Only CONNECTIVITY_ACTION reaches the
 * listener, and unregister removes the same singleton.
 */
package com.wx.s.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.wx.sdk.utils.LogUtils;

public class NetworkStateReceiver extends BroadcastReceiver {
    public static NetworkStateReceiver instance;
    /**
     * Set only by register; onReceive uses it for every connectivity broadcast that carries
     * network info.
     */
    public NetworkStateListener listener;

    public static NetworkStateReceiver getInstance() {
        if (instance == null) {
            synchronized (NetworkStateReceiver.class) {
                if (instance == null) {
                    instance = new NetworkStateReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            //这个监听wifi的打开与关闭，与wifi的连接无关
            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                networkInfo.getState();
            }
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Broadcasts without network info are ignored and notify nobody.
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {

                // Counts as connected only when the state is CONNECTED and the network is
                // available; any other state, such as CONNECTING, is reported as disconnected.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() &&
                        networkInfo.isAvailable()) {
                    // Only Wi-Fi and mobile connections are logged, but the listener is notified
                    // for every network type.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        LogUtils.i("TAG", getNetworkName(networkInfo.getType()) + "连上");
                    }
                    listener.onConnected();
                } else {
                    // For types other than Wi-Fi or mobile, getNetworkName returns "", so the log
                    // shows only the suffix.
                    LogUtils.i("TAG", getNetworkName(networkInfo.getType()) + "断开");
                    listener.onDisconnected();
                }
            }
        }
    }

    public void register(Context context,NetworkStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 监听wifi的打开与关闭
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 监听wifi的连接状态
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听网络的连接状态
        // 注册广播
        context.registerReceiver(NetworkStateReceiver.getInstance(), filter);
    }

    public void unregister(Context context) {
        // Unregisters the same singleton that register registered; unregistering a receiver that
        // is not registered makes Android throw IllegalArgumentException.
        context.unregisterReceiver(NetworkStateReceiver.getInstance());
    }

    // 根据传过来的int type转换成相应的字符串返回到外边
    public final String getNetworkName(int type) {
        // Stays "" for any type other than mobile or Wi-Fi.
        String name = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            name = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            name = "WIFI网络";
        }
        return name;
    }


    public interface NetworkStateListener {
        void onConnected();
        void onDisconnected();
    }
}
