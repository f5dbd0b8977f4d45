/*
 * Computes MD5 digests as 32-character lowercase hex strings, either streaming a file in 1 KB
 * chunks or hashing a whole byte array. Any exception is printed and what was built so far is
 * returned, which is "" because the hex is appended only after the digest completes.
 */
package com.gardelia.qiaoliantong.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {
    public static String fileMd5(String filepath) {
        StringBuffer sb = new StringBuffer();
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(filepath);
            byte[] buffer = new byte[1024];
            int length = -1;
            // Each chunk is fed to the digest only up to the byte count actually read, so a short
            // final read does not hash leftover buffer bytes.
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] b = md.digest();
            for (byte aB : b) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // every byte gives exactly two digits. For example, 0x0a becomes 0x10a, which is
                // "10a", which becomes "0a".
                sb.append(Integer.toString((aB & 0xff) + 0x100, 16).substring(1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * A null array throws inside the try and gives "".
     */
    public static String md5(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes, 0, bytes.length);
            byte[] b = md.digest();
            for (byte aB : b) {
                sb.append(Integer.toString((aB & 0xff) + 0x100, 16).substring(1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }
}
