/*
 * Picks one icon ad by weight from LoadConfig, builds its view and shows it inside a container the
 * caller supplies, reporting events through UPIconAdListener. The caller sets a listener, calls
 * loadIconAd and waits for onLoadSuccessed. It then calls showIconAd and later removeIconAd, both
 * on the main thread. The chosen mIconAdInfo and the built mAdView are kept together until
 * removeIconAd clears them. Clicks send a click report, open the app's store or web page and call
 * onClicked.
 */
package com.up.ads.wrapper.icon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.config.LoadConfig;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.item.ShowCallback;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;

import java.util.ArrayList;
import java.util.Random;

/**
 * 悬浮（icon）单独类。
 */
public class UPIconAdWrapper {
	private UPIconAdListener mUpIconAdListener;
	/**
	 * Set by each load and cleared by removeIconAd; the show and click paths read it without a
	 * null check, so they depend on a successful load first.
	 */
	private UPIconAdInfo mIconAdInfo;
	private Context mContext;
	private View mAdView;

	public UPIconAdWrapper(Context context) {
		this.mContext = context;
	}

	private void createIconConfigListener() {
		ShowCallback callback = new ShowCallback() {
			@Override
			public void onShow() {
				loadIconAdFromConfig();
			}
		};
		AdConfigManager.getInstance().addConfigCallback(callback);
	}

	public void setUpIconAdListener(UPIconAdListener iconAdListener) {
		this.mUpIconAdListener = iconAdListener;
	}

	/**
	 * Throws if no listener is set. If AdConfigManager has already loaded, this loads at once;
	 * otherwise it registers a callback whose onShow runs the load later.
	 */
	public void loadIconAd() {
		if (mUpIconAdListener == null) {
			throw new IllegalArgumentException("listener is null");
		}

		AdConfigManager manager = AdConfigManager.getInstance();
		if (manager.loaded) {
			loadIconAdFromConfig();
		} else {
			createIconConfigListener();
		}
	}

