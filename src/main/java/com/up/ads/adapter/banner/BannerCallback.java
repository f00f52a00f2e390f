package com.up.ads.adapter.banner;

/**
 * Outcome of BannerAdapter.load. Each adapter calls it from its network's listener.
 */
public interface BannerCallback {
    /**
     * ВЫЗЫВАЕТСЯ, КОГДА БАННЕР ЗАГРУЖЕН
     */
    void onLoaded();

    /**
     * ЕСЛИ ЗАГРУЗКА НЕ УДАЛАСЬ
     *
     * @param message - сообщение с ошибкой
     */
    void onFailed(String message);
}
