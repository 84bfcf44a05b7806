/*
 * Lists the audio library grouped by time, singer or album, chosen through a SubTitleListView
 * header. sortType2 holds the selected subtitle string id, and together with the base class's
 * sortType order column it selects the data source, footer text, title bar edit state and click
 * behaviour. In the singer and album views, clicking a row opens that group's tracks through the
 * parent LibraryContainerFragment's showAudioDetail. In the time view, clicks and long clicks go
 * to the base class. onCreateView builds the base view first and then configures the header, which
 * setupSubTitle casts to SubTitleListView.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.helper.DeviceUtils;
import com.qq.qcloud.helper.SearchLabelConfig;
import com.qq.qcloud.meta.datasource.CategoryAudioAZDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioCreateTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupCreateTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupDataSource2;
import com.qq.qcloud.meta.datasource.CategoryAudioSingerDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioSizeDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioTimeDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.search.fragment.SearchLibsFragment;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.SubTitleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐分类：时间、歌手、专辑
 */
public class AudioListFragment extends SingleLibFragment2<ListItems.AudioItem> implements SubTitleListView.OnSubTitleItemClickListener {

	/**
	 * Subtitle string id of the current grouping; it starts at the time view and is reset to it
	 * whenever the header is set up.
	 */
	public int sortType2 = R.string.search_subtitle_audio_time;

	@Override
	public String getCacheKey() {
		return "lib_audio";
	}

	@Override
	public int getTitleBarStyle() {
		return 1005;
	}

	@Override
	public void onSubTitleItemClick(int subtitleId) {
		// An id that is not in audioSubtitleResIds is ignored. The header is still re-selected
		// with sortType2 afterwards, so the highlight returns to the current grouping.
		boolean flag = false;
		for (int resIdInList : SearchLabelConfig.audioSubtitleResIds) {
			if (resIdInList == subtitleId) {
				flag = true;
				break;
			}
		}

		// 检查类型是否OK
		if (flag) {
			sortType2 = subtitleId;
			reloadData(true);

			// 设置Library类型
			int type = 400;
			// Library type sent to the search activity: album maps to 402, singer to 401, and
			// anything else keeps 400.
			switch (sortType2) {
			case R.string.search_subtitle_audio_album:
				type = 402;
				break;

			case R.string.search_subtitle_audio_singer:
				type = 401;
				break;

			default:
				break;
			}

			getSearchActivity().setSelectedLibType(type);
		}
		((SubTitleListView) headerView).setSelectTitle(sortType2);
	}

	@Override
	public void setupView() {
		titleBarConfig = new MainFrameTitleBarParams();
	}

	@Override
	public void updateEmptyViewState() {
		// Stops early once the view is destroyed, because the rest updates the title bar.
		if (isViewDestroyed()) {
			return;
		}

		super.updateEmptyViewState();

		// In edit mode editVisibility is 0. Outside edit mode the time view uses 3 and the singer
		// and album views use 1.
		if (editMode) {
			titleBarConfig.editVisibility = 0;
		} else {
			if (sortType2 == R.string.search_subtitle_audio_time) {
				titleBarConfig.editVisibility = 3;
			} else {
				titleBarConfig.editVisibility = 1;
			}
		}
		onTitleBarBack(titleBarConfig);
	}

	@Override
	public void logVisible() {
		super.logVisible();
	}

    // 进入 专辑和歌手 的音乐列表
	public final void openDetail(ListItems.AudioItem item, int type) {
		// The click is dropped when there is no parent container or it is inactive.
		LibraryContainerFragment parent = getParentContainer();
		if (parent != null && parent.isActive()) {
			parent.showAudioDetail(item, type);
		}
	}

	public LibraryContainerFragment getParentContainer() {
		Fragment parent = getParentFragment();
		// Null when the fragment is not hosted in a LibraryContainerFragment.
		return parent instanceof LibraryContainerFragment ? (LibraryContainerFragment) parent : null;
	}

