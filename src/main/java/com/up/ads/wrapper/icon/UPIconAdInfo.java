/*
 * Serializable record for one icon ad, filled elsewhere and read by UPIconAdWrapper: weight drives
 * the random pick, cType 2 makes the whole view clickable, and the report URLs are requested on
 * show and click.
 */
package com.up.ads.wrapper.icon;

import java.io.Serializable;

public class UPIconAdInfo implements Serializable {
	public String adId;
	public long expireTime;
	public long createTime;
	public int cType;
	public String packageName;
	public String marketUrl;
	public String impressionUrl;
	public String clickReportUrl;
	public String appName;
	public String title;
	public String desc;
	public String buttonText;
	public String iconUrl;
	public int priority;
	public int weight;
	public String showReportUrl;
	public String extraShowReportUrl;

	@Override
	public String toString() {
		return "UPIconAdInfo: "
				+ " adId: " + adId
				+ " cType: " + cType
				+ " packageName: " + packageName
				+ " marketUrl: " + marketUrl;
	}
}
