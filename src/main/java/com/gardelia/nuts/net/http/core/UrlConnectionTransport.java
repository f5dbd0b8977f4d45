package com.gardelia.nuts.net.http.core;

import com.gardelia.nuts.net.http.body.BodyStream;
import com.gardelia.nuts.net.http.body.RequestBodyContent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@link HttpExecutor} implementation which uses {@link java.net.URLConnection}.
 */
public class UrlConnectionTransport implements HttpExecutor {

    /**
     * Blocks the calling thread through connecting, writing and reading the status line and
     * headers. The body stream is returned unread.
     */
    @Override
    public HttpRequest2 execute(HttpRequest httpRequest) throws IOException {
        HttpURLConnection connection = openConnection2(httpRequest);
        writeRequest(connection, httpRequest);
        return readResponse(connection);
    }

    /**
     * Create and prepare connection for the request.
     *
     * @param request a representation of request
     *
     * @return HttpURLConnection instance
     *
     * @throws IOException
     */
    protected HttpURLConnection openConnection2(HttpRequest request) throws IOException {
        URL url = new URL(request.getUrl());
        // The cast requires an http or https URL. Other schemes fail with ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Set "good" defaults. If more control is needed, then it should be handled externally.
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(30 * 1000);
        return connection;
    }

    /**
     * Write request to connection.
     *
     * @param connection the connection
     * @param request the request
     *
     * @throws IOException
     */
    private void writeRequest(HttpURLConnection connection, HttpRequest request) throws IOException {
        connection.setRequestMethod(request.getMethod());
        connection.setDoInput(true);

        // addRequestProperty keeps repeated names, so every header added on the builder is sent.
        for (HttpHeader header : request.getHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }

        RequestBodyContent body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", body.getMimeType());
            long contentLength = body.getContentLength();
            // A known length uses fixed-length streaming. A length of -1 means unknown and
            // switches to 4 KB chunks. The long overload (API 19) is used only past the int range.
            if (contentLength > Integer.MAX_VALUE) {
                connection.setFixedLengthStreamingMode(contentLength);
                connection.addRequestProperty("Content-Length", String.valueOf(contentLength));
            } else if (contentLength != -1) {
                connection.setFixedLengthStreamingMode((int) contentLength);
                connection.addRequestProperty("Content-Length", String.valueOf(contentLength));
            } else {
                connection.setChunkedStreamingMode(4096);
            }
            body.writeTo(connection.getOutputStream());
        }
    }

    /**
     * Read response from the connection.
     *
     * @param connection the connection
     *
     * @return Response object
     *
     * @throws IOException
     */
    private HttpRequest2 readResponse(HttpURLConnection connection) throws IOException {
        // Sends the request if it has not been sent yet, then waits for the status line.
        int code = connection.getResponseCode();
        String message = connection.getResponseMessage();
        if (message == null) {
            message = "";
        }

        List<HttpHeader> headers = new ArrayList<>();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        // HttpURLConnection reports the status line under a null key, so a header with a null name
        // is included.
        for (Map.Entry<String, List<String>> headerField : headerFields.entrySet()) {
            String name = headerField.getKey();
            List<String> field = headerField.getValue();
            for (String value : field) {
                headers.add(new HttpHeader(name, value));
            }
        }

        String contentType = connection.getContentType();
        // -1 when the server sends no length.
        int contentLength = connection.getContentLength();
        // NOTE: Call getErrorStream() if HTTP code is 4xx or 5xx.
        InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // getErrorStream may return null when there is no error body. StreamUtils.readBytes treats
        // a null stream as empty.
        UrlResponseBody bodyContent = new UrlResponseBody(contentType, contentLength, stream);
        // getURL reflects the final URL after any redirects that were followed.
        return new HttpRequest2(connection.getURL().toString(), code, message, headers, bodyContent);
    }

    /**
     * Helper class which represents response resource.
     */
    private static class UrlResponseBody implements BodyStream {
        private final String contentType;
        private final long contentLength;
        private final InputStream stream;

        /**
         * Creates an instance.
         *
         * @param contentType content type header
         * @param contentLength content length header
         * @param stream body stream
         */
        private UrlResponseBody(String contentType, long contentLength, InputStream stream) {
            this.contentType = contentType;
            this.contentLength = contentLength;
            this.stream = stream;
        }

        /**
         * Returns the same stream on every call, so the body can be read only once.
         */
        @Override
        public InputStream open() throws IOException {
            return stream;
        }
    }
}
