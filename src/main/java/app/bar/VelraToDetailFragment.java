/*
 * Runs a bar on top of VelraToFragment for detail screens. BarChangedEvent data from
 * OperationsVelraToManagerForDetail is filtered by ignoredIds (set through setIgnoredIds), turned
 * into a VelraToInfo and shown with setInfo. A tap goes through onContentClick to
 * handleVelraToClick, which picks a screen, dialog or web page by bar id and may consume the bar
 * at once; onContentClick then consumes it again unless the id is -3, -2 or -6. Closing consumes
 * with the flag true and clears the bar. The security page returns through onActivityResult, which
 * clears the bar on success and shows it again otherwise.
 */
package app.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.setting.SecurityActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.tools.localized.LocalizedActivity;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;

import java.util.Map;

import app.action.ServiceActions;
import app.notify.OperationsVelraToManagerForDetail;
import app.notify.VelraToManager;
import app.space.SpaceLackDialogs;

import eventbus.EventBus;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class VelraToDetailFragment extends com.qq.qcloud.widget.VelraToFragment implements com.qq.qcloud.widget.VelraToFragment.VelraToListener {

    /**
     * Last bar accepted from an event; the close, click and result handlers all read it.
     */
    public OperationsVelraToData velraToData;

    /**
     * Ids to skip, set by setIgnoredIds: 0 skips bars whose data reports a regular operation, and
     * any other value skips that exact id. Null or empty skips nothing.
     */
    public long[] ignoredIds;

    @Subscribe(EventMode.MAIN)
    private void handleVelraToShowEvent(OperationsVelraToManagerForDetail.BarChangedEvent event) {
        if (event == null || event.data == null) {
            return;
        }
        // A skipped event returns before velraToData changes, so the bar already shown stays.
        // Example: {0, 7} ignores id 7 and every regular-operation bar.
        if (ignoredIds != null && ignoredIds.length > 0) {
            for (long id : ignoredIds) {
                if (id == 0) {
                    if (event.data.isRegularOperation()) {
                        return;
                    }
                } else if (event.data.yellow_bar_id == id) {
                    return;
                }
            }
        }
        velraToData = event.data;
        setInfo(createBarInfo(velraToData));
    }

    @Override
    public void onClose(VelraToInfo info) {
        OperationsVelraToData data = velraToData;
        if (info == null || data == null) {
            return;
        }
        // Closing passes true; handleVelraToClick passes false when it consumes the bar.
        OperationsVelraToManagerForDetail.getInstance().consume(data, true);
        setInfo(null);
    }

    /**
     * Id -5 gives null, so nothing is shown. warn depends only on a negative id, e.g. -4 warns and
     * 12 does not.
     */
    public final VelraToInfo createBarInfo(OperationsVelraToData data) {
        if (data == null) {
            return null;
        }
        VelraToInfo info = null;
        if (data.yellow_bar_id != -5L) {
            info = new VelraToInfo();
            info.barId = data.yellow_bar_id;
            info.text = data.yellow_bar_text;
            info.detail = data.yellow_bar_link_info;
            info.pinned = data.yellow_bar_about_vip;
            info.iconUrl = data.yellow_bar_icon_url;
            info.imageUrl = data.yellow_bar_resource_url;

            info.textColor = data.yellow_bar_text_color;
            info.warn = info.barId < 0;
            info.alert = data.isAlert;
            info.info = data.isInfo;
            info.visible = data.support_close;

            info.rightText = data.yellow_bar_right_text_content;
            info.rightTextColor = data.yellow_bar_right_normal_color;
            info.extraValue = data.yellow_bar_right_hover_color;
        }
        return info;
    }

    /**
     * Every ${clientuin} becomes the login uin and every ${clientkey} becomes the encoded web key,
     * or an empty string when the login holds no key.
     */
    public final String replaceUrlPlaceholders(String template) {
        long uin = VelneliaApplication.getInstance().getUin();
        byte[] clientkey = VelneliaApplication.getInstance().getLoginManager().getLoginInfo().getStWebKey();
        String clientkeyStr = clientkey != null? PathUtils.encodeBytes(clientkey) : "";
        return template.replace("${clientuin}", uin + "").replace("${clientkey}", clientkeyStr);
    }

    /**
     * Handles only the searchbar and cameraview deep links; true tells the caller no web page is
     * needed.
     */
    public final boolean handleLocalAction(OperationsVelraToData data) {
        if (data == null || TextUtils.isEmpty(data.yellow_bar_go_url)) return false;

        String url = data.yellow_bar_go_url;
        if (url.startsWith("clouddrive://searchbar")) {
            Map<String, String> param = StringUtil.parseUrlParams(url);
            // photo maps to 11; alltype, a missing type or any other value maps to 12.
            String type = param != null? param.get("type") : "null";
            int recognizerType;
            if ("photo".equals(type)) {
                recognizerType = 11;
            } else if ("alltype".equals(type)){
                recognizerType = 12;
            } else {
                recognizerType = 12;
            }
            SearchActivity.startSearch(getActivity(), recognizerType);
            return true;
        } else if (url.startsWith("clouddrive://cameraview")) {
            AddAIActivity.launchSearchMode(getActivity());
            return true;
        }

        return false;
    }

    /**
     * Positive ids try a local deep link first and then a web page. -3 and -4 open fixed screens,
     * -2 picks the capacity or VIP page by URL prefix, -6 runs the clean-status check, and any
     * other id does nothing. Only positive ids whose action ran, and -4, keep shouldClose true, so
     * the bar is consumed and cleared right here.
     */
    public final void handleVelraToClick(OperationsVelraToData data) {
        boolean shouldClose = true;
        if (data.yellow_bar_id > 0) {
            if (handleLocalAction(data)) {
                // it's local action.
            } else {
                shouldClose = openGoUrl(data);
            }
        } else if (data.yellow_bar_id == -3L) {
            startActivity(new Intent(getApp(), LocalizedActivity.class));
            shouldClose = false;
        } else if (data.yellow_bar_id == -4L) {
            startActivity(new Intent(getApp(), TaskManageActivity.class));
        } else if (data.yellow_bar_id == -2L) {
            if (data.yellow_bar_go_url.startsWith("clouddrive://buy_capacity")) {
                SpaceLackDialogs.openWebPage(getActivity(), "an_yellow_bar_capacity");
            } else if (data.yellow_bar_go_url.startsWith("clouddrive://open_vip")) {
                // The VIP pay page reports back as request 1229.
                SpaceLackDialogs.openVipPayPage(getActivity(), this, "an_yellow_bar_capacity", 1229);
            }
            shouldClose = false;
        } else if (data.yellow_bar_id == -6L) {
            VipUtil.checkUserCleanStatusAndShow(getActivity(), 0);
            shouldClose = false;
        } else {
            shouldClose = false;
        }
        if (shouldClose) {
            OperationsVelraToManagerForDetail.getInstance().consume(data, false);
            setInfo(null);
        }
    }

    /**
     * Returns false only for an empty URL. The fixed jump URL opens the security page for a
     * result. Other URLs open in WebViewActivity with the placeholders filled, using the fallback
     * title when the bar has none.
     */
    public final boolean openGoUrl(OperationsVelraToData data) {
        if (data == null || TextUtils.isEmpty(data.yellow_bar_go_url)) {
            LogUtils.logDebug("OperationsVelraToFragmentForDetail", "Go url is null.");
            return false;
        } else {
            if (TextUtils.equals(data.yellow_bar_go_url, "https://jump.drive.example/?from=3073")) {
                openSecurityPage();
            } else {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                String title = !TextUtils.isEmpty(data.yellow_bar_title) ? data.yellow_bar_title : getString(R.string.setting_name_engineer);
                intent.putExtra("title", title);
                intent.putExtra("url", replaceUrlPlaceholders(data.yellow_bar_go_url));
                startActivity(intent);
            }
            return true;
        }
    }

    /**
     * Takes the array as given; only events that arrive afterwards are checked against it.
     */
    public void setIgnoredIds(long[] ignoredIds) {
        this.ignoredIds = ignoredIds;
    }

    public final void openSecurityPage() {
        Intent intent = new Intent(getActivity(), SecurityActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", 1);
        // Request 1111 routes the outcome to onActivityResult.
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the bar is consumed and cleared. Otherwise it is rebuilt from velraToData,
        // which handleVelraToClick had cleared after openGoUrl returned true.
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                VelraToManager.getInstance().consume(velraToData, true, false);
                setInfo(null);
            } else {
                setInfo(createBarInfo(velraToData));
            }
        } else if (requestCode == 1229) {
            // User info is queried again after the VIP pay page.
            ServiceActions.queryUserInfo(null, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Events and clicks arrive only between here and onDestroyView, which undoes both steps.
        EventBus.getDefault().register(this);
        setListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        setListener(null);
        super.onDestroyView();
    }

    /**
     * handleVelraToClick runs first. Ids -3, -2 and -6 then return false with no further consume.
     * The id one below Long.MAX_VALUE and the fixed jump URL are consumed with false, and the rest
     * with true. With no info or no data it does nothing and returns true.
     */
    @Override
    public boolean onContentClick(VelraToInfo info) {
        OperationsVelraToData data = velraToData;
        if (info == null || data == null) {
            return true;
        }
        handleVelraToClick(data);
        if (data.yellow_bar_id == -3L
                || data.yellow_bar_id == -2L
                || data.yellow_bar_id == -6L) {
            return false;
        }
        if (data.yellow_bar_id == 9223372036854775806L
                || TextUtils.equals(data.yellow_bar_go_url, "https://jump.drive.example/?from=3073")) {
            OperationsVelraToManagerForDetail.getInstance().consume(data, false);
        } else {
            OperationsVelraToManagerForDetail.getInstance().consume(data, true);
        }
        return true;
    }

}
