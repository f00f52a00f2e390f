/*
 * Callback contract that a download uses to announce its end and ask whether the network is up.
 */
package com.up.ads.tool.down;

public interface DownloadListener {
	public void onDownEnd();

	public boolean isNetConnected();
}
