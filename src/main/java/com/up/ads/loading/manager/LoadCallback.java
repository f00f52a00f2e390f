/*
 * Contract for reporting a load success, a failure message, or a price for an item.
 */
package com.up.ads.loading.manager;

public interface LoadCallback<T> {
    void onLoaded(T item);

    void onError(T item, String message);

    void onPrice(T item, double price);
}
