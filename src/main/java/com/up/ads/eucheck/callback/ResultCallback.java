/*
 * Generic result callback: onSuccess carries the value, onFailed carries the exception.
 */
package com.up.ads.eucheck.callback;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailed(Exception e);
}
