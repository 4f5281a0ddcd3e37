/*
 * Holds the game platform ID as a compile-time constant.
 */
package cn.jalralio.game;

public class TargetConfig {
    /**
     * 游戏平台 ID
     */
    public static final int GAME_PLATFORM_ID = 100;
}
