/*
 * Converts between Base64 text and image data: one method writes decoded bytes to a file, two
 * decode Base64 into a Bitmap (one after stripping a comma-separated prefix), and one encodes a
 * Bitmap as PNG Base64. The methods share no state and can be called in any order.
 */
package com.wx.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ImageUtils {
    public static void decoderBase64File(String base64Code, String targetPath) throws Exception {
        // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which reaches
        // the caller through the throws clause.
        byte[] buffer = Base64.decode(base64Code, 0);
        FileOutputStream out = new FileOutputStream(targetPath);
        out.write(buffer);
        out.close();
    }

    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap= null;
        try {
            // Only the part after the first comma is decoded, so "prefix,payload" yields
            // "payload". Input with no comma makes s[1] out of bounds, and a null string fails on
            // split; both are caught and null is returned.
            String s[] =  string.split(",");
            byte[] bitmapArray = Base64.decode(s[1], Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, so null also
            // comes back without any exception.
            bitmap =  BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap stringtoBitmap(String string){
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            // The whole string is decoded, so any leading "prefix," must already be removed.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public  String bitmaptoString(Bitmap bitmap){
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        // DEFAULT inserts line breaks into long output, so the result contains newlines.
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }
}
