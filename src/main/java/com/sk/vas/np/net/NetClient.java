package com.sk.vas.np.net;

import b.ab;
import b.t;
import b.w;
import b.z;

import d.a.a.e_2;
import d.l;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class NetClient {

    public static final String SERVER_URL = "https://service.example";

    public static final String IFS_NP_HNADLER = "/IFS/MnpHandler";
    public static final String IFS_NP_COMMON = "/IFS/MnpCommon";

    /**
     * 20 minutes = 1,200,000 ms of idle time before the session is dropped.
     */
    private static final int SESSION_TIMEOUT = 1000 * 60 * 20; // 20분

    private static final int CONNECT_TIMEOUT = 1000 * 10; // 10초
    /**
     * Write and read each allow 5 s (5,000 ms).
     */
    private static final int WRITE_TIMEOUT = 1000 * 5;
    private static final int READ_TIMEOUT = 1000 * 5;

    private static NetImpl net;
    private static String symkey;
    private static String regnum;
    private static HashSet<String> cookies;
    /**
     * Time of the last getClient call. isSessioned measures idle time from it.
     */
    private static long reqTime;

    public static void setSymkey(String key) {
        symkey = key;
    }

    public static String getSymkey() {
        return symkey;
    }


    public static void setRegnum(String num) {
        regnum = num;
    }

    public static String getRegnum() {
        return regnum;
    }

    /**
     * Drops cookies, regnum and every cached response. symkey is kept.
     */
    public static void clearSession() {
        cookies = null;
        regnum = null;
        reqTime = 0;
        NetLRUCache.getInstance().evictAll();
    }

    /**
     * Has a side effect: after more than 20 minutes since the last getClient, the session is
     * cleared before the check. With reqTime 0 the difference is always large, so the session is
     * cleared.
     */
    public static boolean isSessioned() {
        long diff = System.currentTimeMillis() - reqTime;
        if (diff > SESSION_TIMEOUT) {
            clearSession();
        }
        return cookies != null && getRegnum() != null;
    }

    /**
     * Synchronized so the client is built only once. Every call refreshes reqTime, so merely
     * fetching the client counts as activity.
     */
    public static synchronized NetImpl getClient() {
        reqTime = System.currentTimeMillis();

        if (net == null) {
            b.b.a_2 logging = new b.b.a_2();
            logging.a(b.b.a_2.a_3.BASIC);

            w client = new w().x()
                    .a(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .c(WRITE_TIMEOUT, TimeUnit .MILLISECONDS)
                    .b(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .a(logging)
                    .a(new t() {
                        @Override
                        public ab intercept(t.a_2 chain) throws IOException {
                            z original = chain.a();

                            // Request customization: add request headers
                            z.a_2 requestBuilder = original.e();

                            // Each stored Set-Cookie value is sent back as its own Cookie header.
                            if (cookies != null) {
                                for (String cookie : cookies) {
                                    requestBuilder.b("Cookie", cookie);
                                }
                            }
                            requestBuilder.a("User-Agent").b("User-Agent", "Android");

                            z request = requestBuilder.a();
                            return chain.a(request);
                        }
                    })
                    .a(new t() {
                        @Override
                        public ab intercept(t.a_2 chain) throws IOException {
                            z request = chain.a();

                            ab response = chain.a(request);

                            // The cookie set is replaced only when a response carries Set-Cookie.
                            // Responses without it leave the stored cookies as they are.
                            if (!response.a("Set-Cookie").isEmpty()) {
                                // A new set each time, so cookies from earlier responses are not
                                // merged in. The HashSet also drops repeated values.
                                cookies = new HashSet<>();
                                for (String header : response.a("Set-Cookie")) {
                                    cookies.add(header);
                                }
                            }

                            return response;
                        }
                    })
                    .a();

            // Built once and reused for the rest of the process.
            net = new l.a_2()
                    .a(SERVER_URL)
                    .a(d.b.a.a_2.a())
                    .a(e_2.a())
                    .a(client)
                    .a()
                    .a(NetImpl.class);
        }

        return net;
    }

}
