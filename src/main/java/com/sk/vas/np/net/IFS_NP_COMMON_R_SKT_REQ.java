/*
 * Checks the "isskt" operation for the device's number and keeps the reply in NetLRUCache so later
 * calls can skip the network. The static dirty flag picks the path. If it is false and the cache
 * holds an IFS_NP_COMMON_R_SKT_RES under the class name plus phone number, call() emits that
 * object. Otherwise it clears the flag, drops the old entry and sends the request, caching a
 * successful reply before forwarding it. notifyDirty() sends the next call back to the server.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;
import com.sk.vas.np.util.DeviceUtil;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_R_SKT_REQ extends NetRequest {
    /**
     * Starts true, so the first call() after the class loads always asks the server. Each network
     * request clears it, and only notifyDirty() sets it again.
     */
    private static boolean dirty = true;

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_SKT_REQ.class.getName(),
            IFS_NP_COMMON_R_SKT_REQ.class.getSimpleName(),
            Thread.currentThread());

    private static String cacheKey = TAG.simpleName;

    public static void notifyDirty() {
        dirty = true;
    }

    public static void call(final RxAppCompatActivity ctx,
                            final Context context,
                            final Scheduler subscribeOn,
                            final Scheduler observeOn,
                            final NetSubscriber<NetResponse> subscriber) {
        LogUtil.info(TAG, "#### call() ####");

        final String phone = DeviceUtil.getPhoneNumber(context);

        // Keying by phone number keeps a reply stored for one number from being served for
        // another.
        cacheKey = TAG.simpleName + phone;

        // The replay needs both a clean flag and a cached object of the response type. A missing
        // entry or an object of another type falls through to a fresh request.
        if (dirty == false) {
            Object cached = NetLRUCache.getInstance().get(cacheKey);
            if (cached != null && cached instanceof IFS_NP_COMMON_R_SKT_RES) {
                Observable<IFS_NP_COMMON_R_SKT_RES> observable = Observable.create(new Observable.OnSubscribe<IFS_NP_COMMON_R_SKT_RES>() {
                    @Override public void call(Subscriber<? super IFS_NP_COMMON_R_SKT_RES> observer) {
                        observer.onNext((IFS_NP_COMMON_R_SKT_RES) cached);
                    }
                });

                // The stored object reaches the subscriber through a single onNext, on the same
                // schedulers the network path would use.
                observable.subscribeOn(subscribeOn).observeOn(observeOn).subscribe(subscriber);
                return;
            }
        }

        dirty = false;
        // The entry is removed before sending, so a failed request leaves nothing to serve: only
        // onResponse below stores anything.
        NetLRUCache.getInstance().remove(cacheKey);

        Map<String, String> model = new HashMap<>();
        model.put("mdn", phone);
        model.put("op", "isskt");
        // The phone number is sent twice, under "mdn" and under "divi".
        model.put("divi", phone);
        model.put("ve", "2.222");
        model.put("p_type", "0");

        Observable<IFS_NP_COMMON_R_SKT_RES> observable
                = NetClient.getClient().call_NP_COMMON_R_SKT_REQ(model).subscribeOn(subscribeOn).observeOn(observeOn);

        if (ctx != null) {
            observable = observable.compose(ctx.bindToLifecycle());
        }

        observable.subscribe(new NetSubscriber<NetResponse>() {
            @Override
            public void onResponse(NetResponse net_response) {
                NetLRUCache.getInstance().put(cacheKey, net_response);
                subscriber.onResponse(net_response);
            }

            @Override
            public void onError(NetResponse net_error) {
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
                            final NetSubscriber<NetResponse> subscriber) {
        call(ctx, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }

    public static void call(final Context context,
                            final NetSubscriber<NetResponse> subscriber) {
        call(null, context, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }
}
