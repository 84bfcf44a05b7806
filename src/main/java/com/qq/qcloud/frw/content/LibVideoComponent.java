/*
 * Supplies the video category of a single-list view. The base class gets a LibVideoAdapter for
 * rows, a VideoDataSource keyed by Long as its loader, DirType.VIDEO as its category, and a
 * blank-video image for the empty state.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;
import android.widget.AdapterView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.adapter.ListItem;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.VideoDataSource;
import com.qq.qcloud.model.DirType;

public class LibVideoComponent extends SingleListViewComponent<ListItem> implements AdapterView.OnItemClickListener {

	@Override
	protected final ItemAdapter createAdapter() {
		return new LibVideoAdapter(getActivity());
	}

	public static LibVideoComponent newInstance() {
		return new LibVideoComponent();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyImage(R.drawable.img_blank_video);
	}

	@Override
	protected final DirType getCategory() {
		return DirType.VIDEO;
	}

	@Override
	protected final DataSource<ListItem, Long> createLoader() {
		return new VideoDataSource();
	}

	@Override
	public final String getComponentName() {
		return "LibVideoComponent";
	}

	@Override
	protected final void onRefreshFinished() {
		// After a refresh finishes, marks it in the app's refresh recorder under 2 and the
		// category key as a string, so the mark follows whatever getCategory returns.
		VelneliaApplication.getInstance().getRefreshRecorder().markRefreshed(2, String.valueOf(getCategory().getKey()));
	}

}
