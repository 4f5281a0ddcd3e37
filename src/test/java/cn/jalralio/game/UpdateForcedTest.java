/*
 * Checks that a forced update offers only the update button after the agreement. The test taps it
 * and confirms that the file in the app's external downloads folder matches, byte for byte, the
 * package the backend serves. The package is then handed to the installer through the app's file
 * provider, and the game hears no callback while the update holds.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Backend;

/** Job 11, forced update: no putting it off; the button downloads the server's package and hands it to the installer. */
public class UpdateForcedTest extends GameTest {

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws IOException {
        Backend.setUpdate(true, true);
        GameRun.launch();
        GameRun.tap("p_bt_agree");
        assertEquals("游戏版本更新 | 1.0.1 | 立即更新 |", GameRun.text(GameRun.shownDialog()));
        // Drains earlier news so the index below points at news from the download.
        GameRun.harnessNews();

        GameRun.tap("wx_update_confirm");

        // The download lands as update.apk in the app-specific external downloads directory.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // Reads the package straight from the backend to compare with what was saved.
        try (InputStream served = new URL(Backend.url() + "/download/update.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // The second news entry after the tap is the install intent: a VIEW of the package MIME
        // type on a content URI from the game's file provider.
        assertTrue(GameRun.harnessNews().get(1).startsWith("outside app asked: android.intent.action.VIEW application/vnd.android.package-archive content://cn.jalralio.game.PWXFileProvider/"));
        // Not even init success reaches the game while the forced update blocks start-up.
        assertTrue(GameRun.events().isEmpty());
    }
}
