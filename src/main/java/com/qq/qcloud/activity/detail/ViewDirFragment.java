/*
 * Shows a folder's name, icon and file/folder counts, plus a source row that opens a web page for
 * offline folders. onCreateView reads the item from the arguments, onActivityCreated loads a note
 * title and url through BasicMetaQuery, and onStart's updateViews fills the views. For offline
 * folders, updateViews overwrites that title and url with a fixed string and the user's FAQ url.
 * Tapping the icon returns the folder id as RESULT_OK and finishes; tapping the source row opens
 * WebViewActivity with offlineTitle and offlineUrl.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.SettingItem;
import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;

public class ViewDirFragment extends BaseDetailFragment implements View.OnClickListener {

    public TextView fileNameText;
    public ImageView iconImage;
    public TextView dirInfoText;
    public SettingItem sourceItem;

    public String offlineTitle;// qq离线标题
    public String offlineUrl;// qq离线url

    public static ViewDirFragment newInstance(CommonItem item, boolean isTaskManage) {
        ViewDirFragment fragment = new ViewDirFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("meta.item", item);
        bundle.putBoolean("from_task_manage", isTaskManage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the string by which counts are zero. For example, 0 dirs and 5 files gives the
     * files-only text with 5, 2 dirs and 3 files gives the combined text, and 0 and 0 gives an
     * empty string.
     */
    public final String getDirCountText() {
        if (getItem().dirCount == 0 && getItem().fileCount == 0) {
            return "";
        } else if (getItem().dirCount == 0) {
            return getString(R.string.view_dir_count_only_file, getItem().fileCount);
        } else if (getItem().fileCount == 0) {
            return getString(R.string.view_dir_count_only_folder, getItem().dirCount);
        } else {
            return getString(R.string.view_dir_count, getItem().dirCount, getItem().fileCount);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mItem = getArguments().getParcelable("meta.item");
        if (mItem == null) {
            LogUtils.logError("ViewDirFragment", " dir item is null");
            showBubbleFail(R.string.file_not_exist);
            getActivity().finish();
        }
        View view = inflater.inflate(R.layout.fragment_view_dir, container, false);

        // The light blue background is only applied when the fragment was opened with
        // from_task_manage.
        View view2 = view.findViewById(R.id.fragment_background);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("from_task_manage")) {
                view2.setBackgroundResource(R.drawable.activity_bg_blue_light_bottom);
            }
        }
        fileNameText = (TextView) view.findViewById(R.id.file_name);
        iconImage = (ImageView) view.findViewById(R.id.file_icon);
        dirInfoText = (TextView) view.findViewById(R.id.dir_info);
        sourceItem = (SettingItem) view.findViewById(R.id.item_source);
        sourceItem.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills offlineTitle and offlineUrl from the folder's stored note. updateViews replaces
        // both for offline folders, and hides the row that uses them for all others.
        NotePathBuilder helper = BasicMetaQuery.findRecordById(getItem().id);
        offlineTitle = helper.getNote().getTitle();
        offlineUrl = helper.getNote().getNote();
    }

    /**
     * Narrows mItem to DirItem, so this fragment expects the item passed to newInstance to be a
     * folder.
     */
    @Override
    public DirItem getItem() {
        return (DirItem) mItem;
    }

    public final boolean isOfflineDir() {
        return getItem().dirOffline;
    }

    /**
     * Runs on every onStart. Offline folders show the fixed offline title, with an empty url when
     * no user info is loaded. Other folders hide the source row, so it cannot be tapped.
     */
    public final void updateViews() {
        DirItem dirItem = (DirItem) mItem;
        fileNameText.setText(dirItem.getName());
        UIHelper2.setImageResourceSafely(iconImage, dirItem.iconResId());
        dirInfoText.setText(getDirCountText());
        if (isOfflineDir()) {
            offlineTitle = getString(R.string.qq_offline_file);
            UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
            if (userInfo != null) {
                offlineUrl = userInfo.getAndroidOfflineFaqUrl();
            } else {
                offlineUrl = "";
            }
            sourceItem.setContent(offlineTitle);
        } else {
            sourceItem.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateViews();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // The icon tap hands the folder id back to the calling activity and closes with a left
        // push animation. overridePendingTransition is called after finish so that the animation
        // applies to this exit.
        if (view == iconImage) {
            Intent ret = new Intent();
            ret.putExtra("meta.id", getItem().id);
            getActivity().setResult(Activity.RESULT_OK, ret);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
        } else if (view == sourceItem) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            WebViewActivity.putUrlAndTitle(intent, offlineUrl, offlineTitle);
            startActivity(intent);
        }
    }
}
