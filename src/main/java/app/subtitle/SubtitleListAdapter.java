/*
 * Backs a subtitle picker list of local and cloud subtitle items with one highlighted position.
 * getView recycles rows through ViewHolder and styles the row at selectedIndex with a tag icon
 * whose look depends on the loading flag; setSelection stores both values for the next bind.
 */
package app.subtitle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import subtitle.model.SubtitleItem;

import java.util.List;

public class SubtitleListAdapter extends BaseAdapter
{
    public List<SubtitleItem> items;
    public Context context;
    public int         selectedIndex;
    public boolean loading;

    /**
     * @param items
     *            需要显示的item列表
     */
    public SubtitleListAdapter(Context context, List<SubtitleItem> items)
    {
        this.context = context;
        this.items = items;
        // -1 means nothing selected.
        this.selectedIndex = -1;
    }

    /**
     * Returns null when selectedIndex is outside the list, as with the initial -1; the exception
     * is logged instead of thrown.
     */
    public SubtitleItem getChosenItem() {
        SubtitleItem item = null;
        try {
            item = getItem(selectedIndex);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.logError("SubtitleListAdapter",
                    "index out of bound in get chosen item. index: "
                            + selectedIndex);
            LogUtils.logError("SubtitleListAdapter",
                    Log.getStackTraceString(e));
        }
        return item;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public SubtitleItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position itself, so it stays tied to an item only while the list order is
        // unchanged.
        return position;
    }

    public static class ViewHolder
    {
        public TextView titleView;
        public ImageView tagView;
        public TextView localView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewHolder holder = null;
        // A fresh row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (null == convertView) {
            v = LayoutInflater.from(context).inflate(R.layout.subtitle_item, null, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) v.findViewById(com.qq.e.R.id.title);
            holder.tagView = (ImageView) v.findViewById(R.id.tag);
            holder.localView = (TextView) v.findViewById(R.id.local);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        SubtitleItem item = getItem(position);
        String text;
        // Local items show their display name and the local badge; cloud items show a fixed prefix
        // plus the index title and hide the badge.
        if (item.local) {
            text = item.commonItem.getDisplayName();
            holder.localView.setVisibility(View.VISIBLE);
        } else { // 云端字幕
            text = "【人人字幕】 " + item.indexInfo.title;
            holder.localView.setVisibility(View.GONE);
        }
        holder.titleView.setText(text);
        if (position == selectedIndex) { // 选中
            // When loading is false the tag shows the loading icon spinning at constant speed;
            // when true the animation is cleared and the selected icon is shown.
            if(!loading){
                holder.tagView.setImageDrawable(VelneliaApplication.getInstance().getResources().getDrawable(R.drawable.ico_loading));
                Animation animation = AnimationUtils.loadAnimation(VelneliaApplication.getInstance(), R.anim.rotate_loading);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                holder.tagView.startAnimation(animation);
            }else{
                holder.tagView.clearAnimation();
                holder.tagView.setImageDrawable(VelneliaApplication.getInstance().getResources().getDrawable(R.drawable.ico_subtitle_item_sel));
            }
            
            holder.titleView.setTextColor(VelneliaApplication.getInstance().getResources().getColor(R.color.subtitle_switch_text_color));  
            holder.tagView.setVisibility(View.VISIBLE);
            holder.localView.setBackgroundResource(R.drawable.button_bule);
            holder.localView.setTextColor(VelneliaApplication.getInstance().getResources().getColor(R.color.subtitle_switch_text_color));
        } else {
            // Every style set for the selected row is reset here, because a recycled view may
            // still carry another position's highlight, colors or running animation.
            holder.titleView.setTextColor(VelneliaApplication.getInstance().getResources().getColor(R.color.white));  
            holder.tagView.clearAnimation();
            holder.tagView.setVisibility(View.INVISIBLE);
            holder.localView.setTextColor(VelneliaApplication.getInstance().getResources().getColor(R.color.white));
            holder.localView.setBackgroundResource(R.drawable.button_white);
        }
        return v;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Only stores the values; rows reflect them when getView next binds them, such as after
     * notifyDataSetChanged.
     */
    public void setSelection(int selectedIndex , boolean loading)
    {
        this.selectedIndex = selectedIndex;
        this.loading = loading;
    }
}
