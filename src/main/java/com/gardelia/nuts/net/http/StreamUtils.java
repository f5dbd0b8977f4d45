package com.gardelia.nuts.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class which contains different stream utility methods. Note, this should not be used by library users.
 * */
final class StreamUtils {

    /**
     * Tries to read all bytes from the stream.
     *
     * @param stream input stream
     * @return all bytes from the stream
     *
     * @throws IOException when any IO error occurs
     */
    static byte[] readBytes(InputStream stream) throws IOException {
        // A null stream yields an empty array rather than an exception.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (stream != null) {
            // Reads in 4 KB chunks until the end of the stream. The input stream itself is not
            // closed here.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = stream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        }
        byte[] bytes = os.toByteArray();
        os.close();
        return bytes;
    }
}
