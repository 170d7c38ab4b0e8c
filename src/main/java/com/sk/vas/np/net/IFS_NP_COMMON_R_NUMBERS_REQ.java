/*
 * Requests the list of multino numbers (op "searchmultino") for a divi given by the caller. No
 * state is kept: each call builds a form, posts it through NetClient's shared client and
 * subscribes the caller's NetSubscriber. The stream is bound to the activity's lifecycle when an
 * activity is given.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_R_NUMBERS_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_NUMBERS_REQ.class.getName(), IFS_NP_COMMON_R_NUMBERS_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber, String divi) {
        LogUtil.info(TAG, "#### call() ####");
        Map<String, String> form = new HashMap<>();
        form.put("op", "searchmultino");
        // divi reaches the server unchanged, whereas the join and auth requests AES-encrypt the
        // regnum they send under the same key.
        form.put("divi", divi);
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_R_NUMBERS_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    /**
     * Subscribes on Schedulers.io() and observes on the Android main thread.
     */
    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber, String divi) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, divi);
    }


}
