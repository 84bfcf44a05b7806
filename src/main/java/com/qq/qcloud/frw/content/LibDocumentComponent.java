/*
 * Document library page whose list carries a radio-group header for filtering by type: all, doc,
 * xls, ppt or pdf. The adapter created here is kept in documentAdapter so the filter handler can
 * reach it. filterId remembers the checked button, and the header restores it when the view is
 * inflated. Changing the filter updates the adapter, redraws it, and then resets and reloads the
 * loader. The root view is cached and reused across onCreateView calls. A statistic keyed by the
 * category is reported after each finished refresh.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.data.DocumentItem;
import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.DocumentDataSource;
import com.qq.qcloud.service.sync.loader.StatReporter;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

public class LibDocumentComponent extends SingleListViewComponent<DocumentItem>
        implements RadioGroup.OnCheckedChangeListener {
    public static LibDocumentComponent newInstance() {
        return new LibDocumentComponent();
    }

    /**
     * The same object that createAdapter returns; it stays null until createAdapter runs, and
     * onCheckedChanged dereferences it.
     */
    private DocumentAdapter documentAdapter;
    /**
     * Starts at document_all and is overwritten on every filter change.
     */
    private int filterId;

    public LibDocumentComponent() {
        filterId = R.id.document_all;
    }

    @Override
    protected final ItemAdapter<DocumentItem> createAdapter() {
        documentAdapter = new DocumentAdapter(getActivity());
        return documentAdapter;
    }

    @Override
    protected final DataSource<DocumentItem, Long> createLoader() {
        return new DocumentDataSource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view inflated earlier. It is detached from its old parent first, because a
        // view can have only one parent; a cached view that is no longer attached is reused as is.
        if (cachedView != null) {
            ViewGroup vp = (ViewGroup) cachedView.getParent();
            if (vp != null) {
                vp.removeView(cachedView);
            }
            return cachedView;
        }
        View root = inflater.inflate(getLayoutRes(), container, false);
        listView = (PullToRefreshListView) root.findViewById(R.id.list_view);
        emptyView = setupEmptyView(root);
        emptyView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView, false);
        listView.setOnItemClickListener(this);

        ListView view = listView.getRefreshableView();
        view.addFooterView(new View(getActivity()));
        view.setOnItemLongClickListener(this);

        View header = inflater.inflate(R.layout.lib_document_header, null, false);
        RadioGroup group = (RadioGroup) header.findViewById(R.id.group);
        // The check happens before the listener is attached, so restoring the button does not fire
        // onCheckedChanged and trigger a reload.
        group.check(filterId);
        group.setOnCheckedChangeListener(this);
        view.addHeaderView(header, null, true);

        // Uses the adapter's scroll listener, so the adapter must already exist when the view is
        // first inflated.
        listView.setOnScrollListener(adapter.getScrollListener());
        cachedView = root;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyImage(R.drawable.img_blank_document);
    }

    @Override
    protected final DirType getCategory() {
        return DirType.DOC;
    }

    @Override
    public final String getComponentName() {
        return "LibDocumentComponent";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // "All" clears the filter with null, and the cast picks the setFilter overload. Each other
        // id sets a new type filter, and an unknown id keeps the current filter but still reloads.
        switch (checkedId) {
            case R.id.document_all:
                documentAdapter.setFilter((DocumentFilterAll) null);
                break;
            case R.id.document_doc:
                documentAdapter.setFilter(new DocumentFilterDoc(this));
                break;
            case R.id.document_xls:
                documentAdapter.setFilter(new DocumentFilterXls(this));
                break;
            case R.id.document_ppt:
                documentAdapter.setFilter(new DocumentFilterPpt(this));
                break;
            case R.id.document_pdf:
                documentAdapter.setFilter(new DocumentFilterPdf(this));
                break;
            default:
                break;
        }

        // For example, tapping document_pdf sets a PDF filter, stores document_pdf here, redraws
        // the list and starts a fresh load.
        filterId = checkedId;
        documentAdapter.applyFilter();
        documentAdapter.notifyDataSetChanged();
        // The loader is reset before load is called, so data is fetched again under the new
        // filter.
        loader.reset();
        loader.load();
    }

    @Override
    protected final void onRefreshFinished() {
        StatReporter.report(getCategory().getKey());
    }
}
