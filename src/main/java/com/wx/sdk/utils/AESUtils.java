/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS7 padding, using the "BC" provider,
 * and carries the ciphertext as Base64 text through BASE64Util. Both methods catch every
 * exception, print its stack trace and return "", so a failure looks the same as an empty result.
 */
package com.wx.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {


    // 算法名称
    public static final String ALGORITHM = "AES";
    // 加解密算法/工作模式/填充方式
    public static final String ALGORITHM_MODE_PADDING = "AES/ECB/PKCS7Padding";

    /**
     * @param data 待解密的数据
     * @return 解密后的数据
     * @description 解密函数
     */
    public static String decryptData(String data, String key) {

        String rs = "";
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM_MODE_PADDING, "BC");
            // Key bytes come from the platform default charset. AES accepts only 16-, 24- or
            // 32-byte keys, so any other length throws and the method returns "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), ALGORITHM));
            rs = new String(cipher.doFinal(BASE64Util.decodeBase64(data)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * @param data 待加密的数据
     * @return 加密后的数据
     * @description 加密函数
     */
    public static String encryptData(String data, String key) {

        String rs = "";
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM_MODE_PADDING, "BC");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), ALGORITHM));
            rs = new String(BASE64Util.encodeBase64(cipher.doFinal(data.getBytes())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

}
