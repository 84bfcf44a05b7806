/*
 * Lists files of the other category under a subtitle header that filters between all, ZIP and APK,
 * plus an order control that changes the sort. Picking a subtitle stores it in selectedSubTitle,
 * reloads, and reports an entry code to the search fragment. createDataSource maps the stored
 * subtitle to a query key and sortType to one of four data source classes, and the footer text
 * follows the same subtitle. The header is wired once the superclass has created the view, and it
 * is dimmed and disabled while editing.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.SearchLabelConfig;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.meta.datasource.CategoryOtherAlphaDataSource;
import com.qq.qcloud.meta.datasource.CategoryOtherSizeDataSource;
import com.qq.qcloud.meta.datasource.CategoryOtherTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryOtherTimeDataSource2;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.SubTitleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他列表Fragment
 */
public class LibOtherFragment extends SingleLibFragment2<ListItems.FileItem> implements SubTitleListView.OnSubTitleItemClickListener {

    /**
     * String resource id of the chosen filter; createDataSource, getFooterText and the header
     * selection all read it.
     */
    public int selectedSubTitle = R.string.search_subtitle_other_all;

    @Override
    public String getCacheKey() {
        return "lib_others";
    }

    @Override
    public void onSubTitleItemClick(int subtitleRes_id) {
        // Only ids found in SearchLabelConfig.otherSubtitleResIds are accepted; an unknown id
        // leaves the selection as it was and triggers no reload, and in both cases the header is
        // set back to the current selection.
        for (Integer res_id : SearchLabelConfig.otherSubtitleResIds) {
            if (res_id == subtitleRes_id) {
                selectedSubTitle = subtitleRes_id;
                // The selection is stored before reloadData, so anything read during the reload
                // sees the new filter.
                reloadData(true);
                int type = 400;//全部
                // Report code: 400 for all or any unlisted id, 401 for ZIP, 402 for APK; for
                // example, choosing the APK subtitle reports 402.
                switch (selectedSubTitle) {

                    case R.string.search_subtitle_other_zip:
                        type = 401;//ZIP
                        break;
                    case R.string.search_subtitle_other_apk:
                        type = 402;//APK
                        break;
                }
                getSearchFragment().reportLibEntry(type);
            }
        }
        ((SubTitleListView) headerView).setSelectTitle(selectedSubTitle);
    }

    @Override
    public int getTitleBarStyle() {
        return 1009;
    }

    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
    }

    public final void setupSubTitleList() {
        SubTitleListView subTitleListView = (SubTitleListView) headerView;
        // Order choices from the header go to setSortType, and createDataSource reads the
        // resulting sortType.
        subTitleListView.setOrderListener(new SubTitleListView.OnOrderChangeListener() {
            @Override
            public void onOrderSelected(int order) {
                setSortType(order);
            }
        });
        List<Integer> subtitleResIdList = SearchLabelConfig.otherSubtitleResIds;
        // The view gets its own copy, so changes it makes to that list do not reach the shared
        // config list.
        subTitleListView.setSubTitleList(new ArrayList<Integer>(subtitleResIdList));
        subTitleListView.setOnSubTitleItemClickListener(this);
        // The first configured entry is marked in the view while selectedSubTitle is always set to
        // the all id; the two agree only when the all id comes first.
        if (!CollectionUtils.isEmpty(subtitleResIdList)) {
            subTitleListView.setSelectTitle(subtitleResIdList.get(0));
        }
        // 设置默认选中全部
        selectedSubTitle = R.string.search_subtitle_other_all;
        // Item spacing of 12 dp and 8 dp, converted to pixels for the current screen density.
        subTitleListView.setItemSpacing(UIHelper2.dip2px(getContext(), 12.0f), UIHelper2
                .dip2px(getContext(), 8.0f));
    }

    @Override
    public void onEditStart() {
        // Dimming to half opacity and disabling the items keeps the filter fixed while items are
        // being edited.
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
        // Set before super.onCreateView; setupSubTitleList runs after it and casts headerView to
        // SubTitleListView.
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
        return Category.CategoryKey.OTHER;
    }
    @Override
    public String getFooterText(int totalCount){
        // A count of zero gives an empty footer; otherwise the count is formatted into the text
        // for the current filter, and unknown ids fall back to the generic file text.
        if (totalCount == 0)
            return "";

        switch (selectedSubTitle) {

            case R.string.search_subtitle_other_all:
                return getApp().getString(R.string.other_footer_content_file, totalCount);
            case R.string.search_subtitle_other_zip:
                return getApp().getString(R.string.other_footer_content_zip, totalCount);
            case R.string.search_subtitle_other_apk:
                return getApp().getString(R.string.other_footer_content_apk, totalCount);
            default:
                return getApp().getString(R.string.other_footer_content_file, totalCount);
        }
    }

    @Override
    public BaseDataSource<ListItems.FileItem, ? extends Object> createDataSource() {
        // Query key: 0 for all or any unlisted id, 1 for ZIP, 2 for APK.
        int queryKey = 0;//全部
        switch (selectedSubTitle) {
            case R.string.search_subtitle_other_zip:
                queryKey = 1;//ZIP
                break;
            case R.string.search_subtitle_other_apk:
                queryKey = 2;//APK
                break;

        }
        // sortType 4 gives the size source, 5 the alpha source, 6 CategoryOtherTimeDataSource, and
        // 3 or any other value CategoryOtherTimeDataSource2; for example, APK with sortType 4
        // builds a size source with key 2.
        switch (sortType) {

            case 3:
                return new CategoryOtherTimeDataSource2(getApp(), getUin(), queryKey);
            case 4:
                return new CategoryOtherSizeDataSource(getApp(), getUin(), queryKey);
            case 5:
                return new CategoryOtherAlphaDataSource(getApp(), getUin(), queryKey);
            case 6:
                return new CategoryOtherTimeDataSource(getApp(), getUin(), queryKey);
        }
        return new CategoryOtherTimeDataSource2(getApp(), getUin(), queryKey);
    }

    @Override
    public int[] getEmptyPictureIds() {
        return new int[] { R.drawable.img_blank_1all, R.string.listview_black_page_message_other };
    }

    @Override
    public String getLogTag() {
        return "LibOtherFragment";
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.header_sub_title;
    }

}