	/**
	 * 当前的值类型
	 *
	 * @return 1: singer 2：album 3: time
	 */
	public final int getSortKind() {
		// The singer and album results match the type values AudioDetailFragment accepts, so click
		// handlers can pass the kind straight to openDetail.
		if (sortType2 == R.string.search_subtitle_audio_singer) {
			return 1;
		} else if (sortType2 == R.string.search_subtitle_audio_album) {
			return 2;
		}
		return 3;
	}

	/**
	 * 初始化子标题栏
	 */
	public final void setupSubTitle() {
		// The cast relies on getHeaderLayoutId inflating a SubTitleListView.
		SubTitleListView subTitleListView = (SubTitleListView) headerView;
		subTitleListView.setOrderListener(new SubTitleListView.OnOrderChangeListener() {
			@Override
			public void onOrderSelected(int orderColumn) {
				// A new order column chosen in the header goes to the base class's setSortType.
				setSortType(orderColumn);
			}
		});

		List<Integer> subtitleIds = SearchLabelConfig.audioSubtitleResIds;
		// The view gets its own copy of the shared config list.
		subTitleListView.setSubTitleList(new ArrayList<>(subtitleIds));
		subTitleListView.setOnSubTitleItemClickListener(this);
		// The first configured subtitle is highlighted only when the list is non-empty.
		if (!CollectionUtils.isEmpty(subtitleIds)) {
			subTitleListView.setSelectTitle(subtitleIds.get(0));
		}
		// Reset on every view creation, so a recreated view always starts in the time grouping.
		sortType2 = R.string.search_subtitle_audio_time;

		// Title padding is 12dp on the left and 8dp on the right, converted to pixels for this
		// device.
		int leftPadding = DeviceUtils.dpToPx(getContext(), 12.0f);
		int rightPadding = DeviceUtils.dpToPx(getContext(), 8.0f);
		subTitleListView.setTitlePadding(leftPadding, rightPadding);
	}

	@Override
	public boolean onItemLongClick(View view, int position, long itemId) {
		// Only the time view passes long clicks to the base class; the grouped views return false.
		if (getSortKind() == 3) {
			return super.onItemLongClick(view, position, itemId);
		}

		return false;
	}

	@Override
	public void onItemClick(View dragView, int itemPosition, long groupId) {
		// This overload acts only in search mode; the AdapterView overload below handles the other
		// mode.
		if (!searchMode) {
			return;
		}

		int kind = getSortKind();
		if (kind == 3) {
			super.onItemClick(dragView, itemPosition, groupId);
			return;
		}

		// A grouped row is looked up only when the active adapter is the drag adapter; otherwise
		// the click is ignored.
		if (listAdapter == null || listAdapter != dragAdapter) {
            return;
        }
		ListItems.AudioItem item = dragAdapter.getItemAt(itemPosition, groupId);
		if (item != null) {
			openDetail(item, kind);
		}
	}

	@Override
	public void onEditStart() {
		// The header is dimmed to half opacity and its items are disabled, so the grouping cannot
		// change during an edit; onEditEnd reverses both.
		headerView.setAlpha(0.5f);
		((SubTitleListView) headerView).disableItems();
	}

