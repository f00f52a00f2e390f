/*
 * Shows a consent dialog whose message comes from a saved preference, or from a packaged string
 * when none is saved. The dialog cannot be cancelled, so it ends only through one of its two
 * buttons. Each button reports to the static callback, if one was set through setStatusCallback,
 * and then finishes the activity. onDestroy dismisses the dialog and, when the activity is truly
 * finishing, clears the callback.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.PrefsHelper;
import com.up.ads.identity.ThreadHelper;

public class UPAccessPrivacyInfoNotifyActivity extends Activity{
    /**
     * Static, so a caller can set it before the activity is created. When it is null, either
     * button just closes the activity without reporting.
     */
    private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack;

    private AlertDialog alertDialog;

    public static void setStatusCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack mCallBack){
        callBack = mCallBack;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved message takes priority; a missing or empty value falls back to the
        // ad_gdpr_message string resource, looked up by name.
        String gdprMessage = PrefsHelper.getString(getApplicationContext(), ConfigLoader.GDPR_MESSAGE_KEY);
        if(TextUtils.isEmpty(gdprMessage)){
            gdprMessage = getString(ThreadHelper.getResourceId(this,"string", "ad_gdpr_message"));
        }

        // The style is resolved by name for older releases; on API 21 and above it is replaced
        // below.
        int alertDialogStyle = ThreadHelper.getResourceId(this,"style", "UpAlertDialogStyle");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // platform dialog theme resource id
            alertDialogStyle = 16974394;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, alertDialogStyle);
        builder.setMessage(gdprMessage);
        // With cancelling turned off, the back key and outside touches leave the dialog up, so the
        // user must press one of the buttons.
        builder.setCancelable(false);
        // The button label is also found by name; a press reports onAccessPrivacyInfoDefined
        // before finishing.
        builder.setNegativeButton(getString(ThreadHelper.getResourceId(this,"string", "ad_gdpr_define")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    callBack.onAccessPrivacyInfoDefined();
                }
                finish();
            }
        });
        // A press reports onAccessPrivacyInfoAccepted, then finishes, which reaches onDestroy and
        // clears the callback.
        builder.setPositiveButton(getString(ThreadHelper.getResourceId(this,"string", "ad_gdpr_accept")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    callBack.onAccessPrivacyInfoAccepted();
                }
                finish();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog window from outliving its activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // The callback is static, so clearing it here drops the reference once the activity is
        // finished; a caller must set it again before each launch. An activity made again after a
        // configuration change keeps it for the answer.
        if (isFinishing()) {
            callBack = null;
        }
    }
}
