/*
 * Backs a ListView of search suggestions, each an AssistItem that is either a recent search or a
 * recommended one. getView routes each position to getHeaderView or getItemView according to
 * getItemViewType. Row views are recycled through holder objects kept in each view's tag. The row
 * position is written into the text and delete-button tags at bind time, so click listeners
 * created once per inflated view can look up the item that row currently shows. Text clicks go to
 * SearchAssistListener; the side button either removes a recent entry through the listener or
 * opens a guide popup for a recommended one.
 */
package app.photo.grid;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.widget.ActivityPopupWindow;
import com.qq.qcloud.widget.GuideView;
import com.qq.qcloud.widget.PopupController;

import java.util.List;

public class SearchAssistAdapter extends BaseAdapter {

    /**
     * Caches the header row's child views so a recycled header skips findViewById.
     */
    public static class AssistHeaderHolder {
    	public View divider;
    	public TextView text;
    }
    
    /**
     * The six-argument constructor sets the display flags and leaves timestamp at 0; the
     * two-argument one sets only text and timestamp, so every flag stays false and such an item is
     * drawn as a recommended entry.
     */
    public static class AssistItem {
        
        public boolean hidden;
        public boolean saved;
        public boolean last;
        public String text;
        public long timestamp;
        public boolean recent;
        public boolean marked;
        
        public AssistItem(String text, boolean saved, boolean hidden, boolean last, boolean marked, boolean recent) {
            this.text = text;
            this.saved = saved;
            this.hidden = hidden;
            this.last = last;
            this.marked = marked;
            this.recent = recent;
        }
        
        public AssistItem(String text, long timestamp) {
            this.text = text;
            this.timestamp = timestamp;
        }
    }
    
    /**
     * onSearchKeyClicked receives the tapped row's position, text and recent flag; onRecentRemoved
     * receives only the position, and the adapter itself never removes anything from items.
     */
    public static interface SearchAssistListener {
        public void onSearchKeyClicked(int position, String text, boolean recent);
        
        public void onRecentRemoved(int position);
    }
    
    /**
     * Cached child views of an item row, stored in that row's tag.
     */
    public static class AssistItemHolder {
    	public ImageView icon;
    	public View divider;
    	public TextView text;
    	public ImageView deleteButton;
    }
    
    public Context context;
    
    /**
     * Held by reference, not copied, so whoever owns this list must call notifyDataSetChanged
     * after editing it.
     */
    public List<AssistItem> items;
    
    public SearchAssistListener listener;

    public SearchAssistAdapter(Context context, List<AssistItem> items) {
        super();
        this.context = context;
        this.items = items;
    }
    
