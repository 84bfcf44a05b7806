/*
 * Adapter for the filtered picker grid. Each MediaItem is wrapped as a DataItem in group 0 and
 * bound as a square thumbnail with a check box. Taps on the check area go to the registered
 * ItemClickListener, while the item maps, the selection map and the headers come from
 * PickerBaseAdapter. Selection queries walk those maps, and pause and resume toggle the active
 * flag for scroll-driven pausing.
 */
package filterpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.ListGridAdapter;
import com.qq.qcloud.widget.ListGridAdapter.DataItem;

import app.filegrid.PickerBaseAdapter;
import app.image4.Pausable;

import app.picker.MediaStoreHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 选择照片使用的Adapter
 * 
 */
public class PickerPhotoAdapter extends PickerBaseAdapter implements Pausable {

	public LayoutInflater	inflater;
	public PickerLocalMediaConfig mMediaConfig;

	public PickerPhotoAdapter(Context context, PickerLocalMediaConfig mediaConfig) {
		super(context);
		inflater = LayoutInflater.from(context);
		// A null config is replaced by a default PickerLocalMediaConfig, so mMediaConfig is never
		// null after construction.
		if (mediaConfig != null) {
			mMediaConfig = mediaConfig;
		} else {
			mMediaConfig = new PickerLocalMediaConfig();
		}
		active = true;
	}

	@Override
	public void initItemView(View itemView) {
		// Builds the ViewHolder once per created view and stores it as the tag that bindItem and
		// updateCheck read back.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.thumbnail = (ImageBox) itemView.findViewById(R.id.list_grid_item_pic);
		viewHolder.checkBox = (AnimateCheckBox) itemView.findViewById(R.id.list_grid_item_select_status);
		viewHolder.selectWrapper = (LinearLayout) itemView.findViewById(R.id.list_grid_select_wrapper);
		viewHolder.durationText = (TextView) itemView.findViewById(R.id.media_duration);
		viewHolder.mediaInfo = itemView.findViewById(R.id.media_info);
		viewHolder.cloudImage = (ImageView) itemView.findViewById(R.id.list_grid_select_cloud);
		viewHolder.maskImage = (ImageView) itemView.findViewById(R.id.list_grid_item_pic_mask);

		View item = itemView.findViewById(R.id.ps_item);

		// Both the container and the thumbnail are forced to a square of getItemSize.
		item.getLayoutParams().height = getItemSize();
		item.getLayoutParams().width = getItemSize();
		viewHolder.thumbnail.getLayoutParams().height = getItemSize();
		viewHolder.thumbnail.getLayoutParams().width = getItemSize();
		itemView.setTag(viewHolder);
	}

	@Override
	public View createView(int index, ViewGroup parent) {
		return inflater.inflate(R.layout.listview_item_select_photo, null);
	}

	public final void addMedia(MediaStoreHelper.MediaItem mediaItem) {
		List<DataItem> imageDatas = new ArrayList<>();
		DataItem dataItem = new DataItem();
		// Every item uses its media id as a string, e.g. id 42 becomes "42", and goes into group
		// 0.
		dataItem.itemId = String.valueOf(mediaItem.id);
		dataItem.groupId = 0;
		dataItem.payload = mediaItem;
		imageDatas.add(dataItem);
		addItems(imageDatas);
	}


	public List<DataItem> getGroupItems() {
		List<DataItem> groupItems = new ArrayList<DataItem>();
		if (groupIds.isEmpty()) {
			return groupItems;
		}
		// Concatenates each group's items in groupIds order.
		for (Long groupId : groupIds) {
			groupItems.addAll(itemsByGroup.get(groupId));
		}
		return groupItems;
	}

	public int getTotalCount() {
		int totalCount = 0;
		// Sums the list sizes across all groups; unlike getCount, this counts items rather than
		// headers.
		for (Long key : itemsByGroup.keySet()) {
			totalCount += itemsByGroup.get(key).size();
		}
        LogUtils.logInfo("fytest", "mGroupDatasMap size :  " + totalCount);
        LogUtils.logInfo("fytest", "mGroupDatasMap :  " + itemsByGroup.toString());
		return totalCount;
	}

	public List<DataItem> getSelectedMediaItems() {
		List<DataItem> selectedGroupItems = new ArrayList<DataItem>();
		if (groupIds.isEmpty()) {
			return selectedGroupItems;
		}
		for (Long groupId : groupIds) {
			// Groups with no selected entries are skipped; within a group, items come out in the
			// map's value order.
			Map<String, DataItem> dataItemsById = selectedMap.get(groupId);
			if (dataItemsById == null || dataItemsById.isEmpty()) {
				continue;
			}
			List data = new ArrayList(dataItemsById.values());
			if (data.size() > 0) {
				selectedGroupItems.addAll(data);
			}
		}
		return selectedGroupItems;
	}

