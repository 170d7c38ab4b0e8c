/*
 * Queries the ad-consent state (op "getadagree") for the phone number of this device. Apart from
 * the fixed values, the only form input is that number, which is read from androidContext through
 * DeviceUtil. The usual scheduler and lifecycle handling applies, and the caller's NetSubscriber
 * gets the reply.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_R_AD_AGREE_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_AD_AGREE_REQ.class.getName(), IFS_NP_COMMON_R_AD_AGREE_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber) {
        LogUtil.info(TAG, "#### call() ####");
        Map<String, String> form = new HashMap<>();
        form.put("op", "getadagree");
        // mdn comes from DeviceUtil.getPhoneNumber(androidContext) rather than from a parameter,
        // so androidContext is needed even when no activity is passed.
        form.put("mdn", DeviceUtil.getPhoneNumber(androidContext));
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_R_AD_AGREE_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        // With a null activity, the request runs to completion on its own, without lifecycle
        // unsubscription.
        if( context != null  ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }

    /**
     * Context-only overload for code outside an activity. The schedulers are Schedulers.io() and
     * the main thread.
     */
    public static void call(Context androidContext, NetSubscriber<NetResponse> subscriber) {
        call(null, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }


}
