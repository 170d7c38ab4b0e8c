/*
 * Fetches the join list (op "searchjoinmnp") and keeps the last successful reply in NetLRUCache
 * under this class's log tag. A static dirty flag decides whether to replay the cached reply or
 * ask the server. The flag starts true and is set again through notifyDirty by the join, leave and
 * auth requests. On a network fetch, a wrapping NetSubscriber stores the response before
 * forwarding it and passes errors, exceptions and session expiry straight through.
 */
package com.sk.vas.np.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IFS_NP_COMMON_R_JOIN_REQ extends NetRequest {

    private static LogTag TAG = new LogTag(IFS_NP_COMMON_R_JOIN_REQ.class.getName(), IFS_NP_COMMON_R_JOIN_REQ.class.getSimpleName(), Thread.currentThread());

    /**
     * Starts true, so the first call in a process always goes to the network.
     */
    private static boolean dirty = true;
    private static String cacheKey = TAG.tag;

    public static void notifyDirty() {
        dirty = true;
    }

    public static void call(RxAppCompatActivity context, Context androidContext, Scheduler subscribeScheduler, Scheduler observeScheduler, final NetSubscriber<NetResponse> subscriber) {
        LogUtil.info(TAG, "#### call() ####");
        // The cache path is taken only when nothing has marked the list dirty since the last fetch
        // began.
        if (!dirty) {
            Object cached = NetLRUCache.getInstance().get(cacheKey);
            // The instanceof check also rejects null. If the entry was evicted or holds another
            // type, control falls through to a fresh request.
            if( cached != null && cached instanceof IFS_NP_COMMON_R_JOIN_RES) {
                Observable<IFS_NP_COMMON_R_JOIN_RES> observable = Observable.create(new Observable.OnSubscribe<IFS_NP_COMMON_R_JOIN_RES>() {
                    @Override
                    public void call(Subscriber<? super IFS_NP_COMMON_R_JOIN_RES> subscriber) {
                        // Emits the cached object through onNext only. No onCompleted follows, and
                        // no lifecycle binding is applied on this path.
                        subscriber.onNext((IFS_NP_COMMON_R_JOIN_RES) cached);
                    }
                });
                observable.subscribeOn(subscribeScheduler).observeOn(observeScheduler).subscribe(subscriber);
                return;
            }
        }
        // The flag is cleared and the old entry removed before the request, so if the fetch fails
        // nothing is cached. For example, with dirty true, a failed request leaves dirty false and
        // the cache empty; the next call finds no entry and sends the request again.
        dirty = false;
        NetLRUCache.getInstance().remove(cacheKey);
        Map<String, String> form = new HashMap<>();
        form.put("op", "searchjoinmnp");
        form.put("divi", "NA00004072");
        form.put("ve", "2.222");
        form.put("p_type", "0");
        Observable observable = NetClient.getClient().call_NP_COMMON_R_JOIN_REQ(form).subscribeOn(subscribeScheduler).observeOn(observeScheduler);
        if( context != null ) {
            observable = observable.compose(context.bindToLifecycle());
        }
        observable.subscribe(new NetSubscriber<NetResponse>() {
            @Override
            public void onResponse(NetResponse response) {
                // Any successful NetResponse is stored here, but a later cache hit needs it to be
                // an IFS_NP_COMMON_R_JOIN_RES.
                NetLRUCache.getInstance().put(cacheKey, response);
                subscriber.onResponse(response);
            }
            @Override
            public void onError(NetResponse e) {
                subscriber.onError(e);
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

    public static void call(RxAppCompatActivity context, Context androidContext, NetSubscriber<NetResponse> subscriber) {
        call(context, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }

    public static void call(Context androidContext, NetSubscriber<NetResponse> subscriber) {
        call(null, androidContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }


}
