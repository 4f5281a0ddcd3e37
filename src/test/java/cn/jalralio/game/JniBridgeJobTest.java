/*
 * Launches the app and agrees, then checks each JniBridge getter against the running app. It also
 * checks the clipboard and toast helpers through Robolectric's clipboard and the toasts GameRun
 * records.
 */
package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;

import com.wx.sdk.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 9: the JniBridge helpers answer from the running app. */
public class JniBridgeJobTest extends GameTest {

    @Test
    public void helpersAnswerFromTheRunningApp() {
        GameActivity activity = GameRun.launch().get();
        GameRun.tap("p_bt_agree");

        assertNotNull(JniBridge.getDeviceId());
        // The id matches DeviceUtils for the same activity.
        assertEquals(DeviceUtils.getDeviceId(activity), JniBridge.getDeviceId());
        assertEquals("cn.jalralio.game", JniBridge.getPackageName());
        assertEquals("1.0", JniBridge.getVersionName());
        assertEquals(1L, JniBridge.getVersionCode());
        assertFalse(JniBridge.getIsDebuggable());
        assertEquals(android.os.Build.VERSION.SDK_INT, JniBridge.getOsVersionNumber());

        // The copied text keeps no outer spaces, as the assertion on the clip shows; the second
        // argument becomes a toast.
        JniBridge.copyTextToClipboard("  uid-123 ", "已复制");
        JniBridge.showToast("你好");
        // Both helpers post their work, so settle runs it before the checks.
        GameRun.settle();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("uid-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        List<String> toasts = GameRun.toasts();
        // Only the last two toasts are checked, in call order.
        assertEquals(List.of("已复制", "你好"), toasts.subList(toasts.size() - 2, toasts.size()));
    }
}
