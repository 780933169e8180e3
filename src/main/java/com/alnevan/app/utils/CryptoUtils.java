/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the result as Base64.
 */
package com.alnevan.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数加密：AES/CBC/PKCS5Padding，结果为 Base64
 */
public class CryptoUtils {
    /** 16 个字符，作密钥和向量 */
    public static final String KEY = "kghTransferKey16";

    /**
     * key must encode to 16, 24 or 32 UTF-8 bytes and iv to exactly 16, or init throws. The output
     * is one line with no breaks.
     */
    public static String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
