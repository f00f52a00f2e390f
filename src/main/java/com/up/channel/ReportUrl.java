/*
 * Returns one of two report hosts according to the static useNewHost flag.
 */
package com.up.channel;

public class ReportUrl {
	public static boolean useNewHost = true;

	public static String getReportHost() {
		return useNewHost ? "https://report-a.sdk.example/" : "https://report-b.sdk.example/";
	}
}
