/*
 * Shows the details of an offline file transfer: the file info, a row naming the peer it was sent
 * to or received from, and a source row that opens the offline files help page. onCreateView binds
 * the views. onActivityCreated then reads the file from the host activity, which must be an
 * ActivityHost returning an OfflineFileItem, and fills the rows. Only the source row reacts to
 * clicks.
 */
package com.qq.qcloud.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.data.OfflineFileItem;
import com.qq.qcloud.meta.config.UserConfig.UserInfo;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.widget.ShowFilesInfoView;

/**
 * 离线文件查看 Fragment
 */
public class ViewOfflineFileFragment extends BaseViewFragment implements View.OnClickListener {

    private SettingItem sourceItem;
    private SettingItem friendItem;
    protected ActivityHost detailHost;
    private ShowFilesInfoView fileInfoView;
    /**
     * Both are set in onActivityCreated and read by onClick when the source row is tapped.
     */
    private String sourceUrl, sourceTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_view_offline_file, null, false);
        fileInfoView = (ShowFilesInfoView) view.findViewById(R.id.show_files_info);
        sourceItem = (SettingItem) view.findViewById(R.id.item_offline_source);
        sourceItem.initStyle();
        friendItem = (SettingItem) view.findViewById(R.id.item_from_friend);
        friendItem.initStyle();
        // Only the source row gets the click listener; the friend row only displays text.
        sourceItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A host that is not an ActivityHost, or whose item is not an OfflineFileItem, fails here
        // with a ClassCastException.
        detailHost = (ActivityHost) getActivity();
        OfflineFileItem file = (OfflineFileItem) detailHost.getItem();

        // Init Source
        sourceTitle = getString(R.string.qq_offline_file);
        UserInfo ui = VelneliaApplication.getInstance().getUserInfo();
        if (ui != null) {
            // The offline files' help page is passed as the url argument of WebViewActivity; it is
            // empty when no user info is loaded.
            sourceUrl = ui.getAndroidOfflineFaqUrl();
        } else {
            sourceUrl = "";
        }
        sourceItem.setSummary(sourceTitle);
        // Init friend
        String peerName = null;
        // isSend chooses the wording. A sent file shows the "send to" string and a received one
        // shows the "received from" string, both formatted with peerName.
        if (file.isSend) {
            peerName = getString(R.string.offline_send_to, file.peerName);
        } else {
            peerName = getString(R.string.offline_rec_from, file.peerName);
        }
        friendItem.setSummary(peerName);
        fileInfoView.setFileItem(file);
    }

    @Override
    public final void refresh() {
        // Only delegates to the base class; nothing is reloaded here.
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v == sourceItem) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // Passes the help page url and the offline file title that onActivityCreated set.
            WebViewActivity.setIntent(intent, sourceUrl, sourceTitle);
            startActivity(intent);
        }
    }
}
