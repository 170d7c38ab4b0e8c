/*
 * Adapts an rx Subscriber to the server's result codes, so a subscriber implements five callbacks
 * instead of inspecting raw codes.
 */
package com.sk.vas.np.net;

import javax.net.ssl.SSLException;

import rx.Subscriber;

/**
 * Receives every response as a NetResponse: onNext decodes it and dispatches on its result code
 * to onResponse, onSessionExpired or onError. A thrown error goes to onSSLException when it is an
 * SSLException, otherwise to onException.
 */
public abstract class NetSubscriber<T> extends Subscriber<T> {

    public abstract void onResponse(T response);

    public abstract void onError(T response);

    public abstract void onException(Throwable e);

    public abstract void onSSLException(Throwable e);

    public abstract void onSessionExpired();

    @Override
    public void onNext(T t) {
        // T must be a NetResponse or this cast throws ClassCastException; decoding comes before
        // the code check, so every callback sees decoded text.
        NetResponse response = (NetResponse) t;
        response.decode();
        if (response.is(NetResponse.RESULT_OK)) {
            onResponse(t);
        } else if (response.is(NetResponse.RESULT_SESSION_EXPIRED)) {
            onSessionExpired();
        } else {
            onError(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SSLException) {
            onSSLException(e);
        } else {
            onException(e);
        }
    }

    /**
     * Completion needs no handling; the outcome of each request arrives through onNext or onError.
     */
    @Override
    public void onCompleted() {
    }

}
