/*
 * Fetches GDPR-related flags from a remote config service and stores them in shared preferences,
 * and separately asks whether the device's IP counts as EU. loadConsentStatus and
 * checkIsEuropeanUnionUser both return early without network and then do their work in
 * RemoteConfigApi callbacks. syncConsentStatus is the path that pushes a status back to the
 * server. Preference keys come from ConfigLoader, so other code reads what is written here.
 */
package com.up.ads.abtest;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;
import com.up.channel.Util;

import org.json.JSONObject;

public class EuConsentChecker {

	public static void loadConsentStatus(final Context context)
	{
		if(!Util.isNetworkAvailable(context))
			return;
		
		RemoteConfigApi.fetchConfigByPath(new ResultCallback<String>() {
			
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject json = new JSONObject(s);
					// getInt throws if "need_validated" is missing, and the empty catch swallows
					// it, so none of the later fields are stored either. Only exactly 1 counts as
					// true.
					int needValidate = json.getInt("need_validated");
					boolean needValidated = needValidate == 1;
					PrefsHelper.putBoolean(context, ConfigLoader.needValidatedKey, needValidated);
					int needDeviceInfo = json.getInt("device_info");
					boolean deviceInfoEnabled = needDeviceInfo == 1;
					// Turning device info off also clears AnalysisReporter's global params before
					// the flag is saved.
					if(!deviceInfoEnabled)
						AnalysisReporter.clearGlobalParams();
					PrefsHelper.putBoolean(context, ConfigLoader.deviceInfoKey, deviceInfoEnabled);
					String msg = json.getString(ParamKeys.messageKey);
					PrefsHelper.putString(context, ConfigLoader.gdprMessageKey, msg);
					
					// A stored 0 means there is no local status yet, so the first fetch never
					// reports. Example: stored 2, server 1 leads to syncConsentStatus(context, 2),
					// which sends the stored value.
					int lastStatus = PrefsHelper.getIntOrZero(context, ConfigLoader.localStatusKey);
					int status = json.getInt("m_status");
					if(lastStatus != status && lastStatus != 0){// GDPR status changed!
						syncConsentStatus(context, lastStatus);
					}
				} catch (Throwable e) {}
			}
			
			@Override
			public void onFailed(Exception e) {
			}
		});
	}
	
	public static void syncConsentStatus(Context context, int status)
	{
		if(!Util.isNetworkAvailable(context))
			return;
		// Offline calls and status 0 are dropped, not queued.
		if(status != 0)
			RemoteConfigApi.reportGdprStatus(status);
	}
	
	public static void checkIsEuropeanUnionUser(Context context, final UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack)
	{
		// Offline, the callback gets false at once, the same answer as a parse error or request
		// failure.
		if(!Util.isNetworkAvailable(context)){
			if(callBack != null)
				callBack.isEuropeanUnionUser(false);
			return;
		}
		RemoteConfigApi.checkGdprIp(new ResultCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					SdkLogger.logInfo("==> xxx, checkIsEuropeanUnionUser:"+s);
					JSONObject json = new JSONObject(s);
					int userFrom = json.getInt("is_eu");
					boolean isEuropeanUnion = userFrom == 1;
					if(callBack != null)
						callBack.isEuropeanUnionUser(isEuropeanUnion);
				} catch (Throwable e) {
					if(callBack != null)
						callBack.isEuropeanUnionUser(false);
				}
			}

			@Override
			public void onFailed(Exception e) {
				if(callBack != null)
					callBack.isEuropeanUnionUser(false);
			}
		});
	}
}
