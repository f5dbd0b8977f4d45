package com.gardelia.nuts.net.http.body;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response body that is read once, as a stream.
 */
public interface BodyStream {
    InputStream open() throws IOException;
}
