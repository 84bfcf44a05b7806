/*
 * Answers a keyword search and passes the result to a ResultDispatcher. File types 8, 9, 11 and 12
 * are sent through SearchChannel.searchByKeyword, and the reply is stored directly. Every other
 * type scans the completed timeline entries on the device for items whose location address
 * contains the key. Both paths store the result under the same RESULT key before dispatching.
 */
package search;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.SearchChannel;
import geo.poi.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchAction implements Action {

	@SuppressWarnings("unchecked")
	@Override
	public void execute(PackMap extras) throws ProtoException {
		String key = (String) extras.get("SEARCH_KEY");
		String version = (String) extras.get("SEARCH_RESULT_VERSION");
		// Both ints are unboxed, so the LOCATION and SEARCH_TYPE extras must be present.
		int load_type = (Integer) extras.get("LOCATION");
		int fileType = (Integer) extras.get("SEARCH_TYPE");
		Object callBackObj = extras.get("com.qq.qcloud.extra.RECEIVER");
		if (fileType == 8 || fileType == 9 || fileType == 11 || fileType == 12) {
			SearchChannel channel = new SearchChannel();
			extras.put(
					"com.qq.qcloud.extra.RESULT",
					channel.searchByKeyword(key, version, load_type, fileType,
							0));
		} else {// all
			List<ListItems.CommonItem> results = queryLocalItems(key);
			extras.put("com.qq.qcloud.extra.RESULT", results);
		}

		// The receiver is notified only if it is a ResultDispatcher. Any other object, or null,
		// leaves the result in extras with no callback.
		if (callBackObj instanceof ResultDispatcher) {
			((ResultDispatcher) callBackObj).callback(
					0, extras);
		}

	}

	/**
	 * 查询所有含有输入字符串的Item
	 *
	 */
	public final List<ListItems.CommonItem> queryLocalItems(String fullAddress) {
		// Walks each date group's PoiItems and adds all of a PoiItem's items whenever its
		// fullAddress contains the key. The match is case-sensitive, unlike the matching in
		// BatchSearchAction. An empty timeline returns an empty list rather than null.
		List<DataSourceGroups.DateGroup> sections = TimelineManager
				.getInstance().getCompletedEntries();
		List<ListItems.CommonItem> results = new ArrayList<ListItems.CommonItem>();
		if (CollectionUtils.isEmpty(sections)) {
			return results;
		}
		for (DataSourceGroups.DateGroup section : sections) {
			if (section == null)
				continue;
			for (PoiItem item : section.getPoiItems()) {
				if (TextUtils.isEmpty(item.fullAddress)) {
					continue;
				}
				if (item.fullAddress.contains(fullAddress)) {
					results.addAll(item.items);
				}
			}
		}
		return results;
	}
}
