package cn.jalralio.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;

/**
 * The game's start (README): GameApplication, then GameActivity, with the stand-ins running, under
 * Robolectric. It plays the Cocos engine's part and no more: Play800Bridge.init() as the script
 * does, then one input line at a time from the file named by -Dstart.input:
 * <pre>
 *   login | logout | adVideo | pay {json} | createRole {json} | upLV {json} | enterGame {json}
 *   tap &lt;view id name&gt; | type &lt;view id name&gt; &lt;text&gt; | back
 * </pre>
 * After each line it lets the app settle, prints the script events, toasts and dialogs that
 * appeared, and saves a PNG of the screen (every window, the top one last) under target/start/. -Dstart.configDown=true starts
 * with the config hosts down. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    private final File dir = new File("target/start");
    private int shot;

    @Test
    public void run() throws IOException {
        String input = System.getProperty("start.input");
        if (input == null || input.isEmpty()) {
            throw new IllegalArgumentException("name the input file: -Dstart.input=<file>");
        }
        dir.mkdirs();
        List<String> lines = Files.readAllLines(new File(input).getAbsoluteFile().toPath(), StandardCharsets.UTF_8);
        for (File old : dir.listFiles((d, name) -> name.endsWith(".png"))) {
            old.delete();
        }
        Backend.start();
        try {
            boolean down = Boolean.getBoolean("start.configDown");
            Backend.setConfigDown(down, down);
            say("> start");
            GameRun.launch();
            show("start");
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                say("> " + line);
                step(line);
                show(line);
            }
        } finally {
            Backend.stop();
        }
    }

    private void step(String line) {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                GameRun.tap(words[1]);
                break;
            case "type":
                GameRun.type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "back":
                GameRun.back();
                break;
            default:
                String[] command = line.split("\\s+", 2);
                GameRun.script(command[0], command.length > 1 ? command[1] : null);
        }
    }

    private void show(String line) throws IOException {
        for (String s : GameRun.harnessNews()) {
            say("  " + s);
        }
        for (String s : GameRun.news()) {
            say("  " + s);
        }
        View top = GameRun.topWindow();
        if (top == null) {
            say("  (no window on screen)");
            return;
        }
        say("  top window: " + GameRun.text(top));
        File png = new File(dir, String.format("%02d-%s.png", shot++, line.split("\\s+")[0]));
        List<View> windows = GameRun.windows();
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int gravity = Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR);
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x = horizontal == Gravity.LEFT ? lp.x : horizontal == Gravity.RIGHT
                    ? bitmap.getWidth() - window.getWidth() - lp.x : (bitmap.getWidth() - window.getWidth()) / 2 + lp.x;
            int y = vertical == Gravity.TOP ? lp.y : vertical == Gravity.BOTTOM
                    ? bitmap.getHeight() - window.getHeight() - lp.y : (bitmap.getHeight() - window.getHeight()) / 2 + lp.y;
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("  screen: " + png.getPath());
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
