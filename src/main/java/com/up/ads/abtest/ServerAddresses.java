/*
 * Gathers the fixed endpoint bases for the ad config, A/B config, GDPR and bidding requests, plus
 * a list of country-code lookup addresses. The country-code getters choose between two sets of
 * ParamKeys values by the ReportUrl.useNewHost flag. Each getter reads that flag on every call, so
 * each value comes from the same set while the flag stays unchanged.
 */
package com.up.ads.abtest;

import com.up.channel.ReportUrl;
import com.up.ads.strings2.ParamKeys;

public class ServerAddresses {
    /**
     * Country code lookup URLs addressed by IP
     */
    public static final String[] countryCodeUrls = {
            "http://203.0.113.1/get_country_code",
            "http://203.0.113.2/get_country_code",
            "http://203.0.113.3/get_country_code",
            "http://203.0.113.4/get_country_code",
            "http://203.0.113.5/get_country_code",
            "http://203.0.113.6/get_country_code"
    };

    /**
     * Base of the ad config version request.
     */
    public static String versionUrl() {
        return "https://config.sdk.example/ads/";
    }

    /**
     * Base of the ad config request.
     */
    public static String configUrl() {
        // Returns the same base as versionUrl; the two are separate methods, so changing one
        // leaves the other as it is.
        return "https://config.sdk.example/ads/";
    }

    /**
     * Unlike the bases above, this returns a full endpoint with no trailing slash.
     */
    public static String abConfigUrl() {
        return "https://abtest.sdk.example/abconfig";
    }

    /**
     * Base of the GDPR config request.
     */
    public static String pathConfigUrl() {
        return "https://gdpr.sdk.example/gdpr/";
    }

    /**
     * Base of the GDPR status report.
     */
    public static String gdprStatusUrl() {
        return "https://gdpr.sdk.example/gdpr_status/";
    }

    /**
     * Like abConfigUrl, a full endpoint with no trailing slash.
     */
    public static String gdprIpCheckUrl() {
        return "https://gdpr.sdk.example/eu_check";
    }

    /**
     * Base of the bidding request.
     */
    public static String biddingUrl() {
        return "https://bid.sdk.example/bidding/";
    }

    /**
     * Nothing is cached, so flipping ReportUrl.useNewHost changes what this and the getters below
     * return on their next call.
     */
    public static String getCountryCodeUrl() {
        return ReportUrl.useNewHost ? ParamKeys.COUNTRY_CODE_URL_NEW_HOST : ParamKeys.COUNTRY_CODE_URL;
    }

    public static String getCountryCodeProtocol() {
        return ReportUrl.useNewHost ? ParamKeys.COUNTRY_CODE_PROTOCOL_NEW_HOST : ParamKeys.COUNTRY_CODE_PROTOCOL;
    }

    public static String getCountryCodeHost() {
        return ReportUrl.useNewHost ? ParamKeys.COUNTRY_CODE_HOST_NEW_HOST : ParamKeys.COUNTRY_CODE_HOST;
    }

    public static String getCountryCodePath() {
        return ReportUrl.useNewHost ? ParamKeys.COUNTRY_CODE_PATH_NEW_HOST : ParamKeys.COUNTRY_CODE_PATH;
    }

    /**
     * Timeout and retry settings are returned as strings, not numbers.
     */
    public static String getCountryCodeTimeout() {
        return ReportUrl.useNewHost ? ParamKeys.COUNTRY_CODE_TIMEOUT_NEW_HOST : ParamKeys.COUNTRY_CODE_TIMEOUT;
    }

    public static String getCountryCodeRetry() {
        return ReportUrl.useNewHost ? ParamKeys.COUNTRY_CODE_RETRY_NEW_HOST : ParamKeys.COUNTRY_CODE_RETRY;
    }

    public static String getCountryCodeKey() {
        return ReportUrl.useNewHost ? ParamKeys.COUNTRY_CODE_KEY_NEW_HOST : ParamKeys.COUNTRY_CODE_KEY;
    }


}
