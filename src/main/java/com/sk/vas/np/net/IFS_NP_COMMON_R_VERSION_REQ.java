/*
 * Sends the "checkrkey" operation with the caller's rkey and the device's number, and delivers the
 * IFS_NP_COMMON_R_VERSION_RES reply to the subscriber. The six-argument call() builds the fields
 * and sets one scheduler for the request and another for callbacks. It binds to an activity's
 * lifecycle when given one. The other overloads only fill in io and main-thread schedulers, and
 * the shortest also passes a null activity.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.util.DeviceUtil;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_R_VERSION_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_VERSION_REQ.class.getName(),
            IFS_NP_COMMON_R_VERSION_REQ.class.getSimpleName(),
            Thread.currentThread());

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final Scheduler subscribeOn,
                            final Scheduler observeOn,
                            final NetSubscriber<NetResponse> subscriber,
                            final String rkey) {
        // The rkey is written into the log line, so rkey "abc" logs "#### call(abc) ####".
        LogUtil.info(TAG, "#### call(" + rkey + ") ####");

        Map<String, String> model = new HashMap<>();
        model.put("op", "checkrkey");
        model.put("mdn", DeviceUtil.getPhoneNumber(context));
        // rkey is put into the map as given; a null rkey becomes a null value, which HashMap
        // accepts.
        model.put("rkey", rkey);
        model.put("ve", "2.222");
        model.put("p_type", "0");

        Observable<IFS_NP_COMMON_R_VERSION_RES> observable
                = NetClient.getClient().call_NP_COMMON_R_VERSION_REQ(model).subscribeOn(subscribeOn).observeOn(observeOn);

        if (ctx != null) {
            observable = observable.compose(ctx.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String rkey) {
        // Passes Schedulers.io() and the Android main thread as the two schedulers.
        call(ctx, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, rkey);
    }

    public static void call(final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String rkey) {
        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, rkey);
    }
}
