/*
 * Sends a forwarding-setting update with op setstatus for one number to the handler path and hands
 * the caller's subscriber straight to the request observable, with no caching. Before building the
 * request it marks the status read cache dirty, so the next IFS_NP_HANDLER_R_STATUS_REQ.call
 * fetches from the server instead of replaying a cached reply.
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

public class IFS_NP_HANDLER_U_STATUS_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_HANDLER_U_STATUS_REQ.class.getName(), IFS_NP_HANDLER_U_STATUS_REQ.class.getSimpleName(), Thread.currentThread());

    public static void call(final RxAppCompatActivity requestContext, Context context,
                            Scheduler subscribeOn, Scheduler observeOn,
                            NetSubscriber<NetResponse> subscriber,
                            String multino,
                            int multinoid,
                            boolean receiveflag
    ) {
        LogUtil.info(TAG, "#### call() ####");

        // Marked before the request is sent, so the cached status is invalidated even if the
        // update later fails.
        IFS_NP_HANDLER_R_STATUS_REQ.notifyDirty();

        Map<String, String> postMap = new HashMap<>();
        postMap.put("op", "setstatus");
        postMap.put("multino", multino);
        postMap.put("multinoid", String.valueOf(multinoid));
        // The boolean goes out as the text 1 or 0; multinoid goes as its decimal string, e.g. 3
        // becomes "3".
        postMap.put("receiveflag", receiveflag ? "1": "0");
        postMap.put("ve", "2.222");
        postMap.put("p_type", "0");

        Observable<IFS_NP_HANDLER_U_STATUS_RES> o = NetClient.getClient().call_NP_HANDLER_U_STATUS_REQ(postMap)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn);

        if (requestContext != null) {
            o = o.compose(requestContext.bindToLifecycle());
        }

        // Unlike the status read, the result is not stored anywhere here.
        o.subscribe(subscriber);
    }

    /**
     * Overloads default to subscribing on the io scheduler and observing on the Android main
     * thread.
     */
    public static void call(final RxAppCompatActivity requestContext, Context context, NetSubscriber<NetResponse> subscriber,
                            String multino,
                            int multinoid,
                            boolean receiveflag) {
        call(requestContext, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino, multinoid, receiveflag);
    }

    public static void call(Context context, NetSubscriber<NetResponse> subscriber, String multino, int multinoid, boolean receiveflag) {
        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino, multinoid, receiveflag);
    }
}
