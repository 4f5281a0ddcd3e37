/*
 * Exit outcome callback: the game's own exit screen, a confirmed exit, or a failure message.
 */
package com.wx.platform.callback;

public interface WXExitListener {

    /**
     * 游戏自己的退出界面
     */
    void onGameExit();

    void onExitSuccess();

    void onExitFailure(String msg);
}
