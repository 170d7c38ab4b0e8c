/*
 * Sends the request that asks the server to text a code to the given mdn, as a form with op
 * "sendplanesms" posted through NetClient's shared client. The full overload builds the form,
 * applies the two schedulers, adds lifecycle binding when an activity is given, and then
 * subscribes the caller's NetSubscriber. The short overload fixes the schedulers.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_C_CERT_SMS_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_C_CERT_SMS_REQ.class.getName(), IFS_NP_COMMON_C_CERT_SMS_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, NetSubscriber<NetResponse> subscriber, String mdn) {
        LogUtil.info(TAG, "#### call() ####");
        Map<String, String> form = new HashMap<>();
        form.put("op", "sendplanesms");
        form.put("mdn", mdn);
        // smsperm is "1" when PrefStore.isRetrieverUse reports true for androidContext, and "0"
        // otherwise; this is the only place androidContext is used.
        if( PrefStore.isRetrieverUse(androidContext)) {
            form.put("smsperm", "1");
        } else {
            form.put("smsperm", "0");
        }
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_C_CERT_SMS_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        // A null activity skips bindToLifecycle, so the subscription is not tied to any activity's
        // lifecycle and runs until it finishes.
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    /**
     * Subscribes on Schedulers.io() and observes on the Android main thread.
     */
    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber, String mdn) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, mdn);
    }


}
