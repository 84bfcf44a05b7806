/*
 * Debug screen that shows a leak analysis report as scrollable black-on-white text. onCreate
 * builds the view hierarchy in code and init fills in the text at once, so the report is computed
 * on the main thread while the activity is being created.
 */
package com.qq.qcloud.debug;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.qcloud.activity.BaseFragmentActivity;

import app.provider.UserActivityTracker;

import oom.LeakAnalyzer;

public class LeakTraceActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        init();
    }
    
    public final void init() {
        ScrollView scrollView = new ScrollView(this);
        TextView view = new TextView(this);
        
        scrollView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundResource(android.R.color.white);
        view.setBackgroundResource(android.R.color.white);
        view.setTextColor(this.getResources().getColor(android.R.color.black));
        view.setTextSize(12);
        view.setSingleLine(false);
        
        setContentView(scrollView);
        
        view.setText(getLeakReport());
    }
    
    /**
     * Two collection requests are made before the analysis so that objects that are only
     * unreferenced are less likely to be reported. System.gc is just a hint, so this is not
     * guaranteed.
     */
    public final CharSequence getLeakReport() {
        System.gc();
        System.gc();
        return LeakAnalyzer.from(this).toText();
    }
    
    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
