package com.gardelia.nuts.net.http;

import com.gardelia.nuts.net.http.callback.ResponseCallback;
import com.gardelia.nuts.net.http.core.HttpExecutor;
import com.gardelia.nuts.net.http.core.HttpRequest;
import com.gardelia.nuts.net.http.core.HttpRequest2;
import com.gardelia.nuts.net.http.core.UrlConnectionTransport;
import com.gardelia.nuts.util.ExecutorHelper;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Basic HTTP client which provides basic HTTP call functionality and error handling.
 * */
public class HttpClient {
    /**
     * The factory is called once per request. A transport given as a provider can therefore change
     * after the client is built.
     */
    private HttpExecutor.TransportFactory transportFactory;
    private Executor dispatcher;
    private Executor callbackExecutor;

    private HttpClient(HttpExecutor.TransportFactory transportFactory, Executor dispatcher, Executor callbackExecutor) {
        this.transportFactory = transportFactory;
        this.dispatcher = dispatcher;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * HTTP client builder.
     */
    public static class Builder {
        private HttpExecutor.TransportFactory transportFactory;
        private Executor dispatcher;
        private Executor callbackExecutor;

        public Builder() {

        }

        /**
         * Set HTTP client to be used by library. If not set, library uses {@link UrlConnectionTransport}.
         *
         * @param client the transport
         * @return builder, for convenience
         */
        public Builder transport(final HttpExecutor client) {
            if (client == null) {
                throw new NullPointerException("Client may not be null.");
            }

            // Wraps a fixed transport so that every request reuses this same instance.
            return transport(new HttpExecutor.TransportFactory() {
                @Override
                public HttpExecutor create() {
                    return client;
                }
            });
        }

        /**
         * Set HTTP client provider to be used when creating HTTP client. Library uses this when creating each request and
         * supports modifying transport after building the client.
         *
         * @param clientProvider the transport provider
         * @return builder, for convenience
         */
        public Builder transport(HttpExecutor.TransportFactory clientProvider) {
            if (clientProvider == null) {
                throw new NullPointerException("Client provider may not be null.");
            }
            this.transportFactory = clientProvider;
            return this;
        }

        /**
         * Build HTTP client.
         *
         * @return built instance
         */
        public HttpClient build() {
            applyDefaults();
            return new HttpClient(transportFactory, dispatcher, callbackExecutor);
        }

        /**
         * Fills in only the fields that are still null. The transport defaults to
         * UrlConnectionTransport, dispatch defaults to a network executor, and callbacks default
         * to a main-thread executor.
         */
        private void applyDefaults() {
            if (transportFactory == null) {
                transportFactory = new HttpExecutor.TransportFactory() {
                    @Override
                    public HttpExecutor create() {
                        return new UrlConnectionTransport();
                    }
                };
            }

            if (dispatcher == null) {
                dispatcher = ExecutorHelper.getInstance().newNetworkExecutor();
            }

            if (callbackExecutor == null) {
                callbackExecutor = ExecutorHelper.getInstance().newMainThreadExecutor();
            }
        }
    }

    /**
     * Enqueue a call to asynchronous HTTP executor. Callback will be notified on main UI thread about the response.
     *
     * @param request the request
     * @param callback callback
     */
    public void enqueue(HttpRequest request, ResponseCallback callback) {
        enqueue(request, callback, false);
    }

    /**
     * Enqueue a call to HTTP executor. Unless sync, callback will be notified on main UI thread about the response.
     *
     * @param request the request
     * @param callback callback
     * @param sync true to execute the call and notify the callback on the calling thread
     */
    public void enqueue(HttpRequest request, ResponseCallback callback, boolean sync) {
        enqueue(request, callback, callbackExecutor, sync);
    }

    /**
     * Enqueue a call to HTTP executor. Unless sync, callback will be notified on given executor about the response.
     *
     * @param request the request
     * @param callback callback
     * @param executor executor to be used for notifying callback about response
     * @param sync true to execute the call and notify the callback on the calling thread
     */
    public void enqueue(HttpRequest request, ResponseCallback callback, Executor executor, boolean sync) {
        // In sync mode the call and the callback both run on the calling thread. The executor
        // argument is ignored in that case.
        if (sync) {
            new DispatchTask(request, callback, null).run();
        } else {
            dispatcher.execute(new DispatchTask(request, callback, executor));
        }
    }

    /**
     * Executes an HTTP call and notifies the callback about the result.
     */
    private class DispatchTask implements Runnable {

        /**
         * Stays null if the transport throws, so onFailure then receives a null response.
         */
        private HttpRequest2 response = null;
        private HttpRequest request;
        private ResponseCallback callback;
        private int statusCode;
        private Executor executor;
        private byte[] body;


        /**
         * Creates an instance of call task.
         *
         * @param request the request
         * @param callback callback to be notified about
         * @param resultExecutor executor to be used for notifying callback about response, or null for the current thread
         */
        public DispatchTask(HttpRequest request, ResponseCallback callback, Executor resultExecutor) {
            this.request = request;
            this.callback = callback;
            this.executor = resultExecutor;
        }

        @Override
        public void run() {
            try {
                // Each run asks the factory for a transport, and this call blocks until the
                // response arrives.
                response = transportFactory.create().execute(request);
                statusCode = response.getCode();
                // The whole body is read on the dispatching thread, whatever the status, before
                // any hop to the callback executor. A failure while reading it is reported as a
                // network error.
                body = StreamUtils.readBytes(response.getBody().open());
                // With no executor, an exception thrown by the callback inside notifySuccess falls
                // into the catch below and is reported again through onFailure.
                if (executor == null) {
                    notifySuccess();
                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            notifySuccess();
                        }
                    });
                }
            } catch (final Throwable t) {
                if (executor == null) {
                    notifyFailure(t);
                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyFailure(t);
                        }
                    });
                }
            }
        }

        private void notifySuccess() {
            // Only 2xx counts as success. Other codes still hand over the read body, together with
            // an HTTP error.
            if (statusCode >= 200 && statusCode < 300) {
                callback.onSuccess(response, body);
            } else {
                callback.onFailure(response, body, HttpClientError.httpError(request.getUrl(), response));
            }
        }

        private void notifyFailure(Throwable t) {
            // IOException maps to NETWORK and anything else maps to UNKNOWN. The body is always
            // null on this path.
            if (t instanceof IOException) {
                callback.onFailure(response, null, HttpClientError.networkError(request.getUrl(), (IOException) t));
            } else {
                callback.onFailure(response, null, HttpClientError.unknownError(request.getUrl(), t));
            }
        }
    }
}
