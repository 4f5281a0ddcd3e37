/*
 * Splash screen that shows a full-screen image over a background colour and waits for platform
 * initialisation. It then asks the server for a status flag, starts one of two activities named in
 * the SDK settings and finishes itself. Subclasses supply the colour, and activity results and
 * permission results are passed on to WXCommPlatform. A failure in initialisation or in the flag
 * query only shows a toast and leaves the splash open.
 */
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wx.data.DataUploader;
import com.selrito.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;

public abstract class WXSplashActivity extends Activity {
    /**
     * 获取启动页的背景颜色
     */
    public abstract int getBackgroundColor();

    /**
     * 显示的时间
     */
    public abstract int getSplashTime();

    /**
     * 生命周期函数回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 生命周期函数回调
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSplashView();
    }

    /**
     * 生命周期函数回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WXCommPlatform.getInstance().onRequestPermissionsResult(WXSplashActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 设置闪屏页显示
     */
    public final void setupSplashView() {
        // setting launcher view background color
        final RelativeLayout layout = new RelativeLayout(this);
        int backgroundColor = getBackgroundColor();
        layout.setBackgroundColor(backgroundColor);

        // init launcher layout parameter
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        final ImageView iv_splash = new ImageView(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        // The image fills the layout, and the layout fills the window.
        layout.addView(iv_splash, lp);
        this.setContentView(layout, rllp);

        // 获取闪屏页预设图
        int bgId = this.getResources().getIdentifier("wx_splash_img", "drawable", getPackageName());
        if (bgId != 0) {
            iv_splash.setImageResource(bgId);
        }

        // Launching proceeds only after onInitSuccess, so the flag query never starts before
        // initialisation completes.
        WXCommPlatform.getInstance().onLauncher(WXSplashActivity.this, new WXInitListener() {
            @Override
            public void onInitSuccess() {
                initAndLaunch();
            }

            @Override
            public void onInitFailure(String reason) {
                Toast.makeText(WXSplashActivity.this, "初始化失败,请重新启动", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化相关的数据，并进入游戏的入口
     */
    public final void initAndLaunch() {
        // 根据配置获取入口类名并启动
        DataUploader.queryStatusFlag(new WXCommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                // Both names are read from the settings: a true flag launches GMAIN and a false
                // one launches TMAIN.
                WXSetting setting = WXControlCenter.getInstance().getWxSetting();
                String gmain = setting.getString("GMAIN");
                String tmain = setting.getString("TMAIN");
                if (isSuccess) {
                    startActivityByName(gmain);
                } else {
                    startActivityByName(tmain);
                }
            }

            @Override
            public void onFailure(String cause) {
                Toast.makeText(WXSplashActivity.this, "初始化失败,请重新启动", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转到子游戏的开始类，并且finish闪屏页
     *
     * @param className activity 子游戏的启动activity
     */
    public final void startActivityByName(String className) {
        try {
            // className must be a fully qualified activity class. If it cannot be loaded, the
            // exception is printed and the splash is not finished.
            Class<?> cls = Class.forName(className);

            // A missing anim resource gives 0, which means no custom transition is applied.
            int fadeIn = getResources().getIdentifier("p_fade_in", "anim", getPackageName());
            int fadeOut = getResources().getIdentifier("p_fade_out", "anim", getPackageName());
            startActivity(new Intent(WXSplashActivity.this, cls));
            overridePendingTransition(fadeIn, fadeOut);
            // Finishing removes the splash from the back stack, so Back does not return to it.
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
