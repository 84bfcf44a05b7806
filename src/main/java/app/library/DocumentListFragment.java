/*
 * Lists documents, filtered by a format subtitle in a SubTitleListView header and ordered by the
 * base class's sortType. sortType3 holds the selected subtitle string id. onSubTitleItemClick
 * checks the id against docSubtitleResIds, stores it, reloads and tells the search activity the
 * matching library type. createDataSource turns sortType3 into an integer type code, sends two
 * reports, then picks a data source class by sortType. getFooterText chooses a count string per
 * format.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.helper.DeviceUtils;
import com.qq.qcloud.helper.SearchLabelConfig;
import com.qq.qcloud.meta.datasource.CategoryDocumentAZDataSource;
import com.qq.qcloud.meta.datasource.CategoryDocumentCreateTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryDocumentSizeDataSource;
import com.qq.qcloud.meta.datasource.CategoryDocumentTimeDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.SubTitleListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 文档分类列表页面
 */
public class DocumentListFragment extends SingleLibFragment2<ListItems.DocumentItem> implements SubTitleListView.OnSubTitleItemClickListener {

	/**
	 * Subtitle string id of the current format filter; it starts at "all" and is reset to it
	 * whenever the header is set up.
	 */
	public int sortType3 = R.string.search_subtitle_doc_all;

	public static DocumentListFragment newInstance() {
		return new DocumentListFragment();
	}

	@Override
	public String getCacheKey() {
		return "lib_doc";
	}

	@Override
	public int getTitleBarStyle() {
		return 1001;
	}

	@Override
	public void onSubTitleItemClick(int subtitleId) {
		boolean flag = false;

		// Only ids listed in docSubtitleResIds are accepted. For any other id the header is just
		// re-selected with the unchanged sortType3.
		for (int resIdInList : SearchLabelConfig.docSubtitleResIds) {
			if (resIdInList == subtitleId) {
				flag = true;
				break;
			}
		}

		if (flag) {
			sortType3 = subtitleId;
			this.reloadData(true);
			// 根据类型设置Library类型
			int type = 100;
			// Library type for the search activity: doc 101, xls 102, ppt 103, pdf 104, other 105,
			// and all or unknown 100. For example, a pdf click sends 104.
			switch (sortType3) {
			case R.string.search_subtitle_doc_xls:
				type = 102;
				break;

			case R.string.search_subtitle_doc_ppt:
				type = 103;
				break;

			case R.string.search_subtitle_doc_doc:
				type = 101;
				break;

			case R.string.search_subtitle_doc_other:
				type = 105;
				break;

			case R.string.search_subtitle_doc_pdf:
				type = 104;
				break;

			case R.string.search_subtitle_doc_all:
			default:
				type = 100;
				break;
			}

			getSearchActivity().setSelectedLibType(type);
		}
		((SubTitleListView) headerView).setSelectTitle(sortType3);
	}

