/*
 * Posts the code-check request (op "checkplanesms") with idx, authkey, the cdhpubkey bytes and the
 * mdn. The key bytes are Base64-encoded without line breaks and then URL-encoded as EUC-KR before
 * going into the form. As in the other request classes, the short overload subscribes on
 * Schedulers.io() and delivers on the main thread. A non-null activity binds the stream to its
 * lifecycle.
 */
package com.sk.vas.np.net;

import android.content.Context;
import android.util.Base64;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ.class.getName(), IFS_NP_COMMON_C_CERT_SMS_VERIFY_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber,
                               String idx, String authkey, byte[] cdhpubkey, String mdn) {
        LogUtil.info(TAG, "#### call() ####");
        // Starts as null. If Base64 succeeds but the EUC-KR URL encoding throws, the value stays
        // the raw Base64 text, because the second assignment never happens.
        String cdhpubkeyEnc = null;
        try {
            // cdhpubkey must be non-null, because encodeToString is not guarded here and only
            // UnsupportedEncodingException is caught.
            cdhpubkeyEnc = Base64.encodeToString(cdhpubkey, Base64.NO_WRAP);
            // URL encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D, so "a+b="
            // becomes "a%2Bb%3D".
            cdhpubkeyEnc = URLEncoder.encode(cdhpubkeyEnc, "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> form = new HashMap<>();
        form.put("op", "checkplanesms");
        form.put("idx", idx);
        form.put("authkey", authkey);
        form.put("cdhpubkey", cdhpubkeyEnc);
        form.put("mdn", mdn);
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_C_CERT_SMS_VERIFY_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    /**
     * Subscribes on Schedulers.io() and observes on the Android main thread.
     */
    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber,
                               String idx, String authkey, byte[] cdhpubkey, String mdn) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, idx, authkey, cdhpubkey, mdn);
    }


}
