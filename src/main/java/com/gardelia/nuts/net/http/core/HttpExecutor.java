package com.gardelia.nuts.net.http.core;

import java.io.IOException;

/**
 * Defines contract for basic HTTP call mechanism.
 */
public interface HttpExecutor {

    /**
     * HTTP call.
     * Block the thread
     *
     * @param request the request
     *
     * @return Response object for HTTP call
     *
     * @throws IOException when any IO error occurs
     */
    HttpRequest2 execute(HttpRequest request) throws IOException;

    /**
     * Interface for HTTP client factory.
     */
    interface TransportFactory {

        /**
         * Create instance of HTTP client.
         *
         * @return instance
         */
        HttpExecutor create();
    }
}