	@Override
	public void setupView() {
		titleBarConfig = new MainFrameTitleBarParams();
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
				setSortType(orderColumn);
			}
		});

		List<Integer> subtitleIds = SearchLabelConfig.docSubtitleResIds;
		// The view gets its own copy of the shared config list, and the first entry is highlighted
		// only when the list is non-empty.
		subTitleListView.setSubTitleList(new ArrayList<>(subtitleIds));
		subTitleListView.setOnSubTitleItemClickListener(this);
		if (!CollectionUtils.isEmpty(subtitleIds)) {
			subTitleListView.setSelectTitle(subtitleIds.get(0));
		}
		// Reset on every view creation, so a recreated view always starts with all documents.
		sortType3 = R.string.search_subtitle_doc_all;

		// Title padding is 12dp on the left and 8dp on the right, converted to pixels.
		int leftPadding = DeviceUtils.dpToPx(getContext(), 12.0f);
		int rightPadding = DeviceUtils.dpToPx(getContext(), 8.0f);
		subTitleListView.setTitlePadding(leftPadding, rightPadding);
	}

	@Override
	public void onEditStart() {
		// The header is dimmed and disabled so the filter cannot change during an edit; onEditEnd
		// restores it.
		headerView.setAlpha(0.5f);
		((SubTitleListView) headerView).disableItems();
	}

	@Override
	public void onEditEnd() {
		headerView.setAlpha(1.0f);
		((SubTitleListView) headerView).enableItems();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These are set before super.onCreateView; setupSubTitle runs after it because it
		// configures headerView.
		displayMode = 3;
		enableCheckAll = false;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setupSubTitle();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public Category.CategoryKey getCategoryKey() {
		return Category.CategoryKey.DOC;
	}

	/**
	 * 根据不同的分类，显示不同的占位数量
	 */
	@Override
	public String getFooterText(int size) {
		String footerContent = "";
		// Only a size of exactly zero gives an empty string. The "other" filter has no string of
		// its own and uses the generic doc_footer_content, as unknown ids do.
		if (size != 0) {
			switch (sortType3) {
			case R.string.search_subtitle_doc_all:
				footerContent = getApp().getString(R.string.doc_footer_content, size);
				break;

			case R.string.search_subtitle_doc_xls:
				footerContent = getApp().getString(R.string.doc_footer_content_xls, size);
				break;

			case R.string.search_subtitle_doc_doc:
				footerContent = getApp().getString(R.string.doc_footer_content_doc, size);
				break;

			case R.string.search_subtitle_doc_ppt:
				footerContent = getApp().getString(R.string.doc_footer_content_ppt, size);
				break;

			case R.string.search_subtitle_doc_pdf:
				footerContent = getApp().getString(R.string.doc_footer_content_pdf, size);
				break;

			default:
				footerContent = getApp().getString(R.string.doc_footer_content, size);
				break;
			}
		}
		return footerContent;
	}

	@Override
	public BaseDataSource<ListItems.DocumentItem, ? extends Object> createDataSource() {
		// Type codes are all 0, doc 1, xls 2, ppt 3, pdf 4, other 5; an unknown id keeps 0 and
		// sends the same reports as "all". Both reports are sent every time a data source is
		// built.
		int type = 0;
		switch (sortType3) {
		case R.string.search_subtitle_doc_all:
			type = 0;
			ReportDispatcher.reportById(31012);
			ReportDispatcher.reportById(34039);
			break;

		case R.string.search_subtitle_doc_xls:
			type = 2;
			ReportDispatcher.reportById(31014);
			ReportDispatcher.reportById(34041);
			break;

		case R.string.search_subtitle_doc_ppt:
			type = 3;
			ReportDispatcher.reportById(31015);
			ReportDispatcher.reportById(34042);
			break;

		case R.string.search_subtitle_doc_doc:
			type = 1;
			ReportDispatcher.reportById(31013);
			ReportDispatcher.reportById(34040);
			break;

		case R.string.search_subtitle_doc_pdf:
			type = 4;
			ReportDispatcher.reportById(31016);
			ReportDispatcher.reportById(34043);
			break;

		case R.string.search_subtitle_doc_other:
			type = 5;
			ReportDispatcher.reportById(31033);
			ReportDispatcher.reportById(34044);
			break;

		default:
			ReportDispatcher.reportById(31012);
			ReportDispatcher.reportById(34039);
			break;
		}

		// Order 4 gives the A-Z class, 5 the size class, 6 the create-time class, and 3 or any
		// other value the time class. For example, xls with sortType 5 gives
		// CategoryDocumentSizeDataSource with type 2.
		switch (sortType) {
		case 4:
			return new CategoryDocumentAZDataSource(getApp(), getUin(), type);

		case 5:
			return new CategoryDocumentSizeDataSource(getApp(), getUin(), type);

		case 3:
			return new CategoryDocumentTimeDataSource(getApp(), getUin(), type);

		case 6:
			return new CategoryDocumentCreateTimeDataSource(getApp(), getUin(), type);

		default:
			return new CategoryDocumentTimeDataSource(getApp(), getUin(), type);
		}
	}

	@Override
	public int getHeaderLayoutId() {
		// Must inflate a SubTitleListView, because headerView is cast to that type.
		return R.layout.header_sub_title;
	}

	@Override
	public int[] getEmptyPictureIds() {
		return new int[] { R.drawable.img_blank_document, R.string.listview_black_page_message_document };
	}

	@Override
	public String getLogTag() {
		return "LibDocumentFragment";
	}
}
