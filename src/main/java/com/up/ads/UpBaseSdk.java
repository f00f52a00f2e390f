/*
 * Holds process-wide SDK state and runs one-time startup. The first call to init(Context) stores
 * the application context and turns on debug logging from a log file. It then loads configuration
 * on a background thread and, without waiting for that, collects device parameters and initializes
 * click tracking, decoding and analysis reporting on the calling thread. Later calls to
 * init(Context) return without doing anything. The debug and reporting flags are plain static
 * fields with setters and getters.
 */
package com.up.ads;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.up.ads.click.ClickTracker;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.DeviceInfo;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.config.ConfigLoader;
import com.up.ads.tool.SdkLogger;
import com.up.channel.ReportUrl;
import com.up.channel.UpAnalysis;

public class UpBaseSdk {
	private static Context sContext = null;
	private static boolean sIsDebuggable = false;
	private static boolean sIsOpenReporting = false;
	
	public static Context getContext() {
		return sContext;
	}
	
	private static boolean sInited = false;
	/**
	 * Sets the report host flag before delegating, so the flag changes even when init has already
	 * run and the delegated call does nothing.
	 */
	public static void init(Context context, boolean useNewHost){
		ReportUrl.useNewHost = useNewHost;
		init(context);
	}

	public static void init(Context context) {
		if(!sInited){
			sInited = true;
			sContext = context.getApplicationContext();
			//读取用于调试的属性
			SdkLogger.enableDebugFromLogFile(context);
			//异步进行配置的读取
			ThreadHelper.runOnBackground(new Runnable() {
				@Override
				public void run() {
					// A false result is only logged; the startup steps after this runnable neither
					// wait for it nor check it.
					boolean loadConfigOk = ConfigLoader.loadAll();
					if(!loadConfigOk) {
						SdkLogger.logStrTableEmpty("BaseStrTable exist empty string.....");
					}
				}
			});

			// 收集供分析使用的设备参数
			DeviceInfo.collect(context.getApplicationContext());
			ClickTracker.init(context);

			UpDecode.initWithContext(context.getApplicationContext());
			AnalysisReporter.collectGlobalParams();
			AnalysisReporter.init();
			UpAnalysis.init(context.getApplicationContext(), null, null);
		}
	}

	public static void setDebuggable(boolean enabled) {
		sIsDebuggable = enabled;
	}
	
	public static boolean isDebuggable() {
		return sIsDebuggable;
	}
	
	public static boolean isOpenReporting() {
		return sIsOpenReporting;
	}
	
	public static void setIsOpenReporting(boolean openReporting) {
		sIsOpenReporting = openReporting;
	}
	
	/**
	 * Compares two identical literals, so it always returns true.
	 */
	public static boolean baseFlavorIsForeign() {
		return "foreign".equals("foreign");
	}
	
}
