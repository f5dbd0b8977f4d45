/*
 * Adapts the SDK's HttpExecutor interface to OkHttp. execute turns an HttpRequest into an OkHttp
 * Request, runs it synchronously on the calling thread and wraps the Response in an HttpRequest2.
 * Request bodies stream through RequestBodyContent.writeTo, and response bodies are exposed lazily
 * through a BodyStream. Headers are copied pair by pair in both directions, which keeps their
 * order and any repeated names.
 */
package com.gardelia.nuts.okhttp;

import com.gardelia.nuts.net.http.body.BodyStream;
import com.gardelia.nuts.net.http.body.RequestBodyContent;
import com.gardelia.nuts.net.http.core.HttpExecutor;
import com.gardelia.nuts.net.http.core.HttpHeader;
import com.gardelia.nuts.net.http.core.HttpRequest;
import com.gardelia.nuts.net.http.core.HttpRequest2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

public class OkHttpEngine implements HttpExecutor {

    private OkHttpClient client;

    /**
     * The client is required up front so that execute never has to check it.
     */
    public OkHttpEngine(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client must not be null");
        }
        this.client = client;
    }


    @Override
    public HttpRequest2 execute(HttpRequest request) throws IOException {
        Call call = client.newCall(buildRequest(request));
        // Blocks until the response headers arrive; network failures surface as the IOException
        // declared by execute.
        Response response = call.execute();
        return toResponse(response);
    }

    private static Request buildRequest(HttpRequest request) {
        Request.Builder builder =
                new Request.Builder().url(request.getUrl())
                        .method(request.getMethod(), toRequestBody(request.getBody()));

        List<HttpHeader> headers = request.getHeaders();
        final int size = headers.size();
        for (int i = 0; i < size; i++) {
            HttpHeader header = headers.get(i);
            String value = header.getValue();
            // A header with a null value is sent with an empty value rather than handing null to
            // OkHttp's addHeader.
            if (value == null) {
                value = "";
            }
            // addHeader rather than header, so every repeated name in the list is sent.
            builder.addHeader(header.getName(), value);
        }
        return builder.build();
    }

    private static RequestBody toRequestBody(final RequestBodyContent content) {
        // No content means no body; OkHttp's method check then decides whether that method may go
        // without one.
        if (content == null) {
            return null;
        }
        // Parsed once per request; MediaType.parse returns null for text it cannot parse, and the
        // body then reports no content type.
        final MediaType mediaType = MediaType.parse(content.getContentType());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Content is copied straight into the sink each time OkHttp writes the body, with
                // no buffering in this class.
                content.writeTo(sink.outputStream());
            }

            @Override
            public long contentLength() {
                return content.getContentLength();
            }
        };
    }

    private static HttpRequest2 toResponse(Response response) {
        return new HttpRequest2(
                response.request().url().toString(),
                response.code(),
                response.message(),
                toHeaders(response.headers()),
                toResponseBody(response.body()));
    }

    private static List<HttpHeader> toHeaders(Headers headers) {
        final int size = headers.size();
        List<HttpHeader> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Index iteration keeps every name/value pair in wire order, repeated headers such as
            // Set-Cookie included.
            HttpHeader header = new HttpHeader(headers.name(i), headers.value(i));
            result.add(header);
        }
        return result;
    }

    private static BodyStream toResponseBody(final ResponseBody body) {
        // Only a known length of zero gives a null body; an unknown length (-1) still gets a
        // stream.
        if (body.contentLength() == 0) {
            return null;
        }
        return new BodyStream() {
            @Override
            public InputStream open() throws IOException {
                return body.byteStream();
            }
        };
    }
}
