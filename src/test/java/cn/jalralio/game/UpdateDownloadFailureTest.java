package cn.jalralio.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import backend.Backend;

/** Job 11, forced update: a download that fails offers a retry on the button rather than hanging. */
public class UpdateDownloadFailureTest extends GameTest {

    @Test
    public void aFailedDownloadOffersARetry() {
        Backend.setUpdate(true, true);
        GameRun.launch();
        GameRun.tap("p_bt_agree");

        // Stopping the backend after the update dialog is up makes the download fail, not the
        // version check.
        Backend.stop();
        GameRun.tap("wx_update_confirm");
        assertEquals("游戏版本更新 | 1.0.1 | 下载失败,点击重试 |", GameRun.text(GameRun.shownDialog()));
    }
}
