package com.up.ads.adapter;

/**
 * Lifecycle callbacks an adapter forwards to its owner.
 */
public interface BaseAdListener {
    //КОГДА РЕКЛАМА ГОТОВА
    void onAdReady();
    //КОГДА БЫЛО НАЖАТИЕ НА РЕКЛАМУ
    void onAdClicked();
    //КОГДА РЕКЛАМА ЗАКРЫТА
    void onAdClosed();
    //КОГДА РЕКЛАМА ПОКАЗАНА
    void onAdShown();
    //КОГДА ЗАГРУЗКА ОКОНЧЕНА С ОШИБКОЙ
    void onAdError(String message);

    void onAdRewarded();
}
