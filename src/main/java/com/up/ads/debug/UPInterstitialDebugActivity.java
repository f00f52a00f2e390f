package com.up.ads.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.InterstitialPlacement;
import com.up.ads.loading.strategy.StrategyFactory;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;

import java.util.ArrayList;

/**
 * The default interstitial placement's networks with their load state, and the log of the ads
 * shown from them.
 */
public class UPInterstitialDebugActivity extends FragmentActivity {

    private UPAdUnionDebugFragment adUnionFragment;
    private UPLogMessageDebugFragment logFragment;
    private InterstitialPlacement config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThreadHelper.getResourceId(this, "layout", "ad_activity_debug_video"));

        // Same key form AdConfigManager files placements under: ad type, "_", placement name.
        config = AdConfigManager.getInstance().getPlacement(AdType.INTERSTITIAL + "_" + ParamKeys.DEFAULT_PLACEMENT);
        // There is no config until one has been applied; finishing and returning leaves the fields
        // below unset.
        if (config == null) {
            Toast.makeText(this, "no interstitial config, please try again later", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Parallel lists in the placement's order; the fragment pairs them by index.
        ArrayList<String> adUnionList = new ArrayList<>();
        ArrayList<String> adTokenList = new ArrayList<>();
        for (AffInfo affInfo : config.getAffInfos()) {
            adUnionList.add(affInfo.affName);
            adTokenList.add(affInfo.getKey());
        }
        adUnionFragment = UPAdUnionDebugFragment.createInstance(UPAdUnionDebugFragment.TYPE_INTERSTITIAL, adUnionList, adTokenList);
        adUnionFragment.setListener(adListener);
        logFragment = UPLogMessageDebugFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ThreadHelper.getResourceId(this, "id", "adUnionLayout"), adUnionFragment);
        transaction.replace(ThreadHelper.getResourceId(this, "id", "logMessageLayout"), logFragment);
        // Both fragments go in one transaction, so they appear together.
        transaction.commit();

        TextView title = (TextView) findViewById(ThreadHelper.getResourceId(this, "id", "txt_ad_type"));
        title.setText("Interstitial (" + AdNetworkLists.getSdkVersion() + ")");
        findViewById(ThreadHelper.getResourceId(this, "id", "icon_ad_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adUnionFragment.refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragments and config are only set when onCreate found a config.
        if (config != null) {
            // Preloads on each return, so ads shown from the list refill.
            StrategyFactory.getStrategy(config).preload(this);
            // Does nothing until the fragment has made its view.
            adUnionFragment.refresh();
        }
    }

    private void log(String message) {
        SdkLogger.logDebugRaw("UPInterstitialDebugActivity " + message);
        logFragment.addMessage(message);
    }

    private final UPAdUnionDebugFragment.AdUnionListener adListener = new UPAdUnionDebugFragment.AdUnionListener() {
        @Override
        public void onAdOpened(String adUnion) {
            log(adUnion + " onAdOpened ");
        }

        @Override
        public void onAdClosed(String adUnion) {
            log(adUnion + " onAdClosed ");
        }

        @Override
        public void onAdClicked(String adUnion) {
            log(adUnion + " onAdClicked ");
        }

        // Left empty: rewards are not logged here.
        @Override
        public void onAdRewarded(String adUnion) {
        }

        @Override
        public void onAdOpenFail(String adUnion, String message) {
            log(adUnion + " onAdOpenFail with " + message);
        }
    };
}
