/*
 * Classifies files by extension in two separate ways: an integer type code from a fixed table, and
 * a drawable icon chosen by extension groups. Both lower-case the extension first, so "PDF" and
 * "pdf" are treated the same. The two do not share data, and document extensions that have type
 * codes still get the unknown icon.
 */
package com.gardelia.qiaoliantong.utils;

import com.gardelia.qiaoliantong.R;

import java.util.HashMap;
import java.util.Map;

public class FileTypeUtils {
    /**
     * Extensions that share a number fall into the same type. Any extension missing from this
     * table gives 0 from getFileTypeCode.
     */
    private static final Map<String, Integer> extensionTypes = new HashMap<>();

    static {
        extensionTypes.put("doc", 2);
        extensionTypes.put("docx", 2);
        extensionTypes.put("xls", 3);
        extensionTypes.put("xlsx", 3);
        extensionTypes.put("ppt", 4);
        extensionTypes.put("pptx", 4);
        extensionTypes.put("pps", 4);
        extensionTypes.put("pdf", 1);
        extensionTypes.put("txt", 6);
    }

    /**
     * Expects the bare extension without the dot. For example, "PDF" gives 1, while ".pdf" or null
     * gives 0.
     */
    public static int getFileTypeCode(String fileExt) {
        int typeCode = 0;
        if (fileExt != null && extensionTypes.get(fileExt.toLowerCase()) != null) {
            typeCode = extensionTypes.get(fileExt.toLowerCase());
        }
        return typeCode;
    }

    /**
     * Only the html, archive, audio and video groups get their own icons; every other extension
     * keeps msg_file_unknow.
     */
    public static int getFileIconRes(String filePath) {
        int resId = R.drawable.msg_file_unknow;
        if (null != filePath) {
            // With no dot, lastIndexOf returns -1 and the whole path becomes the extension, so
            // "readme" falls through to the unknown icon. For "a.tar.gz" only "gz" is kept, which
            // selects the zip icon.
            String extName = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();

            if (extName.equals("html") || extName.equals("htm")) {
                resId = R.drawable.msg_file_html;
            } else if (extName.equals("zip") || extName.equals("7z") || extName.equals("tar") || extName.equals("gz") || extName.equals("rar")) {
                resId = R.drawable.msg_file_zip;
            } else if (extName.equals("mp3") || extName.equals("m4r") || extName.equals("wav") || extName.equals("flac") || extName.equals("aac")) {
                resId = R.drawable.msg_file_mp3;
            } else if (extName.equals("avi") || extName.equals("mp4") || extName.equals("dat") || extName.equals("wmv") || extName.equals("mov") || extName.equals("rmvb") || extName.equals("mpg")) {
                resId = R.drawable.msg_file_video;
            }
        }
        return resId;
    }
}
