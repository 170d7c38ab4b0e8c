/*
 * Writes a value through the "setoptagree" operation for the device's number and passes the
 * IFS_NP_COMMON_U_OPT_AGREE_RES reply to the subscriber. The work happens in the six-argument
 * call(). It fills the field map, picks the scheduler that runs the request and the one that
 * receives callbacks, and binds to the activity's lifecycle if one is given. The shorter overloads
 * supply Schedulers.io(), the Android main thread and, in the last, a null activity.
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

public class IFS_NP_COMMON_U_OPT_AGREE_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_U_OPT_AGREE_REQ.class.getName(),
            IFS_NP_COMMON_U_OPT_AGREE_REQ.class.getSimpleName(),
            Thread.currentThread());

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final Scheduler subscribeOn,
                            final Scheduler observeOn,
                            final NetSubscriber<NetResponse> subscriber,
                            final int agree) {
        LogUtil.info(TAG, "#### call(" + agree + ") ####");

        Map<String, String> model = new HashMap<>();
        model.put("op", "setoptagree");
        model.put("mdn", DeviceUtil.getPhoneNumber(context));
        // agree is sent unchecked as decimal text: 1 gives "1" and 0 gives "0".
        model.put("optagree", String.valueOf(agree));
        model.put("ve", "2.222");
        model.put("p_type", "0");

        Observable<IFS_NP_COMMON_U_OPT_AGREE_RES> observable
                = NetClient.getClient().call_NP_COMMON_U_OPT_AGREE_REQ(model).subscribeOn(subscribeOn).observeOn(observeOn);

        // With an activity, the subscription ends at the matching lifecycle event, so the
        // subscriber is not called after that screen is gone.
        if (ctx != null) {
            observable = observable.compose(ctx.bindToLifecycle());
        }
        observable.subscribe(subscriber);
    }

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final int agree) {
        // Passes Schedulers.io() and the Android main thread as the two schedulers.
        call(ctx, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, agree);
    }

    public static void call(final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final int agree) {
        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, agree);
    }
}
