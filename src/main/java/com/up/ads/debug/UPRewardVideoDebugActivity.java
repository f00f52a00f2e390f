/*
 * Debug screen for the rewarded video placement. onCreate loads the placement config, passes the
 * network names and keys to a network fragment and adds a log fragment; without a config it shows
 * a toast and finishes. Each onResume preloads ads for the placement on a worker thread and
 * refreshes the network fragment. The listener keeps the open time and a reward flag between
 * callbacks, which assumes an open comes before any reward notice and that both come before the
 * close. On close it decides whether the view earned a reward and logs the outcome.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.adapter.AdNetworks.AffInfo;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.RewardVideoPlacement;
import com.up.ads.loading.strategy.LoadStrategy;
import com.up.ads.loading.strategy.StrategyFactory;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.tool.SdkLogger;

import java.util.ArrayList;

public class UPRewardVideoDebugActivity extends FragmentActivity {

    private UPAdUnionDebugFragment adUnionFragment;
    private UPLogMessageDebugFragment logFragment;

    /**
     * Minimum playback seconds that time-judged networks need for a reward; it is read from the
     * placement config in onCreate.
     */
    private long minRewardSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThreadHelper.getResourceId(getApplicationContext(), "layout", "ad_activity_debug_video"));

        // The placement key is the reward video ad type, an underscore and ParamKeys.placement;
        // returning early stops the code below from using a null config.
        RewardVideoPlacement config = AdConfigManager.getInstance().getPlacement(AdType.REWARDVIDEO+"_"+ ParamKeys.placement);
        if (config == null) {
            Toast.makeText(UPRewardVideoDebugActivity.this, "没有拿到配置，请确认后再试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        minRewardSeconds = config.getMinRewardSeconds();

        ArrayList<AffInfo> list = config.getAffInfos();
        ArrayList<String> adUnionList = new ArrayList<>();
        ArrayList<String> adTokenList = new ArrayList<>();
        // The name and key lists stay index-aligned, so name i pairs with key i; a null or empty
        // list gives two empty lists.
        if (list != null && !list.isEmpty()) {
            for(AffInfo affInfo : list) {
                adUnionList.add(affInfo.affName);
                adTokenList.add(affInfo.getKey());
            }
        }

        adUnionFragment = UPAdUnionDebugFragment.createInstance(UPAdUnionDebugFragment.TYPE_REWARD_VIDEO, adUnionList, adTokenList);
        adUnionFragment.setListener(adListener);
        logFragment = UPLogMessageDebugFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments go in through one transaction, so they are added together on commit.
        transaction.replace(ThreadHelper.getResourceId(getApplicationContext(), "id", "adUnionLayout"), adUnionFragment);
        transaction.replace(ThreadHelper.getResourceId(getApplicationContext(), "id", "logMessageLayout"), logFragment);
        transaction.commit();

        TextView title = (TextView)findViewById(ThreadHelper.getResourceId(getApplicationContext(), "id", "txt_ad_type"));
        title.setText("视频("+AdNetworkLists.getSdkVersion()+")");

        findViewById(ThreadHelper.getResourceId(getApplicationContext(), "id", "icon_ad_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh is posted to the main thread before the network fragment
                        // updates.
                        adUnionFragment.refresh();
                    }
                });
            }
        });

        findViewById(ThreadHelper.getResourceId(getApplicationContext(), "id", "icon_ad_explain")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the explanation panel between visible and gone.
                View explain = findViewById(ThreadHelper.getResourceId(getApplicationContext(), "id", "ad_debug_explain"));
                if (explain.getVisibility() == View.VISIBLE) {
                    explain.setVisibility(View.GONE);
                }
                else {
                    explain.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after an early finish in onCreate, which is why adUnionFragment is
        // null-checked below.
        requestAd();
        if (adUnionFragment != null) {
            adUnionFragment.refresh();
        }
    }

    private void requestAd() {
        RewardVideoPlacement config = AdConfigManager.getInstance().getPlacement(AdType.REWARDVIDEO+"_"+ ParamKeys.placement);
        // The strategy is chosen on the calling thread; only preload runs on the worker, with this
        // activity as its argument.
        final LoadStrategy mRequest = StrategyFactory.getStrategy(config);

        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (mRequest != null) {
                    mRequest.preload(UPRewardVideoDebugActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    UPAdUnionDebugFragment.AdUnionListener adListener = new UPAdUnionDebugFragment.AdUnionListener() {
        private long openTime = 0;
        private boolean rewarded = false;
        
        @Override
        public void onAdOpened(String adUnion) {
            String message = adUnion+" onAdOpened ";
            SdkLogger.logDebugRaw("UPRewardVideoDebugActivity " + message);
            logFragment.addMessage(message);

            // Clears the flag so that a reward from an earlier ad does not count for this one.
            openTime = System.currentTimeMillis();
            rewarded = false;
        }

        @Override
        public void onAdClosed(String adUnion) {
            long videoTime = 0;
            if (openTime > 0) {
                // Milliseconds become whole seconds by truncation: 29,999 ms gives 29, which fails
                // a 30-second minimum. Zeroing openTime means a later close with no matching open
                // measures 0 seconds.
                videoTime = (long)((System.currentTimeMillis() - openTime) * 0.001);
                openTime = 0;
            }

            // these networks report the reward themselves; the others are judged by playback time
            boolean reward = false;
            if (adUnion.equals(AdNetwork.ADMOB.getName()) || adUnion.equals(AdNetwork.ADMOB_NEW.getName())
                    || adUnion.equals(AdNetwork.MAIO.getName()) || adUnion.equals(AdNetwork.NEND.getName())
                    || adUnion.equals(AdNetwork.PLAYABLEADS.getName()) || adUnion.equals(AdNetwork.PLAYABLEADS_INNER.getName())) {
                reward = rewarded;
            }
            else {
                // When no open was recorded, videoTime stays 0, so this passes only if
                // minRewardSeconds is 0 or less.
                reward = videoTime >= minRewardSeconds;
            }

            // The reward outcome is logged before the close line, so the log reads outcome first,
            // then closed.
            if (reward) {
                String message = adUnion+" onAdRewarded ";
                SdkLogger.logDebugRaw("UPRewardVideoDebugActivity " + message);
                logFragment.addMessage(message);
            }
            else {
                String message = adUnion+" onAdDontReward ";
                SdkLogger.logDebugRaw("UPRewardVideoDebugActivity " + message);
                logFragment.addMessage(message);
            }

            String message = adUnion+" onAdClosed ";
            SdkLogger.logDebugRaw("UPRewardVideoDebugActivity " + message);
            logFragment.addMessage(message);
        }

        @Override
        public void onAdClicked(String adUnion) {
            String message = adUnion+" onAdClicked ";
            SdkLogger.logDebugRaw("UPRewardVideoDebugActivity " + message);
            logFragment.addMessage(message);
        }

        @Override
        public void onAdRewarded(String adUnion) {
            // Only sets the flag, which the next close reads; for time-judged networks the flag is
            // ignored.
            rewarded = true;
        }

        @Override
        public void onAdOpenFail(String adUnion, String message) {
            String msg = adUnion+" onAdOpenFail with "+message;
            SdkLogger.logDebugRaw("UPRewardVideoDebugActivity " + msg);
            logFragment.addMessage(msg);
        }
    };
}
