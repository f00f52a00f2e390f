/*
 * Contract for a single ad source. load reports through a LoadCallback, isReady gates show, and
 * destroy ends the source. The preload hooks let a loaded source drop and rebuild its resources
 * before it is shown. The remaining members carry request ids, a settable resource type, a
 * listener, validity, bidding outcome and bid data, and a reset hook.
 */
package com.up.ads;

import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.loading.manager.LoadCallback;

public interface AdAdapter {

    /**
     * 返回物料类型
     * @return
     */
    AdType getAdType();


    /**
     * 返回物料类型
     * @return
     */
    String getType();

    /**
     * 物料加载
     */
    void load(LoadCallback loadCallback);


    /**
     * 物料是否可以展示了
     * @return
     */
    boolean isReady();

    /**
     * 展示
     */
    void show();

    /**
     * 销毁
     */
    void destroy();


    /**
     * 回收所有资源，保留广告源，供预加载使用
     */
    void recycleForPreload();

    /**
     * 重新恢复所有资源，供show时使用
     */
    void restoreForPreload();

    AffInfo getAffInfo();

    String getRequestId();

    void generateRequestId();

    int getResType();

    void setResType(int resType);

    void setAdListener(BaseAdListener baseAdListener);

    boolean isAdValid();

    void onBiddingResult(boolean success);

    Object getBidInfo();

    boolean hasBidInfo();

    void onReset();
}
