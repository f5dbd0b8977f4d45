package com.gardelia.nuts.net.http.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body: its type, its length (-1 when unknown) and its bytes.
 */
public abstract class RequestBodyContent {

    public abstract String getContentType();

    public abstract long getContentLength();

    public abstract void writeTo(OutputStream out) throws IOException;

    /**
     * The value of the Content-Type header.
     */
    public String getMimeType() {
        return getContentType();
    }

    /**
     * The file name of a multipart part, or null.
     */
    public String getFileName() {
        return null;
    }
}