	public void loadIconAdFromConfig() {
		// The pick runs on the calling thread, and an empty config reports onLoadFailed there;
		// building the view is posted to the main thread, so onLoadSuccessed or onLoadFailed
		// arrive later from it.
		mIconAdInfo = getRandomIconAdInfo();
		if (mIconAdInfo == null) {
			if (mUpIconAdListener != null) {
				mUpIconAdListener.onLoadFailed();
			}
		} else {
			ThreadHelper.runOnMain(new Runnable() {
				@Override
				public void run() {
					SdkLogger.logDebug("UPIconAdWrapper icon_ad loaded, " + mIconAdInfo);
					try {
						LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
						int iconAdLayoutId = ThreadHelper.getResourceId(mContext, ParamKeys.RES_TYPE_LAYOUT, ParamKeys.ICON_AD_LAYOUT);
						mAdView = mLayoutInflater.inflate(iconAdLayoutId, null);
						ImageView iconImageView = (ImageView) mAdView.findViewById(ThreadHelper.getResourceId(mContext, ParamKeys.RES_TYPE_ID, ParamKeys.ICON_IMAGE_ID));
						TextView buttonTextView = (TextView) mAdView.findViewById(ThreadHelper.getResourceId(mContext, ParamKeys.RES_TYPE_ID, ParamKeys.ICON_BUTTON_ID));
						TextView titleTextView = (TextView) mAdView.findViewById(ThreadHelper.getResourceId(mContext, ParamKeys.RES_TYPE_ID, ParamKeys.ICON_TITLE_ID));

						String iconUrl = mIconAdInfo.iconUrl;
						// below API 21 the icon URL prefix is swapped
						if (Build.VERSION.SDK_INT < 21) {
							if (iconUrl.startsWith(ParamKeys.LEGACY_ICON_URL_PREFIX)) {
								iconUrl = iconUrl.replace(ParamKeys.LEGACY_ICON_URL_PREFIX, ParamKeys.LEGACY_ICON_URL_REPLACEMENT);
							}
						}

						// Loaded as a GIF with the source cached on disk; the URL first passes
						// through SdkLogger.toDebugServer.
						Glide.with(mContext).load(SdkLogger.toDebugServer(iconUrl)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconImageView);
						buttonTextView.setText(mIconAdInfo.buttonText);
						titleTextView.setText(mIconAdInfo.title);

						buttonTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onIconAdClicked();
							}
						});
						// The button is always clickable; only cType 2 makes the whole ad view
						// clickable as well.
						if (mIconAdInfo.cType == 2) {
							mAdView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onIconAdClicked();
								}
							});
						}
						if (mUpIconAdListener != null) {
							mUpIconAdListener.onLoadSuccessed();
						}
					} catch (Throwable t) {
						if (mUpIconAdListener != null) {
							mUpIconAdListener.onLoadFailed();
						}
					}
				}
			});
		}
	}

	/**
	 * rotation is only logged. Without a loaded view this logs a warning and returns with no
	 * reports or callbacks; otherwise each call sends the show reports and onDisplayed.
	 */
	public void showIconAd(ViewGroup viewGroupRoot, float rotation) {
		if (!ThreadHelper.isMainThread()) {
			throw new IllegalArgumentException("please call in main thread");
		}

		if (mAdView == null) {
			Log.w(UPAdsSdk.TAG, "icon_ad view is null");
			return;
		}

		SdkLogger.logDebug("UPIconAdWrapper showIconAd, rotation= " + rotation);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Adds the view at full size; a view can have only one parent, so removeIconAd must come
		// before another show.
		viewGroupRoot.addView(mAdView, params);
		viewGroupRoot.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(mIconAdInfo.showReportUrl)) {
			RemoteConfigApi.requestUrl(mIconAdInfo.showReportUrl);
		}
		if (!TextUtils.isEmpty(mIconAdInfo.extraShowReportUrl)) {
			RemoteConfigApi.requestUrl(mIconAdInfo.extraShowReportUrl);
		}

		if (mUpIconAdListener != null) {
			mUpIconAdListener.onDisplayed();
		}
	}

	public void removeIconAd(ViewGroup viewGroupRoot) {
		if (!ThreadHelper.isMainThread()) {
			throw new IllegalArgumentException("please call in main thread");
		}

		// Hides the container and removes all of its children, not only the ad view.
		viewGroupRoot.setVisibility(View.GONE);
		viewGroupRoot.removeAllViews();
		// The view goes with its info, so a later showIconAd needs a new load.
		mIconAdInfo = null;
		mAdView = null;
	}

	/**
	 * The click report goes first, then the jump, then onClicked, which runs even if no activity
	 * could be opened.
	 */
	private void onIconAdClicked() {
		if (!TextUtils.isEmpty(mIconAdInfo.clickReportUrl)) {
			RemoteConfigApi.requestUrl(mIconAdInfo.clickReportUrl);
		}
		jumpToAppDetail();

		if (mUpIconAdListener != null) {
			mUpIconAdListener.onClicked();
		}
	}

	/**
	 * Tries marketUrl, then the store detail prefix plus packageName, then the web detail prefix
	 * plus packageName, starting the first that resolves; NEW_TASK allows starting from a
	 * non-activity context.
	 */
	private void jumpToAppDetail() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mIconAdInfo.marketUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (intent.resolveActivity(mContext.getPackageManager()) != null) {
				mContext.startActivity(intent);
			} else {
				intent.setData(Uri.parse(ParamKeys.STORE_DETAIL_URL_PREFIX + mIconAdInfo.packageName));
				if (intent.resolveActivity(mContext.getPackageManager()) != null) {
					mContext.startActivity(intent);
				} else {
					intent.setData(Uri.parse(ParamKeys.WEB_DETAIL_URL_PREFIX + mIconAdInfo.packageName));
					if (intent.resolveActivity(mContext.getPackageManager()) != null) {
						mContext.startActivity(intent);
					} else {
						Log.w(UPAdsSdk.TAG, "没有Google Play, 也没有浏览器");
					}
				}
			}
		} catch (Throwable t) {
			Log.w(UPAdsSdk.TAG, "Google Play 跳转失败");
		}
	}

	// weighted random pick; falls back to the first entry
	private UPIconAdInfo getRandomIconAdInfo() {
		// Example: weights 3 and 1 give totalWeight 4 and rd in 0..3; rd 0 to 2 returns the first
		// entry, rd 3 the second. If all weights are 0, rd stays 0, no entry passes rd <
		// countWeight, and the first entry is returned.
		ArrayList<UPIconAdInfo> iconAdInfos = LoadConfig.getInstance().getIconAdInfos();
		if (iconAdInfos == null || iconAdInfos.isEmpty()) {
			return null;
		} else {
			try {
				int totalWeight = 0;
				for (UPIconAdInfo iconAdInfo : iconAdInfos) {
					totalWeight += iconAdInfo.weight;
				}

				Random random = new Random();
				int rd = 0;
				// Random.nextInt throws for a bound of zero or less, hence the guard.
				if (totalWeight > 0) {
					rd = random.nextInt(totalWeight);
				}

				int countWeight = 0;
				for (UPIconAdInfo iconAdInfo : iconAdInfos) {
					countWeight += iconAdInfo.weight;
					if (rd < countWeight) {
						return iconAdInfo;
					}
				}
			} catch (Throwable t) {
			}
		}

		return iconAdInfos.get(0);
	}
}
