/*
 * Shows a two-choice screen that picks which networks uploads may use, reading and writing the
 * setting through the shared NetworkMonitor singleton. onCreate points both rows at one click
 * handler and then paints the current setting. Each tap stores the new type and repaints, so the
 * selection marks always come from the monitor and never from local state.
 */
package com.qq.qcloud.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.network.NetworkMonitor;
import com.qq.qcloud.widget.SettingItem;

public class UploadNetManageActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private SettingItem wifiOnlyItem;
    private SettingItem allNetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_net_config);
        setTitleText(R.string.function_upload_net_config);
        allNetItem = (SettingItem) findViewById(R.id.item_net_type_all);
        wifiOnlyItem = (SettingItem) findViewById(R.id.item_net_type_wifi_only);
        allNetItem.setOnClickListener(this);
        wifiOnlyItem.setOnClickListener(this);
        updateNetTypeView();
    }

    // upload net type: -1 means any network, 3 means Wi-Fi only
    private void updateNetTypeView() {
        int netType = NetworkMonitor.getInstance().getUploadNetType();
        // Any stored value other than -1 or 3 leaves both rows unselected, so a type set elsewhere
        // shows no choice here.
        if (netType == -1) {
            allNetItem.select();
            wifiOnlyItem.unselect();
        } else if (netType == 3) {
            allNetItem.unselect();
            wifiOnlyItem.select();
        } else {
            allNetItem.unselect();
            wifiOnlyItem.unselect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_net_type_all:
            // The rows are repainted from the value the monitor holds after the write, not set
            // directly from the tap.
            NetworkMonitor.getInstance().setUploadNetType(-1);
            updateNetTypeView();
            break;
        case R.id.item_net_type_wifi_only:
            NetworkMonitor.getInstance().setUploadNetType(3);
            updateNetTypeView();
            break;
        }
    }
}
