/*
 * Shows the app's version summary, a "latest version" button, and a channel label read from the
 * bundled channel.ini asset. onCreate builds the helpers and renders the version with update type
 * 0, which hides the button. It then registers an UpdateListener on the SyncHelper and wires the
 * update button to a ChannelClickListener. A handler message whose what equals updateMessageWhat
 * re-renders the version using the "updateType" value from the message bundle. onDestroy releases
 * the SyncHelper.
 */
package com.qq.qcloud.pref;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.helper.ClientInfoHelper;
import com.qq.qcloud.helper.SyncHelper;
import com.qq.qcloud.util.ChannelIniReader;

import java.io.IOException;

import org.slf4j.LoggerFactory;

public class AboutVelneLia extends BaseActivity {

	static {
		// Runs once when the class loads, before any instance exists, so onMessageReceived always
		// compares against 2.
		updateMessageWhat = 2;
	}
	
	Context context = this;
	private ClientInfoHelper versionHelper = null;
	AppContext account = null;
	SyncHelper updateChecker = null;
	private View updateButton = null;
    private TextView updateVerSummary = null;
    private Button updateVerLatestButton = null;
    Handler handler = getHandler();
    static int updateMessageWhat;
    private TextView channelText;
	
	@Override
	public final void onMessageReceived(Message msg) {
	    // Bundle.getInt returns 0 when "updateType" is absent, which hides the latest-version
	    // button.
	    if (msg.what == updateMessageWhat) {
	        updateVersionInfo(msg.getData().getInt("updateType"));
        }
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		account = AppContext.getInstance();
		setContentView(R.layout.about_velnelia);		
		versionHelper = ClientInfoHelper.create(account);
		updateChecker = new SyncHelper(this, true);
		updateVerSummary = (TextView)findViewById(R.id.pref_update_ver_summary_id);
		updateVerLatestButton = (Button)findViewById(R.id.pref_update_ver_latest_id);
		channelText = (TextView) findViewById(R.id.channel);
	    
	    // Renders before the listener is attached, so the button starts hidden until an update
	    // message arrives.
	    updateVersionInfo(0);
	    
	    updateChecker.setListener(new UpdateListener(this));
		
		updateButton = findViewById(R.id.pref_about_update_ver_button_id);
		updateButton.setOnClickListener(new ChannelClickListener(this));

		try {
		    // Any failure leaves the channel label empty; only IOException is logged, and other
		    // exceptions are swallowed silently.
		    ChannelIniReader reader = new ChannelIniReader(context.getAssets().open("channel.ini"));
	        String value = reader.getValue("CHANNEL");
	        channelText.setText(value);
		} catch(IOException e) {
		    LoggerFactory.getLogger("AboutVelneLia").error("");
            LoggerFactory.getLogger("AboutVelneLia").error(Log.getStackTraceString(e));
		    channelText.setText("");
		} catch (Exception e) {
		    channelText.setText("");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the checker before the base teardown so the listener holding this activity is
		// let go first.
		updateChecker.release();
		super.onDestroy();
	}
	
	private void updateVersionInfo(int updateType) {
        String versionName;
        String[] versionItems = versionHelper.getVersion().split("\\.");
        if (versionItems.length == 3) {
            try {
                int build = Integer.valueOf(versionItems[2]);
                versionName = String.format("%s.%s (%03d)", versionItems[0], versionItems[1], build);
            } catch (NumberFormatException e) {
                LoggerFactory.getLogger("AboutVelneLia").warn(Log.getStackTraceString(e));
                versionName = versionHelper.getVersion();
            }
        } else {
            versionName = versionHelper.getVersion();
        }
        String humanReadableFormat = getResources().getString(R.string.pref_update_ver_summary_tpl, versionName);
        updateVerSummary.setText(humanReadableFormat);
        
        // the button is only shown for update types 1 and 2
        if (updateType == 2 || updateType == 1) {
            updateVerLatestButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            updateVerLatestButton.setVisibility(View.INVISIBLE);
        }
    }
}
