/*
 * Abstract screen with a custom title bar made of a title plus left and right buttons. Creation
 * requests the custom title feature, lets the subclass configure the window, installs the title
 * layout when the feature was granted, finds the bar views, routes both button clicks to onClick,
 * and then calls initViews. A left click calls onNavigationAction(1), which finishes the screen by
 * default, and a right click passes 0, which does nothing unless a subclass overrides it.
 */
package com.qq.qcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public abstract class CustomTitleActivity extends Activity implements View.OnClickListener {
    
    private TextView titleView;
    
    private View leftLayout;    
    private TextView leftTextView;
    
    private View rightLayout;
    private TextView rightTextView;
    
    private boolean customTitleEnabled;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, and it returns false when the feature
        // cannot be granted.
        customTitleEnabled = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        // Runs between the feature request and setFeatureInt, so window setup such as
        // setContentView belongs in the subclass here.
        configureWindow();
        
        if (customTitleEnabled) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_custom_title);
        }
        
        // These lookups require the ids to exist in the window, whether or not the custom title
        // was granted.
        titleView = (TextView) findViewById(R.id.title);
        
        leftLayout = findViewById(R.id.leftLayout);
        // Both button areas share this activity as their listener; onClick tells them apart by
        // view id.
        leftLayout.setOnClickListener(this);
        leftTextView = (TextView) findViewById(R.id.leftTextView);
        
        rightLayout = findViewById(R.id.rightLayout);
        rightLayout.setOnClickListener(this);
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        
        // Runs last, after every bar view has been looked up.
        initViews();
    }
    
    protected abstract void configureWindow();
    
    protected abstract void initViews();
    
    protected final void showLeftButton() {
        // Shows the left area with the cancel text and the back-button background.
        leftLayout.setVisibility(View.VISIBLE);
        leftTextView.setText(R.string.btn_cancel_text);
        leftTextView.setBackgroundResource(R.drawable.nav_btn_back_setting_selector);
    }
    
    protected final void showRightButton() {
        // The right area is made visible with the forward text; showRightCompleteButton differs
        // only in its label.
        rightLayout.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.nav_forward);
        rightTextView.setBackgroundResource(R.drawable.nav_btn_home_setting_selector);
    }
    
    protected final void showRightCompleteButton() {
        rightLayout.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.task_state_complete);
        rightTextView.setBackgroundResource(R.drawable.nav_btn_home_setting_selector);
    }
    
    protected final void setTitleResource(int titleId) {
        // Makes the title visible before setting its text, in case the layout starts with it
        // hidden.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleId);
    }
    
    /**
     * @param action 1: left button, 0: right button
     */
    protected void onNavigationAction(int action) {
        // Only action 1 has a default; subclasses override this to handle 0 from the right button.
        switch (action) {
        case 1:
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftLayout:
            onNavigationAction(1);
            break;
        case R.id.rightLayout:
            onNavigationAction(0);
            break;
        default:
            break;
        }
    }
}