	@Override
	public void onEditEnd() {
		headerView.setAlpha(1.0f);
		((SubTitleListView) headerView).enableItems();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These are set before super.onCreateView so they are already in place when the base
		// builds the list.
		displayMode = 3;
		enableCheckAll = false;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after the base view is created, because it casts and configures headerView.
		setupSubTitle();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignored in search mode, where the other onItemClick overload handles clicks.
		if (searchMode) {
			return;
		}

		// Singer rows open detail type 1 and album rows type 2; in the time view the click goes to
		// the base class.
		ListItems.AudioItem item = ((ListItems.AudioItem) parent.getAdapter().getItem(position));
		switch (sortType2) {
		case R.string.search_subtitle_audio_singer:
			openDetail(item, 1);
			break;
		case R.string.search_subtitle_audio_album:
			openDetail(item, 2);
			break;
		case R.string.search_subtitle_audio_time:
			super.onItemClick(parent, view, position, id);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long click. That happens in search mode and in the grouped
		// views, so only the time view reaches the base handling.
		if (searchMode) {
			return true;
		}
		if (sortType2 == R.string.search_subtitle_audio_time) {
			return super.onItemLongClick(parent, view, position, id);
		} else {
			return true;
		}
	}

	@Override
	public Category.CategoryKey getCategoryKey() {
		return Category.CategoryKey.AUDIO;
	}

	/**
	 * 根据不同的分类，显示不同的占位数量
	 */
	@Override
	public String getFooterText(int size) {
		// A size of zero or less gives an empty string. In the singer and album views the count is
		// formatted into their own strings, for example size 5 with singer_footer_content; other
		// cases fall back to the base text.
		if (size > 0) {
			Category.CategoryKey key = getCategoryKey();
			switch (key) {
			case AUDIO:
				switch (sortType2) {
				case R.string.search_subtitle_audio_singer:
					return getString(R.string.singer_footer_content, size);

				case R.string.search_subtitle_audio_album:
					return getString(R.string.album_footer_content, size);

				default:
					return super.getFooterText(size);
				}

			default:
				return super.getFooterText(size);
			}
		}
		return "";
	}

	@Override
	public BaseDataSource<ListItems.AudioItem, ? extends Object> createDataSource() {
		// The outer switch picks the grouping and the inner switch picks the order; order 3 and
		// unknown orders use the default class. The singer and album groupings share the same
		// classes with argument 0 and 1. For example, album with sortType 5 gives
		// CategoryAudioGroupDataSource2 with argument 1.
		switch (sortType2) {
		case R.string.search_subtitle_audio_singer: {
			switch (sortType) {
			case 4:
				return new CategoryAudioSingerDataSource(getApp(), getUin(), 0);
			case 5:
				return new CategoryAudioGroupDataSource2(getApp(), getUin(), 0);
			case 6:
				return new CategoryAudioGroupCreateTimeDataSource(getApp(), getUin(), 0);
			case 3:
			default:
				return new CategoryAudioGroupDataSource(getApp(), getUin(), 0);
			}
		}

		case R.string.search_subtitle_audio_album:
			switch (sortType) {
			case 4:
				return new CategoryAudioSingerDataSource(getApp(), getUin(), 1);
			case 5:
				return new CategoryAudioGroupDataSource2(getApp(), getUin(), 1);
			case 6:
				return new CategoryAudioGroupCreateTimeDataSource(getApp(), getUin(), 1);
			case 3:
			default:
				return new CategoryAudioGroupDataSource(getApp(), getUin(), 1);
			}

		case R.string.search_subtitle_audio_time:
		default:
			// The time view uses per-track classes with no grouping argument.
			switch (sortType) {
			case 4:
				return new CategoryAudioAZDataSource(getApp(), getUin());
			case 5:
				return new CategoryAudioSizeDataSource(getApp(), getUin());
			case 6:
				return new CategoryAudioCreateTimeDataSource(getApp(), getUin());
			case 3:
			default:
				return new CategoryAudioTimeDataSource(getApp(), getUin());
			}
		}
	}

	@Override
	public int getHeaderLayoutId() {
		// Must inflate a SubTitleListView, because headerView is cast to that type throughout.
		return R.layout.header_sub_title;
	}

	@Override
	public int[] getEmptyPictureIds() {
		return new int[] { R.drawable.img_blank_music, R.string.listview_black_page_message_music };
	}

	@Override
	public SearchLibsFragment getSearchFragment() {
		return getParentContainer().getSearchFragment();
	}

	@Override
	public String getLogTag() {
		return "LibAudioFragment";
	}
}
