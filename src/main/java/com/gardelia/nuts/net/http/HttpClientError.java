package com.gardelia.nuts.net.http;

import com.gardelia.nuts.net.http.core.HttpRequest2;

import java.io.IOException;

/**
 * Unchecked error passed to ResponseCallback.onFailure. The kind says which optional fields are
 * set: HTTP errors carry a response, while NETWORK and UNKNOWN errors carry a cause and no
 * response.
 */
public class HttpClientError extends RuntimeException {
    private String url;
    private HttpRequest2 response;
    private ErrorKind kind;

    /**
     * Describes the reason of the error.
     */
    public enum ErrorKind {
        /**
         * Network connection error
         */
        NETWORK,

        /**
         * HTTP error code
         */
        HTTP,

        /**
         * Any other error
         */
        UNKNOWN
    }

    /**
     * Create an instance of error happened at network level.
     *
     * @param requestUrl request URL, if any
     * @param exception exception that occurred
     * @return the error
     */
    public static HttpClientError networkError(String requestUrl, IOException exception) {
        // Network errors never carry a response. The message is taken from the IOException, so
        // exception must not be null.
        return new HttpClientError(exception.getMessage(), requestUrl, null, ErrorKind.NETWORK, exception);
    }

    /**
     * Create an instance of error which was caused by HTTP error code.
     *
     * @param requestUrl request URL
     * @param response server response
     * @return the error
     */
    public static HttpClientError httpError(String requestUrl, HttpRequest2 response) {
        // The message is the status code followed by the reason phrase, e.g. "404 Not Found". No
        // cause is attached to HTTP errors.
        String message = response.getCode() + " " + response.getMessage();
        return new HttpClientError(
                message,
                requestUrl,
                response,
                ErrorKind.HTTP,
                null
        );
    }

    /**
     * Create an instance of error caused by unknown reason.
     *
     * @param requestUrl request URL
     * @param cause the cause
     * @return the error
     */
    public static HttpClientError unknownError(String requestUrl, Throwable cause) {
        // cause must not be null, because its message is read to build this error.
        return new HttpClientError(cause.getMessage(), requestUrl, null, ErrorKind.UNKNOWN, cause);
    }

    public HttpClientError(String message, String requestUrl, HttpRequest2 erroredResponse, ErrorKind kind, Throwable cause) {
            super(message, cause);
            this.url = requestUrl;
            this.response = erroredResponse;
            this.kind = kind;
        }

        public String getUrl() {
            return url;
        }

        public HttpRequest2 getResponse() {
            return response;
        }

        public ErrorKind getKind() {
            return kind;
        }
    }
