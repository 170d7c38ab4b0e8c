/*
 * Owns the single Retrofit implementation of NetImpl plus the static session state: cookies,
 * regnum, symkey and the time of the last request. getClient builds the OkHttp stack once, with
 * interceptors that attach stored cookies and a fixed User-Agent and that replace the stored
 * cookies from any Set-Cookie reply, and it stamps reqTime on every call. isSessioned ends the
 * session after 20 idle minutes, and clearSession also empties NetLRUCache, so cached replies
 * don't outlive the session.
 */
package com.sk.vas.np.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class NetClient {

    public static final String SERVER_URL = "https://service.example";

    /**
     * Server the client talks to: SERVER_URL unless the system property np.server.url or
     * setServerUrl names another (e.g. a stand-in server on this machine).
     */
    private static String serverUrl = System.getProperty("np.server.url", SERVER_URL);

    public static final String IFS_NP_HANDLER = "/IFS/MnpHandler";
    public static final String IFS_NP_COMMON = "/IFS/MnpCommon";

    /**
     * All timeouts are in milliseconds: 1,200,000 here, 10,000 for connect and 5,000 each for
     * write and read.
     */
    private static final int SESSION_TIMEOUT = 1000 * 60 * 20; // 20분

    private static final int CONNECT_TIMEOUT = 1000 * 10; // 10초
    private static final int WRITE_TIMEOUT = 1000 * 5;
    private static final int READ_TIMEOUT = 1000 * 5;

    /**
     * Built lazily by getClient and reset to null by setServerUrl.
     */
    private static NetImpl net;
    private static String symkey;
    private static String regnum;
    private static HashSet<String> cookies;
    /**
     * Set by every getClient call and zeroed by clearSession; isSessioned measures idle time from
     * it.
     */
    private static long reqTime;

    /**
     * Points the client at another server; the next getClient builds a new client for it.
     */
    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
        net = null;
    }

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

    public static void clearSession() {
        cookies = null;
        regnum = null;
        reqTime = 0;
        NetLRUCache.getInstance().evictAll();
    }

    /**
     * Example: if the last getClient ran 21 minutes ago, diff is 1,260,000 ms, above 1,200,000, so
     * the session is cleared and false is returned. Checking does not itself refresh reqTime.
     */
    public static boolean isSessioned() {
        long diff = System.currentTimeMillis() - reqTime;
        if (diff > SESSION_TIMEOUT) {
            clearSession();
        }
        return cookies != null && getRegnum() != null;
    }

    /**
     * Synchronized so two threads can't both build a client; reqTime is refreshed before the null
     * check so calls that reuse the built client also count as activity.
     */
    public static synchronized NetImpl getClient() {
        reqTime = System.currentTimeMillis();

        if (net == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit .MILLISECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request original = chain.request();

                            // Request customization: add request headers
                            Request.Builder requestBuilder = original.newBuilder();

                            // Each stored cookie string goes out as its own Cookie header.
                            if (cookies != null) {
                                for (String cookie : cookies) {
                                    requestBuilder.addHeader("Cookie", cookie);
                                }
                            }
                            // Any caller-set User-Agent is replaced, so every request names
                            // Android.
                            requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", "Android");

                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    })
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();

                            Response response = chain.proceed(request);

                            // A reply with Set-Cookie headers replaces the whole stored set; a
                            // reply without them keeps the old one.
                            if (!response.headers("Set-Cookie").isEmpty()) {
                                cookies = new HashSet<>();
                                for (String header : response.headers("Set-Cookie")) {
                                    cookies.add(header);
                                }
                            }

                            return response;
                        }
                    })
                    .build();

            // Built once and reused until setServerUrl names another server.
            net = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(NetImpl.class);
        }

        return net;
    }

}
