/*
 * Lists the video category under a subtitle header of duration groups (all, mini, mid, big) and an
 * order control that changes the sort. A subtitle click stores the choice, reloads and reports an
 * entry code to the search fragment. createDataSource turns the choice into durationFilter and
 * picks one of four video data sources from sortType. openDetail passes the same durationFilter to
 * the detail screen, so the viewer matches the list.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SortSettings;
import app.image2.ViewImageDataSource;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.SearchLabelConfig;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.meta.datasource.CategoryVideoCreateTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryVideoDataSource;
import com.qq.qcloud.meta.datasource.CategoryVideoSizeDataSource;
import com.qq.qcloud.meta.datasource.CategoryVideoTimeDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.SubTitleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表Fragment
 */
public class LibVideoFragment extends SingleLibFragment2<ListItems.VideoItem> implements SubTitleListView.OnSubTitleItemClickListener {

    /**
     * String resource id of the chosen duration group, read by createDataSource to derive
     * durationFilter.
     */
    public int selectedSubTitle = R.string.search_subtitle_video_all;
    /**
     * Starts at -1 and is changed only in createDataSource, so openDetail uses the value from the
     * most recently built source.
     */
    public int durationFilter = -1;

    public static LibVideoFragment newInstance() {
        return new LibVideoFragment();
    }

    @Override
    public String getCacheKey() {
        return "lib_video";
    }

    @Override
    public int getTitleBarStyle() {
        return 1004;
    }

    @Override
    public void onSubTitleItemClick(int subtitleRes_id) {
        // Ids outside SearchLabelConfig.videoSubtitleResIds are ignored apart from resetting the
        // header to the current selection.
        for (Integer i : SearchLabelConfig.videoSubtitleResIds) {
            if (i == subtitleRes_id) {
                selectedSubTitle = subtitleRes_id;
                reloadData(true);
                int type = 300;//全部
                // Report code: 300 for all or any unlisted id, 301 mini, 302 mid, 303 big; for
                // example, tapping mid reports 302.
                switch (selectedSubTitle) {
                    case R.string.search_subtitle_video_mini:
                        type = 301;
                        break;
                    case R.string.search_subtitle_video_mid:
                        type = 302;
                        break;
                    case R.string.search_subtitle_video_big:
                        type = 303;
                        break;
                }
                getSearchFragment().reportLibEntry(type);
            }
        }
        ((SubTitleListView) headerView).setSelectTitle(selectedSubTitle);
    }

    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
    }

    public final void setupSubTitleList() {
        SubTitleListView listView = (SubTitleListView) headerView;
        // Order choices go to setSortType, which createDataSource reads when it picks the source
        // class.
        listView.setOrderListener(new SubTitleListView.OnOrderChangeListener() {
            @Override
            public void onOrderSelected(int order) {
                setSortType(order);
            }
        });
        List<Integer> list = SearchLabelConfig.videoSubtitleResIds;
        // The view receives a copy, so changes it makes to that list stay out of the shared config
        // list.
        listView.setSubTitleList(new ArrayList<Integer>(list));
        listView.setOnSubTitleItemClickListener(this);
        // The view marks the first configured entry while selectedSubTitle is always set to the
        // all id; they match only if the all id is listed first.
        if (!CollectionUtils.isEmpty(list))
            listView.setSelectTitle(list.get(0));
        // 设置默认选中全部
        selectedSubTitle = R.string.search_subtitle_video_all;
        listView.setItemSpacing(UIHelper2.dip2px(getContext(), 12.0f), UIHelper2.dip2px(getContext(), 8.0f));
    }

    @Override
    public void openDetail(ListItems.VideoItem item) {
        // The default view mode from SortSettings is converted to a source type, and the detail
        // screen opens on this item with -2 and then durationFilter as its last two arguments, the
        // reverse of the photo fragment's order.
        int viewMode = ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode());
        ViewDetailActivity.startActivityWithIdForPhotoVideoType(getActivity(), item, 0, 0,
                viewMode, false, false, false, -2, durationFilter);
    }

    @Override
    public void onEditStart() {
        // Half opacity and disabled items keep the duration filter fixed while items are being
        // edited.
        headerView.setAlpha(0.5f);
        ((SubTitleListView) headerView).disableItems();
    }

    @Override
    public void onEditEnd() {
        headerView.setAlpha(1f);
        ((SubTitleListView) headerView).enableItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView; the header is wired only after the superclass call
        // returns.
        enableCheckAll = false;
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupSubTitleList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Category.CategoryKey getCategoryKey() {
        return Category.CategoryKey.VIDEO;
    }

    @Override
    public BaseDataSource<ListItems.VideoItem, ? extends Object> createDataSource() {
        // durationFilter: -1 for all or any unlisted id, 0 for mini, 60000 for mid, 600000 for
        // big; every source below receives this value.
        switch (selectedSubTitle) {
            case R.string.search_subtitle_video_all:
                durationFilter = -1;//全部
                break;
            case R.string.search_subtitle_video_mini:
                durationFilter = 0;
                break;
            case R.string.search_subtitle_video_mid:
                durationFilter = 60000;
                break;
            case R.string.search_subtitle_video_big:
                durationFilter = 600000;
                break;
            default:
                durationFilter = -1;

                break;
        }

        // sortType 4 gives the size source, 5 CategoryVideoDataSource and 6 the create-time
        // source, while 3 or any other value gives the time source; for example, big with sortType
        // 6 builds a create-time source with 600000.
        switch (sortType) {

            case 3:
                return new CategoryVideoTimeDataSource(getApp(), getUin(), durationFilter);
            case 4:
                return new CategoryVideoSizeDataSource(getApp(), getUin(), durationFilter);
            case 5:
                return new CategoryVideoDataSource(getApp(), getUin(), durationFilter);
            case 6:
                return new CategoryVideoCreateTimeDataSource(getApp(), getUin(), durationFilter);
        }
        return new CategoryVideoTimeDataSource(getApp(), getUin(), durationFilter);
    }

    @Override
    public int[] getEmptyPictureIds() {
        // The first entry is a drawable resource and the second a string resource for the empty
        // view.
        return new int[] { R.drawable.img_blank_video, R.string.listview_black_page_message_video };
    }

    @Override
    public String getLogTag() {
        return "LibVideoFragment";
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.header_sub_title;
    }

}
