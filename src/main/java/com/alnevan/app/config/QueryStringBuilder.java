/*
 * Helpers for API requests: hash turns text into a lowercase MD5 hex string, and buildQuery puts a
 * question mark in front of the encoded parameters.
 */
package com.alnevan.app.config;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口参数：签名摘要
 */
public class QueryStringBuilder {

    /** MD5 摘要，32 位小写十六进制 */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
                // places. Each of the 16 digest bytes therefore gives exactly two characters, and
                // the result is 32 long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static QueryStringBuilder instance;

    public static QueryStringBuilder getInstance() {
        if (instance == null) {
            instance = new QueryStringBuilder();
        }
        return instance;
    }

    /** 地址后面的查询串，以 ? 开头，值按 UTF-8 编码 */
    public String buildQuery(java.util.Map<String, String> params) {
        try {
            // Encoding is delegated to the API client, and its IOException is rethrown unchecked.
            return "?" + com.alnevan.app.net.ApiClient.query(params);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
