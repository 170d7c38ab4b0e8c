/*
 * Posts the leave request (op "leaves") for one service code. Like the join request, it first
 * marks the cached join list and the status query dirty. It then builds a small form and
 * subscribes the caller's NetSubscriber, bound to an activity lifecycle when one is given.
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

public class IFS_NP_COMMON_D_JOIN_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_D_JOIN_REQ.class.getName(), IFS_NP_COMMON_D_JOIN_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber, String svcCode) {
        LogUtil.info(TAG, "#### call() ####");
        // Marked dirty before sending, so a following IFS_NP_COMMON_R_JOIN_REQ.call refetches
        // instead of replaying the list cached before the leave. This happens even if the leave
        // then fails.
        IFS_NP_COMMON_R_JOIN_REQ.notifyDirty();
        IFS_NP_HANDLER_R_STATUS_REQ.notifyDirty();
        Map<String, String> form = new HashMap<>();
        form.put("op", "leaves");
        // svcCode is passed through unchanged, unlike the join request, which sends a fixed
        // service code.
        form.put("svccode", svcCode);
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_D_JOIN_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber, String svcCode) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, svcCode);
    }

    /**
     * For callers without an RxAppCompatActivity. It passes null, so the subscription is not bound
     * to any lifecycle.
     */
    public static void call(Context androidContext, NetSubscriber<NetResponse> subscriber, String svcCode) {
        call(null, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, svcCode);
    }


}
