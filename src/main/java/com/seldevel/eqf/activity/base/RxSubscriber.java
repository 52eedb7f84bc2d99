/*
 * Subscriber base that inspects every emitted value: a BaseCode whose code equals TOKEN_EXPIRED
 * triggers the subclass's _onRefreshToken.
 */
package com.seldevel.eqf.activity.base;

import com.seldevel.eqf.bean.BaseCode;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {
    /**
     * The code of an answer to a request whose token has expired.
     */
    public static final String TOKEN_EXPIRED = "401";

    @Override
    public void onNext(T t) {
        // Any other value, including null, does nothing here, because instanceof is false for
        // null.
        if (t instanceof BaseCode && TOKEN_EXPIRED.equals(((BaseCode) t).code)) {
            _onRefreshToken();
        }
    }

    @Override
    public void onCompleted() {
    }

    protected abstract void _onRefreshToken();
}
