/*
 * Full-screen activity that displays an in-house interstitial prepared by InnerInterstitialAd.
 * onCreate finds the ad through the UUID passed as the "name" extra, copies its listener and
 * AdInfo, builds the views with setupViews and reports a show event. setupViews runs again on each
 * configuration change to pick the image for the new orientation. When AdInfo has a positive
 * autoClose, the close button stays hidden behind a countdown in seconds, and back presses are
 * ignored until it ends. Clicks on the play button, or on the image for layout type 2, open the
 * ad's click URL and report a click event.
 */
package com.up.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.adapter.AdNetworks.AdInfo;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.AnalysisReporter;
import com.up.ads.identity.DeviceInfo;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.strings2.ParamKeys;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerInterstitialAdActivity extends Activity implements View.OnClickListener {

    private InnerInterstitialAd innerAd;

    private InnerInterstitialListener listener;

    private String placement;

    private String affJson;

    private String position;

    private AdInfo adInfo;

    private String requestId;

    private int layoutType;

    /**
     * Seconds left before the close button appears; starts at AdInfo.autoClose and drops by one
     * each second.
     */
    private long countdown;

    /**
     * True while the countdown runs; onBackPressed ignores back presses while it is set.
     */
    private boolean counting;

    private ImageView closeButton;

    private TextView closeText;

    private ImageView imageView;

    private ImageView playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_FULLSCREEN hides the status bar while the ad is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");
            placement = getIntent().getStringExtra("placement");
            affJson = getIntent().getStringExtra("affJson");
            requestId = getIntent().getStringExtra("requestId");

            // A missing entry, never created or already released, throws here, and the catch
            // finishes the activity without any callback.
            innerAd = InnerInterstitialAd.findByName(name);
            if (innerAd == null) {
                throw new IllegalArgumentException("adinfo is null");
            }
            listener = innerAd.getListener();
            adInfo = innerAd.getAdInfo();

            // Without AdInfo the fields keep their defaults: countdown 0, null position and layout
            // type 0.
            if (adInfo != null) {
                countdown = adInfo.autoClose;
                position = adInfo.position;
                layoutType = adInfo.layoutType;
            }

            setupViews();
            // setupViews finishes the activity when it fails: the ad was not shown.
            if (isFinishing()) {
                return;
            }

            // Started only after the views exist, because each tick writes to closeText and
            // closeButton.
            if (countdown > 0) {
                counting = true;
                startCountdown();
            }

            if (listener != null) {
                listener.onShow();
            }

            // The show report lists one offer: the shown package at order 1.
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("__show_pkg", adInfo.pkg);
            object.put("__show_order", 1);
            jsonArray.put(object);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            if (affJson != null) {
                // affJson is URL-encoded before it goes into the report; a null affJson is left
                // out.
                hashMap.put(ParamKeys.AFF_JSON, URLEncoder.encode(affJson, ConfigLoader.ENCODING));
            }
            hashMap.put(ParamKeys.PLACEMENT, placement);
            hashMap.put("__show_offer", jsonArray.toString());
            hashMap.put(ParamKeys.REQUEST_ID, requestId);

            AnalysisReporter.getInstance().setEventName("_NEW_INNER_SHOW").addHashParams(hashMap).send();
        } catch (Throwable e) {
            // Any exception in this block, including one from building or sending the report,
            // finishes the activity.
            finish();
        }
    }

    private void startCountdown() {
        // Each tick schedules the next one second later. With countdown 3 the text reads 3, then 2
        // after one second and 1 after two; after three seconds the text is hidden and the close
        // button is shown.
        ThreadHelper.runOnMainDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    --countdown;
                    if (countdown > 0) {
                        counting = true;
                        // Reads the closeText field when it runs, so after setupViews rebuilds the
                        // layout the ticks update the new views.
                        closeText.setText(countdown + "");

                        startCountdown();
                    } else {
                        counting = false;
                        closeText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable ignore) {
                }
            }
        }, 1000);
    }

    private void setupViews() {
        try {
            // Views are found by resource name at run time through ThreadHelper, not through
            // generated ids.
            int layoutId = ThreadHelper.getResourceId(this, ParamKeys.LAYOUT_TYPE, "ad_activity_inner");
            setContentView(layoutId);

            int closeId = ThreadHelper.getResourceId(this, ParamKeys.ID_TYPE, "ad_inner_close");
            closeButton = (ImageView) findViewById(closeId);

            int closeTextId = ThreadHelper.getResourceId(this, ParamKeys.ID_TYPE, "ad_inner_close_text");
            closeText = (TextView) findViewById(closeTextId);

            int imageId = ThreadHelper.getResourceId(this, ParamKeys.ID_TYPE, "ad_inner_image");
            imageView = (ImageView) findViewById(imageId);

            int playId = ThreadHelper.getResourceId(this, ParamKeys.ID_TYPE, "ad_inner_play");
            playButton = (ImageView) findViewById(playId);

            closeButton.setOnClickListener(this);
            playButton.setOnClickListener(this);

            // Only layout type 2 makes the whole image clickable; otherwise only the play button
            // opens the ad.
            if (layoutType == 2) {
                imageView.setOnClickListener(this);
            }

            // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves
            // the view without an image.
            playButton.setImageBitmap(BitmapFactory.decodeFile(innerAd.getButtonImagePath()));

            String orientation = DeviceInfo.getOrientation(this);
            // "l" selects the horizontal image; any other orientation value selects the vertical
            // one.
            if (orientation.equals("l")) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(innerAd.getHorizontalImagePath()));
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeFile(innerAd.getVerticalImagePath()));
            }

            // move close button
            if (position.equals("left")) {
                // Both the close button and the countdown text drop their right-edge alignment for
                // the left edge, so they stay in the same corner. A null position throws at the
                // check above, and the catch finishes the activity.
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                buttonParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeButton.setLayoutParams(buttonParams);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) closeText.getLayoutParams();
                textParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeText.setLayoutParams(textParams);
            }

            // Shows whichever of text or button fits the current countdown, so a rebuild in the
            // middle of the countdown keeps showing the remaining seconds.
            if (countdown > 0) {
                closeText.setText(countdown + "");
                closeText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else {
                closeText.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }

        } catch (Throwable e) {
            // Finishing here lets onCreate see isFinishing() and stop before counting or
            // reporting.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared with resource ids looked up by name. The close and click branches match
        // different views, so at most one of them runs.
        if (id == ThreadHelper.getResourceId(this, ParamKeys.ID_TYPE, "ad_inner_close")) {
            if (listener != null) {
                listener.onClose();
            }

            finish();
        }

        if (id == ThreadHelper.getResourceId(this, ParamKeys.ID_TYPE, "ad_inner_play")
            || id == ThreadHelper.getResourceId(this, ParamKeys.ID_TYPE, "ad_inner_image")) {
            if (adInfo != null) {
                // Opens the click URL in whatever app handles ACTION_VIEW, then requests the click
                // report URL if one is set.
                Uri uri = Uri.parse(adInfo.clickUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                if (adInfo.clickReportUrl != null) {
                    RemoteConfigApi.requestUrl(adInfo.clickReportUrl);
                }
            }

            if (listener != null) {
                listener.onClick();
            }

            try {
                // The click report carries the same keys as the show report but names the clicked
                // package; its failures are ignored so they do not affect the click.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (affJson != null) {
                    hashMap.put(ParamKeys.AFF_JSON, URLEncoder.encode(affJson, ConfigLoader.ENCODING));
                }
                hashMap.put(ParamKeys.PLACEMENT, placement);
                hashMap.put("__click_pkg", adInfo.pkg);
                hashMap.put(ParamKeys.REQUEST_ID, requestId);
                AnalysisReporter.getInstance().setEventName("_NEW_INNER_CLICK").addHashParams(hashMap).send();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the content view so the image matches the new orientation; the countdown fields
        // are not reset.
        setupViews(); // reload
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing while the countdown runs, so the ad cannot be left before its
        // close button appears.
        if (counting) {
            return;
        }

        if (listener != null) {
            listener.onClose();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
