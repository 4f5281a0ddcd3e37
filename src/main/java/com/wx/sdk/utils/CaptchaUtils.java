/*
 * Lazily created singleton that draws a random four-character code onto a 200×80 bitmap and
 * remembers that code. A later checkCode compares the user's answer against it. Each createBitmap
 * replaces the stored code, so a check must refer to the image most recently drawn.
 */
package com.wx.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a four-character image code and checks the answer against the last code drawn.
 */
public class CaptchaUtils {
    public static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    public static final int WIDTH = 200;
    public static final int HEIGHT = 80;
    public static CaptchaUtils instance;
    public Random random = new Random();
    public String code;

    public static CaptchaUtils getInstance() {
        // Created on the first call; the inner check stops two threads that both saw null from
        // creating two instances.
        if (instance == null) {
            synchronized (CaptchaUtils.class) {
                if (instance == null) {
                    instance = new CaptchaUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Picks a new code and draws it on a fresh bitmap.
     */
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(2);
        for (int i = 0; i < code.length(); i++) {
            // Keeping each colour channel below 150 keeps the glyph dark enough to read on the
            // white background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // The slots are spread across the width minus margins: x = 15 + i × 170 / 4, giving
            // 15, 57.5, 100 and 142.5. The baseline sits at 56 px of the 80 px height.
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * (WIDTH - 30) / 4f, HEIGHT * 0.7f, paint);
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * Compares the answer with the last code drawn, ignoring case.
     */
    public boolean checkCode(String input) {
        // Returns false before any bitmap has been drawn, and also for a null input, since
        // equalsIgnoreCase returns false for null.
        return code != null && code.equalsIgnoreCase(input);
    }
}
