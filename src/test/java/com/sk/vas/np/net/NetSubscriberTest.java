/*
 * Checks that a NetSubscriber sends each server reply to the callback its result code selects, and
 * that response objects decode their EUC-KR URL-encoded text. A loopback HttpServer answers every
 * request with the svccode it received as the resultcode, and NetClient is pointed at it.
 * IFS_NP_COMMON_D_JOIN_REQ.call runs once per code on immediate schedulers, so all callbacks land
 * before the assertions. Every recorder appends one word per callback to the shared calls list, so
 * the list's order is the order of the replies.
 */
package com.sk.vas.np.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class NetSubscriberTest {

    /**
     * Shared by every subscriber recorder() makes; JUnit builds a new test instance per test, so
     * it starts empty each time.
     */
    final List<String> calls = new ArrayList<>();
    String text;

    /**
     * Each call returns a fresh subscriber, but all of them write into the same calls and text
     * fields, so one ordered log covers every request.
     */
    NetSubscriber<NetResponse> recorder() {
        return new NetSubscriber<NetResponse>() {
            @Override public void onResponse(NetResponse r) { calls.add("response"); text = r.resulttext; }
            @Override public void onError(NetResponse r) { calls.add("error " + r.resultcode); }
            @Override public void onException(Throwable e) { calls.add("exception"); }
            @Override public void onSSLException(Throwable e) { calls.add("ssl"); }
            @Override public void onSessionExpired() { calls.add("expired"); }
        };
    }

    /** The local server answers with the svccode it was sent as result code; "500" fails with HTTP 500. */
    @Test
    public void dispatchesEachReplyByResultCode() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // when the server URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The \A delimiter makes Scanner return the whole body as one token; the regex takes
            // the first svccode value in it.
            Matcher m = Pattern.compile("svccode=(\\w+)").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            m.find();
            String code = m.group(1);
            // resulttext is URL-encoded with EUC-KR, so the final text check passes only if the
            // client decodes with that charset.
            byte[] body = ("{\"resultcode\":\"" + code + "\",\"resulttext\":\""
                    + URLEncoder.encode("가입 완료", "EUC-KR") + "\"}").getBytes(StandardCharsets.UTF_8);
            // Only the code "500" gets HTTP 500; every other code gets 200 with the echoed code in
            // the JSON.
            exchange.sendResponseHeaders(code.equals("500") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        try {
            // The server URL is static in NetClient, so the finally block restores
            // NetClient.SERVER_URL for later tests even when a call throws.
            NetClient.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
            // Traced against the final assertion: "0" reaches onResponse, "4006" reaches onError
            // with its code, "9999" reaches onSessionExpired, and the HTTP 500 reply reaches
            // onException.
            for (String code : new String[]{"0", "4006", "9999", "500"}) {
                // Immediate schedulers on both sides run the request and its callback on this
                // thread, so each reply is recorded before the next request starts.
                IFS_NP_COMMON_D_JOIN_REQ.call(null, RuntimeEnvironment.getApplication(),
                        Schedulers.immediate(), Schedulers.immediate(), recorder(), code);
            }
        } finally {
            server.stop(0);
            NetClient.setServerUrl(NetClient.SERVER_URL);
        }
        // The recorder overrides only onError(NetResponse), so this Throwable overload is
        // NetSubscriber's own, and it routes an SSLHandshakeException to onSSLException, which
        // adds the last "ssl".
        recorder().onError(new SSLHandshakeException("bad certificate"));
        assertEquals("[response, error 4006, expired, exception, ssl]", calls.toString());
        assertEquals("가입 완료", text);
    }

    @Test
    public void decodeKeepsWhatItCannotDecode() throws Exception {
        IFS_NP_COMMON_R_SERVER_NOTI_RES res = new IFS_NP_COMMON_R_SERVER_NOTI_RES();
        res.resulttext = "100%";
        res.notidesc = URLEncoder.encode("점검 중", "EUC-KR");
        // "100%" is not valid URL encoding, so decode leaves it unchanged; the null notititle
        // stays null, and notidesc decodes back from EUC-KR.
        res.decode();
        assertEquals("100%", res.resulttext);
        assertNull(res.notititle);
        assertEquals("점검 중", res.notidesc);
        // resultcode was never set, so is("0") is false.
        assertFalse(res.is("0"));
    }
}
