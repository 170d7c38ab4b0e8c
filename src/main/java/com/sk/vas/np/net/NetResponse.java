/*
 * Common fields and decoding for every server response. Subclasses add their own fields and
 * override decode to decode them after calling super.decode(). NetSubscriber compares resultcode
 * through is() to route each response.
 */
package com.sk.vas.np.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Base of every response. The server answers with a result code and a URL-encoded result text;
 * NetSubscriber decodes each response before it dispatches on the code.
 */
public class NetResponse {

    /**
     * Result code of a successful request.
     */
    public static final String RESULT_OK = "0";
    /**
     * Result code the server sends when the session (cookie) is no longer valid.
     */
    public static final String RESULT_SESSION_EXPIRED = "9999";

    // 응답파라미터
    public String resultcode;
    public String resulttext;

    /**
     * Null-safe: a response without a result code matches no code, so NetSubscriber treats it as
     * an error.
     */
    public boolean is(String code) {
        return resultcode != null && resultcode.equals(code);
    }

    /**
     * Decodes the URL-encoded fields in place; subclasses decode their own fields after calling
     * this. A result text that fails to decode stays as received.
     */
    public void decode() {
        try {
            // URLDecoder throws on a malformed escape and on a null value; both are swallowed, so
            // a bad text never stops the dispatch.
            resulttext = decode(resulttext);
        }
        catch (UnsupportedEncodingException | RuntimeException e) {
        }
    }

    /**
     * URL-decodes a value sent in EUC-KR, the charset of the request body.
     */
    public String decode(String value) throws UnsupportedEncodingException {
        // Example: "a+b" decodes to "a b", because a plus sign becomes a space.
        return URLDecoder.decode(value, "EUC-KR");
    }

    @Override
    public String toString() {
        return "\n, resultcode='" + resultcode + '\'' +
                "\n, resulttext='" + resulttext + '\'';
    }

    public String getDataString() {
        return getClass().getSimpleName() + "\n" + toString();
    }

}
