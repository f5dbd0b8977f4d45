/*
 * Helpers for local files and bundled assets. They read a file into bytes, format byte counts,
 * delete directory trees, take extensions, total directory sizes and load the country dial-code
 * list from a JSON asset with Gson. Most failures are caught and turned into null, 0, an empty
 * list or a log entry instead of being thrown, so callers must check results rather than catch
 * exceptions.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardelia.qiaoliantong.entity.CountryMatchCode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * Returns null if the file is missing or any read fails. The finally block closes the streams
     * again, and a second close on these streams has no effect.
     */
    public static byte[] readFileBytes(String filePath) {
        FileInputStream fin = null;
        ByteArrayOutputStream bos = null;
        try {
            File file = new File(filePath);
            fin = new FileInputStream(file);
            bos = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int n;
            while ((n = fin.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            fin.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {

        } catch (IOException e1) {
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Uses 1024-based units. Above 100 MB or 100 KB the decimal is dropped: 1536 gives "1.5 KB",
     * 153600 gives "150 KB" and 1023 gives "1023 B". GB always keeps one decimal.
     */
    public static String formatFileSize(long size) {
        if (size >= 1024 * 1024 * 1024) {
            return String.format("%.1f GB", (float) size / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            float value = (float) size / (1024 * 1024);
            return String.format(value > 100 ? "%.0f MB" : "%.1f MB", value);
        } else if (size >= 1024) {
            float value = (float) size / 1024;
            return String.format(value > 100 ? "%.0f KB" : "%.1f KB", value);
        } else {
            return String.format("%d B", size);
        }
    }

    /**
     * Passes selfToo as false, so a directory's contents are removed but the directory stays, and
     * a plain file path deletes nothing.
     */
    public static void deleteFile(String filepath) {
        deleteRecursively(filepath, false);
    }

    /**
     * Depth-first: children are deleted first with selfToo set, so each directory is empty by the
     * time its own delete is tried. A directory that still has entries afterwards is left in
     * place.
     */
    public static void deleteRecursively(String filepath, boolean selfToo) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        try {
            File f = new File(filepath);
            if (f.isDirectory()) {
                // listFiles can return null for an unreadable directory. The resulting exception
                // is caught below and logged, which stops the walk at that point.
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File nextFile = files[i];
                    deleteRecursively(nextFile.getAbsolutePath(), true);
                }
            }
            if (selfToo) {
                if (!f.isDirectory()) {
                    f.delete();
                } else if (f.listFiles().length == 0) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(),e);
        }
    }

    /**
     * Gives "" for null or a path with no dot, and lower-cases the rest, so "a.TXT" gives "txt".
     */
    public static String getFileExtension(String filepath) {
        int start = (filepath != null) ? filepath.lastIndexOf(".") : -1;
        return (start < 0) ? "" : filepath.substring(start + 1).toLowerCase();
    }

    /**
     * Adds file lengths recursively. If f is a plain file, listFiles gives null, the exception is
     * logged and 0 is returned. An error deeper in the tree keeps the sum gathered so far.
     */
    public static long getDirectorySize(File f) {
        long size = 0L;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(),e);
        }
        return size;
    }
    /**
     * Joins the asset's lines without separators, which JSON allows. On a read error the buffer is
     * cleared, so the blank check below returns the empty list instead of parsing partial text.
     */
    public static List<CountryMatchCode> loadCountryMatchCodes(Context c, String filePath) {
        List<CountryMatchCode> config = new ArrayList<>();
        StringBuilder result = new StringBuilder();
        AssetManager assetManager = c.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filePath)));
            String line;
            while ((line = bf.readLine()) != null) {
                result.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            result.delete(0, result.length());
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!StringUtils.isBlank(result.toString().trim())) {
            final Type listType = new TypeToken<List<CountryMatchCode>>() {
            }.getType();
            config = new Gson().fromJson(result.toString().trim(), listType);
        }
        return config;
    }
}
