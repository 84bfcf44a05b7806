/*
 * Fills a share-options summary panel inside a given container: the share name, access rule,
 * password, expiry and access limit, each shown or hidden according to its option. The constructor
 * looks up all views once and wires the edit button to open ShareOptionActivity. Callers set
 * visibility and the share name, then call bindOptions with the options map.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.ActivityHelper;
import shareaccess.DefaultShareRule;
import shareaccess.ShareAccessOption;
import share.option.AccessLimitOption;
import share.option.ExpireOption;
import share.option.PasswordOption;
import share.option.ShareOption;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ShareOptionsView {
    private TextView nameText;
    private TextView accessText;

    private TextView editButton;

    private ViewGroup passwordContainer;
    private TextView passwordText;

    private ViewGroup expireContainer;
    private TextView expireText;

    private ViewGroup limitContainer;
    private TextView limitText;

    private LinearLayout nameContainer;
    private LinearLayout moreContainer;

    private String shareName;


    /**
     * Every id must exist in the container, or the casts and the edit button listener fail on
     * null.
     */
    public ShareOptionsView(@NonNull Activity activityHost, @NonNull View container) {
        nameText = (TextView) container.findViewById(R.id.share_view_option_name);
        accessText = (TextView) container.findViewById(R.id.share_view_option_access);

        editButton = (TextView) container.findViewById(R.id.share_option_more_edit);

        passwordContainer = (ViewGroup) container.findViewById(R.id.share_view_option_password_container);
        passwordText = (TextView) container.findViewById(R.id.share_view_option_password);

        expireContainer = (ViewGroup) container.findViewById(R.id.share_view_option_expire_container);
        expireText = (TextView) container.findViewById(R.id.share_view_option_expire);

        limitContainer = (ViewGroup) container.findViewById(R.id.share_view_option_limit_container);
        limitText = (TextView) container.findViewById(R.id.share_view_option_limit);

        nameContainer = (LinearLayout) container.findViewById(R.id.ll_container_share_name);
        moreContainer = (LinearLayout) container.findViewById(R.id.ll_container_more_operation);

        editButton.setOnClickListener(new EditOptionClickListener(activityHost));
    }

    public void setMoreVisible(boolean isMoreVisible) {
        if (isMoreVisible) {
            moreContainer.setVisibility(View.VISIBLE);
        } else {
            moreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stored only; it reaches the screen at the next bindOptions call, so call this first.
     */
    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setNameVisible(boolean isNameVisible) {
        if (isNameVisible) {
            nameContainer.setVisibility(View.VISIBLE);
        } else {
            nameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The map must hold all four keys, each with the cast type; a missing key gives null and the
     * isEnable call throws. A disabled access option leaves the access text as it was, while the
     * other three rows are hidden when disabled.
     */
    public void bindOptions(Map<String, ShareOption> options) {

        nameText.setText(shareName);

        ShareAccessOption accessOption = (ShareAccessOption) options.get("ShareAccessOption");
        PasswordOption passwordOption = (PasswordOption) options.get("PasswordOption");
        ExpireOption expireOption = (ExpireOption) options.get("ExpireOption");
        AccessLimitOption limitOption = (AccessLimitOption) options.get("AccessLimitOption");

        if (accessOption.isEnable()) {
            accessText.setText(accessOption.getDisplayValue());
        }

        if (passwordOption.isEnable()) {
            passwordContainer.setVisibility(View.VISIBLE);
            passwordText.setText(passwordOption.getPassword());

        } else {
            passwordContainer.setVisibility(View.GONE);
        }

        if (expireOption.isEnable()) {
            expireContainer.setVisibility(View.VISIBLE);
            expireText.setText(expireOption.getFormattedDate());
        } else {
            expireContainer.setVisibility(View.GONE);
        }

        if (limitOption.isEnable()) {
            limitContainer.setVisibility(View.VISIBLE);
            limitText.setText(String.valueOf(limitOption.getLimit()));
        } else {
            limitContainer.setVisibility(View.GONE);
        }


        // The button reads "more options" only when nothing is customized, meaning password,
        // expiry and limit are all disabled and the access rule is a DefaultShareRule; otherwise
        // it reads "edit options".
        if (!passwordOption.isEnable() && !expireOption.isEnable() && !limitOption.isEnable() && (accessOption.getValue() instanceof DefaultShareRule)) {
            editButton.setText(R.string.share_option_more_options);
        } else {
            editButton.setText(R.string.share_option_edit_options);
        }

    }

    class EditOptionClickListener implements View.OnClickListener {

        /**
         * A weak reference so the listener does not keep a finished activity alive; the click does
         * nothing once the activity is gone.
         */
        private WeakReference<Activity> activityRef;

        public EditOptionClickListener(@NonNull Activity activityHost) {
            activityRef = new WeakReference<>(activityHost);
        }

        @Override
        public void onClick(View view) {
            if (ActivityHelper.isActivityAlive(activityRef)) {
                Activity host = activityRef.get();
                ShareOptionActivity.start(host);
            }
        }
    }
}
