package cn.jalralio.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.wx.p.helper.OnlineTimerHelper;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.utils.CaptchaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGRewardVideoAd;
import cn.uc.gamesdk.UCGameSdk;

/**
 * The game's start (README): GameApplication, then GameActivity, with the stand-ins running, under
 * Robolectric. It plays the Cocos engine's part and no more: Play800Bridge.init() as the script
 * does, then one input line at a time from the file named by -Dstart.input:
 * <pre>
 *   login | logout | adVideo | pay {json} | createRole {json} | upLV {json} | enterGame {json}
 *   tap &lt;view id name&gt; [item n of that list] | type &lt;view id name&gt; &lt;text, {sms}, {captcha}&gt; | back | wait &lt;seconds&gt;
 *   jni &lt;method&gt; [args] | call &lt;name&gt; [json] | channel switchAccount | wechat &lt;code&gt;
 * </pre>
 * After each line it lets the app settle, prints the script events, toasts and dialogs that
 * appeared, and saves a PNG of the screen (every window, the top one last) under target/start/.
 * With -Dstart.shell=h5 it starts the H5 shell, HhMainActivity2, instead (no script init); the line
 * {@code js <type> <json>} is then the page's script, and page loads and what the app sent to the
 * page print too (H5Page).
 * The start flags (-Dstart.*, README) set the stand-ins before the app starts. Once the app ends
 * its process, the run says so and stops. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = H5Page.class)
public class GameStart {

    /**
     * Relative to the working directory; each run's screenshots land here.
     */
    private final File dir = new File("target/start");
    /**
     * Numbers the screenshots in order, padded to two digits: the third shot, after a "tap" line,
     * is "02-tap.png".
     */
    private int shot;
    /**
     * Indexes into Backend.reports() and UCGameSdk.submittedRoleData already printed. show()
     * prints only what lies past them, so those lists must only grow.
     */
    private int seenReports;
    private int seenRoleData;
    /**
     * The last timer state printed. It starts as "off", so a timer that is off at the start prints
     * nothing.
     */
    private String onlineTimer = "off";
    /**
     * Set once, so the finished activity is reported once, not after every later line.
     */
    private boolean finished;

    /** What a report line shows of a report's params. */
    private static final Set<String> REPORT_KEYS = Set.of("event", "mode", "type", "status", "uid", "roleid", "rolelevel", "order_id", "orderid",
            "price", "amount", "refused");

    @Test
    public void run() throws IOException, ClassNotFoundException {
        // There is no default script; a run without one stops here.
        String input = System.getProperty("start.input");
        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException("name the input file: -Dstart.input=<file>");
        }
        dir.mkdirs();
        // The input is read before the old PNGs go, so a missing file throws and leaves the last
        // run's screenshots in place.
        List<String> lines = Files.readAllLines(new File(input).getAbsoluteFile().toPath(), StandardCharsets.UTF_8);
        // Only this run's screenshots stay, numbered again from 00.
        for (File old : dir.listFiles((d, name) -> name.endsWith(".png"))) {
            old.delete();
        }
        // The backend must be up before flags() sets its answers. The finally stops it even when a
        // line throws.
        Backend.start();
        try {
            // Flags go before launch, because the app reads them as it starts.
            flags();
            say("> start");
            if ("h5".equals(System.getProperty("start.shell"))) {
                GameRun.launchH5();
            } else if (System.getProperty("start.splash") != null) {
                // The game's launcher is its WXSplashActivity subclass: its first screen, then the rest.
                GameRun.launch(Class.forName(System.getProperty("start.splash")).asSubclass(Activity.class));
                // Shoots the launcher's first screen before settling lets it move on.
                show("splash");
                GameRun.settle();
            } else {
                GameRun.launch();
            }
            show("start");
            for (String line : lines) {
                line = line.trim();
                // Blank lines and "#" lines are neither echoed nor shot.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // After the process ends, each remaining line is still echoed, so the output
                // accounts for every line.
                if (GameRun.processEnded()) {
                    say("> " + line + "  (not run: the app's process has ended)");
                    continue;
                }
                say("> " + line);
                // Only ProcessEnded is caught, and show() reports it. Any other exception ends the
                // whole run.
                try {
                    step(line);
                } catch (GameRun.ProcessEnded e) {
                    // Shown below.
                }
                show(line);
            }
        } finally {
            Backend.stop();
        }
    }

    /** The start flags: what the stand-ins answer, set before the app starts. */
    private static void flags() {
        // Boolean.getBoolean is true only for "true". The value "h5" leaves the ordinary config up
        // and takes only the H5 config down.
        boolean down = Boolean.getBoolean("start.configDown");
        Backend.setConfigDown(down, down);
        if ("h5".equals(System.getProperty("start.configDown"))) {
            Backend.setH5ConfigDown(true, true);
        }
        // Left unset, the backend keeps its own answer. Any value but "true" turns the switch off.
        if (System.getProperty("start.channelLogin") != null) {
            Backend.setLoginSwitch(Boolean.getBoolean("start.channelLogin"));
        }
        if (System.getProperty("start.payWays") != null) {
            Backend.setPayWays(System.getProperty("start.payWays").split(","));
        }
        if (System.getProperty("start.notice") != null) {
            Backend.setNotice(System.getProperty("start.notice"));
        }
        // Any value offers an update; only "forced" makes it forced.
        if (System.getProperty("start.update") != null) {
            Backend.setUpdate(true, "forced".equals(System.getProperty("start.update")));
        }
        if (System.getProperty("start.agreement") != null) {
            // Any value but "off" turns the agreement on.
            Backend.setAgreement(!"off".equals(System.getProperty("start.agreement")), 1);
        }
        if (System.getProperty("start.statusFlag") != null) {
            Backend.setStatusFlag(Boolean.getBoolean("start.statusFlag"));
        }
        // Always assigned, so an unset flag means confirm, not whatever was there before.
        UCGameSdk.exitConfirms = !"cancel".equals(System.getProperty("start.exit"));
        // "fail" and "error" are exclusive: an ad either gets no fill or fails while playing.
        NGAdSdk.noFill = "fail".equals(System.getProperty("start.ad"));
        NGRewardVideoAd.playFails = "error".equals(System.getProperty("start.ad"));
        // Integer.getInteger gives 0 when the flag is unset or not a number.
        Backend.refuseReports(Integer.getInteger("start.refuseReports", 0));
        Backend.setGamePageDown(Boolean.getBoolean("start.pageDown"));
        if (Boolean.getBoolean("start.captcha")) {
            WXControlCenter.getInstance().getWxSetting().putString("captcha_status", "1");
        }
        if (System.getProperty("start.wechat") != null) {
            WXControlCenter.getInstance().getWxSetting().putString("wxAppID", System.getProperty("start.wechat"));
            Backend.setWxAppLogin(true);
            WeChatApp.install();
        }
        if (System.getProperty("start.playTime") != null) {
            // A non-numeric value throws here, before the app starts.
            Backend.setMinorPlayTime(Integer.parseInt(System.getProperty("start.playTime")));
        }
        if (Boolean.getBoolean("start.debugMode")) {
            // As if the game's wxsdk.ini said debug_mode=1.
            WXControlCenter.getInstance().getWxSetting().putString(WXSetting.DEBUG_MODE, "1");
        }
        if (Boolean.getBoolean("start.userAgreed")) {
            // The game's own call before WXCommPlatform.onCreate: the user agreed in an earlier run.
            WXCommPlatform.getInstance().setUserAgreed(true);
        }
    }

    private void step(String line) {
        // A limit of 3 keeps the rest of the line whole: "type name hello world" types "hello
        // world".
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                if (words.length > 2) {
                    // The third word must be an item number; anything else throws
                    // NumberFormatException and stops the run.
                    GameRun.tapItem(words[1], Integer.parseInt(words[2]));
                } else {
                    GameRun.tap(words[1]);
                }
                break;
            case "type":
                String text = words.length > 2 ? words[2] : "";
                // Placeholders are filled at the moment the line runs, so the code is whichever
                // one was sent last.
                GameRun.type(words[1], text.replace("{sms}", String.valueOf(Backend.lastSmsCode(null)))
                        .replace("{captcha}", String.valueOf(CaptchaUtils.getInstance().code)));
                break;
            case "back":
                GameRun.back();
                break;
            case "wait":
                // A missing or non-numeric seconds value throws and stops the run.
                GameRun.pass(Integer.parseInt(words[1]));
                break;
            case "jni":
                say("  jni " + words[1] + ": " + jni(words[1], words.length > 2 ? words[2] : ""));
                // Settled here because the reflective call does not settle by itself.
                GameRun.settle();
                break;
            case "js":
                H5Page.js(words[1], words.length > 2 ? words[2] : null);
                break;
            case "call":
                GameCalls.call(words[1], words.length > 2 ? words[2] : null);
                break;
            case "channel":
                if (!"switchAccount".equals(words[1])) {
                    throw new IllegalArgumentException("channel switchAccount is the one channel line");
                }
                // The user switches account in the channel's own UI.
                UCGameSdk.defaultSdk().requestSwitchAccount();
                GameRun.settle();
                break;
            case "wechat":
                // The WeChat app answers the open SDK's auth request, the user having agreed.
                try {
                    say("  " + WeChatApp.answer(words[1]));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                break;
            default:
                // Split again with limit 2 so JSON containing spaces reaches the script whole:
                // "pay {"a": 1}" passes {"a": 1}.
                String[] command = line.split("\\s+", 2);
                GameRun.script(command[0], command.length > 1 ? command[1] : null);
        }
    }

    /**
     * The script's call of a JniBridge static method through the engine's reflection: the method
     * with that name and as many parameters as there are arguments (words, or "quoted text"),
     * each argument read as the parameter's type. Answers what it returns.
     */
    private static String jni(String name, String args) {
        List<String> values = new ArrayList<>();
        // A quoted run or a run of non-spaces. Quotes cannot be escaped, so an argument cannot
        // contain one: a "b c" 3 gives [a, b c, 3]. Empty args give no values and pick the
        // no-parameter method.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(args);
        while (m.find()) {
            values.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        // The first method matching name and parameter count is called. Among overloads with the
        // same count, getMethods gives no fixed order.
        for (Method method : JniBridge.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != values.size()) {
                continue;
            }
            Object[] given = new Object[values.size()];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < given.length; i++) {
                String v = values.get(i);
                // Only boolean, int and long are converted, and any other parameter gets the raw
                // string. Boolean.parseBoolean reads anything but "true" as false.
                given[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(v)
                        : types[i] == int.class ? (Object) Integer.parseInt(v)
                        : types[i] == long.class ? (Object) Long.parseLong(v) : v;
            }
            try {
                // A null receiver, so only static methods can be called.
                Object answer = method.invoke(null, given);
                return method.getReturnType() == void.class ? "done" : String.valueOf(answer);
            } catch (ReflectiveOperationException e) {
                // The method's own exception is the cause. It is printed rather than thrown, so
                // the run goes on.
                return "threw " + (e.getCause() != null ? e.getCause() : e);
            }
        }
        // An unknown name or arity is not caught in run(), so it ends the run.
        throw new IllegalArgumentException("JniBridge has no " + name + " with " + values.size() + " parameters");
    }

    private void show(String line) throws IOException {
        for (String s : GameRun.harnessNews()) {
            say("  " + s);
        }
        List<Map<String, String>> reports = Backend.reports();
        for (; seenReports < reports.size(); seenReports++) {
            // The copy is sorted by key and trimmed; the backend's map is untouched. "path" is
            // read from the original because it is not in REPORT_KEYS.
            Map<String, String> report = new TreeMap<>(reports.get(seenReports));
            report.keySet().retainAll(REPORT_KEYS);
            say("  report at the stand-in: " + reports.get(seenReports).get("path") + " " + report);
        }
        for (; seenRoleData < UCGameSdk.submittedRoleData.size(); seenRoleData++) {
            say("  role data to the channel (UC): " + new TreeMap<>(UCGameSdk.submittedRoleData.get(seenRoleData)));
        }
        OnlineTimerHelper timer = OnlineTimerHelper.getInstance();
        String timerState = timer.timer == null ? "off" : timer.reportEnabled ? "running" : "paused";
        // Printed only when the state changes.
        if (!timerState.equals(onlineTimer)) {
            say("  online timer: " + timerState);
            onlineTimer = timerState;
        }
        for (String s : GameCalls.news()) {
            say("  " + s);
        }
        for (String s : H5Page.news()) {
            say("  " + s);
        }
        for (String s : GameRun.news()) {
            say("  " + s);
        }
        if (!finished && GlobalVariables.gameActivity != null && GlobalVariables.gameActivity.isFinishing()) {
            finished = true;
            say("  the game's activity finished");
        }
        // Once the process has ended there is no screen to shoot.
        if (GameRun.processEnded()) {
            say("  the app's process ended" + (GameRun.exitStatus != null ? " (System.exit " + GameRun.exitStatus + ")" : " (killed)"));
            return;
        }
        View top = GameRun.topWindow();
        if (top == null) {
            say("  (no window on screen)");
            return;
        }
        say("  top window: " + GameRun.text(top));
        File png = new File(dir, String.format("%02d-%s.png", shot++, line.split("\\s+")[0]));
        List<View> windows = GameRun.windows();
        // The bottom window sets the bitmap size. createBitmap rejects zero sizes, hence the floor
        // of 1 for windows not yet laid out.
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        // Black rather than transparent where no window covers.
        bitmap.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        // Windows are drawn in list order, so each one lands over those before it.
        for (View window : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // Dims everything drawn so far, as the window manager does behind a dialog: dimAmount
            // 0.6 gives alpha 153.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            // Resolves START/END to LEFT/RIGHT so the masks below compare directly.
            int gravity = Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR);
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // Centered, a 600-wide window on a 1080-wide bitmap with lp.x 0 lands at x 240. For
            // RIGHT, lp.x counts in from the right edge.
            int x = horizontal == Gravity.LEFT ? lp.x : horizontal == Gravity.RIGHT
                    ? bitmap.getWidth() - window.getWidth() - lp.x : (bitmap.getWidth() - window.getWidth()) / 2 + lp.x;
            int y = vertical == Gravity.TOP ? lp.y : vertical == Gravity.BOTTOM
                    ? bitmap.getHeight() - window.getHeight() - lp.y : (bitmap.getHeight() - window.getHeight()) / 2 + lp.y;
            // Save and restore per window, so translations do not add up across windows.
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            // Robolectric's WebView draws nothing and keeps no frame: the words of its page stand
            // in for it, in its parent below the sibling before it.
            for (WebView web : GameRun.webViews(window, new ArrayList<>())) {
                // fetch() joins title and text with " | "; here they become separate paragraphs.
                String words = GameRun.page(web).replace(" | ", "\n\n");
                ViewGroup parent = (ViewGroup) web.getParent();
                int index = parent.indexOfChild(web);
                View before = index > 0 ? parent.getChildAt(index - 1) : null;
                int[] at = new int[2];
                // The position within the window, which matches the canvas origin already
                // translated to the window.
                parent.getLocationInWindow(at);
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(14);
                canvas.save();
                // An 8-pixel inset on each side, hence 16 off the width.
                canvas.translate(at[0] + parent.getPaddingLeft() + 8, at[1] + (before != null ? before.getBottom() : parent.getPaddingTop()) + 8);
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - 16;
                StaticLayout.Builder.obtain(words, 0, words.length(), paint, Math.max(1, width)).build().draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("  screen: " + png.getPath());
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
