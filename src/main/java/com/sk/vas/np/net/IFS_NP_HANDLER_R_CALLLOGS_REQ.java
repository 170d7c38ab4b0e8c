/*
 * Reads call-log entries for a multino and a log type through the "historysearch" operation,
 * caching replies in NetLRUCache under a key built from both. A static dirty flag decides whether
 * a cached reply may be replayed. Each network request clears it, and notifyDirty(), which the
 * delete request calls, sets it. On the network path, the previous combination's entry is dropped
 * and cacheKey moves to the new combination. A wrapping subscriber stores successful replies, plus
 * errors for "4006", before forwarding every callback to the caller.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.net.bean.NPLog;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_HANDLER_R_CALLLOGS_REQ extends NetRequest {
    /**
     * Starts true, so the first call() goes to the server. Each network request clears it, and
     * notifyDirty() sets it again.
     */
    private static boolean dirty = true;

    private static LogTag TAG = new LogTag(IFS_NP_HANDLER_R_CALLLOGS_REQ.class.getName(),
            IFS_NP_HANDLER_R_CALLLOGS_REQ.class.getSimpleName(),
            Thread.currentThread());

    /**
     * The key of the last request: the class name with its multino and type, so an entry serves
     * only the combination it was asked for.
     */
    private static String cacheKey = TAG.simpleName;

    public static void notifyDirty() {
        dirty = true;
    }

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final Scheduler subscribeOn,
                            final Scheduler observeOn,
                            final NetSubscriber<NetResponse> subscriber,
                            final String multino,
                            final NPLog.TYPE type) {
        LogUtil.info(TAG, "#### call() ####");
        // The key joins the simple name, "|", the multino, "|" and the type as string
        // concatenation prints it. A null type prints "null".
        final String key = TAG.simpleName + "|" + multino + "|" + type;

        if (dirty == false) {
            Object cached = NetLRUCache.getInstance().get(key);
            // Only a cached object of the response type is replayed. Anything else under the key,
            // or no entry, leads to a network request.
            if (cached != null && cached instanceof IFS_NP_HANDLER_R_CALLLOGS_RES) {
                Observable<IFS_NP_HANDLER_R_CALLLOGS_RES> observable = Observable.create(new Observable.OnSubscribe<IFS_NP_HANDLER_R_CALLLOGS_RES>() {
                    @Override public void call(Subscriber<? super IFS_NP_HANDLER_R_CALLLOGS_RES> observer) {
                        observer.onNext((IFS_NP_HANDLER_R_CALLLOGS_RES) cached);
                    }
                });

                // The replay goes through the same schedulers and lifecycle binding a network
                // reply would.
                observable = observable.subscribeOn(subscribeOn).observeOn(observeOn);
                if (ctx != null) {
                    observable = observable.compose(ctx.bindToLifecycle());
                }
                observable.subscribe(subscriber);
                return;
            }
        }

        dirty = false;
        // Removes the entry of the previously requested combination, not necessarily this one,
        // then records this key as current. An older reply under the current key is overwritten
        // when onResponse stores the new one.
        NetLRUCache.getInstance().remove(cacheKey);
        cacheKey = key;

        Map<String, String> model = new HashMap<>();
        model.put("op", "historysearch");
        model.put("multino", multino);
        // Maps the type to the "flag" field: INCOMMING_OFF to "0", INCOMMING_ON to "1", OUTGOING
        // to "2", and any other value, null included, to "9".
        if (type == NPLog.TYPE.INCOMMING_OFF) {
            model.put("flag", "0");
        }
        else if (type == NPLog.TYPE.INCOMMING_ON) {
            model.put("flag", "1");
        }
        else if (type == NPLog.TYPE.OUTGOING) {
            model.put("flag", "2");
        }
        else {
            model.put("flag", "9");
        }
        // Only page "1" with cntperpage "100" is ever requested here.
        model.put("page", "1");
        model.put("cntperpage", "100");
        model.put("ve", "2.222");
        model.put("p_type", "0");

        Observable<IFS_NP_HANDLER_R_CALLLOGS_RES> observable
                = NetClient.getClient().call_NP_HANDLER_R_CALLLOGS_REQ(model).subscribeOn(subscribeOn).observeOn(observeOn);

        if (ctx != null) {
            observable = observable.compose(ctx.bindToLifecycle());
        }

        observable.subscribe(new NetSubscriber<NetResponse>() {

            @Override
            public void onResponse(NetResponse net_response) {
                NetLRUCache.getInstance().put(key, net_response);
                subscriber.onResponse(net_response);
            }

            @Override
            public void onError(NetResponse net_error) {
                // An error for which is("4006") holds is stored under the key as well. Other
                // errors store nothing.
                if (net_error.is("4006")) {
                    NetLRUCache.getInstance().put(key, net_error);
                }
                subscriber.onError(net_error);
            }

            @Override
            public void onException(Throwable e) {
                subscriber.onException(e);
            }

            @Override
            public void onSSLException(Throwable e) {
                subscriber.onSSLException(e);
            }

            @Override
            public void onSessionExpired() {
                subscriber.onSessionExpired();
            }
        });
    }

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String multino,
                            final NPLog.TYPE type) {
        // Passes Schedulers.io() and the Android main thread as the two schedulers.
        call(ctx, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino, type);
    }

    public static void call(final Context context,
                            final NetSubscriber<NetResponse> subscriber,
                            final String multino,
                            final NPLog.TYPE type) {
        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber, multino, type);
    }
}
