/*
 * Request body that streams a file from disk. The type is guessed from the file's extension, the
 * length is the file's size at the moment it is asked for, and the part's file name defaults to
 * the file's own name.
 */
package com.gardelia.nuts.net.http.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileBody extends RequestBodyContent {
    private final String fileName;
    private final File file;

    public FileBody(String fileName, File file) {
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public String getContentType() {
        // guessContentTypeFromName looks only at the name, and an unknown extension gives null and
        // then the binary fallback.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public long getContentLength() {
        // File.length returns 0 for a file that does not exist.
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The finally block closes the file even when a write throws.
            in.close();
        }
    }

    @Override
    public String getFileName() {
        return fileName != null ? fileName : file.getName();
    }
}
