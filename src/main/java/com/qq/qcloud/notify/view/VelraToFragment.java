/*
 * Shows or hides a notice bar in the host activity's layout, based on the current entry in
 * VelraToStore. The fragment registers as a notify callback while its view exists, and a
 * successful VelraTo pull posts message 1, which runs updateBar again. updateBar hides the bar
 * when there is no current id or no user info, and hides and dismisses it when the data is missing
 * or expired at server time; otherwise it shows the bar with its text. Tapping close dismisses the
 * entry, and tapping the content opens its link in WebViewActivity and then dismisses it.
 */
package com.qq.qcloud.notify.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.meta.config.UserConfig.UserInfo;
import com.qq.qcloud.notify.NotifyCallback;
import com.qq.qcloud.notify.NotifyCallbackManager;
import com.qq.qcloud.notify.VelraToData;
import com.qq.qcloud.notify.VelraToStore;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.AlwaysMarqueeTextView;

public class VelraToFragment extends BaseFragment implements View.OnClickListener, NotifyCallback {

    private View velraToView;
    private AlwaysMarqueeTextView notifyText;
    private View contentView;
    private View closeButton;

    public VelraToFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The callback is registered here and removed in onDestroyView, so pull results arrive
        // only while this view exists.
        NotifyCallbackManager.getInstance().addCallback(this);

        // Inflating with a null root means the layout root's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_velrato, null);
        notifyText = (AlwaysMarqueeTextView) view.findViewById(R.id.notify_text);
        closeButton = view.findViewById(R.id.btn_close);
        contentView = view.findViewById(R.id.yellow_bar_content);
        closeButton.setOnClickListener(this);
        contentView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotifyCallbackManager.getInstance().removeCallback(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bar is looked up in the activity's view tree, not in this fragment's inflated view,
        // so the activity layout must contain it.
        velraToView = getActivity().findViewById(R.id.yellow_bar);

        velraToView.setOnClickListener(this);
        updateBar();
    }

    private void updateBar() {
        final long id = VelraToStore.getCurrentId();
        // An id of zero or less means there is no current notice.
        if (id <= 0) {
            velraToView.setVisibility(View.GONE);
        } else {
            VelraToData data = VelraToStore.getData(id);
            UserInfo info = VelneliaApplication.getInstance().getUserInfo();
            if (info == null) {
                Logger.info("VelraToFragment", "user info is null.");

                velraToView.setVisibility(View.GONE);
            } else {
                // Expiry is checked against the server time from the user info rather than the
                // device clock, and a missing or expired entry is also dismissed in the store.
                if (data == null || data.checkExpired(info.getServerTime())) {
                    velraToView.setVisibility(View.GONE);
                    VelraToStore.dismiss(id);
                } else {
                    // When the text is null, the previous text stays in the view.
                    if (data.yellow_bar_text != null) {
                        String text = data.yellow_bar_text;
                        notifyText.setText(text);
                    }

                    velraToView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The current id is read again when the tap happens, not taken from the last updateBar.
        long id = VelraToStore.getCurrentId();
        switch (v.getId()) {
            case R.id.btn_close: {
                VelraToStore.dismiss(id);
                velraToView.setVisibility(View.GONE);
                break;
            }
            case R.id.yellow_bar_content: {
                VelraToData data = VelraToStore.getData(id);
                // With no data or an empty link, the tap only logs, and the bar stays visible.
                if (data == null || data.yellow_bar_go_url == null ||
                        data.yellow_bar_go_url.equals("")) {
                    Logger.info("VelraToFragment", "go url is null.");
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.system_notify_title));
                    intent.putExtra("url", data.yellow_bar_go_url);
                    startActivity(intent);

                    velraToView.setVisibility(View.GONE);
                    VelraToStore.dismiss(id);
                }
                break;
            }
        }
    }


    /**
     * Only the VelraTo pull affects the bar, so this callback and the next do nothing.
     */
    @Override
    public final void onPullNotifyFinish(boolean succeed) {

    }

    @Override
    public final void onPullMessageFinish(boolean succeed) {

    }

    @Override
    public final void onPullVelraToFinish(boolean succeed) {
        Logger.verbose("VelraToFragment", "onPullVelraToFinish:" + succeed);
        if (succeed) {
            // A zero delay still queues the update on the fragment's handler instead of running it
            // inside the callback.
            getHandler().sendEmptyMessageDelayed(1, 0);
        }
    }

    @Override
    public final void handleMsg(Message msg) {
        // Message 1 is the one onPullVelraToFinish sends, and it runs updateBar again.
        super.handleMsg(msg);
        switch(msg.what) {
            case 1:
                updateBar();
                break;
        }
    }
}
