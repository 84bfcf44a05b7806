/*
 * Adds a share-password row to the share channel view and keeps the current password for the links
 * it creates. Tapping the row opens ShareEncryptActivity with the current password, and the new
 * value comes back as a PasswordChangedEvent on the event bus. The dialog registers for events at
 * the end of bindViews and unregisters in onStop, so events reach it only in between.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.share.ShareEncryptActivity;
import com.qq.qcloud.share.creator.ShareLinkCreator;
import com.qq.qcloud.share.service.ShareLinkService;

import event.EventBus;
import app.share4.LinkShareCreator;
import share.ShareEntryUtils;
import vapor.event.Subscribe;

/**
 * 共享密码设置对话框
 */
public class SharePasswordDialog extends ShareChannelView {
    /**
     * Null until the first password event; createShareCreator reads whatever value is current when
     * a channel is tapped.
     */
    private String password;
    protected View plusButton;
    private PasswordChangeListener passwordListener;

    public SharePasswordDialog(Context context) {
        this(context, null);
    }

    public SharePasswordDialog(Context context, int[] ids) {
        super(context, ids);
    }

    public interface PasswordChangeListener {
        void onPasswordChanged(String oldPassword, String newPassword);
    }

    @Override
    public LinkShareCreator createShareCreator() {
        // Uses the static selected-items list shared with the fragment, not a list held by this
        // dialog.
        return new ShareLinkCreator(password, ShareLinkService.selectedItems);
    }

    public SharePasswordDialog setPasswordListener(PasswordChangeListener passwordListener) {
        this.passwordListener = passwordListener;
        return this;
    }

    @Subscribe
    public void handleSetSharePassword(ShareEncryptActivity.PasswordChangedEvent event) {
        String password = event.password;
        if (ShareEntryUtils.isNotEmpty(password)) {
            optionLabel.setText(ShareEntryUtils.formatString(R.string.share_password_is, password));
        } else {
            optionLabel.setText(R.string.add_share_password);
        }
        if (passwordListener != null) {
            passwordListener.onPasswordChanged(this.password, password);
        }
        this.password = password;
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void bindViews(View view) {

        super.bindViews(view);

        optionContainer.setVisibility(View.VISIBLE);
        // Sets the default label only when no password is stored, so a password already set keeps
        // the label its event wrote.
        if (!ShareEntryUtils.isNotEmpty(password)) {
            optionLabel.setText(R.string.add_share_password);
        }

        optionArrow.setVisibility(View.VISIBLE);
        optionExtraView.setVisibility(View.GONE);
        optionArrow.setImageResource(R.drawable.icon_tools_arrow);

        plusButton = view.findViewById(R.id.btn_plus);
        optionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = getOwnerActivity();
                if (activity != null) {
                    ShareEncryptActivity.launch(activity, SharePasswordDialog.this.password);
                }
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlusClicked();
            }
        });

        // Registered last, after all views exist, so an incoming event can safely write to
        // optionLabel.
        EventBus.getInstance().register(this);
    }
}
