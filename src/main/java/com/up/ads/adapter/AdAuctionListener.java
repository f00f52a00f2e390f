package com.up.ads.adapter;

/**
 * Receives the outcome of BaseAdAdapter.reportAdObject, keyed by the request id taken from the
 * service reply.
 */
public interface AdAuctionListener {
    /**
     * ВЫЗЫВАЕТСЯ, КОГДА ДЛЯ ОБЪЕКТА РЕКЛАМЫ ПОЛУЧЕН ID ЗАПРОСА
     *
     * @param requestId - ид запроса
     * @param adAdapter - адаптер, который вызвал колбек
     */
    void onAdLoaded(String requestId, BaseAdAdapter adAdapter);

    /**
     * ТОЖЕ КАК И ВЫШЕ, КОГДА ЗАПРОС НЕ УДАЛСЯ
     */
    void onAdFailed(String requestId, BaseAdAdapter adAdapter);
}
