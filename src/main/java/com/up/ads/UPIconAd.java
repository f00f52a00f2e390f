package com.up.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.up.ads.wrapper.icon.UPIconAdListener;
import com.up.ads.wrapper.icon.UPIconAdWrapper;

/**
 * Thin subclass; every override only forwards to UPIconAdWrapper, so behaviour lives in the
 * wrapper.
 */
public class UPIconAd extends UPIconAdWrapper {


    /**
     * 加载icon广告<br>
     * <p>
     * 业务流程
     * 1、初始化详见{@link #UPIconAd(Context)}</br>
     * 2、绑定iconAdListener回调 {@link #setUpIconAdListener(UPIconAdListener)}</br>
     * 3、加载广告{@link #loadIconAd()}</br>
     * 4、展示广告{@link #showIconAd(ViewGroup, float)}</br>
     * 5、移除广告{@link #removeIconAd(ViewGroup)}</br>
     * </p>
     *
     * @param context
     */
    public UPIconAd(Context context) {
        super(context);
    }

    /**
     * 设置回调接口
     *
     * @param iconAdListener
     */
    @Override
    public void setUpIconAdListener(UPIconAdListener iconAdListener) {
        super.setUpIconAdListener(iconAdListener);
    }

    /**
     * 加载icon广告
     */
    @Override
    public void loadIconAd() {
       super.loadIconAd();
    }

    /**
     * 显示icon广告
     * @param iconAdViewContainer
     */
    @Override
    public void showIconAd(ViewGroup iconAdViewContainer, float rotation) {
        super.showIconAd(iconAdViewContainer, rotation);
    }

    /**
     *移除icon广告
     * @param iconAdViewContainer
     */
    @Override
    public void removeIconAd(ViewGroup iconAdViewContainer) {
        super.removeIconAd(iconAdViewContainer);
    }



}
