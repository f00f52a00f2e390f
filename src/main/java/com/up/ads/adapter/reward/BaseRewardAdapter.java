/*
 * Shared base of the reward adapters that times each load: subclasses call markLoadStart before
 * asking their network and markLoadEnd when it reports success.
 */
package com.up.ads.adapter.reward;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.AdNetworks.AdType;

public abstract class BaseRewardAdapter extends BaseAdAdapter {

    protected long loadStartTime;
    protected long loadDuration = -1; // -1: 未开始加载或已重置 ; -2: 忽略load; >=0: SUCCESS

    protected void markLoadStart() {
        loadStartTime = System.currentTimeMillis();
    }

    protected void markLoadEnd() {
        // Example: a start at 1000 ms and a success at 1350 ms give 350.
        loadDuration = System.currentTimeMillis() - loadStartTime;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public void resetLoadDuration() {
        loadDuration = -1;
    }

    public void markLoadSkipped() {
        loadDuration = -2;
    }

    @Override
    public AdType getAdType() {
        return AdType.REWARDVIDEO;
    }
}
