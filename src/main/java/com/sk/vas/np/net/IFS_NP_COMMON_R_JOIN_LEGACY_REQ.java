/*
 * Asks the server for the join list using the fixed form values op "searchjoinnp" and divi
 * "NA00000295". The caller supplies nothing beyond the subscriber and an optional activity. Unlike
 * IFS_NP_COMMON_R_JOIN_REQ, it keeps no cache and no dirty flag, so each call goes to the network.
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

public class IFS_NP_COMMON_R_JOIN_LEGACY_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_JOIN_LEGACY_REQ.class.getName(), IFS_NP_COMMON_R_JOIN_LEGACY_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber) {
        LogUtil.info(TAG, "#### call() ####");
        Map<String, String> form = new HashMap<>();
        form.put("op", "searchjoinnp");
        // divi is a fixed code here, not the encrypted regnum used by the join and auth requests.
        form.put("divi", "NA00000295");
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_R_JOIN_LEGACY_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }

    /**
     * Passes a null activity, so nothing unsubscribes the request when a screen closes.
     */
    public static void call(Context androidContext, NetSubscriber<NetResponse> subscriber) {
        call(null, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }


}
