/*
 * Shows the outcome of the last scan and the account's space usage, and routes taps to the
 * detailed clean-up screens. On every resume it reads CleanItemStore, turns the stored lists into
 * counts and sizes and writes the count labels; it also sets the VIP button text and asks for
 * fresh user info. That request answers through ScanResultReceiver, which posts a message to the
 * fragment's handler. handleMsg caches the used and total space in preferences and redraws the
 * space bar, which onCreateView first draws from those cached values.
 */
package app.cleanup.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.cleanup.cleanVelnelia.CleanResultActivity;
import com.qq.qcloud.cleanup.cleanVelnelia.CleanSimilarActivity;
import com.qq.qcloud.cleanup.cleanVelnelia.ScanCleanFilesActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.SizeFormatter;

import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.space.SpaceLackDialogs;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** 扫描数据展示页面 */
public class ScanResultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held weakly through WeakResultCallback. Only result code 0 leads to a UI update, and the
     * message carries no data because handleMsg rereads the user info from the application.
     */
    public static class ScanResultReceiver extends WeakResultCallback<ScanResultFragment> {
        public ScanResultReceiver(ScanResultFragment t) {
            super(t);
        }

        @Override
        public void onReceiveResult(ScanResultFragment t, int resultCode, PackMap data) {
            if (resultCode == 0) {
                Message msg = Message.obtain();
                msg.what = MSG_USER_INFO_CALLBACK;
                msg.obj = null;
                t.getHandler().sendMessage(msg);
            }
        }

    }

    /**
     * Handler message id; the two request codes below tell onActivityResult which launched screen
     * has returned.
     */
    private static final int MSG_USER_INFO_CALLBACK = 1;
    private static final int REQ_CLEAN_SIMILAR = 1001;
    private static final int REQ_OPEN_VIP = 1220;

    public ProgressBar spaceProgress;
    public TextView spaceInfoText;
    public TextView vipButton;
    public TextView duplicateInfo;
    public TextView bigFileInfo;
    public TextView emptyItemInfo;
    public TextView duplicateNum;
    public TextView bigFileNum;
    public TextView emptyItemNum;
    public TextView similarFileNum;
    public View similarDot;

    /**
     * Filled by loadCleanData on each resume; the counts feed updateCountTexts.
     */
    public int emptyFileCount;
    public int bigFileCount;
    public long bigFileSize;
    public int duplicateCount;
    public long duplicateSize;
    public int similarCount;

    public WeakResultCallback receiver = new ScanResultReceiver(this);

    /**
     * True while a VIP purchase page launched here has not returned OK, so repeated taps do not
     * open it again. It is reset in onCreateView and on an OK result.
     */
    public boolean pendingVip;

    // 防止 onClick 重入
    public boolean clickLocked = false;

    /**
     * 从缓存中加入清理数据
     */
    public final void loadCleanData() {
        CleanItemStore cleanItemStore = CleanItemStore.getInstance();
        List<CommonItem>
         emptyList = cleanItemStore.getSearchableItems();

        List<CommonItem> bigList = cleanItemStore.getItems();
        Map<String, List<CommonItem>> duplicates = cleanItemStore.getGroupsByName();

        // Empty items come from the store's searchable slot and big files from its item slot,
        // where ScanManager puts them.
        if (CollectionUtils.isNotEmpty(emptyList)) {
            emptyFileCount = emptyList.size();
        } else {
            emptyFileCount = 0;
        }

        if (CollectionUtils.isNotEmpty(bigList)) {
            bigFileCount = bigList.size();
            bigFileSize = 0;
            // bigFileSize is the plain byte sum over all big files.
            for (CommonItem item : bigList) {
                bigFileSize += item.getSize();
            }
        } else {
            bigFileCount = 0;
            bigFileSize = 0;
        }

        if (duplicates != null) {
            duplicateCount = 0;
            duplicateSize = 0;
            Set<Map.Entry<String, List<CommonItem>>> entrySet = duplicates.entrySet();
            for (Map.Entry<String, List<CommonItem>> entry : entrySet) {
                List<CommonItem> subList = entry.getValue();
                // A group with one entry has no copy to remove. For a group of n entries, one is
                // treated as kept: the count grows by n - 1 and the size by the sizes of the first
                // n - 1 entries. Example: a group with sizes 10, 20 and 30 adds 2 to the count and
                // 30 to the size, leaving the last entry uncounted.
                if (subList != null && subList.size() > 1) {
                    for (int i = 0; i < subList.size() - 1; i++) {
                        CommonItem item = subList.get(i);
                        duplicateSize += item.getSize();
                    }
                    duplicateCount += subList.size() - 1;
                }
            }
        } else {
            duplicateCount = 0;
            duplicateSize = 0;
        }

        // similarCount is taken from the store's getMode value and shown as is by
        // updateSimilarView.
        similarCount = cleanItemStore.getMode();
    }

    /**
     * 用清理数据设置各item数量信息<br>
     * 重复<br>
     * 大文件<br>
     * 无内容文件
     */
    public final void updateCountTexts() {
        // Only the number labels and the duplicate description are set here; the big-file and
        // empty-item info views keep their layout text.
        duplicateNum.setText(getString(R.string.file_num, duplicateCount));

        duplicateInfo.setText(getString(R.string.clean_duplicate_files_desc));
        duplicateInfo.setVisibility(View.VISIBLE);


        bigFileNum.setText(getString(R.string.file_num, bigFileCount));

        emptyItemNum.setText(getString(R.string.file_num, emptyFileCount));
    }

    /**
     * 更新相似组数量
     */
    public final void updateSimilarView() {
        similarFileNum.setText(String.valueOf(similarCount));
        // The red dot is hidden each time this runs.
        similarDot.setVisibility(View.GONE);
    }

    /**
     * 根据vip状态，配置文字
     */
    public void updateVipButton() {
        // The text comes from the cached VIP flag. The user-info query below refreshes the space
        // bar through receiver and handleMsg, not this button.
        boolean isVip = VelneliaApplication.getInstance().isVip();
        vipButton.setText(isVip ? R.string.expansion : R.string.open_vip);
        // 获取最新的用户信息
        ServiceActions.queryUserInfo(receiver, false);
    }

    public final void updateSpaceBar(long used, long total) {
        // The used size is formatted in full and the total in short form, joined as "used/total".
        String usedText = SizeFormatter.formatBytes(used);
        String totalText = SizeFormatter.formatBytesShort(total);
        spaceInfoText.setText(getString(R.string.already_use_space, usedText + "/" + totalText));

        UserConfig.UserInfo userInfo = getApp().getUserInfo();
        // The bar and text turn to warning colours when free space (total - used) is at most 1 GiB
        // for a VIP, or 100 MiB otherwise. With no user info, the colours are left as they were.
        if (userInfo != null) {
            if (userInfo.isVip()) {
                if (total - used <= 1024 * 1024 * 1024) {
                    spaceProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_warning));
                    spaceInfoText.setTextColor(getResources().getColor(R.color.warning_red));
                } else {
                    spaceProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_normal));
                    spaceInfoText.setTextColor(getResources().getColor(R.color.task_bt_text_color));
                }
            } else {
                if (total - used <= 100 * 1024 * 1024) {
                    spaceProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_warning));
                    spaceInfoText.setTextColor(getResources().getColor(R.color.warning_red));
                } else {
                    spaceProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_normal));
                    spaceInfoText.setTextColor(getResources().getColor(R.color.task_bt_text_color));
                }
            }
        }

        // A percentage by integer division; a total of 0 or less, as with the -1 default from
        // onCreateView, gives 0. A non-zero use that rounds down to 0 is shown as 2 so the bar is
        // not empty: 50 MiB used of 10 GiB is 0 percent, shown as 2.
        int progress = total > 0 ? (int) (used * 100 / total) : 0;
        if (progress == 0 && used > 0) {
            progress = 2;
        }
        spaceProgress.setProgress(progress);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_USER_INFO_CALLBACK:
                UserConfig.UserInfo userInfo = getApp().getUserInfo();
                if (userInfo != null) {
                    long usedSpace = userInfo.getUsedSpace();
                    long totalSpace = userInfo.getTotalSpace();
                    // The values are cached before the active check, so onCreateView can start
                    // from them even if this fragment has already left the screen.
                    PreferenceUtil.setLongByKey("tools_used_space", true, usedSpace);
                    PreferenceUtil.setLongByKey("tools_total_space", true, totalSpace);
                    if (isActive()) {
                        updateSpaceBar(usedSpace, totalSpace);
                    } else {
                        // A detached or removing fragment skips the redraw; the cached values have
                        // already been saved.
                        return;
                    }


                } else {
                    LogUtils.logInfo("ScanResultFragment", "User info is null.");
                }
                break;
            default:
                super.handleMsg(msg);
        }
    }

    public boolean isActive() {
        return (isAdded() && !isDetached() && !isRemoving());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, including request codes the superclass
        // would handle.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_OPEN_VIP:
                // Lets the purchase page be opened again, then rereads the VIP state and space.
                pendingVip = false;
                updateVipButton();
                break;

            case REQ_CLEAN_SIMILAR: //扫描界面返回有变化要及时刷新数据
                FragmentActivity topActivity = getActivity();
                if (topActivity instanceof ScanCleanFilesActivity) {
                    final ScanCleanFilesActivity activity = (ScanCleanFilesActivity) topActivity;
                    // An OK result from the similar-files screen sends the host back to its
                    // scanning fragment, provided the host is a ScanCleanFilesActivity that is not
                    // finishing.
                    if (!activity.isFinishing()) {
                        activity.showScanningFragment();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while a tap is being handled are dropped. The lock is cleared at the
        // end, including after the early break in the VIP branch.
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        switch (v.getId()) {
            case R.id.buy_more_velnelia_space_btn:
                ReportDispatcher.reportById(46004);
                // A VIP is sent to the buy link in a web view. Anyone else gets the VIP payment
                // page, opened for result so that REQ_OPEN_VIP can refresh the button.
                if (VelneliaApplication.getInstance().isVip()) {
                    String url = SpaceLackDialogs.getBuyLink();
                    Intent i = new Intent(getContext(), WebViewActivity.class);
                    i.putExtra("url", url);
                    getActivity().startActivity(i);
                } else {
                    if (pendingVip) {
                        break;
                    }
                    ReportDispatcher.reportById(42017);
                    VipPayWebViewActivity.launchFromFragment(getActivity(), this, "an_wyshezhi",
                            REQ_OPEN_VIP);
                    pendingVip = true;
                }
                break;
            case R.id.tab_duplicate_file:
                ReportDispatcher.reportById(46001);
                // The int passed to CleanResultActivity selects the list: 2 for duplicates, 0 for
                // big files and 1 for empty items.
                CleanResultActivity.start(getActivity(), 2);
                break;
            case R.id.tab_big_file:
                ReportDispatcher.reportById(46002);
                CleanResultActivity.start(getActivity(), 0);
                break;
            case R.id.tab_empty_item:
                ReportDispatcher.reportById(46003);
                CleanResultActivity.start(getActivity(), 1);
                break;
            case R.id.tab_similar_item:
                ReportDispatcher.reportById(46017);
                // The tap clears the red dot both on screen and in preferences before the
                // similar-files screen opens for result.
                if (similarDot.getVisibility() == View.VISIBLE) {
                    similarDot.setVisibility(View.GONE);
                    PreferenceUtil.clearSimilarityRedDot();
                }
                CleanSimilarActivity.launchForResult(getActivity(), this, REQ_CLEAN_SIMILAR);
                break;
            default:
                break;
        }

        clickLocked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_velnelia_result, container, false);
        view.findViewById(R.id.tab_duplicate_file).setOnClickListener(this);
        view.findViewById(R.id.tab_big_file).setOnClickListener(this);
        view.findViewById(R.id.tab_empty_item).setOnClickListener(this);
        view.findViewById(R.id.tab_similar_item).setOnClickListener(this);

        //开通vip
        vipButton = (TextView) view.findViewById(R.id.buy_more_velnelia_space_btn);
        vipButton.setOnClickListener(this);
        duplicateInfo = (TextView) view.findViewById(R.id.duplicate_file_info);
        bigFileInfo = (TextView) view.findViewById(R.id.big_file_info);
        emptyItemInfo = (TextView) view.findViewById(R.id.empty_item_info);

        duplicateNum = (TextView) view.findViewById(R.id.duplicate_file_num);
        bigFileNum = (TextView) view.findViewById(R.id.big_file_num);
        emptyItemNum = (TextView) view.findViewById(R.id.empty_item_num);

        similarFileNum = (TextView) view.findViewById(R.id.similar_file_num);
        similarDot = view.findViewById(R.id.clean_similarity_red_dot);

        spaceInfoText = (TextView) view.findViewById(R.id.velnelia_space_info_text);
        spaceProgress = (ProgressBar) view.findViewById(R.id.space_progress_bar);

        // Draws the space bar from the last cached values before any fresh query returns. When
        // nothing has been cached, -1 is read for both values and the bar is empty.
        long totalSpace = PreferenceUtil.getLongByKey("tools_total_space", true, -1);
        long usedSpace = PreferenceUtil.getLongByKey("tools_used_space", true, -1);
        updateSpaceBar(usedSpace, totalSpace);

        // A new view starts with no purchase pending.
        pendingVip = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are reread from CleanItemStore whenever this screen comes back to the front.
        // loadCleanData must run before updateCountTexts and updateSimilarView, which read the
        // fields it sets.
        loadCleanData();
        updateCountTexts();
        updateVipButton();
        updateSimilarView();
    }


}
