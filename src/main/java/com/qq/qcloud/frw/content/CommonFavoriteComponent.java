/*
 * Shows the favourite files in a single list, backed by FavoriteDataSource and a FavoriteAdapter.
 * The adapter's auto-download setting is read from a per-account preference that defaults to true.
 * It is read when the adapter is created and again on every resume, so a change made on another
 * screen takes effect on return.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.adapter.FavoriteAdapter;
import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.FavoriteDataSource;
import com.qq.qcloud.utils.Logger;

public class CommonFavoriteComponent extends SingleListViewComponent<CloudFileItem> implements
		AdapterView.OnItemClickListener {
	private FavoriteAdapter adapter2;

	@Override
	protected final ItemAdapter createAdapter() {
		adapter2 = new FavoriteAdapter(getActivity(), false);
		// The application is made to finish loading before its preferences are read.
		VelneliaApplication.getInstance().ensureLoaded();
		adapter2.setAutoDownload(VelneliaApplication.getInstance().getPreferences().getBoolean(VelneliaApplication.getInstance().getUin() + "key_auto_download_favorited", true));
		adapter2.prepare();
		return adapter2;
	}

	public static CommonFavoriteComponent newInstance() {
		return new CommonFavoriteComponent();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyImage(R.drawable.img_blank_favorite);
	}

	@Override
	protected final DataSource<CloudFileItem, Long> createLoader() {
		return new FavoriteDataSource();
	}

	@Override
	protected final DirType getCategory() {
		return DirType.FAVORITE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, is used as the adapter index and is range-checked.
		// Out-of-range ids are logged and ignored.
		int i = (int) id;
		if (i >= 0 && i < adapter2.getCount()) {
			CloudFileItem item2 = adapter2.getFileItem(i);
			adapter2.openItem(false, item2);
		} else {
			Logger.error("CommonFavoriteComponent", "on item click out of index");
		}
	}

	@Override
	public final String getComponentName() {
		return "CommonFavoriteComponent";
	}

	@Override
	public void onResume() {
		// The setting is re-read before super.onResume, so the adapter has it before the base
		// class resumes.
		VelneliaApplication.getInstance().ensureLoaded();
		adapter2.setAutoDownload(VelneliaApplication.getInstance().getPreferences().getBoolean(VelneliaApplication.getInstance().getUin() + "key_auto_download_favorited", true));
		super.onResume();
	}

}
