/*
 * Asks the server to delete call-log entries for a multino through the "historydelete" operation,
 * sending the chosen entries' idx values joined by "|". Before building the request, it marks the
 * list cache in IFS_NP_HANDLER_R_CALLLOGS_REQ dirty. The next read there then goes to the server,
 * not NetLRUCache. The six-argument call() does the work. The shorter overloads supply io and
 * main-thread schedulers and, in the last, no activity.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.net.bean.NPLog;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFS_NP_HANDLER_D_CALLLOG_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_HANDLER_D_CALLLOG_REQ.class.getName(),
            IFS_NP_HANDLER_D_CALLLOG_REQ.class.getSimpleName(),
            Thread.currentThread());

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final Scheduler subscribeOn,
                            final Scheduler observeOn,
                            final NetSubscriber<NetResponse> subscriber,
                            final String multino,
                            final List<NPLog> logs) {
        LogUtil.info(TAG, "#### call() ####");

        // Marked dirty before the request, so the next read refetches even if this delete fails or
        // is cancelled.
        IFS_NP_HANDLER_R_CALLLOGS_REQ.notifyDirty();

        Map<String, String> model = new HashMap<>();
        model.put("op", "historydelete");
        model.put("multino", multino);
        model.put("flag", "0");
        // Joins idx values with "|" between them and none at the end: idx 5, 12 and 7 give
        // "5|12|7", and one entry gives "5". An empty list sends an empty string. A null list
        // throws NullPointerException here, after the dirty mark.
        String idx = "";
        for (int i = 0; i < logs.size(); i++) {
            NPLog log = logs.get(i);
            idx = idx + String.valueOf(log.idx);
            if (i != logs.size() -1) {
                idx = idx + "|";
            }
        }
        model.put("idx", idx);
        model.put("ve", "2.222");
        model.put("p_type", "0");

        Observable<IFS_NP_HANDLER_D_CALLLOG_RES> observable
                = NetClient.getClient().call_NP_HANDLER_D_CALLLOG_REQ(model).subscribeOn(subscribeOn).observeOn(observeOn);

        if (ctx != null) {
            observable = observable.compose(ctx.bindToLifecycle());
        }

        observable.subscribe(subscriber);
    }

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String multino,
                            final List<NPLog> logs) {
        // Passes Schedulers.io() and the Android main thread as the two schedulers.
        call(ctx, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino, logs);
    }

    public static void call(final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String multino,
                            final List<NPLog> logs) {
        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino, logs);
    }
}
