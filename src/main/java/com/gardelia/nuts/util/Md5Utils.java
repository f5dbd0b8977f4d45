package com.gardelia.nuts.util;

import java.security.MessageDigest;

/**
 * 该类提供一些与MD5相关的便捷方法。
 * <p>
 * 提供以下方法：
 * </p>
 * <ul>
 *     <li>md5</li>
 * </ul>
 */
public class Md5Utils {

    /**
     * 返回MD5校验码。
     *
     * @param barr 字节数组
     * @return MD5校验码
     */
    public static String md5Hex(byte[] barr) {
        // Returns an empty string if MD5 is unavailable.
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(barr, 0, barr.length);
            byte[] md5ed = md.digest();
            for (int i = 0; i < md5ed.length; i++) {
                // Adding 0x100 forces three hex digits, then substring(1) keeps two; for example
                // 0x0a becomes "10a", which becomes "0a".
                buffer.append(Integer.toString(0x100 + (md5ed[i] & 0xff), 16).substring(1));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 返回MD5校验码。
     *
     * @param s 字符串
     * @return MD5校验码
     */
    public static String md5Hex(String s) {
        // Uses the platform default charset, so the hash depends on how the text is encoded.
        return md5Hex(s.getBytes());
    }

}
