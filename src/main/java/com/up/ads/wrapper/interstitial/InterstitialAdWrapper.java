/*
 * Wraps one interstitial placement and exposes load, isReady and show over it. Each readiness
 * check resolves the placement config from AdConfigManager, trying the named, default or fallback
 * key. It then takes a LoadStrategy from StrategyFactory and asks it for an adapter, leaving
 * mConfig, mRequest and mInterstitialAdapter holding the latest result. show waits a random delay,
 * re-checks readiness, sends analytics and may insert a privacy prompt before playAd displays the
 * chosen adapter. Adapter callbacks go through one lazily built BaseAdListener. It forwards them
 * to the caller's listener, reports events, destroys the adapter on close and schedules a preload.
 */
package com.up.ads.wrapper.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.AdNetworks.AdType;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.lifecycle.ActivityTracker;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.InterstitialPlacement;
import com.up.ads.loading.strategy.LoadStrategy;
import com.up.ads.loading.strategy.StrategyFactory;
import com.up.ads.UpBaseSdk;
import com.up.ads.loading.trigger.ShowRule;
import com.up.ads.loading.trigger.TriggerChecker;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.click.ClickReporter;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.SdkLogger;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

public class InterstitialAdWrapper {
	/**
	 * Re-resolved by every initConfig call, so it can hold the default or fallback placement
	 * rather than the one named by mPlacement.
	 */
	private InterstitialPlacement mConfig;
	/**
	 * Adapter picked by the latest isReadyNotBoot call; show and playAd act on whatever this
	 * holds, and onAdClosed destroys it and sets it to null.
	 */
	private BaseAdAdapter mInterstitialAdapter;
	/**
	 * Replaced with a fresh StrategyFactory result on each readiness check, so it always matches
	 * the current mConfig.
	 */
	private LoadStrategy<BaseAdAdapter> mRequest;
	protected UPInterstitialLoadCallback mAdsCallback;
	private String mPlacement;
	/**
	 * Held weakly; once the referent is cleared, isReadyNotBoot reports "context is null" and
	 * returns false.
	 */
	private WeakReference<Context> mContext;
	private UPInterstitialAdListener mUPInterstitialAdListener;

	/**
	 * Accepts any Context. A non-Activity context is swapped for UPAdsSdk.getContext(), and
	 * preloading happens only if the context finally held is an Activity.
	 */
	@Deprecated
	public InterstitialAdWrapper(Context context, String placement) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		// 不是Activity类型的Context
		if (!(context instanceof Activity)) {
			// The reassigned context is both stored in mContext and tested below for the preload.
			context = UPAdsSdk.getContext();
		}
		mContext = new WeakReference<Context>(context);
		mPlacement = placement;

