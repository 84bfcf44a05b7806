/*
 * Shows the peers that WtHandlerRegistry holds, from a copy of its list. The constructor and each
 * notifyDataSetChanged take that copy, so peers found between calls appear only after the next
 * call. Each row reuses convertView when it can and sets an icon from the device type, the peer's
 * name and an online or offline label.
 */
package com.qq.qcloud.wt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.wt.core.WtHandlerRegistry;
import com.qq.qcloud.wt.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The peers found for Wi-Fi transfer, as {@link WtHandlerRegistry} lists them; each row shows
 * the peer's kind, name and whether it is online.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private List<DeviceItem> items = new ArrayList<DeviceItem>();

    public DeviceListAdapter(Context context) {
        this.context = context;
        items = WtHandlerRegistry.getInstance().getDevices();
    }

    /** Lists the peers the registry has now. */
    @Override
    public void notifyDataSetChanged() {
        // getDevices returns a new list of the same DeviceItem objects, so online flags that the
        // registry changes show on the next redraw, but newly added peers do not.
        items = WtHandlerRegistry.getInstance().getDevices();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Passing the parent with false gives the row the list's layout params and leaves
            // attaching the row to the ListView.
            view = LayoutInflater.from(context).inflate(R.layout.wt_device_item, parent, false);
        }
        DeviceItem item = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.wt_device_icon);
        // Type 502 has its own drawable and types 1001 to 1003 share one; any other value,
        // including an unknown one, gets the default drawable.
        switch (item.getDeviceType()) {
            case 502:
                icon.setImageResource(R.drawable.icon_state_ipad_3);
                break;
            case 1001:
            case 1002:
            case 1003:
                icon.setImageResource(R.drawable.icon_state_mbp_3);
                break;
            default:
                icon.setImageResource(R.drawable.icon_state_android_3);
                break;
        }
        ((TextView) view.findViewById(R.id.wt_device_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.wt_device_state)).setText(
                item.isOnline() ? R.string.wt_device_online : R.string.toast_dev_offline);
        return view;
    }
}
