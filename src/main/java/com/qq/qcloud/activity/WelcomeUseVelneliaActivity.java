/*
 * Shows one welcome image and a start button. Creation first marks the screen as seen in
 * preferences, then loads the image. Both the back key and the start button launch the root
 * activity before this one closes, and every user interaction is logged to the user activity
 * tracker.
 */
package com.qq.qcloud.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.PreferenceUtil;

import app.provider.UserActivityTracker;

/**
 * Welcome screen shown once. It records itself as shown on creation, and every way out goes to
 * VelneliaRootActivity.
 */
public class WelcomeUseVelneliaActivity extends BaseFragmentActivity {
    public ImageView newFeatureImage;
    
    @Override
    public void onBackPressed(){
        // The root activity is started before default back handling runs, so the user lands on it
        // even if that handling fails.
        VelneliaRootActivity.startFromActivity(this);
        // If the default back handling throws IllegalStateException, the error is logged and the
        // activity finishes directly, so back still closes the screen.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e){
            Log.e("WelcomeActivity", "onBackPressed", e);
            finish();
        }                
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_welcome_to_use_velnelia);
        // The flag is written before any user action, so leaving by any route still counts as
        // shown.
        PreferenceUtil.setWelcomeUserActivityShown();
        
        newFeatureImage = (ImageView) findViewById(R.id.new_feature);
        UIHelper2.setImageResourceSafely(newFeatureImage, R.drawable.welcome_to_velnelia);
        
        findViewById(R.id.guid_start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStartVelnelia(v);
            }
        });
    }
    
    @Override
    public void onUserInteraction() {
        // The interaction is recorded before the superclass callback runs.
        UserActivityTracker.recordUserInteraction();
        super.onUserInteraction();
    }
    
    public void onClickStartVelnelia(View v){
        VelneliaRootActivity.startFromActivity(this);
        finish();
    }
}
