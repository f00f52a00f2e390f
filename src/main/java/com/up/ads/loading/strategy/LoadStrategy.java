/*
 * Contract for a per-placement loading strategy: it is configured from a placement, names and
 * creates its adapters, runs preload, load and fill-up passes, and binds an adapter to a request
 * id.
 */
package com.up.ads.loading.strategy;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.loading.item.AdPlacement;

import java.util.HashSet;

public interface LoadStrategy<T extends BaseAdAdapter> {

    void configure(AdPlacement config);

    HashSet getAdapterNames();

    T createAdapter(Context context,
                    String adapterName, boolean isBidded);

    void preload(Context context);

    void load(Context context);

    void fillUp(final Context context);

    void bindAdapter(T adapter, String requestId);
}
