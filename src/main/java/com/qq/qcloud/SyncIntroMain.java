/*
 * Shows the sync introduction layout. When its start view is tapped, it records a "sync_disk"
 * event through HomeTracker, opens RemoteActivity and finishes itself, so pressing back does not
 * return to this screen.
 */
package com.qq.qcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.disk.RemoteActivity;
import com.qq.qcloud.home.HomeTracker;

@Deprecated
public class SyncIntroMain extends Activity implements View.OnClickListener{
	private View syncStartView;
	private HomeTracker homeTracker;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_intro_main);
        homeTracker = new HomeTracker(this);
        syncStartView = findViewById(R.id.sync_start);
        syncStartView.setOnClickListener(this);
        
        
    }
    
	@Override
	public void onClick(View v) {
		if (v == syncStartView){
			homeTracker.track("sync_disk");
			Intent intent = new Intent(this, RemoteActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
