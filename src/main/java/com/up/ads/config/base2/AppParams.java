/*
 * Describes a lazily built request whose parameters are the app key, channel, a fixed SDK tag and
 * the app secret, all read from the analytics controller's config and sent to the backup report
 * URL.
 */
package com.up.ads.config.base2;

import com.up.ads.config.base2.HttpRequest;
import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.report.ReportUrls;
import com.up.ads.strings.AdIdStore;

import java.util.HashMap;
import java.util.Map;

public class AppParams extends HttpRequest {

	private Map<String, String> params;

	@Override
	public String getUrl() {
		return ReportUrls.getBackupUrl();
	}

	@Override
	public Map getParams() {
		// The map is built once and cached, so later calls return the same instance without
		// reading the config again.
		if (params == null) {
			params = new HashMap<String, String>();

			// If any config lookup throws, no map is kept: this request fails and the next one
			// builds it again.
			try {
				putParam(params, AdIdStore.KEY_APP_ID, AnalysisController.getInstance().getConfig().appKey);
				String channel = AnalysisController.getInstance().getConfig().channel;
				// String.valueOf turns a null channel into the text "null" rather than leaving the
				// value null.
				putParam(params, AdIdStore.KEY_CHANNEL, String.valueOf(channel));
				putParam(params, AdIdStore.KEY_SDK_VERSION, String.valueOf(3205));
				putParam(params, AdIdStore.KEY_APP_SECRET, AnalysisController.getInstance().getConfig().secret);
			} catch (Throwable tr) {
				params = null;
			}
		}
		return params;
	}

	@Override
	public String getUserAgent() {
		return null;
	}

	@Override
	public boolean shouldRetry() {
		// Allows a retry only while fewer than three attempts have failed and the controller
		// reports itself ready; for example, after three failures this returns false.
		return getFailCount() < 3 && AnalysisController.getInstance().isReady();
	}

	@Override
	public boolean allowsNullParams() {
		return false;
	}

}
