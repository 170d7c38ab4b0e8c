/*
 * Sends the authentication request (op "resauthdh"). As a side effect, it stores the given symkey
 * and regnum in NetClient's static state for later requests such as the join request. The mdn,
 * token and regnum are AES-encrypted with that symkey before going into the form, and the join and
 * status queries are marked dirty. Its one short overload subscribes on Schedulers.io() and
 * observes on the main thread.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.AesEncryptor;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_R_AUTH_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_AUTH_REQ.class.getName(), IFS_NP_COMMON_R_AUTH_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber, String mdn, String symkey, String token, String regnum) {
        LogUtil.info(TAG, "#### call() ####");
        LogUtil.debug(TAG, "...mdn : " + mdn);

        LogUtil.debug(TAG, "mdn : " + AesEncryptor.encrypt(mdn, NetClient.getSymkey()));
        LogUtil.debug(TAG, "token : " + AesEncryptor.encrypt(token, NetClient.getSymkey()));
        LogUtil.debug(TAG, "divi : " + AesEncryptor.encrypt(regnum, NetClient.getSymkey()));
        LogUtil.debug(TAG, "type : " + ((regnum.length() == 6) ? "0" : "1"));

        // Must come before the form below. Each AesEncryptor.encrypt there reads
        // NetClient.getSymkey(), so storing the key first makes the form use the symkey passed in.
        NetClient.setSymkey(symkey);
        // Stored so that IFS_NP_COMMON_C_JOIN_REQ can send the same encrypted regnum later without
        // being given it.
        NetClient.setRegnum(regnum);
        // A new authentication may change the joined list and the status, so their cached results
        // are invalidated.
        IFS_NP_COMMON_R_JOIN_REQ.notifyDirty();
        IFS_NP_HANDLER_R_STATUS_REQ.notifyDirty();
        Map<String, String> form = new HashMap<>();
        form.put("op", "resauthdh");
        form.put("mdn", AesEncryptor.encrypt(mdn, NetClient.getSymkey()));
        form.put("token", AesEncryptor.encrypt(token, NetClient.getSymkey()));
        form.put("divi", AesEncryptor.encrypt(regnum, NetClient.getSymkey()));
        // Same rule as the join request: a regnum of length 6 gives "0", and other lengths give
        // "1". regnum must be non-null, since its length is read here and in the debug lines
        // above.
        form.put("type", (regnum.length() == 6) ? "0" : "1");
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_R_AUTH_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber, String mdn, String symkey, String token, String regnum) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, mdn, symkey, token, regnum);
    }


}