		// Uses the variant that emits no no-placement event, so building a wrapper for a missing
		// placement stays silent and leaves mRequest null.
		if (initConfigNoReport()) {
			mRequest = StrategyFactory.getStrategy(mConfig);
			// Either preload flag is enough to start loading at construction time.
			if (AdConfigManager.getInstance().preloadOnInit
					|| AdConfigManager.getInstance().preloadOnShow) {
				if (context instanceof Activity && null != mRequest) {
					mRequest.load(context);
				}
			}
		}
	}

	public InterstitialAdWrapper(Activity activity, String placement) {
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
		mContext = new WeakReference<Context>(activity);
		mPlacement = placement;

		if (initConfigNoReport()) {
			mRequest = StrategyFactory.getStrategy(mConfig);
			// Unity游戏不预加载
			if (AdConfigManager.getInstance().preloadOnInit
					|| AdConfigManager.getInstance().preloadOnShow) {
				// Unity games never preload from the constructor; they rely on later readiness
				// checks or show.
				if (!PolyProxy.isUnityGame() && null != mRequest) {
					mRequest.load(activity);
				}
			}

			// The activity tracker is initialised only on API 14 and above; its listener ignores
			// every event.
			if (Build.VERSION.SDK_INT >= 14) {
				ActivityTracker.init(activity.getApplication());
				ActivityTracker.setListener(new ActivityTracker.ActivityListener() {
					@Override
					public void onActivityEvent(String className) {
					}
				});
			}
		}

	}

	/**
	 * A null callback returns before any work. If an adapter is already ready, success is reported
	 * at once. Otherwise a main-looper poll checks every 5 seconds: the first check runs at 5 s
	 * and retryCount climbs to 12. If the 13th check at about 65 s also fails, onLoadFailed is
	 * called. This method only polls; loading itself is left to the strategy.
	 */
	public void load(UPInterstitialLoadCallback callback) {
		mAdsCallback = callback;
		if (mAdsCallback == null) {
			return;
		}

		// localCall true means no is-ready analytics and no TriggerChecker.canShow check; fillup
		// true is passed on to createAdapter.
		if (isReadyNotBoot(true, true)) {
			if (mAdsCallback != null) {
				mAdsCallback.onLoadSuccessed(this.mPlacement);
			}
			return;
		}

		// While a poll is pending, a second load only replaces mAdsCallback, and the running poll
		// reports to the new callback.
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				int retryCount = 0;

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (isReadyNotBoot(true, false) && mAdsCallback != null) {
						mAdsCallback
								.onLoadSuccessed(InterstitialAdWrapper.this.mPlacement);
						// Clearing the handler lets a later load start a fresh poll with
						// retryCount back at zero.
						mHandler = null;
					} else {
						if (retryCount < 12) {
							retryCount++;
							// A null check before re-posting, since mHandler is cleared when the
							// poll finishes.
							if (mHandler != null)
								mHandler.sendEmptyMessageDelayed(0, 5000);
						} else {
							if (mAdsCallback != null) {
								mAdsCallback
										.onLoadFailed(InterstitialAdWrapper.this.mPlacement);
							}
							mHandler = null;
						}
					}
				}
			};
			mHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	/**
	 * External entry point: readiness is reported to analytics and also gated by the placement's
	 * show-frequency rules.
	 */
	public boolean isReady() {
		return isReady(false, true);
	}

	/**
	 * A "boot" placement returns true without checking any adapter, after asking the strategy to
	 * preload. Every other type falls through to isReadyNotBoot, which resolves the config a
	 * second time. Any throwable, including a null type, yields false.
	 */
	public boolean isReady(boolean localCall, boolean fillup) {
		try {
			if (!initConfig()) {
				logIsReadyResult(localCall, false, "config init failed");
				return false;
			}

			mRequest = StrategyFactory.getStrategy(mConfig);

			if (mConfig.getType().equals("boot")) {
				if (mRequest != null && mContext != null && mContext.get() != null) {
					mRequest.preload(mContext.get());
				}
				logIsReadyResult(localCall, true, "ad_type is boot");
				return true;
			}
		} catch (Throwable e) {
			logIsReadyResult(localCall, false, "exception happened");
			return false;
		}
		return isReadyNotBoot(localCall, fillup);
	}

	/**
	 * Time of the last reported true result, used to throttle is-ready events.
	 */
	private long mReadyTrueMills;
	/**
	 * Time of the last reported false result, throttled separately from true results.
	 */
	private long mReadyFalseMills;
	/**
	 * Local calls and disabled reporting send nothing. Each result value is limited to one event
	 * per 3 seconds: false at t=0 is sent, false at t=2000 is dropped, and true at t=2000 is still
	 * sent.
	 */
	private void logIsReadyResult(boolean localCall, boolean result, String msg) {
		if (localCall) {
			return ;
		}
		if (UpBaseSdk.isOpenReporting() == false) {
			return ;
		}

		if (!result && System.currentTimeMillis() - mReadyFalseMills < 3 * DateUtils.SECOND_IN_MILLIS) {
			return ;
		}
		if (result && System.currentTimeMillis() - mReadyTrueMills < 3 * DateUtils.SECOND_IN_MILLIS) {
			return ;
		}

		if (!result) {
			mReadyFalseMills = System.currentTimeMillis();
		} else {
			mReadyTrueMills = System.currentTimeMillis();
		}
		try {
			HashMap<String, String> map = new HashMap<>();
			map.put(ParamKeys.KEY_PLACEMENT, mPlacement);
			map.put(ParamKeys.KEY_RESULT, result ? "1" : "0");

			// Aff info and request id are attached only to positive results that have an adapter.
			if (result && mInterstitialAdapter != null) {
				if (mInterstitialAdapter != null && null != mInterstitialAdapter.getAffInfo() && mInterstitialAdapter.getAffInfo().affJson != null) {
					// The aff JSON is URL-encoded with the config charset before it goes into the
					// parameter map.
					map.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().affJson, ConfigLoader.CHARSET_NAME));
				}
				map.put(ParamKeys.KEY_REQUEST_ID, mInterstitialAdapter.getRequestId());
			}
			map.put(ConfigLoader.KEY_MESSAGE, msg);

			AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_IS_READY).addHashParams(map).send();
		} catch (Throwable e) {

		}
	}

	/**
	 * Lookup keys are the interstitial ad type, an underscore, then a name. With
	 * useDefaultPlacement set the default name is used, otherwise mPlacement. If nothing is found,
	 * the fallback name is tried. Returns false only when both lookups miss.
	 */
	private boolean initConfigNoReport() {
		if (AdConfigManager.useDefaultPlacement) {
			mConfig = AdConfigManager.getInstance().getPlacement(
					AdType.INTERSTITIAL + "_" + ParamKeys.DEFAULT_PLACEMENT);
		} else {
			mConfig = AdConfigManager.getInstance().getPlacement(
					AdType.INTERSTITIAL + "_" + mPlacement);
		}

		if (mConfig == null) {
			SdkLogger.logDebugRaw("UPInterstitialWrapper not found AD placement: "
					+ mPlacement + ", will check default config.");
			mConfig = AdConfigManager.getInstance().getPlacement(
					AdType.INTERSTITIAL + "_" + ParamKeys.FALLBACK_PLACEMENT);
		}
		if (mConfig == null) {
			return false;
		}
		return true;
	}

	/**
	 * Same lookup order as initConfigNoReport. When both lookups miss, it also sends a
	 * no-placement analytics event, logs an error and, in debug-report mode, a load failure. That
	 * failure uses mTempRequestId, which stays null until show has run once.
	 */
	private boolean initConfig() {
		if (AdConfigManager.useDefaultPlacement) {
			mConfig = AdConfigManager.getInstance().getPlacement(
					AdType.INTERSTITIAL + "_" + ParamKeys.DEFAULT_PLACEMENT);
		} else {
			mConfig = AdConfigManager.getInstance().getPlacement(
					AdType.INTERSTITIAL + "_" + mPlacement);
		}

		if (mConfig == null) {
			SdkLogger.logDebugRaw("UPInterstitialWrapper not found AD placement: "
					+ mPlacement + ", will check default config.");
			mConfig = AdConfigManager.getInstance().getPlacement(
					AdType.INTERSTITIAL + "_" + ParamKeys.FALLBACK_PLACEMENT);
		}
		if (mConfig == null) {
			HashMap<String, String> map = new HashMap<>();
			map.put(ParamKeys.KEY_ERROR_CODE,
					ParamKeys.ERROR_CONFIG_NOT_FOUND);
			map.put(ParamKeys.KEY_PLACEMENT, mPlacement);

			AnalysisReporter.getInstance()
					.setEventName(ParamKeys.EVENT_NO_PLACEMENT)
					.addHashParams(map).send();

			SdkLogger.logErrorPrefixed("UPInterstitialWrapper not dound any AD placement:" + mPlacement + ", please check your ad-config. ");
			if (OnlineReporter.isDebugReport()) {
				AdEventReporter.reportLoadNok(false, mPlacement, null, mPlacement + " is not exist, can't load any ad.", mTempRequestId);
			}
			return false;
		}
		return true;
	}

	/**
	 * Checks run in this order: config, live context, minimum delay since SDK init, then a new
	 * strategy and adapter. The adapter must be valid and ready, and non-local calls must also
	 * pass TriggerChecker.canShow. Each outcome is logged through logIsReadyResult, and any
	 * throwable counts as not ready.
	 */
	private boolean isReadyNotBoot(boolean localCall, boolean fillup) {
		try {
			if (!initConfig()) {
				logIsReadyResult(localCall, false, "config init failed");
				return false;
			}

			if (null == mContext || mContext.get() == null) {
				logIsReadyResult(localCall, false, "context is null");
				return false;
			}
			ShowRule trigger = mConfig.getTrigger();
			if (trigger != null) {
				// 首次应用启动到展插屏广告之间的最小时间间隔，如果为 0 则表示无限制
				long firstDelayTime = trigger.getDelayShow();
				// For example, with delayShow at 30000 ms and the SDK initialised 10000 ms ago,
				// 10000 < 30000, so the call returns false; a delay of 0 never blocks.
				if ((System.currentTimeMillis() - UPAdsSdk.getInitTimestamp()) < firstDelayTime) {
					logIsReadyResult(localCall, false, "trigger not time to show");
					return false;
				}
			}

			String forcedAdapterName = null;
			if (trigger != null) {
				// The trigger's first platform is passed to createAdapter as a forced adapter
				// name; it stays null when the placement has no trigger.
				forcedAdapterName = trigger.getFirstPlatform();
			}
			mRequest = StrategyFactory.getStrategy(mConfig);
			// The result replaces the previous adapter reference even when it is null, which makes
			// the call report not ready.
			mInterstitialAdapter = mRequest.createAdapter(mContext.get(), forcedAdapterName, fillup);

			if (mInterstitialAdapter != null) {

			}
			boolean isReady = (mInterstitialAdapter != null && mInterstitialAdapter.isAdValid() && mInterstitialAdapter.isReady());
			if (!localCall) {
				// Only external callers hit the frequency gate; show's own re-check passes
				// localCall true and does not consult canShow.
				isReady = isReady && TriggerChecker.canShow(mConfig);
			}
			logIsReadyResult(localCall, isReady, "load result");
			return isReady;
		} catch (Throwable e) {
			logIsReadyResult(localCall, false, "exception happened");
			return false;
		}
	}

	/**
	 * Aff JSON and request id are sent only when both the adapter and its aff info exist;
	 * otherwise both go out as null.
	 */
	public void reportILDidShow(final String callflow) {
		String affInfo = null;
		String requestId = null;
		if (null != mInterstitialAdapter
				&& null != mInterstitialAdapter.getAffInfo()) {
			affInfo = mInterstitialAdapter.getAffInfo().affJson;
			requestId = mInterstitialAdapter.getRequestId();
		}
		AdEventReporter.reportInterstitialPluginShowDid(mPlacement, affInfo,
				callflow, requestId);
	}

	/**
	 * Same null handling as reportILDidShow, sent as a click event with the given callflow.
	 */
	public void reportILDidClick(final String callflow) {
		String affInfo = null;
		String requestId = null;
		if (null != mInterstitialAdapter
				&& null != mInterstitialAdapter.getAffInfo()) {
			affInfo = mInterstitialAdapter.getAffInfo().affJson;
			requestId = mInterstitialAdapter.getRequestId();
		}
		AdEventReporter.reportInterstitialPluginShowClick(mPlacement, affInfo,
				callflow, requestId);
	}

	/**
	 * Same null handling as reportILDidShow, sent as a close event with the given callflow.
	 */
	public void reportILDidClose(final String callflow) {
		String affInfo = null;
		String requestId = null;
		if (null != mInterstitialAdapter
				&& mInterstitialAdapter.getAffInfo() != null) {
			affInfo = mInterstitialAdapter.getAffInfo().affJson;
			requestId = mInterstitialAdapter.getRequestId();
		}
		AdEventReporter.reportInterstitialPluginShowClose(mPlacement, affInfo,
				callflow, requestId);
	}

	public void setUpInterstitialAdListener(
			UPInterstitialAdListener upInterstitialAdListener) {
		mUPInterstitialAdListener = upInterstitialAdListener;
	}

	/**
	 * Request id captured when a show begins; click, close and bindAdapter reuse it even after the
	 * adapter has changed.
	 */
	private String mTempRequestId;

	/**
	 * Returns silently if no config resolves. The delay is min plus a random fraction of (max -
	 * min): min 1000 and max 3000 give a value from 1000 up to, but not including, 3000 ms. When
	 * the delayed re-check finds nothing ready, no callback fires.
	 */
	public void show() {
		if (!initConfig()) {
			return;
		}

		if (mConfig.getType().equals("boot") && mRequest != null && mContext != null && mContext.get() != null) {
			mRequest.preload(mContext.get());
		}

		long min = mConfig.getDelayShowMin();
		long max = mConfig.getDelayShowMax();
		final long mills = min + (long)(Math.random() * (max - min));

		ThreadHelper.runOnMainDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Readiness is recomputed after the delay, so the adapter shown is the one
					// picked now rather than the one seen by an earlier isReady call.
					boolean ready = isReadyNotBoot(true, false);
					if (ready && mInterstitialAdapter != null) {
						mTempRequestId = mInterstitialAdapter.getRequestId();
						SdkLogger.logDebugRaw("UPInterstitialWrapper 插屏广告"
								+ mPlacement + "展示, 联盟："
								+ mInterstitialAdapter.getAffInfo().affName);
						// Stamps the caller's placement on the aff info; the click handler later
						// reads it back for click tracking.
						mInterstitialAdapter.getAffInfo().placement = mPlacement;
						// 记录展示开始并开始统计分析数据
						try {
							HashMap<String, String> map = new HashMap<>();

							if (mInterstitialAdapter != null && null != mInterstitialAdapter.getAffInfo() && mInterstitialAdapter.getAffInfo().affJson != null) {
								map.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().affJson, ConfigLoader.CHARSET_NAME));
							}
							map.put(ParamKeys.KEY_PLACEMENT, mPlacement);

							map.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);

							// Lists every adapter name the strategy holds, joined by
							// getReadyAffNames.
							String readyAffs = getReadyAffNames();
							map.put(ParamKeys.KEY_READY_AFFS, readyAffs);

							AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_SHOW_START)
									.addHashParams(map).send();
						} catch (Throwable e) {
						}
						// 记录展示次数并开始统计分析数据
						try {
							HashMap<String, String> map = new HashMap<>();

							if (mInterstitialAdapter != null && null != mInterstitialAdapter.getAffInfo() && mInterstitialAdapter.getAffInfo().affJson != null) {
								map.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().affJson, ConfigLoader.CHARSET_NAME));
							}

							// Resource type is converted to a string by concatenation.
							map.put(ParamKeys.KEY_RES_TYPE, mInterstitialAdapter.getResType() + "");
							map.put(ParamKeys.KEY_PLACEMENT, mPlacement);

							map.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);

							AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_SHOW_COUNT)
									.addHashParams(map).send();
						} catch (Throwable e) {
						}


						// Application context is used, which is why both activities below are
						// started with FLAG_ACTIVITY_NEW_TASK.
						final Context context = UPAdsSdk.getContext();
						if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
							// Accept and decline both play the ad; only the stored privacy status
							// differs, and it is updated after playback starts.
							UPAccessPrivacyInfoNotifyActivity.setStatusCallback(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
								@Override
								public void onAccessPrivacyInfoAccepted() {
									playAd();
									UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
								}

								@Override
								public void onAccessPrivacyInfoDefined() {
									playAd();
									UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
								}
							});
							Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							playAd();
						}

					}
				} catch (Throwable e) {
				}
			} // run
		}, mills);

	}

	/**
	 * Restores the adapter, attaches the shared listener and shows it. It then arms a 2-second
	 * timer that reports an open failure unless a shown, closed or error callback cancels it
	 * first. The show is recorded for frequency limits and the strategy is bound even when no
	 * adapter is held.
	 */
	private void playAd() {
		if (null != mInterstitialAdapter) {
			mInterstitialAdapter.restoreForPreload();
			mInterstitialAdapter.setAdListener(getBaseAdListener());
			mInterstitialAdapter.show();
			ThreadHelper.runOnMainDelayed(mOpenFailRunnable, 2000);
			if (OnlineReporter.isDebugReport()) {
				String affInfo = null;
				String requestId = null;
				if (null != mInterstitialAdapter
						&& null != mInterstitialAdapter.getAffInfo()) {
					affInfo = mInterstitialAdapter.getAffInfo().affJson;
					requestId = mInterstitialAdapter.getRequestId();
				}
				AdEventReporter.reportInterstitialShowWill(mPlacement, affInfo,
						ParamKeys.MSG_SHOW_WILL, requestId);
			}
		}
		// 此处实现插屏频率限制
		TriggerChecker.recordShow(mConfig);
		// Hands the shown adapter and its request id back to the strategy; after onAdClosed this
		// would be a null adapter.
		if (mRequest != null) {
			mRequest.bindAdapter(mInterstitialAdapter, mTempRequestId);
		}
	}

	/**
	 * Cancelled through removeMainCallback by onAdShown, onAdClosed and onAdError. If none arrives
	 * within 2 seconds, it routes a synthetic error through the same listener, which reports an
	 * open failure.
	 */
	private Runnable mOpenFailRunnable = new Runnable() {
		@Override
		public void run() {
			BaseAdListener listener = getBaseAdListener();
			if (listener != null) {
				listener.onAdError("No ad activity showed in past 2 seconds");
			}
		}
	};

	/**
	 * Each name is prefixed with "|||" and the first separator is cut off: {a, b} becomes "a|||b"
	 * or "b|||a", because HashSet order is not defined. An empty set gives "".
	 */
	private String getReadyAffNames() {
		HashSet<String> adapterNames = mRequest.getAdapterNames();
		StringBuffer sb = new StringBuffer();
		String split = "|||";
		for (String adapterName : adapterNames) {
			sb.append(split).append(adapterName);
		}
		// The buffer is shorter than the separator only when no name was appended.
		if (sb.length() < split.length()) {
			return "";
		}
		return sb.substring(split.length());
	}

	/**
	 * Releases only the currently chosen adapter, if any.
	 */
	public void destroy() {
		if (mInterstitialAdapter != null) {
			mInterstitialAdapter.destroy();
		}

	}

	/**
	 * Non-null only while a load poll is pending.
	 */
	private Handler mHandler;
	/**
	 * Built once and reused, so every adapter and mOpenFailRunnable share the same listener
	 * instance.
	 */
	private BaseAdListener mBaseAdListener;

	private BaseAdListener getBaseAdListener() {
		if (mBaseAdListener == null) {
			mBaseAdListener = new BaseAdListener() {
				@Override
				public void onAdClicked() {
					SdkLogger.logDebugRaw(ParamKeys.LOG_CLICK_PREFIX
							+ mPlacement);
					if (mUPInterstitialAdListener != null) {
						mUPInterstitialAdListener.onClicked();
					}
					// 落click埋点
					if (AdConfigManager.getInstance().clickTrackEnabled
							&& null != mInterstitialAdapter) {
						// The placement here comes from the aff info that show stamped with
						// mPlacement.
						ClickReporter.getInstance().reportClick(
								mInterstitialAdapter.getAffInfo()
										.getPlacement(), mTempRequestId,
								mInterstitialAdapter.getAffInfo().affJson);
					}

					if (OnlineReporter.isDebugReport()) {
						String affInfo = null;
						String requestId = null;
						if (null != mInterstitialAdapter
								&& null != mInterstitialAdapter.getAffInfo()) {
							affInfo = mInterstitialAdapter.getAffInfo().affJson;
							requestId = mInterstitialAdapter.getRequestId();
						}
						AdEventReporter.reportInterstitialShowClick(mPlacement,
								affInfo,
								ParamKeys.MSG_CLICK_LISTENER
										+ (mUPInterstitialAdListener != null),
								requestId);
					}

					// 落click埋点数据
					try {
						HashMap<String, String> map = new HashMap<>();

						if (mInterstitialAdapter != null && null != mInterstitialAdapter.getAffInfo() && mInterstitialAdapter.getAffInfo().affJson != null) {
							map.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().affJson, ConfigLoader.CHARSET_NAME));
						}
						map.put(ParamKeys.KEY_PLACEMENT, mPlacement);

						map.put(ParamKeys.KEY_REQUEST_ID, mTempRequestId);

						AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_CLICK).addHashParams(map).send();
					} catch (Throwable e) {
					}

				}

				@Override
				public void onAdShown() {
					SdkLogger.logDebugRaw("UPInterstitialWrapper onAdOpened: "
							+ mPlacement);
					ThreadHelper.removeMainCallback(mOpenFailRunnable);
					if (mUPInterstitialAdListener != null) {
						mUPInterstitialAdListener.onDisplayed();
					}

					if (OnlineReporter.isDebugReport()) {
						String affInfo = null;
						String requestId = null;
						if (null != mInterstitialAdapter
								&& null != mInterstitialAdapter.getAffInfo()) {
							affInfo = mInterstitialAdapter.getAffInfo().affJson;
							requestId = mInterstitialAdapter.getRequestId();
						}
						AdEventReporter.reportInterstitialShowDid(mPlacement,
								affInfo,
								ParamKeys.MSG_OPENED_LISTENER
										+ (mUPInterstitialAdListener != null),
								requestId);
					}
					// 记录展示次数并开始统计分析数据
					try {
						HashMap<String, String> map = new HashMap<>();
						if (mInterstitialAdapter != null && null != mInterstitialAdapter.getAffInfo() && mInterstitialAdapter.getAffInfo().affJson != null) {
							map.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().affJson, ConfigLoader.CHARSET_NAME));
						}
						map.put(ParamKeys.KEY_PLACEMENT, mTempRequestId);

						map.put(ParamKeys.KEY_REQUEST_ID, mInterstitialAdapter.getRequestId());

						AnalysisReporter.getInstance()
								.setEventName(ParamKeys.EVENT_OPEN)
								.addHashParams(map).send();
					} catch (Throwable e) {
						SdkLogger.logWarning(e.getMessage());
					}

				}

				@Override
				public void onAdClosed() {
					SdkLogger.logDebugRaw("UPInterstitialWrapper onAdClosed: "
							+ mPlacement);
					ThreadHelper.removeMainCallback(mOpenFailRunnable);
					try {
						final Context context = UPAdsSdk.getContext().getApplicationContext();
						if (mUPInterstitialAdListener != null) {
							mUPInterstitialAdListener.onClosed();
						}

						if (OnlineReporter.isDebugReport()) {
							String affInfo = null;
							String requestId = null;
							if (null != mInterstitialAdapter
									&& null != mInterstitialAdapter.getAffInfo()) {
								affInfo = mInterstitialAdapter.getAffInfo().affJson;
								requestId = mInterstitialAdapter.getRequestId();
							}
							AdEventReporter.reportInterstitialShowClose(
									mPlacement,
									affInfo,
									"InterstitialAd onClosed() is called: "
											+ (mUPInterstitialAdListener != null),
									requestId);
						}

						final String KEY_SHOW_AD_REMOVE_MSG_MILLS = "show_ad_remove_msg";

						// 如果广告开关打开&&本地SharedPrefs时间不是今天，则showDialog
						if (mContext != null && mConfig != null && mConfig.isShowRemoveMsg()) {
							// A stored value of zero means the dialog was never shown, so it is
							// shown. After that the saved timestamp limits it to once per calendar
							// day.
							if (!DateUtils.isToday(PrefsHelper.getLongOrZero(context, KEY_SHOW_AD_REMOVE_MSG_MILLS))) {
								PrefsHelper.putLong(context, KEY_SHOW_AD_REMOVE_MSG_MILLS, System.currentTimeMillis());

								Intent intent = new Intent(context, UPInterstitialDialogActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}

						// 记录展示关闭并开始统计分析数据
						try {
							HashMap<String, String> map = new HashMap<>();
							if (mInterstitialAdapter != null && null != mInterstitialAdapter.getAffInfo() && mInterstitialAdapter.getAffInfo().affJson != null) {
								map.put(ParamKeys.KEY_AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().affJson, ConfigLoader.CHARSET_NAME));
							}
							map.put(ParamKeys.KEY_PLACEMENT, mPlacement);
							map.put(ParamKeys.KEY_REQUEST_ID,  mTempRequestId);
							AnalysisReporter.getInstance().setEventName(ParamKeys.EVENT_CLOSE).addHashParams(map).send();
						} catch (Throwable e) {
						}


						if (mInterstitialAdapter != null) {
							try {
								// Destroying and clearing the adapter makes the next readiness
								// check create a new one through the strategy.
								mInterstitialAdapter.destroy();
								mInterstitialAdapter = null;
							} catch (Throwable e) {
							}
						}
						if (mRequest != null && mContext != null && mContext.get() != null) {
							// Preload runs on a background thread 60 × 1000 ms = 60 seconds after
							// close, and only if the context was still live when close was
							// handled.
							ThreadHelper.runOnBackgroundDelayed(new Runnable() {
								@Override
								public void run() {
									mRequest.preload(mContext.get());
								}
							}, 60 * 1000);
						}
					} catch (Throwable e) {
					}
				}

				@Override
				public void onAdReady() {
				}

				@Override
				public void onAdRewarded() {
				}

				@Override
				public void onAdError(String message) {
					SdkLogger.logDebugRaw(
							"UPInterstitialWrapper onAdOpenFail: " + mPlacement);
					ThreadHelper.removeMainCallback(mOpenFailRunnable);
					if (OnlineReporter.isDebugReport()) {
						String affInfo = null;
						String requestId = null;
						if (null != mInterstitialAdapter
								&& null != mInterstitialAdapter.getAffInfo()) {
							affInfo = mInterstitialAdapter.getAffInfo().affJson;
							requestId = mInterstitialAdapter.getRequestId();
						}
						AdEventReporter.reportInterstitialShowDid(mPlacement,
								affInfo,
								ParamKeys.MSG_OPEN_FAIL_LISTENER
										+ (mUPInterstitialAdListener != null),
								requestId);
					}
					// 记录展示失败并开始统计分析数据
					try {
						HashMap<String, String> map = new HashMap<>();
						if (mInterstitialAdapter != null &&
								null != mInterstitialAdapter.getAffInfo() &&
								mInterstitialAdapter.getAffInfo().affJson != null) {
							map.put(ParamKeys.KEY_AFF_INFO,
									URLEncoder.encode(mInterstitialAdapter
											.getAffInfo().affJson, ConfigLoader.CHARSET_NAME));
						}
						map.put(ParamKeys.KEY_PLACEMENT, mTempRequestId);
						map.put(ParamKeys.KEY_REQUEST_ID,
								mInterstitialAdapter.getRequestId());
						AnalysisReporter.getInstance()
								.setEventName(ParamKeys.EVENT_OPEN_FAIL)
								.addHashParams(map).send();
					} catch (Throwable e) {
						SdkLogger.logWarning(e.getMessage());
					}

				}
			};
		}
		return mBaseAdListener;
	}
}
