package com.sk.vas.np.net;

import android.content.Context;

import com.e.a.b.a.a_2;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.util.DeviceUtil;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends "checkrkey" with the caller's rkey. Every overload ends in the six-argument call below.
 */
public class IFS_NP_COMMON_R_VERSION_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_VERSION_REQ.class.getName(),
            IFS_NP_COMMON_R_VERSION_REQ.class.getSimpleName(),
            Thread.currentThread());

    /**
     * rkey is sent as given and also written to the log. When ctx is null, the extra step on the
     * observable is skipped.
     */
    public static void call(final a_2 ctx,
                            final Context context,
                            final Scheduler subscribeOn,
                            final Scheduler observeOn,
                            final NetSubscriber<NetResponse> subscriber,
                            final String rkey) {
        LogUtil.info(TAG, "#### call(" + rkey + ") ####");

        Map<String, String> model = new HashMap<>();
        model.put("op", "checkrkey");
        model.put("mdn", DeviceUtil.getPhoneNumber(context));
        model.put("rkey", rkey);
        model.put("ve", "2.222");
        model.put("p_type", "0");

        Observable<IFS_NP_COMMON_R_VERSION_RES> observable
                = NetClient.getClient().call_NP_COMMON_R_VERSION_REQ(model).b(subscribeOn).a(observeOn);

        if (ctx != null) {
            observable.a(ctx.o());
        }
        observable.b(subscriber);
    }

    public static void call(final a_2 ctx,
                            final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String rkey) {
        // Passes Schedulers.a() and the Android main thread as the two schedulers.
        call(ctx, context, Schedulers.a(), AndroidSchedulers.mainThread(), subscriber, rkey);
    }

    public static void call(final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String rkey) {
        // Same defaults as above, without ctx.
        call(null, context, Schedulers.a(), AndroidSchedulers.mainThread(), subscriber, rkey);
    }
}
