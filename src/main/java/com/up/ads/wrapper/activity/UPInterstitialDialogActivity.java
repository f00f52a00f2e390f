/*
 * Shows a small screen with a close tip and an OK button that finishes the activity. The layout,
 * both view ids and the tip text are all resolved by name at runtime through
 * ThreadHelper.getResourceId.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.identity.ThreadHelper;
import com.up.ads.strings2.ParamKeys;

public class UPInterstitialDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ThreadHelper.getResourceId(UPInterstitialDialogActivity.this,ParamKeys.LAYOUT, "ad_activity_dialog");
        setContentView(layoutId);
        // The casts assume the layout holds a TextView named ad_dialog_msg and a Button named
        // ad_dialog_ok.
        TextView tv = (TextView) findViewById(ThreadHelper.getResourceId(UPInterstitialDialogActivity.this,ParamKeys.ID, "ad_dialog_msg"));
        tv.setText(getString(ThreadHelper.getResourceId(UPInterstitialDialogActivity.this,"string", "ad_close_tip")));
        Button btn = (Button) findViewById(ThreadHelper.getResourceId(UPInterstitialDialogActivity.this,ParamKeys.ID, "ad_dialog_ok"));
        btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Finishing only closes this screen; nothing is reported to any other code.
                UPInterstitialDialogActivity.this.finish();
            }
        });
    }
}