	public List<String> getSelectedPaths() {
		List<String> selectedPahts = new ArrayList<>();
		if (itemsById.isEmpty()) {
			return selectedPahts;
		}

		List<Map<String, DataItem>> dataList = new ArrayList(itemsById.values());

		for (Map<String, DataItem> data : dataList) {
			if (data.isEmpty()) {
				continue;
			}
			Collection<DataItem> imageDatas = data.values();
			for (DataItem imageData : imageDatas) {
				MediaStoreHelper.MediaItem mediaItem = (MediaStoreHelper.MediaItem) imageData.payload;
				// Every payload must be a MediaItem, and type 2 items must be a VideoEntity; those
				// contribute path3 instead of path.
				if (mediaItem.type == 2) {
					MediaStoreHelper.VideoEntity videoItem = (MediaStoreHelper.VideoEntity) mediaItem;
					selectedPahts.add(videoItem.path3);
				} else {
					selectedPahts.add(mediaItem.path);
				}
			}
		}

		return selectedPahts;
	}

	public int getSelectedCount() {
		if (itemsById.isEmpty()) {
			return 0;
		}
		// Sums the entry counts of every map in itemsById.
		List<Map<String, DataItem>> dataList = new ArrayList(itemsById.values());
		int size = 0;
		for (Map<String, DataItem> data : dataList) {
			size += data.size();
		}

		return size;
	}

	public  void setItems(List<MediaStoreHelper.MediaItem> items){
		for (MediaStoreHelper.MediaItem mediaItem : items) {
			addMedia(mediaItem);
		}
		// Adds each item, then notifies once for the whole batch.
		notifyDataSetChanged();
	}


	public ItemClickListener listener;

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void updateCheck(View view, boolean check) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		setCheckState(viewHolder, check);
	}

	/**
	 * The check box is made visible first; checking animates and unchecking does not.
	 */
	public void setCheckState(ViewHolder viewHolder, boolean selected) {
		viewHolder.checkBox.setVisibility(View.VISIBLE);
		if (selected) {
			viewHolder.checkBox.checkAnimated();
		} else {
			viewHolder.checkBox.uncheck();
		}
	}

	public boolean active = true;

	@Override
	public int getCount() {
		// The row count comes from headers, not from the number of items.
		return headers.size();
	}

	@Override
	public void addItem(DataItem dataItem) {
		super.addItem(dataItem);
	}

	@Override
	public void bindItem(View itemView, DataItem item) {
		MediaStoreHelper.MediaItem mediaItem = (MediaStoreHelper.MediaItem) item.payload;
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		viewHolder.itemId = mediaItem.id;
		viewHolder.thumbnail.setAtLeast(256).setImagePath(mediaItem.path);
		viewHolder.checkBox.setVisibility(View.VISIBLE);
		// A new listener is attached on each bind, so a recycled view reports the item it
		// currently shows.
		viewHolder.selectWrapper.setOnClickListener(new SelectClickListener(item));
		viewHolder.selectWrapper.setTag(viewHolder);
		viewHolder.cloudImage.setVisibility(View.GONE);
		viewHolder.maskImage.setVisibility(View.GONE);
		viewHolder.mediaInfo.setVisibility(View.GONE);
		// Binding sets the check without animation; only updateCheck animates.
		if (isItemSelected(item)) {
			viewHolder.checkBox.check();
		} else {
			viewHolder.checkBox.uncheck();
		}
	}

	@Override
	public void pause() {
		// Only clears the flag; resume sets it again and redraws through notifyDataSetChanged.
		active = false;
	}

	@Override
	public void bindRow(ListGridAdapter.ViewHolder vh, int position, ListGridAdapter.GroupInfo groupInfo) {
		super.bindRow(vh, position, groupInfo);
	}

	public class SelectClickListener implements View.OnClickListener {

		public DataItem item;

		public SelectClickListener(DataItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Does nothing when no listener has been set.
			if (listener != null) {
				listener.onItemClick(v, item);
			}
		}
	}

	public static class ViewHolder {
		public long itemId;
		public LinearLayout selectWrapper;
		public ImageBox thumbnail;
		public TextView durationText;
		public ImageView cloudImage;
		public ImageView maskImage;
		public View mediaInfo;
		public AnimateCheckBox checkBox;

		public ViewHolder() {
			// Stays 0 until bindItem stores the media id.
			this.itemId = 0L;
		}
	}

	@Override
	public void resume() {
		active = true;
		notifyDataSetChanged();
	}

	public interface ItemClickListener {
		public void onItemClick(View view, DataItem item);
	}

}
