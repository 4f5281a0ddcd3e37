/*
 * Forwards each Android lifecycle and system callback of the game's main Cocos activity to two SDK
 * layers: SDKWrapper and the WXCommPlatform singleton. Each call is also logged under the class
 * name. onCreate publishes the instance through GlobalVariables.gameActivity, so that static
 * helpers can post work to it. The order relative to the superclass differs by callback: most
 * notify the SDKs after super, while onStart, onRestoreInstanceState, onSaveInstanceState,
 * onConfigurationChanged and onLowMemory notify SDKWrapper first. The back key does not go to the
 * default handling; it is routed into the platform's exit call with Play800Bridge's listener.
 */
package cn.jalralio.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;
import com.wx.platform.WXCommPlatform;

public class GameActivity extends CocosActivity {
    private final String TAG = GameActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w(TAG, " onCreate");
        // Set before super.onCreate, so the static reference is already available while the
        // superclass sets itself up.
        GlobalVariables.gameActivity = this;
        super.onCreate(savedInstanceState);

        // SDKWrapper is initialised with this activity before the platform's onCreate; the
        // platform reports its init outcome to Play800Bridge.wxInitListener.
        SDKWrapper.shared().init(this);
        // init the platform when the activity is created
        WXCommPlatform.getInstance().onCreate(this, Play800Bridge.wxInitListener);
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, " onDestroy");
        super.onDestroy();

        // 如果不是退出程序
        if(!isTaskRoot()){
            return;
        }
        SDKWrapper.shared().onDestroy();
        // recycle the platform, call when the application for exit
        WXCommPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        Log.w(TAG, " onPause");
        super.onPause();

        SDKWrapper.shared().onPause();
        WXCommPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        Log.w(TAG, " onResume");
        super.onResume();

        SDKWrapper.shared().onResume();
        WXCommPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        Log.w(TAG, " onStop");
        super.onStop();

        SDKWrapper.shared().onStop();
        WXCommPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        Log.w(TAG, " onStart");
        // SDKWrapper hears about the start before the superclass does, while the platform is
        // notified afterwards.
        SDKWrapper.shared().onStart();
        super.onStart();

        WXCommPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.w(TAG, " onRestoreInstanceState");
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);

        WXCommPlatform.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onRestart() {
        Log.w(TAG, " onRestart");
        super.onRestart();

        SDKWrapper.shared().onRestart();
        WXCommPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.w(TAG, " onNewIntent");
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
        WXCommPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onLowMemory() {
        Log.e(TAG, " onLowMemory");
        // Only SDKWrapper is notified here; the platform receives no low-memory call.
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        Log.w(TAG, " onBackPressed");
        // super.onBackPressed is not called; what happens on back is left to the platform's exit
        // call, whose outcome arrives at Play800Bridge.wxExitListener.
        WXCommPlatform.getInstance().exit(this, true, Play800Bridge.wxExitListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.w(TAG, " dispatchKeyEvent");
        // 监听 手机返回按钮按下事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.w(TAG, " onRequestPermissionsResult");
        // Permission results go only to the platform, not to super or to SDKWrapper.
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, " onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.w(TAG, " onSaveInstanceState");
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);

        WXCommPlatform.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.w(TAG, " onConfigurationChanged");
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        WXCommPlatform.getInstance().onConfigurationChanged(this, newConfig);
    }

}
