/*
 * Posts the join request (op "joins") for a chosen multino. It reads the regnum and symkey held
 * statically by NetClient, which IFS_NP_COMMON_R_AUTH_REQ.call stores, so that call is expected to
 * have run first. Two overloads fill in the default threads; one of them passes no activity, so it
 * has no lifecycle binding.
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

public class IFS_NP_COMMON_C_JOIN_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_C_JOIN_REQ.class.getName(), IFS_NP_COMMON_C_JOIN_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber, String multino) {
        LogUtil.info(TAG, "#### call() ####");
        // Joining changes what the join list and status queries would return, so both are marked
        // dirty before the request. The next IFS_NP_COMMON_R_JOIN_REQ.call then skips its cache
        // and asks the server again.
        IFS_NP_COMMON_R_JOIN_REQ.notifyDirty();
        IFS_NP_HANDLER_R_STATUS_REQ.notifyDirty();
        Map<String, String> form = new HashMap<>();
        form.put("op", "joins");
        // divi is the regnum AES-encrypted with the current NetClient symkey, the same encoding
        // IFS_NP_COMMON_R_AUTH_REQ sends.
        form.put("divi", AesEncryptor.encrypt(NetClient.getRegnum(), NetClient.getSymkey()));
        form.put("svccode", "NA00004073");
        form.put("multino", multino);
        // type depends only on the regnum's length: a 6-character regnum such as "123456" gives
        // "0", and any other length, for example 13, gives "1". A null regnum throws here.
        form.put("type", (NetClient.getRegnum().length() == 6) ? "0" : "1");
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_C_JOIN_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber, String multino) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino);
    }

    public static void call(Context androidContext, NetSubscriber<NetResponse> subscriber, String multino) {
        call(null, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino);
    }


}
