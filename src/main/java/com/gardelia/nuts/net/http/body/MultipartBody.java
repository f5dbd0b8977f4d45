/*
 * Builds a multipart/form-data body from named parts kept in three parallel lists that share one
 * index. writeTo emits each part as a header (boundary, disposition, content type), then its
 * bytes, then a CRLF, and ends with a closing boundary. getContentLength adds up those same
 * pieces, so header, end and writeTo must stay in step.
 */
package com.gardelia.nuts.net.http.body;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body made of named parts.
 */
public class MultipartBody extends RequestBodyContent {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * A random UUID fixed for the life of the body, so the type header and every delimiter use the
     * same string.
     */
    private final String boundary = UUID.randomUUID().toString();
    private final List<String> names = new ArrayList<>();
    private final List<String> fileNames = new ArrayList<>();
    private final List<RequestBodyContent> bodies = new ArrayList<>();

    public void addPart(String name, RequestBodyContent body) {
        // The file name comes from the body, so a FileBody part gets a filename attribute and a
        // TextBody part does not.
        addPart(name, body.getFileName(), body);
    }

    public void addPart(String name, String fileName, RequestBodyContent body) {
        names.add(name);
        fileNames.add(fileName);
        bodies.add(body);
    }

    public int size() {
        return bodies.size();
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (int i = 0; i < bodies.size(); i++) {
            long part = bodies.get(i).getContentLength();
            // A single part of unknown length makes the whole length unknown.
            if (part < 0) {
                return -1;
            }
            // Example: a 10-byte part with a 100-byte header adds 112, where the 2 is the CRLF
            // written after the part.
            length += header(i).length + part + 2;
        }
        return length + end().length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < bodies.size(); i++) {
            out.write(header(i));
            bodies.get(i).writeTo(out);
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(end());
    }

    private byte[] header(int i) {
        StringBuilder b = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
        // The filename attribute is written only when a name is known.
        if (fileNames.get(i) != null) {
            b.append("; filename=\"").append(fileNames.get(i)).append('"');
        }
        b.append("\r\nContent-Type: ").append(bodies.get(i).getContentType()).append("\r\n\r\n");
        return b.toString().getBytes(UTF8);
    }

    private byte[] end() {
        return ("--" + boundary + "--\r\n").getBytes(UTF8);
    }
}
