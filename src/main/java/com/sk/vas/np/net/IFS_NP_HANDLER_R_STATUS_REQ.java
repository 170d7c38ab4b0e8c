/*
 * Reads the forwarding status with op getstatus and keeps the reply in NetLRUCache under the
 * class's tag string. A static dirty flag picks the path: when it is false and the cache holds a
 * status response, that response is emitted on the given schedulers with no network call;
 * otherwise the entry is removed and a fresh request is sent. IFS_NP_HANDLER_U_STATUS_REQ sets the
 * flag before every update so the next read goes to the server.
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
import rx.Subscriber;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_HANDLER_R_STATUS_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_HANDLER_R_STATUS_REQ.class.getName(), IFS_NP_HANDLER_R_STATUS_REQ.class.getSimpleName(), Thread.currentThread());

    /**
     * The same key is read, removed and written in call, so these steps all refer to one cache
     * slot.
     */
    private static String cacheKey = TAG.tag;
    /**
     * Starts true, so the first call after class load goes to the network.
     */
    private static boolean dirty = true;

    public static void notifyDirty() {
        dirty = true;
    }

    public static void call(final RxAppCompatActivity requestContext, Context context,
                            Scheduler subscribeOn, Scheduler observeOn, NetSubscriber<NetResponse> subscriber) {
        LogUtil.info(TAG, "#### call() #### " + dirty);
        if (!dirty) {

            final Object cached = NetLRUCache.getInstance().get(cacheKey);
            // Anything else stored under the key, or nothing at all, falls through to the network
            // request.
            if (cached != null && cached instanceof IFS_NP_HANDLER_R_STATUS_RES) {
                Observable.create(new Observable.OnSubscribe<IFS_NP_HANDLER_R_STATUS_RES>() {
                    @Override
                    public void call(Subscriber<? super IFS_NP_HANDLER_R_STATUS_RES> subscriber) {
                        subscriber.onNext((IFS_NP_HANDLER_R_STATUS_RES) cached);
                    }
                }).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(subscriber);

                return;
            }
            // else continue network call
        }

        // clear cache
        NetLRUCache.getInstance().remove(cacheKey);

        Map<String, String> postMap = new HashMap<>();
        postMap.put("op", "getstatus");
        postMap.put("ve", "2.222");
        postMap.put("p_type", "0");

        Observable<IFS_NP_HANDLER_R_STATUS_RES> o = NetClient.getClient().call_NP_HANDLER_R_STATUS_REQ(postMap)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn);

        // With an activity, the subscription is bound to its lifecycle; the context-only overload
        // passes null and skips this.
        if (requestContext != null) {
            o = o.compose(requestContext.bindToLifecycle());
        }

        // Wraps the caller's subscriber so results are cached before being passed on; the other
        // callbacks only forward.
        o.subscribe(new NetSubscriber<NetResponse>() {
            @Override
            public void onResponse(NetResponse data) {
                NetLRUCache.getInstance().put(cacheKey, data);
                subscriber.onResponse(data);
            }

            @Override
            public void onError(NetResponse data) {
                // Errors are cached only for code 4006; other errors leave the slot empty, since
                // it was removed before the request.
                if (data.is("4006")) NetLRUCache.getInstance().put(cacheKey, data);
                subscriber.onError(data);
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

    public static void call(
            final RxAppCompatActivity requestContext,
            Context context, NetSubscriber<NetResponse> subscriber) {

        call(requestContext, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);

    }

    /**
     * Defaults to subscribing on the io scheduler and observing on the Android main thread, with
     * no lifecycle binding.
     */
    public static void call(Context context, NetSubscriber<NetResponse> subscriber) {

        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);

    }
}
