/*
 * Detects at runtime which analytics SDK classes are loadable, for UpAnalysis's backend choice. It
 * also classifies the current connection as none, wifi, 2G, 3G, 4G or unknown. Class checks use
 * Class.forName, and only a positive overall result is cached. getNetworkSubType yields a code
 * that the getNetworkSubTypeName overloads turn into a label, while isNetworkAvailable checks the
 * active network.
 */
package com.up.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.up.ads.config.ConfigLoader;

public class Util {
	/**
	 * Caches only a positive result; while false, analysisSdkExists checks both classes again on
	 * each call. The other two flags are overwritten on every check and never read as a cache.
	 */
	private static boolean sdkFound;
	private static boolean oldSdkFound;
	private static boolean newSdkFound;

	public static boolean analysisSdkExists() {
		if (sdkFound) {
			return true;
		}

		sdkFound = analysisOldExists() || analysisNewExists();
		return sdkFound;
	}

	/**
	 * Only ClassNotFoundException is caught; other errors from loading or initializing the class
	 * reach the caller.
	 */
	public static boolean analysisOldExists() {
		try {
			Class.forName(ConfigLoader.OLD_ANALYSIS_CLASS_NAME);
			oldSdkFound = true;
		} catch (ClassNotFoundException ignored) {
			oldSdkFound = false;
		}
		return oldSdkFound;
	}

	public static boolean analysisNewExists() {
		try {
			Class.forName(ConfigLoader.NEW_ANALYSIS_CLASS_NAME);
			newSdkFound = true;
		} catch (ClassNotFoundException ignored) {
			newSdkFound = false;
		}
		return newSdkFound;
	}

	/**
	 * Always true, so UpAnalysis falls back to the core SDK whenever neither analysis class is
	 * found.
	 */
	public static boolean analysisCoreSdkExists() {
		return true;
	}

	/**
	 * Codes returned by getNetworkSubType and turned into labels by getNetworkSubTypeName.
	 */
	public static final int TYPE_NONE = -1;

	public static final int TYPE_UNKNOWN = 0;

	public static final int TYPE_WIFI = 1;

	public static final int TYPE_2G = 2;

	public static final int TYPE_3G = 3;

	public static final int TYPE_4G = 4;

	/**
	 * Extra mobile subtype values that getNetworkSubType counts as 3G alongside the
	 * TelephonyManager constants.
	 */
	public static final int NETWORK_TD_SCDMA = 17;

	public static final int NETWORK_HUAWEI_TDS_HSDPA = 18;

	public static String getNetworkSubTypeName(Context context) {
		return getNetworkSubTypeName(context, "NA");
	}

	public static String getNetworkSubTypeName(Context context, String defaultName) {
		int networkType = getNetworkSubType(context);
		return getNetworkSubTypeName(networkType, defaultName);
	}

	public static String getNetworkSubTypeName(int networkType) {
		return getNetworkSubTypeName(networkType, "NA");
	}

	public static int getNetworkType(Context context) {
		return getNetworkSubType(context);
	}

	/**
	 * Example: 3 gives "3G" and -1 gives "NONE"; an unlisted code such as 7 gives defaultName,
	 * which the shorter overloads set to "NA", the same label as TYPE_UNKNOWN.
	 */
	public static String getNetworkSubTypeName(int networkType, String defaultName) {
		switch (networkType) {
			case TYPE_NONE:
				return "NONE";
			case TYPE_UNKNOWN:
				return "NA";
			case TYPE_WIFI:
				return "WIFI";
			case TYPE_2G:
				return "2G";
			case TYPE_3G:
				return "3G";
			case TYPE_4G:
				return "4G";
			default:
				return defaultName;
		}
	}

	/**
	 * WiFi is checked first, so a device with both wifi and mobile up reports TYPE_WIFI. Mobile
	 * counts only if available and connected or connecting; otherwise the result is TYPE_NONE.
	 */
	public static int getNetworkSubType(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(ConfigLoader.CONNECTIVITY_SERVICE_NAME);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
			// wifi
			return TYPE_WIFI;
		}

		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != mobileInfo && mobileInfo.isAvailable() && mobileInfo.isConnectedOrConnecting()) {
			int networkType = TYPE_NONE;
			// Every subtype not listed, including NETWORK_TYPE_UNKNOWN, maps to TYPE_UNKNOWN, so
			// the TYPE_NONE start value is always replaced.
			switch (mobileInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				/** Current network is EVDO rev 0 */
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				/** Current network is EVDO rev A */
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				/** Current network is eHRPD */
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				/** Current network is HSPA+ */
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					networkType = TYPE_3G;
					break;

				case NETWORK_TD_SCDMA:
				case NETWORK_HUAWEI_TDS_HSDPA:
					networkType = TYPE_3G;
					break;

				/** Current network is GPRS */
				case TelephonyManager.NETWORK_TYPE_GPRS:
				/** Current network is EDGE */
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					networkType = TYPE_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					//手机的 LTE 制式
					networkType = TYPE_4G;
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					networkType = TYPE_UNKNOWN;
			}
			return networkType;
		} else {
			return TYPE_NONE;
		}
	}

	/**
	 * return boolean type for is there available network exist or not.
	 *
	 * @param context application context
	 * @return if there is available network exist
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Stricter than getNetworkSubType: a network that is still connecting counts there but not
		// here.
		return isNetworkAvailable(getActiveNetworkInfo(context));
	}

	/**
	 * return boolean type for is there available network exist or not.
	 *
	 * @param networkInfo NetworkInfo
	 * @return if there is available network exist
	 */
	public static boolean isNetworkAvailable(NetworkInfo networkInfo) {
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Get active network info.
	 *
	 * @param context application context
	 * @return active network info
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		// Any failure gives null, which isNetworkAvailable treats as no network.
		NetworkInfo networkInfo = null;
		try {
			ConnectivityManager connect
					= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connect.getActiveNetworkInfo();
		} catch (Throwable e) {
		}
		return networkInfo;
	}
}
