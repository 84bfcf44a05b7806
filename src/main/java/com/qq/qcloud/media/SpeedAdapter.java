/*
 * Holds the fixed list of playback speeds and turns it into equal-height rows for a speed picker,
 * passing a tapped speed to a SpeedListener. getView colours each row from selectedIndex and
 * useWhiteText and sets whether its shared click listener forwards taps. The listener only reports
 * the choice; the host must call setSelectedIndex to move the highlight, and that call changes the
 * selection only for SVIP users.
 */
package com.qq.qcloud.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;
import java.util.List;

public class SpeedAdapter extends BaseAdapter {

    public Context context;
    public List<SpeedItem> items;
    public SpeedListener listener;
    public int selectedIndex;
    /**
     * Set to -1 by the constructor and not read anywhere else in this class.
     */
    public int pendingIndex;
    public boolean useWhiteText;

    public SpeedAdapter(Context context) {
        this.context = context;
        pendingIndex = -1;
        useWhiteText = false;
        initSpeeds();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SpeedItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows return id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        SpeedItem item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.speed_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.itemView = convertView;
            // One listener is made per inflated row and reused when the row is recycled; its item,
            // position and clickable flag are overwritten below on every bind.
            viewHolder.clickListener = new SpeedClickListener(true, item, position);
            viewHolder.itemView.setOnClickListener(viewHolder.clickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // Splits the parent's measured height evenly between the rows, e.g. 500 px over the five
        // speeds gives 100 px each; the parent must already be measured or rows get height 0.
        params.height = parent.getMeasuredHeight() / getCount();
        convertView.setLayoutParams(params);

        viewHolder.clickListener.item = item;
        viewHolder.clickListener.position = position;

        // The selected row is highlighted and ignores taps; other rows accept taps only in
        // white-text mode, and otherwise show dimmed and ignore taps.
        if (position == selectedIndex) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.text_color_blue_new));
            viewHolder.clickListener.clickable = false;
        } else if (useWhiteText) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.clickListener.clickable = true;
        } else {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.white_20));
            viewHolder.clickListener.clickable = false;
        }

        viewHolder.title.setText(item.getLabel());
        return convertView;
    }

    /**
     * Order matters: index 1 is 1.0X, which becomes the default selection.
     */
    public final void initSpeeds() {
        items = new ArrayList<>();
        items.add(new SpeedItem(0.75F));
        items.add(new SpeedItem(1.0F));
        items.add(new SpeedItem(1.25F));
        items.add(new SpeedItem(1.5F));
        items.add(new SpeedItem(2.0F));
        selectedIndex = 1;
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        // Moves the selection only for SVIP users; for other users only a call with the current
        // index passes, which just redraws the rows.
        if (index == selectedIndex || VelneliaApplication.getInstance().isSvip()) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    public void setUseWhiteText(boolean useWhiteText) {
        this.useWhiteText = useWhiteText;
        notifyDataSetChanged();
    }

    public static class SpeedItem {
        public float speed;
        public String label;

        public SpeedItem(float speedVal) {
            speed = speedVal;
            // String.valueOf on the float keeps its decimal form, so 0.75F gives "0.75X" and 1.0F
            // gives "1.0X".
            label = String.valueOf(speedVal) + "X";
        }

        public static float getSpeed(SpeedItem item) {
            return item.speed;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class ViewHolder {
        public TextView title;
        public View itemView;
        public SpeedClickListener clickListener;
    }

    public class SpeedClickListener implements View.OnClickListener {
        public boolean clickable;
        public int position;
        public SpeedItem item;

        public SpeedClickListener(boolean clickable, SpeedItem item, int position) {
            this.clickable = clickable;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Forwards only from clickable rows; setListener must have been called before such a
            // tap, because listener is used without a null check.
            if (clickable) {
                listener.onSpeedSelected(position, SpeedItem.getSpeed(item));
            }
        }
    }

    public interface SpeedListener {
        void onSpeedSelected(int index, float speed);
    }
}
