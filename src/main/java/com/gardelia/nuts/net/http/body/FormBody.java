/*
 * Form body that collects already-encoded text as UTF-8 bytes in a buffer. Each writeString call
 * appends in order with no separator, so the caller supplies any "&" and "=".
 */
package com.gardelia.nuts.net.http.body;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * An application/x-www-form-urlencoded body of already encoded text.
 */
public class FormBody extends RequestBodyContent {
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    public void writeString(String encoded) {
        byte[] bytes = encoded.getBytes(Charset.forName("UTF-8"));
        content.write(bytes, 0, bytes.length);
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public long getContentLength() {
        // This is a byte count, not a character count: a character that takes three bytes in UTF-8
        // adds 3.
        return content.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        content.writeTo(out);
    }
}
