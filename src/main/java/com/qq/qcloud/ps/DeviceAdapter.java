/*
 * Keeps the device list in one static list that every adapter instance shares, guarded by the
 * class lock. setDevices replaces its whole content and removeDevice drops one entry, while the
 * list methods read it under the same lock. Each row names its device and marks the current one.
 */
package com.qq.qcloud.ps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the devices that sync into the photo stream, as the last query found them; each row
 * has a button that removes its device.
 */
class DeviceAdapter extends BaseAdapter {

    /**
     * Static, so a new adapter shows the devices that were set earlier.
     */
    private static final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    private final AppContext appContext;
    private final PSSettingActivity activity;

    DeviceAdapter(AppContext appContext, PSSettingActivity activity) {
        this.appContext = appContext;
        this.activity = activity;
    }

    static synchronized void setDevices(List<DeviceInfo> list) {
        devices.clear();
        devices.addAll(list);
    }

    static synchronized void removeDevice(DeviceInfo info) {
        // Matches by equals, which DeviceInfo does not override, so only the very object that was
        // set is removed.
        devices.remove(info);
    }

    @Override
    public int getCount() {
        synchronized (DeviceAdapter.class) {
            return devices.size();
        }
    }

    @Override
    public DeviceInfo getItem(int position) {
        synchronized (DeviceAdapter.class) {
            return devices.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a device is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.ps_setting_device_item, parent, false);
        final DeviceInfo info = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.ps_setting_device_name);
        name.setText(info.current
                ? appContext.getContext().getString(R.string.ps_setting_current_device, info.deviceName)
                : info.deviceName);
        // The listener is set on every bind, so a reused row removes its new device and not the
        // one it showed before.
        view.findViewById(R.id.ps_setting_device_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeDevice(info);
            }
        });
        return view;
    }
}
