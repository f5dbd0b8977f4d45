package com.gardelia.nuts.net.http.body;

import java.nio.charset.Charset;

/**
 * Plain-text part: the text is sent as UTF-8 with no file name.
 */
public class TextBody extends BytesBody {

    public TextBody(String text) {
        super(null, "text/plain; charset=UTF-8", text.getBytes(Charset.forName("UTF-8")));
    }
}
