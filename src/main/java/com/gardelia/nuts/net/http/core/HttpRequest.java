/*
 * Holds an outgoing request (method, URL, read-only headers, optional body) and a builder that
 * gathers headers, a query string and multipart parts before producing one. A GET request has the
 * gathered query appended to its URL, and any other method has it sent as a form body. Once any
 * multipart part is added, the query is dropped and the multipart body is sent instead.
 * withCommonParams adds fixed headers and parameters, then signs the query. Because signing hashes
 * the query as it stands at that moment, it must come after every other queryParam call.
 * UrlConnectionTransport reads the result only through the getters.
 */
package com.gardelia.nuts.net.http.core;

import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.net.http.body.BytesBody;
import com.gardelia.nuts.net.http.body.FileBody;
import com.gardelia.nuts.net.http.body.FormBody;
import com.gardelia.nuts.net.http.body.MultipartBody;
import com.gardelia.nuts.net.http.body.RequestBodyContent;
import com.gardelia.nuts.net.http.body.TextBody;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.DateUtils;
import com.gardelia.nuts.util.DeviceUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.nuts.util.Md5Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HttpRequest {
    private String method;
    private String url;
    private List<HttpHeader> headers;
    private RequestBodyContent body;

    /**
     * Creates an instance.
     *
     * @param method HTTP method name used in request
     * @param url URL used for request
     * @param headers headers for request
     * @param body request body resource
     *
     * @throws NullPointerException if given null URL or method
     */
    public HttpRequest(String method, String url, List<HttpHeader> headers, RequestBodyContent body) {
        if (method == null) {
            throw new NullPointerException("method must not be null");
        }
        if (url == null) {
            throw new NullPointerException("url must not be null");
        }
        this.method = method;
        this.url = url;
        // Null headers become an empty immutable list, so getHeaders never returns null. A
        // non-null list is copied first, so the builder can keep adding headers without changing
        // requests already built.
        if (headers == null) {
            this.headers = Collections.emptyList();
        } else {
            this.headers = Collections.unmodifiableList(new ArrayList<HttpHeader>(headers));
        }
        this.body = body;
    }

    /**
     * Returns HTTP method name used in request.
     *
     * @return HTTP method name
     */
    public String getMethod() {
        return method;
    }

    /**
     * Returns URL used for the request.
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns headers for the request.
     *
     * @return a read only list of headers
     */
    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /**
     * Returns request body resource.
     *
     * @return body resource, or null
     */
    public RequestBodyContent getBody() {
        // Null for a GET request without multipart parts, and for a non-GET request with neither
        // query parameters nor parts.
        return body;
    }

    public static class RequestBuilder {
        private String url;
        private String method;
        private List<HttpHeader> headers;
        /**
         * Raw "&"-joined name=value pairs, with names and values already encoded as requested. It
         * stays null until the first queryParam call.
         */
        private StringBuilder query;
        private MultipartBody multipartBody;
        /**
         * Cached after the first successful format, so later withUserAgent calls skip rebuilding
         * it.
         */
        private String userAgent;

        public RequestBuilder() {
            // url has no default. Building without one fails with NullPointerException, either on
            // the "?" check or in the HttpRequest constructor.
            method = "GET";
            headers = new ArrayList<>();
        }

        /**
         * Add URL to request.
         *
         * @param url URL
         */
        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Make this a GET request.
         */
        public RequestBuilder get() {
            this.method = "GET";
            return this;
        }

        /**
         * Make POST request.
         */
        public RequestBuilder post() {
            this.method = "POST";
            return this;
        }

        /**
         * Add a header to the request.
         *
         * @param name name of the header
         * @param value value of the header
         */
        public RequestBuilder header(String name, String value) {
            if (name == null) {
                throw new IllegalArgumentException("Header name must not be null.");
            }

            // Duplicates are kept, and each one becomes a separate addRequestProperty call in the
            // transport.
            headers.add(new HttpHeader(name, value));
            return this;
        }

        /**
         * Add a query parameter to the request.
         *
         * @param name parameter name
         * @param value parameter value
         */
        public RequestBuilder queryParam(String name, String value) {
            // Encodes only the value. For example, queryParam("q", "a b") appends q=a+b, since
            // URLEncoder turns spaces into '+'.
            return queryParam(name, value, false, true);
        }

        /**
         * Add a query parameter to the request.
         *
         * @param name parameter name
         * @param value parameter value
         * @param encodeName true if the parameter name should be URL encoded
         * @param encodeValue true if the value should be URL encoded
         */
        public RequestBuilder queryParam(String name, String value, boolean encodeName, boolean encodeValue) {
            if (name == null) {
                throw new IllegalArgumentException("Query param name must not be null.");
            }
            if (value == null) {
                throw new IllegalArgumentException("Query param \"" + name + "\" value must not be null.");
            }

            try {
                if (query == null) {
                    query = new StringBuilder();
                }
                // A separator goes in only when pairs already exist, so the first pair has no
                // leading '&'.
                query.append(query.length() > 0 ? '&' : "");
                if (encodeName) {
                    name = URLEncoder.encode(name, "UTF-8");
                }
                if (encodeValue) {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                query.append(name).append('=').append(value);
                return this;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Unable to convert query parameter \"" + name + "\" value to UTF-8: " + value, e);
            }
        }

        /**
         * Parts keep their call order. Adding any part makes build() send multipart and ignore the
         * query.
         */
        public RequestBuilder textPart(String name, String value) {
            if (multipartBody == null) {
                multipartBody = new MultipartBody();
            }
            multipartBody.addPart(name, null, new TextBody(value));
            return this;
        }

        public RequestBuilder filePart(String name, String fileName, File value) {
            if (multipartBody == null) {
                multipartBody = new MultipartBody();
            }
            multipartBody.addPart(name, new FileBody(fileName, value));
            return this;
        }

        public RequestBuilder bytesPart(String name, String fileName, String type, byte[] value) {
            if (multipartBody == null) {
                multipartBody = new MultipartBody();
            }
            multipartBody.addPart(name, new BytesBody(fileName, type, value));
            return this;
        }

        public RequestBuilder withUserAgent() {
            if(CheckUtils.isEmptyString(userAgent)) {
                try {
                    // Produces "Android;<os version>;<brand>;<manufacturer>;1.0;", with brand,
                    // manufacturer and version URL-encoded so that ';' or spaces in device strings
                    // stay within their field.
                    userAgent = String.format("Android;%s;%s;%s;%s;", new Object[]{DeviceUtils.getOsVersion(), URLEncoder.encode(DeviceUtils.getBrand(), "UTF-8"), URLEncoder.encode(DeviceUtils.getManufacturer(), "UTF-8"), URLEncoder.encode("1.0", "UTF-8")});
                } catch (Throwable ignored) {
                }
            }
            // Each call adds another User-Agent header, even when the string was already cached.
            return header("User-Agent", userAgent);
        }

        public RequestBuilder withPlatform() {
            return this.header("X_Platform", String.valueOf(1));
        }

        /**
         * Computes an MD5 over the current query and adds it as a "sign" parameter. With a query
         * of "v=1.0&tick=5", sorting gives "tick=5", "v=1.0", the signed string is "tick=5v=1.0"
         * followed by the app id, and its hex digest becomes sign=<hex>.
         */
        public RequestBuilder signed() {
            if (this.query != null) {
                String[] querys = query.toString().split("&");
                if (querys.length > 0) {
                    // Sign the sorted, decoded parameters followed by the app id.
                    List<String> list = Arrays.asList(querys);
                    // Arrays.asList is backed by the array, so sorting it in place works. The sort
                    // compares whole raw "name=value" strings lexicographically.
                    Collections.sort(list);
                    StringBuilder builder = new StringBuilder();
                    Iterator<String> iterator = list.iterator();

                    while (iterator.hasNext()) {
                        String element = iterator.next();
                        String[] splits = element.split("=");
                        // A pair with an empty value ("a=" splits to one piece) or with '=' inside
                        // its value splits into a number of pieces other than two. Such a pair is
                        // signed in its raw, still-encoded form.
                        if (splits.length == 2) {
                            try {
                                splits[0] = URLDecoder.decode(splits[0], "UTF-8");
                                splits[1] = URLDecoder.decode(splits[1], "UTF-8");
                                element = String.format("%s=%s", new Object[]{splits[0], splits[1]});
                            } catch (UnsupportedEncodingException e) {
                                // The element then keeps its undecoded text, because the
                                // reassignment below the decode never runs.
                                e.printStackTrace();
                            }
                        }

                        // Pairs are joined with no separator between them.
                        builder.append(element);
                    }
                    builder.append(NutsSdk.getAppId());
                    // The sign pair goes through queryParam, so it becomes part of the query. A
                    // later signed() call would include it in the next digest.
                    return this.queryParam("sign", Md5Utils.md5Hex(builder.toString()));
                }
            }

            return this;
        }


        /**
         * Build request.
         *
         * @return built request
         * */
        public HttpRequest build() {
            String u = url;
            RequestBodyContent b = null;
            if (this.multipartBody != null) {
                // Guards against sending an empty multipart body once multipart mode has been
                // entered.
                if (this.multipartBody.size() == 0) {
                    throw new IllegalStateException("Multipart requests must contain at least one part.");
                }
                b = multipartBody;
            } else {
                if (query != null) {
                    if (method.equals("GET")) {
                        if (!u.contains("?")) {
                            u = String.format("%s?%s", url, query.toString());
                        } else {
                            u = String.format("%s&%s", url, query.toString());
                        }
                    }else {
                        // Any method other than GET sends the query as the form body and leaves
                        // the URL unchanged.
                        FormBody formBody = new FormBody();
                        b = formBody;
                        formBody.writeString(query.toString());
                        Logger.debug("send "+query.toString());
                    }
                }
            }
            return new HttpRequest(method, u, headers, b);
        }

        /**
         * signed() runs last so that v and tick are inside the digest. tick holds the current UTC
         * milliseconds, so each request gets a different sign value.
         */
        public RequestBuilder withCommonParams() {
            withPlatform();
            withUserAgent();
            queryParam("v", "1.0");

            queryParam("tick", "" + DateUtils.getUtcMillis());
            return signed();
        }
    }

}
