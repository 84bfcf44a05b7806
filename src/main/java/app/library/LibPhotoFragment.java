/*
 * Lists the photo category under a subtitle header that filters by image type (all, GIF, PNG,
 * JPG), plus an order control that changes the sort. A subtitle click stores the choice, reloads
 * and reports an entry code to the search fragment. createDataSource turns the choice into
 * fileTypeFilter and picks one of four photo data sources from sortType. openDetail passes the
 * same fileTypeFilter to the detail screen, so the viewer matches the list.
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
import com.qq.qcloud.meta.datasource.CategoryPhotoAZDataSource;
import com.qq.qcloud.meta.datasource.CategoryPhotoCreateTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryPhotoSizeDataSource;
import com.qq.qcloud.meta.datasource.CategoryPhotoTimeDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.SubTitleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表Fragment
 */
public class LibPhotoFragment extends SingleLibFragment2<ListItems.ImageItem> implements SubTitleListView.OnSubTitleItemClickListener {

    /**
     * String resource id of the chosen type filter, read by createDataSource to derive
     * fileTypeFilter.
     */
    public int selectedSubTitle = R.string.search_subtitle_photo_all;
    /**
     * Set only inside createDataSource, so openDetail sees the filter of the most recently built
     * source.
     */
    public int fileTypeFilter = 0;

    public static LibPhotoFragment newInstance() {
        return new LibPhotoFragment();
    }

    @Override
    public String getCacheKey() {
        return "lib_image";
    }

    @Override
    public int getTitleBarStyle() {
        return 1000;
    }

    @Override
    public void onSubTitleItemClick(int subtitleRes_id) {
        // Ids outside SearchLabelConfig.photoSubtitleResIds are ignored apart from resetting the
        // header to the current selection.
        for (Integer i : SearchLabelConfig.photoSubtitleResIds) {
            if (i == subtitleRes_id) {
                selectedSubTitle = subtitleRes_id;
                reloadData(true);
                int type = 200;//全部
                // Report code: 200 for all or any unlisted id, 201 GIF, 202 PNG, 203 JPG; for
                // example, tapping PNG reports 202.
                switch (selectedSubTitle) {
                    case R.string.search_subtitle_photo_gif:
                        type = 201;//GIF
                        break;
                    case R.string.search_subtitle_photo_png:
                        type = 202;//PNG
                        break;
                    case R.string.search_subtitle_photo_jpg:
                        type = 203;//JPG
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
        List<Integer> list = SearchLabelConfig.photoSubtitleResIds;
        // The view receives a copy, so changes it makes to that list stay out of the shared config
        // list.
        listView.setSubTitleList(new ArrayList<Integer>(list));
        listView.setOnSubTitleItemClickListener(this);
        // The view marks the first configured entry while selectedSubTitle is always set to the
        // all id; they match only if the all id is listed first.
        if (!CollectionUtils.isEmpty(list))
            listView.setSelectTitle(list.get(0));
        // 设置默认选中全部
        selectedSubTitle = R.string.search_subtitle_photo_all;
        listView.setItemSpacing(UIHelper2.dip2px(getContext(), 12.0f), UIHelper2
                .dip2px(getContext(), 8.0f));
    }

    @Override
    public void openDetail(ListItems.ImageItem item) {
        // The default view mode from SortSettings is converted to a source type, and the detail
        // screen opens on this item with fileTypeFilter and then -2 as its last two arguments; the
        // video fragment passes the same pair in the opposite order.
        int viewMode = ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode());
        ViewDetailActivity.startActivityWithIdForPhotoVideoType(getActivity(), item, 0, 0,
                viewMode, false, false, false, fileTypeFilter, -2);
    }

    @Override
    public void onEditStart() {
        // Half opacity and disabled items keep the filter fixed while items are being edited.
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
        return Category.CategoryKey.PHOTO;
    }

    @Override
    public BaseDataSource<ListItems.ImageItem, ? extends Object> createDataSource() {

        // fileTypeFilter: 0 all, 1 GIF, 2 PNG, 3 JPG, and 0 for any unlisted id.
        switch (selectedSubTitle) {
            case R.string.search_subtitle_photo_all:
                fileTypeFilter = 0;//全部
                break;
            case R.string.search_subtitle_photo_gif:
                fileTypeFilter = 1;//GIF
                break;
            case R.string.search_subtitle_photo_png:
                fileTypeFilter = 2;//PNG
                break;
            case R.string.search_subtitle_photo_jpg:
                fileTypeFilter = 3;//JPG
                break;
            default:
                fileTypeFilter = 0;
                break;
        }
        // sortType 4 gives the size source, 5 the A-Z source and 6 the create-time source, while 3
        // or any other value gives the time source ordered by upload time; for example, GIF with
        // sortType 5 builds an A-Z source with filter 1.
        switch (sortType) {

            case 3:
                return new CategoryPhotoTimeDataSource(getApp(),
                        getUin(),
                        CategoryPhotoTimeDataSource.OrderBy.UPLOAD_TIME,
                        fileTypeFilter
                );
            case 4:
                return new CategoryPhotoSizeDataSource(getApp(),
                        getUin(),
                        fileTypeFilter);
            case 5:
                return new CategoryPhotoAZDataSource(getApp(), getUin(),
                        fileTypeFilter);
            case 6:
                return new CategoryPhotoCreateTimeDataSource(getApp(), getUin(),
                        fileTypeFilter);
        }
        return new CategoryPhotoTimeDataSource(getApp(), getUin(), CategoryPhotoTimeDataSource.OrderBy.UPLOAD_TIME,
                fileTypeFilter);
    }

    @Override
    public int[] getEmptyPictureIds() {
        // The first entry is a drawable resource and the second a string resource for the empty
        // view.
        return new int[] { R.drawable.img_blank_timeline, R.string.listview_black_page_message_photo };
    }

    @Override
    public String getLogTag() {
        return "LibPhotoFragment";
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.header_sub_title;
    }

}
