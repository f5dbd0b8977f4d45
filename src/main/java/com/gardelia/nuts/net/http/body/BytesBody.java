/*
 * Request body over an in-memory byte array, with an optional file name for multipart parts. Its
 * length is the array length, and writeTo writes the whole array in one call.
 */
package com.gardelia.nuts.net.http.body;

import java.io.IOException;
import java.io.OutputStream;

public class BytesBody extends RequestBodyContent {
    private final String fileName;
    private final String type;
    private final byte[] bytes;

    public BytesBody(String fileName, String type, byte[] bytes) {
        this.fileName = fileName;
        this.type = type;
        this.bytes = bytes;
    }

    @Override
    public String getContentType() {
        // A null type falls back to the generic binary type.
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public long getContentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
