/*
 * Lets the user edit the name shown on their card in a shared group. On create it builds the
 * layout, then requests the card for the group key passed in the intent, with a loading dialog up
 * until the result arrives. The fetched card and the request owner are kept in fields and reused
 * when saving. Saving checks the edited text, writes it into the card's groupName and sends both
 * back, closing the screen on success. Both result callbacks check isFinishing before touching the
 * screen.
 */
package com.qq.qcloud.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.provider.UserActivityTracker;
import app.thread.ThreadUtil2;
import share3.ShareOwner;
import share3.ShareUser;

public class GroupCardActivity extends BaseFragmentActivity {

    public EditText nameEdit;

    public ImageView clearButton;

    /**
     * Name shown when the card loaded; isValidName rejects input equal to it as unchanged.
     */
    public String currentName;

    /**
     * Stays null until a load succeeds; saveGroupCard closes the screen without saving while it is
     * null.
     */
    public ShareUser groupCard;

    /**
     * Built in loadGroupCard from the intent's group key and passed again to setShareUserInfo, so
     * saving targets the same group that was loaded.
     */
    public ShareOwner groupCardRequest;

    public static void start(Activity activity, String groupKey, int requestCode){
        Intent intent = new Intent(activity, GroupCardActivity.class);
        intent.putExtra("group_key", groupKey);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the exact empty string counts as empty, so whitespace-only names pass. The comparison
     * is case-sensitive: with currentName "Team", input "Team" is rejected as unchanged but "team"
     * is accepted.
     */
    public boolean isValidName(String name) {
        if (name.equals("")) {
            showBubble(R.string.view_nick_is_null);
            return false;
        }
        if (name.equals(currentName)) {
            LogUtils.logDebug("GroupCardActivity", "Name had not changed.");
            showBubble(R.string.invalidate_nick_name_not_change);
            return false;
        }
        return true;
    }

    public final void loadGroupCard() {
        Intent intent = getIntent();
        String parentKey = intent.getStringExtra("group_key");
        // If the intent has no group_key extra, parentKey is null and is passed on as is.
        groupCardRequest = new ShareOwner(0L, parentKey);
        showLoadingDialog("");
        FileSystemServiceHelper.getShareUserInfo(groupCardRequest, new CardLoadReceiver(this));
    }

    public static class CardLoadReceiver extends WeakResultCallback<GroupCardActivity> {

        public CardLoadReceiver(GroupCardActivity groupCardActivity) {
            super(groupCardActivity);
        }

        @Override
        public void onReceiveResult(final GroupCardActivity activity, final int resultCode, final PackMap data) {
            // Views may only be touched on the UI thread, so all handling of the result is posted
            // there.
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A screen that is closing gets no dialog or view updates.
                    if (activity.isFinishing())
                        return;

                    activity.dismissLoadingDialog();
                    if (resultCode == 0) {
                        activity.groupCard = (ShareUser) data.get("com.qq.qcloud.EXTRA_SHARE_SHARE_DIR_USER");
                        // Prefer the card's group name, then the nickname, then the account name
                        if (!TextUtils.isEmpty(activity.groupCard.groupName)) {
                            activity.currentName = activity.groupCard.groupName;
                        } else if (!TextUtils.isEmpty(activity.groupCard.nickname)) {
                            activity.currentName = activity.groupCard.nickname;
                        } else {
                            // Used when the card has neither a group name nor a nickname.
                            activity.currentName = VelneliaApplication.getInstance().getAccountName();
                        }
                        activity.nameEdit.setText(activity.currentName);
                        // Puts the cursor after the last character, e.g. offset 4 for "Team".
                        activity.nameEdit.setSelection(activity.currentName.length());
                    } else {
                        // On failure the service's error text is shown unchanged, and the name
                        // field stays empty.
                        String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                        activity.showBubble(errorMsg);
                    }
                }
            });

        }
    }


    public final void initViews() {
        setContentView(R.layout.activity_group_card);
        setTitleText(R.string.share_group_card);
        setRightTextBtn(R.string.action_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroupCard();
            }
        });
        nameEdit = (EditText) findViewById(R.id.tv_group_name);
        clearButton = (ImageView) findViewById(R.id.img_cancel);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after any change, including the setText from loading, so the clear button
                // shows only while there is text.
                if (editable.length() == 0)
                    clearButton.setVisibility(View.GONE);
                else
                    clearButton.setVisibility(View.VISIBLE);
            }
        });

        nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled: it hides the keyboard and consumes the
                // event so no newline is typed. All other keys, and Enter's key-up, go to the
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SoftKeyboardStateListener.hideSoftKeyboard(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
    }

    public void saveGroupCard() {
        String newName = nameEdit.getText().toString();
        // Loading failed or has not finished yet, so there is no card to send.
        if (groupCard == null) {
            finish();
            return;
        }

        if (isValidName(newName)) {
            // The card is changed before the request. currentName is not updated, so if the save
            // fails, sending the same text again still passes isValidName.
            groupCard.groupName = newName;
            showLoadingDialog("");
            FileSystemServiceHelper.setShareUserInfo(groupCard, groupCardRequest, new WeakResultReceiver<GroupCardActivity>(this, getHandler()) {
                @Override
                public void deliverResult(GroupCardActivity activity, int resultCode, Bundle resultData) {
                    if (activity.isFinishing())
                        return;

                    GroupCardActivity.this.dismissLoadingDialog();
                    if (resultCode == 0) {
                        activity.finish();
                    } else {
                        // With no result bundle the dialog is already gone and nothing is shown.
                        if (resultData == null) {
                            return;
                        }
                        String tip = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                        if (!TextUtils.isEmpty(tip)) {
                            GroupCardActivity.this.showBubble(tip);
                        }
                    }
                }
            });

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before loading starts, because the load callback writes into nameEdit.
        initViews();
        loadGroupCard();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // Reports each touch or key press to the tracker before the default handling runs.
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }
}
