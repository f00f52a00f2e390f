package com.up.ads.adapter;

import android.content.Context;

import com.up.ads.adapter.interstitial.InterstitialAdapterFactory;
import com.up.ads.adapter.rewardvideo.RewardVideoAdapterFactory;
import com.up.ads.loading.item.ConfigJson;

import org.json.JSONObject;

/**
 * The shared ad model: the networks, the ad formats, one network entry of a placement, the house
 * ad items and the factory of network adapters.
 */
public class AdNetworks {

    /**
     * The networks, by the name that the ad config gives them.
     */
    public enum AdNetwork {
        /**
         * These strings must match the network names in the ad config. A changed string no longer
         * matches its entries.
         */
        ADCOLONY("adcolony"),
        ADMOB("admob"),
        ADMOB_NEW("admob2"),
        ADMOB_R("admob_reward_interstitial"),
        AMAZON("amazon"),
        APPLOVIN("applovin"),
        CHARTBOOST("chartboost"),
        FACEBOOK("facebook"),
        FACEBOOK_R("facebook_reward_interstitial"),
        INNER("inner"),
        IRONSOURCE("ironsource"),
        IRONSOURCE_R("ironsource_reward_interstitial"),
        MAIO("maio"),
        NEND("nend"),
        PLAYABLEADS("playableads"),
        PLAYABLEADS_INNER("playable_inner_promotion"),
        UNITY("unity"),
        VK("vk"),
        VUNGLE("vungle");

        private final String name;

        AdNetwork(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The same text as getName: adapters report their type by it.
         */
        public String getType() {
            return name;
        }
    }

    /**
     * Only INTERSTITIAL and REWARDVIDEO get a factory from getFactory.
     */
    public enum AdType {
        BANNER, RECTANGLE, INTERSTITIAL, REWARDVIDEO
    }

    /**
     * One item of the house (inner) interstitial, with the files it shows.
     */
    public static class AdInfo {
        public int weight;
        public String buttonImage;
        public String verticalImage;
        public String horizontalImage;
        public long autoClose;
        public String position;
        public int layoutType;
        public String pkg;
        public String clickUrl;
        public String clickReportUrl;
        public String firstUrl;
        /**
         * first, second and third are three files, each with its own URL, size and MD5.
         */
        public String secondUrl;
        public String thirdUrl;
        public long firstSize;
        public long secondSize;
        public long thirdSize;
        public String firstMd5;
        public String secondMd5;
        public String thirdMd5;
    }

    /**
     * One network entry of a placement, read from the ad config: each public field from the
     * member of the same name.
     */
    public static class AffInfo {
        /** The load token: adapters report their loads under it. */
        public String key;
        /** The network, by {@link AdNetwork#getName()}. */
        public String affName;
        /** The entry as the config gives it. */
        public String affJson;
        public String placement;
        public String cpPlacement;
        public String adId;
        /**
         * The default is 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
         */
        public long cacheTime = 30 * 60 * 1000;
        public String videoPlacement;
        public int bidding;
        public int excludeGroup;
        public int priority;
        public boolean biddingEnabled;
        public String bidPayload;
        public String unitId;
        public String appId;
        public String appKey;
        public String sdkKey;
        public String appSignature;
        public String placementId;
        public String zoneId;
        public String zoneIds;
        public String instanceId;
        public String location;
        public String platformId;
        public String mediaId;
        public String apiKey;
        public int spotId;
        public String networkId;
        public String playableId;
        public String cpApId;
        public String innerPlacement;

        public static AffInfo fromJson(JSONObject json) {
            AffInfo info = new AffInfo();
            ConfigJson.fill(info, json);
            // The entry's full JSON text is kept as well, so it can be passed on as given, as in a
            // click report.
            info.affJson = json.toString();
            // Without a key, the network name serves as the key. So two keyless entries of one
            // network are equal and share a hash.
            if (info.key == null) {
                info.key = info.affName;
            }
            return info;
        }

        public String getKey() {
            return key;
        }

        public String getPlacement() {
            return placement;
        }

        public String getCpPlacement() {
            return cpPlacement;
        }

        @Override
        public boolean equals(Object o) {
            // Only the key counts. An entry whose key is null equals nothing, not even itself.
            return o instanceof AffInfo && key != null && key.equals(((AffInfo) o).key);
        }

        @Override
        public int hashCode() {
            // This agrees with equals: a null key hashes to 0.
            return key == null ? 0 : key.hashCode();
        }

        @Override
        public String toString() {
            return affName + ":" + key;
        }
    }

    /**
     * Makes the network adapters of one ad format.
     */
    public static abstract class AdapterFactory {

        /**
         * The factory of interstitial or rewarded video adapters; null for the banner formats,
         * whose adapters come from banner.AdapterFactory.
         */
        public static AdapterFactory getFactory(AdType adType) {
            // A null adType throws NullPointerException here.
            switch (adType) {
                case INTERSTITIAL:
                    // A new factory is made on every call.
                    return new InterstitialAdapterFactory();
                case REWARDVIDEO:
                    return new RewardVideoAdapterFactory();
                default:
                    return null;
            }
        }

        /**
         * Null where the network is unknown or its SDK is not in the app.
         */
        public abstract BaseAdAdapter createAdapter(Context context, String networkName);
    }
}
