package cn.jalralio.game;

import android.graphics.Color;

import com.wx.platform.WXSplashActivity;

/**
 * Example: a game's launcher as a subclass of the SDK's WXSplashActivity. It shows the splash
 * (this colour and the drawable wx_splash_img), and once the SDK has its server addresses and the
 * server's /switch/statusFlag, it starts the GMAIN activity of wxsdk.ini (cn.jalralio.game.GameActivity),
 * or TMAIN when the flag is false. A game declares it in its manifest as the MAIN/LAUNCHER activity.
 */
public class GameSplashActivity extends WXSplashActivity {

    /**
     * Overrides the splash background colour with white.
     */
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * Overrides how long the splash stays, as the number the base class reads.
     */
    @Override
    public int getSplashTime() {
        return 2000;
    }
}
