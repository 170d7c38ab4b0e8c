/*
 * Fetches the server-notice record through the "searchstatenoti" operation for the device's number
 * and passes the IFS_NP_COMMON_R_SERVER_NOTI_RES reply to the given subscriber. Only the
 * five-argument call() does the work. It assembles the field map, chooses where the request runs
 * and where callbacks land, and binds to an activity's lifecycle when one is given. The other two
 * overloads delegate to it with io and main-thread schedulers.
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

public class IFS_NP_COMMON_R_SERVER_NOTI_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_SERVER_NOTI_REQ.class.getName(),
            IFS_NP_COMMON_R_SERVER_NOTI_REQ.class.getSimpleName(),
            Thread.currentThread());

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final Scheduler subscribeOn,
                            final Scheduler observeOn,
                            final NetSubscriber<NetResponse> subscriber) {
        LogUtil.info(TAG, "#### call() ####");

        // Apart from "op", the fields and their fixed values are the same as in the opt-agree read
        // request.
        Map<String, String> model = new HashMap<>();
        model.put("op", "searchstatenoti");
        model.put("mdn", DeviceUtil.getPhoneNumber(context));
        model.put("ve", "2.222");
        model.put("p_type", "0");

        Observable<IFS_NP_COMMON_R_SERVER_NOTI_RES> observable
                = NetClient.getClient().call_NP_COMMON_R_SERVER_NOTI_REQ(model).subscribeOn(subscribeOn).observeOn(observeOn);

        if (ctx != null) {
            observable = observable.compose(ctx.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final NetSubscriber<NetResponse> subscriber) {
        // Passes Schedulers.io() and the Android main thread as the two schedulers.
        call(ctx, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }

    public static void call(final Context context,
                            final NetSubscriber<NetResponse> subscriber) {
        // Passing null for the activity leaves the subscription tied to no lifecycle, so it runs
        // until the response or an error arrives.
        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }
}
