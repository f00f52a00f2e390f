/*
 * Tells the owner of a ReportSender that a batch attempt has ended.
 */
package com.up.ads.report2;

interface ReportCallback {
	
	void onFinished(boolean ok);

}
