/*
 * Returns a random integer from 1 to 9999 as a decimal string, since nextInt(9999) yields 0 to
 * 9998 and one is added.
 */
package com.wx.p.helper;

import android.text.TextUtils;

import java.util.Random;

public class RandomNumber {
    public static String randomNumberString() {
        Random rand = new Random();
        try {
            String randoms = String.valueOf(rand.nextInt(9999) + 1);
            if (!TextUtils.isEmpty(randoms)) {
                return randoms;
            }
        } catch (Exception e) {
        }
        return "";
    }
}
