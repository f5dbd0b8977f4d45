/*
 * Small file helpers: one reads a whole file into a byte array and yields null on any read
 * failure; the other tests whether a string is an http or https URL.
 */
package com.gardelia.fb.image;

import android.net.Uri;

import com.gardelia.nuts.util.CheckUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileIo {

    /**
     * 转换文件为二进制数据
     */
    public static byte[] readBytes(String filePath) {
        byte[] buffer = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // Copies in 1000-byte chunks until read returns -1, so the output holds the full file
            // length.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes after the close above.
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // Repeats the closes so streams opened before a failure are released; after a caught
            // exception buffer is still null and that null is returned.
            try {
                //在finally里关闭流
                if (fis != null) fis.close();
                if (bos != null) bos.close();
            } catch (Exception e) {
            }
        }
        return buffer;
    }


    public static boolean isHttpUrl(String url) {
        if (CheckUtils.isEmptyString(url)) {
            return false;
        }
        // The scheme comparison is case-sensitive, so only lower-case "http" and "https" match.
        String scheme = Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
