package com.up.ads.rank;

/**
 * The rank data and its summary that the stats server returns.
 */
public class RankInfo {
    /**
     * Both fields stay null until something sets them.
     */
    public String rankData;
    public String rankSummary;
}