    /**
     * Inflates the header layout only when no recycled view is passed in; a recycled view must
     * carry an AssistHeaderHolder tag, so it has to come from this same layout. The divider is
     * hidden for an item flagged last.
     */
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        AssistItem assistItem = getItem(position);
        AssistHeaderHolder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_search_assist_1, parent, false);
            viewholder = new AssistHeaderHolder();
            viewholder.divider = convertView
                    .findViewById(R.id.divide_v);
            viewholder.text = (TextView) convertView
                    .findViewById(R.id.header_tv);
        } else {
            viewholder = (AssistHeaderHolder) convertView.getTag();
        }
        // Setting the tag on both paths keeps new and recycled views alike carrying their holder.
        convertView.setTag(viewholder);
        viewholder.text.setText(assistItem.text);
        if (assistItem.last) {
            viewholder.divider.setVisibility(View.GONE);
        } else {
            viewholder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned item is discarded; the call only throws for an out-of-range position.
        getItem(position);
        // every row currently uses the item layout (type 1)
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 selects the header row; any other value selects the item row.
        int layoutId = getItemViewType(position);
        if (layoutId == 0) {
            return getHeaderView(position, convertView, parent);
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public AssistItem getItem(int position) {
        return items.get(position);
    }
    
    
    public final View getItemView(int position, View convertView, ViewGroup parent) {
        AssistItem assistItem = getItem(position);
        AssistItemHolder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_search_assist, parent, false);
            viewholder = new AssistItemHolder();
            viewholder.icon = (ImageView) convertView
                    .findViewById(R.id.icon_iv);
            viewholder.divider = convertView
                    .findViewById(R.id.divide_v);
            viewholder.text = (TextView) convertView
                    .findViewById(R.id.search_key_tv);
            // Attached once at inflation; it reads the position from the view tag at click time,
            // so it serves whichever item the recycled view now shows.
            viewholder.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null){
						int pos = (Integer) v.getTag();
				        AssistItem assistItem = items.get(pos);
				        String str = assistItem.text;
                        listener.onSearchKeyClicked(pos, str, assistItem.recent);
                        if (assistItem.recent) {
                            // The reported id differs for recent and recommended entries.
                            ReportDispatcher.reportById(34020);
                        } else {
                            ReportDispatcher.reportById(34023);
                        }
                    }
				}
			});
            viewholder.deleteButton = (ImageView) convertView.findViewById(R.id.search_key_del);
            viewholder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null){
						int pos = (Integer) v.getTag();
						AssistItem assistItem = null;
                        // The tag holds the position from the last bind; if the list has shrunk
                        // since then, that index can lie past the end, and the click is ignored
                        // instead of throwing.
                        if (pos < items.size()) {
                            assistItem = items.get(pos);
                        }
                        if (assistItem == null) {
                            return;
                        }
                        if(assistItem.recent){
                            listener.onRecentRemoved(pos);
                            ReportDispatcher.reportById(34021);
                        } else{ 
                            // Recommended entries are not removed; the button opens the guide
                            // popup anchored on itself instead.
                            showGuide(v);
						}
					}
				}
			});
        } else {
            viewholder = (AssistItemHolder) convertView.getTag();
        }
        convertView.setTag(viewholder);
        // Tags are refreshed on every bind because a recycled view may now stand for a different
        // position.
        viewholder.text.setTag(position);
        viewholder.deleteButton.setTag(position);
        viewholder.text.setText(assistItem.text);
        // Only the final row drops its divider, decided here by position, whereas header rows use
        // the item's last flag.
        if (position == getCount() - 1) {
            viewholder.divider.setVisibility(View.GONE);
        } else {
            viewholder.divider.setVisibility(View.VISIBLE);
        }
        
        // The recent flag picks both icons: a close button for a recent entry and a help button
        // for a recommended one, matching the two branches of the delete click handler.
        if (assistItem.recent) {
            viewholder.icon.setImageResource(R.drawable.searchlist_ic_recent);
            viewholder.deleteButton.setImageResource(R.drawable.searchlist_ic_close);
        } else {
            viewholder.icon.setImageResource(R.drawable.searchlist_ic_recommend);
            viewholder.deleteButton.setImageResource(R.drawable.searchlist_ic_help);
        }
        
        return convertView;
    }

    public void setListener(SearchAssistListener listener) {
        this.listener = listener;
    }
    
    /**
     * 显示推荐搜索建议的引导浮层
     * 
     * @param anchorView  操作条目的锚点视图
     */
    public final void showGuide(final View anchorView) {
        // Casting context to Activity requires this adapter to be built with an Activity context;
        // any other Context throws ClassCastException here.
        final PopupController popupWindow = new ActivityPopupWindow((Activity) context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View parentView = inflater.inflate(R.layout.guide_layout, null);
        GuideView guideView = (GuideView) parentView.findViewById(R.id.guide_view);
        ViewGroup guideLayout = (ViewGroup) inflater.inflate(R.layout.guide_search_assistant_layout,
                null);
        TextView guideTV = (TextView) guideLayout.findViewById(R.id.guide_tv);
        // The anchor is the delete button, whose tag holds the row position, so the guide text
        // names that row's suggestion.
        AssistItem assistItem = getItem((Integer)anchorView.getTag());
        String str = assistItem.text;
        guideTV.setText(context.getString(R.string.file_search_assistant_guide, str));
        
        View tipsArrow = guideLayout.findViewById(R.id.guide_tips_arrow);
        // The guide's own close callback and a tap anywhere on the guide view both dismiss the
        // popup.
        guideView.show(((Activity) context).getWindow().getDecorView(),
                        anchorView, false, guideLayout, tipsArrow, 0, 0, true,
                        GuideView.ShowPosition.DOWN, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
        
        // Sized MATCH_PARENT in both directions and shown at offset zero, so the guide layer
        // covers the whole window.
        popupWindow.createPopup(parentView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.showAt(0, 0, 0);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
