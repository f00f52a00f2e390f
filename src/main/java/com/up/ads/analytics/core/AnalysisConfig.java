/*
 * Plain mutable holder for analytics settings; AnalysisController fills these public fields during
 * startup and reads them back through getConfig.
 */
package com.up.ads.analytics.core;

import java.util.Map;

public class AnalysisConfig {
    public String appKey;
    public String channel;
    public String userToken;
    public int status;
    public Map<String, Object> objectParams;
    public Map<String, String> stringParams;
    public long lastRefreshTime;
    public String customerId;
    public boolean disableAccessPrivacy;
    public String secret;
    public int counter;
    public String personal;
    public String secondaryId;
}
