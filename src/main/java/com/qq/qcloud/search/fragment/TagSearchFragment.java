/*
 * Shows files matched by one tag name as a paged list fed by SearchService callbacks. onCreate
 * reads the tag from the arguments and registers this fragment as that tag's callback. showFooter
 * asks for the next page by raising pageIndex, and onSuccess merges tag and city matches into
 * groups and posts 11001 so handleMsg redraws the adapter. Non-VIP users get a pay footer instead
 * of a loading footer; after they tap it, onResume queries user info and onSuccess posts 3008 once
 * the user is VIP.
 */
package com.qq.qcloud.search.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.search.view.FooterLoadingLayout;
import com.qq.qcloud.service.PackMap;

import app.action.ServiceActions;
import app.action.WeakResultCallback;
import event.EventDispatcher;
import app.list.model.ItemGroup;
import search2.SearchCallback;
import search2.SearchService;
import app.ui.singlelist.SearchDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class TagSearchFragment extends SearchDetailFragment implements SearchCallback<VelneliaClient.SearchMsgRsp> {
    public String tagName;
    public boolean showVipFooter;
    public TextView footerButton;

    public boolean vipClicked = false;

    /**
     * The loading footer is replaced with a new hidden one. For non-VIP users loadingView is the
     * pay footer, and it is swapped out too, as they are VIP now.
     */
    @Override public void onReloadRequested() {
        if (loadingView != null) {
            showVipFooter = true;
            listView.getRefreshableView().removeFooterView(loadingView);
            loadingView = new FooterLoadingLayout(getActivity());
            listView.getRefreshableView().addFooterView(loadingView);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater) {
        // For VIP users the footer is a loading indicator that stays hidden until a page loads.
        // Other users get a footer that is always visible, with a button that opens the pay page
        // and sets vipClicked.
        showVipFooter = VelneliaApplication.getInstance().isVip();
        if (showVipFooter) {
            loadingView = new FooterLoadingLayout(getActivity());
            listView.getRefreshableView().addFooterView(loadingView);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView = inflater.inflate(R.layout.fragment_search_tag_footer, null, false);
            footerButton = (TextView) loadingView.findViewById(R.id.footer_btn);
            footerButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    VipPayWebViewActivity.openUrl(getActivity(), "an_wytag_detail");
                    vipClicked = true;
                }
            });

            TextView footerText = (TextView) loadingView.findViewById(R.id.footer_text);
            footerText.setSingleLine(false);

            listView.getRefreshableView().addFooterView(loadingView);
            loadingView.setVisibility(View.VISIBLE);
        }
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Asks for the next page only when more data exists and no load is running. pageIndex is
     * raised before the call, and onError lowers it again when loadingMore is set, so a failed
     * page is retried with the same index.
     */
    @Override
    public void showFooter() {
        if (hasMore && !loadingMore) {
            SearchService.getInstance().searchByTag(tagName, ++pageIndex, 1, this);
            super.showFooter();
        }
    }

    /**
     * loadingMore is cleared in every case, but the footer is hidden only when it is the loading
     * footer, so the pay footer stays visible.
     */
    @Override
    public void hideFooter() {
        loadingMore = false;
        if (showVipFooter) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void initTagSearch() {
        Bundle arguments = getArguments();
        tagName = arguments.getString("detail_tag_name");
        SearchService ss = SearchService.getInstance();
        ss.registerTagCallback(tagName, this);
        // The first dispatched LoadEvent has loadMore false; handleMsg dispatches one with true
        // after every message it handles.
        EventDispatcher.getInstance().dispatch(new LoadEvent(false));
    }

    public final void addItemsToResult(List<CommonItem> items) {
        synchronized (groups) {
            for (CommonItem item : items) {
                addItem(item, true);
            }
        }
    }

    @Override
    public void onSuccess(VelneliaClient.SearchMsgRsp rsp) {
        // This check runs before the null check, so a pay-footer tap followed by a VIP upgrade
        // posts 3008 even for a null response.
        if (vipClicked && VelneliaApplication.getInstance().isVip()) {
            handler2.obtainMessage(3008).sendToTarget();
        }

        if (null == rsp) {
            return;
        }
        // A first search replaces the items, while a load-more appends to them.
        if (!loadingMore) {
            clearItems(); // reset load data
        }
        handler2.sendEmptyMessage(3004);
        handler2.sendEmptyMessage(3000);
        rsp.dir_items.getList();
        rsp.file_items_by_name.getList();
        List<VelneliaClient.FileItem> items_tag = rsp.file_items_by_tag.getList();
        List<VelneliaClient.FileItem> items_city = rsp.file_items_by_city.getList();
        rsp.file_items_by_nearby.getList();
        // Only tag and city matches are counted and shown; the other lists are read and discarded.
        // A page under 30 items is taken as the last: 12 tag plus 10 city items give 22, so
        // hasMore becomes false and the 22 are still added. A count of 0 returns before adding
        // anything or posting 11001.
        int count = items_tag.size() + items_city.size();
        if (count == 0) { // no more data
            hasMore = false;
            Log.d("GridDetailFragment", "size = 0, hasMore = false");
            return;
        } else if (count < 30) {
            hasMore = false;
        }
        List<CommonItem> fileTags = SearchService.toCommonItems(items_tag);
        List<CommonItem> fileCities = SearchService.toCommonItems(items_city);
        Log.d("GridDetailFragment", "Items by tag:" + fileTags.size() + " Items by city:" + fileCities.size());
        addItemsToResult(fileTags);
        addItemsToResult(fileCities);
        // Items from all groups are gathered after the merge and passed to updateSelectedIds
        // before the redraw message is sent.
        List<CommonItem> allItems = new ArrayList<CommonItem>();
        for (ItemGroup g : groups) {
            allItems.addAll(g.items);
        }
        SearchService.getInstance().updateSelectedIds(allItems);
        handler2.sendEmptyMessage(11001);
    }

    public static class LoadEvent {

        public boolean loadMore;

        public LoadEvent(boolean loadMore) {
            this.loadMore = loadMore;
        }
    }

    @Override public void onNoteGroupResult() {
        super.onNoteGroupResult();
        SearchService ss = SearchService.getInstance();
        ss.registerTagCallback(tagName, this);
    }

    /**
     * A failed load-more rolls back the page index raised in showFooter, then the error text is
     * posted with 3001, followed by 3004.
     */
    @Override
    public void onError(int code, String msg) {
        Log.d("GridDetailFragment", "onFail: " + code + " msg: " + msg);
        if (loadingMore) {
            pageIndex--;
        }
        handler2.obtainMessage(3001, msg).sendToTarget();
        handler2.sendEmptyMessage(3004);
    }

    @Override public void handleMsg(Message msg) {
        switch (msg.what) {
            case 11001: {
                // The adapter gets a new list copied from groups, so later changes to groups do
                // not alter its sections until the next 11001.
                adapter.setSections(new ArrayList<ItemGroup>(groups));
                adapter.notifyDataSetChanged();
                break;
            }

            default:
                super.handleMsg(msg);
                break;
        }
        EventDispatcher.getInstance().dispatch(new LoadEvent(true));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTagSearch();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
        // the pay page was opened from the footer, so refresh the user info
        if (vipClicked) {
            ServiceActions.queryUserInfo(new TagSearchCallback(this), false);
        }
    }

    /**
     * Posts 3007 to the fragment's handler only when the user info query returns code 0; any other
     * code does nothing.
     */
    public static class TagSearchCallback extends WeakResultCallback<TagSearchFragment> {
        public TagSearchCallback(TagSearchFragment ref) {
            super(ref);
        }

        @Override public void onReceiveResult(TagSearchFragment ref, int resultCode, PackMap data) {
            if (resultCode == 0) {
                Handler handler = ref.getHandler();
                Message msg = handler.obtainMessage(3007);
                msg.sendToTarget();
            }
        }
    }

}
