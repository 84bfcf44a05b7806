/*
 * Lists the optional plugins, each with an on/off switch, and starts or stops them. Each switch is
 * stored in a SparseArray under its plugin id. The switches are restored from the plugin manager
 * before listeners are attached. When a switch is toggled, its id is looked up, the new state is
 * saved through PreferenceUtil, the plugin is started or stopped, and a statistics key chosen per
 * id and state is reported.
 */
package com.qq.qcloud.activity.setting;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.SettingItem;

public class PluginManageActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {
    private SettingItem galleryBackupItem;
    private SettingItem clipboardItem;
    private SettingItem wifiTransferItem;
    private SettingItem appStoreItem;
    private SettingItem collectionItem;
    /**
     * Maps plugin id to its switch, letting onCheckedChanged turn a switch back into its id.
     */
    private SparseArray<CompoundButton> pluginSwitches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin);
        setTitleText(R.string.setting_name_plugin);

        galleryBackupItem = (SettingItem) findViewById(R.id.plugin_gallery_backup);
        clipboardItem = (SettingItem) findViewById(R.id.plugin_clipboard);
        wifiTransferItem = (SettingItem) findViewById(R.id.plugin_wifi_transfer);
        appStoreItem = (SettingItem) findViewById(R.id.plugin_appstore);
        collectionItem = (SettingItem) findViewById(R.id.plugin_collection);

        // switches keyed by plugin id
        pluginSwitches = new SparseArray<CompoundButton>();
        pluginSwitches.put(1, galleryBackupItem.switchView);
        pluginSwitches.put(2, clipboardItem.switchView);
        pluginSwitches.put(3, wifiTransferItem.switchView);
        pluginSwitches.put(5, appStoreItem.switchView);
        // SparseArray keeps keys sorted, so the restore loop visits ids 1 to 5 in order whatever
        // order they were put in.
        pluginSwitches.put(4, collectionItem.switchView);

        restoreSwitchStates();
    }

    private void restoreSwitchStates() {
        for (int i = 0; i < pluginSwitches.size(); ++i) {
            int key = pluginSwitches.keyAt(i);
            // Each switch starts from the plugin manager's isSupported result, and its listener is
            // set only afterwards, so restoring starts or stops nothing.
            pluginSwitches.get(key).setChecked(
                    VelneliaApplication.getInstance().getPluginManager().isSupported(key));
            pluginSwitches.get(key).setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // indexOfValue compares by reference, so this finds the position of this exact switch, and
        // keyAt turns that position into its plugin id.
        int i = pluginSwitches.indexOfValue(buttonView);
        int key = pluginSwitches.keyAt(i);
        // The state is saved before the plugin is started or stopped.
        PreferenceUtil.setPluginState(key, isChecked);
        if (!isChecked) {
            VelneliaApplication.getInstance().getPluginManager().stopPlugin(key);
        } else {
            VelneliaApplication.getInstance().getPluginManager().startPlugin(key);
        }
        // Ids 1, 2, 3 and 5 each have an on/off key pair; id 4 falls to default, so 0 is reported
        // for it.
        int kStatisticsKey = 0;
        switch (key) {
            case 2:
                kStatisticsKey = isChecked ? 33555
                        : 33556;
                break;
            case 3:
                kStatisticsKey = isChecked ? 33557
                        : 33558;
                break;
            case 1:
                kStatisticsKey = isChecked ? 33553
                        : 33554;
                break;
            case 5:
                kStatisticsKey = isChecked ? 33559
                        : 33560;
                break;
            default:
                break;
        }
        StatisticsReporter.getInstance().report(kStatisticsKey);
    }

}
