/*
 * Runs the clipboard screen with two tabs: a send tab, whose text box can be filled from the
 * system clipboard and sent through the ClipboardMsgManager singleton, and a receive tab that
 * lists the messages held by that manager. onCreate builds the views through initViews, which
 * wires up the adapter and tabs and sizes the panels. It then marks the notifier plugin as
 * foreground, starts fetching and restores the saved draft. The nested adapter registers as a
 * manager listener and reloads its list on the activity handler. Keyboard, tab and focus callbacks
 * keep the bottom bar and the empty-text hint in step, and onPause undoes the listener and the
 * foreground flag once the screen is finishing.
 */
package com.qq.qcloud.plugin.clipboard;

import clipboard.notify.ClipboardNotifier;
import clipboard.notify.ClipboardPrefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SystemClipboard;
import com.qq.qcloud.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import app.provider.UserActivityTracker;

/**
 * Acts as its own listener for tab changes, focus, clicks, list items and keyboard visibility, so
 * each callback below is driven by views or helpers created in onCreate.
 */
public class ClipboardActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener, View.OnFocusChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener, SoftKeyboardStateListener.KeyboardVisibilityCallback {

    /**
     * Set from the feature manager in onCreate; its foreground flag is turned on there and off in
     * onPause when finishing, so the two calls must stay paired.
     */
    public ClipboardNotifier syncSwitch;

    public ClipboardActivity.ClipboardMsgAdapter msgAdapter;
    public ClipboardMsgManager msgManager;

    public TabHost tabHost;
    public ListView inboxList;
    public EditText sendContent;
    public View contentEmptyHint;
    public View sendView, receiveView, emptyView, sendButton, bottomBar, sendPanel;
    public SoftKeyboardStateListener keyboardHelper;
    public SystemClipboard clipboardHelper;
    public ImageButton restoreButton;
    public ScrollView scrollView;
    public Animation breathAnimation;

    /**
     * Shows the bottom bar only when the soft keyboard is hidden and the current tab is "send";
     * every other combination hides it with GONE. Does nothing until both bottomBar and
     * keyboardHelper are set.
     */
    public final void updateBottomBarVisibility() {
        if (bottomBar == null)
            return;

        if (keyboardHelper == null)
            return;

        boolean show = true;

        if (keyboardHelper.isKeyboardVisible())
            show = false;
        else if (!"send".equals(tabHost.getCurrentTabTag()))
            show = false;

        if (show)
            bottomBar.setVisibility(View.VISIBLE);
        else
            bottomBar.setVisibility(View.GONE);
    }

    /**
     * A missing or empty TAB_TAG extra leaves the current tab unchanged.
     */
    public final void selectTabFromIntent() {
        String tabTag = getIntent().getStringExtra("TAB_TAG");
        if (!TextUtils.isEmpty(tabTag)) {
            tabHost.setCurrentTabByTag(tabTag);
        }
    }

    @Override
    public boolean onBackBtnClick() {
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackBtnClick();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // When the network check fails, nothing is sent; otherwise the whole text box
                // content goes out.
                if (!checkAndShowNetworkStatus()) {
                    return;
                }
                sendMessage(sendContent.getText().toString());
                break;
            case R.id.restore_from_clipboard_btn:
                // An empty clipboard shows a bubble instead of pasting.
                if (!TextUtils.isEmpty(clipboardHelper.getText(this)))
                    pasteFromClipboard();
                else
                    showBubble(R.string.clipboard_resume_history_empty);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.qq.qcloud.R.layout.activity_clipboard);
        keyboardHelper = new SoftKeyboardStateListener(getWindow().getDecorView(), this);
        clipboardHelper = new SystemClipboard();
        setTitleText(com.qq.qcloud.R.string.title_clipboard);

        initViews();

        // The plugin returned by the feature manager is cast directly, so an object of another
        // type here would throw ClassCastException.
        syncSwitch = (ClipboardNotifier) VelneliaApplication.getInstance().getFeatureManager()
                .getPlugin(2);
        syncSwitch.setForeground(true);

        msgManager = ClipboardMsgManager.getInstance();
        msgManager.startFetch();

        // The draft is restored after initViews so that the text watcher is attached and
        // sendButton is set when setText fires afterTextChanged, which updates the button and the
        // hint.
        sendContent.setText(ClipboardPrefs.getLastDraftMsg());

        selectTabFromIntent();
        // Scrolls the outer scroll view back to the top once the posted runnable runs on the
        // activity handler, 100 ms after creation.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 100);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint hides while the box has focus and reappears on blur only if the box is empty,
        // matching the text watcher's rule that an empty, unfocused box shows it.
        if (hasFocus)
            setHintShown(false);
        else {
            if (sendContent.getText().length() <= 0)
                setHintShown(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem gives null for a position outside the list, so such a click opens nothing;
        // otherwise the message travels to the detail screen as a Parcelable extra.
        ClipboardMsg msg = (ClipboardMsg) msgAdapter.getItem(position);
        if (msg != null) {
            Intent intent = new Intent(this, ClipboardMsgDetailActivity.class);
            intent.putExtra("CLIPBOARD_MSG", msg);
            startActivity(intent);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible) {
        if (isVisible)
            LogUtils.logDebug("ClipboardActivity", "keyboard is showing.");
        else
            LogUtils.logDebug("ClipboardActivity", "keyboard is closed.");

        updateBottomBarVisibility();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before selectTabFromIntent, which reads getIntent(); without it the
        // tab would follow the intent that first created the activity.
        setIntent(intent);
        selectTabFromIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is finishing, not on every pause, so the draft, the
        // adapter registration and the foreground flag survive a trip to another screen. release
        // detaches the adapter from the singleton manager, which otherwise keeps it as a listener.
        if (isFinishing()) {
            ClipboardPrefs.saveLastDraftMsg(sendContent.getText().toString());
            msgAdapter.release();
            syncSwitch.setForeground(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume because the system clipboard can change while this screen is
        // hidden.
        updateRestoreButton();
    }

    @Override
    public void onTabChanged(String tabId) {
        LogUtils.logDebug("ClipboardActivity", "tab changed:" + tabId);
        updateBottomBarVisibility();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * Adds the "send" tab and then the "receive" tab, each with an inflated text indicator on a
     * left or right background selector. These tags are the strings that
     * updateBottomBarVisibility, the content factory and TAB_TAG intents compare against.
     */
    public final void initTabs() {
        tabHost = (TabHost) findViewById(R.id.tab_host);
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);

        TextView tabView = (TextView) inflater.inflate(R.layout.clipboard_tab_item, null);
        tabView.setBackgroundResource(R.drawable.clipboard_tab_left_selector);
        tabView.setText(getString(R.string.tab_send_msg));
        tabHost.addTab(tabHost.newTabSpec("send").setContent(tabContentFactory).setIndicator(tabView));

        tabView = (TextView) inflater.inflate(R.layout.clipboard_tab_item, null);
        tabView.setBackgroundResource(R.drawable.clipboard_tab_right_selector);
        tabView.setText(getString(R.string.tab_receive_msg));
        tabHost.addTab(tabHost.newTabSpec("receive").setContent(tabContentFactory).setIndicator(tabView));
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);

        scrollView = (ScrollView) findViewById(R.id.clipboard_scroll_view);

        sendView = inflater.inflate(R.layout.clipboard_send_view, null);
        sendPanel = sendView.findViewById(R.id.clipboard_send_panel);
        sendContent = (EditText) sendView.findViewById(R.id.send_content);
        sendContent.setOnFocusChangeListener(this);
        sendContent.addTextChangedListener(textWatcher);
        contentEmptyHint = sendView.findViewById(R.id.content_empty_hint);

        String sendHint = getString(R.string.clipboard_send_hint);
        int index = sendHint.indexOf("%s");

        restoreButton = (ImageButton) sendView.findViewById(R.id.restore_from_clipboard_btn);
        restoreButton.setOnClickListener(this);

        receiveView = inflater.inflate(R.layout.clipboard_receive_view, null);
        inboxList = (ListView) receiveView.findViewById(R.id.clipboard_inbox_list);
        ViewGroup.LayoutParams layoutParams = inboxList.getLayoutParams();
        // Fixes the inbox list height at six item heights; for example, a 60 px item gives a 360
        // px list inside the outer scroll view.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.clipboard_msg_item_height) * 6;
        inboxList.setLayoutParams(layoutParams);

        emptyView = receiveView.findViewById(R.id.empty_view);
        inboxList.setEmptyView(emptyView);

        inboxList.setOnItemClickListener(this);
        // The adapter posts its updates through the activity handler, and the immediate
        // onDataChanged call loads the manager's current messages without waiting for a change
        // notification.
        msgAdapter = new ClipboardActivity.ClipboardMsgAdapter(this, getHandler());
        setShieldMessageWhenPaused(false);
        inboxList.setAdapter(msgAdapter);
        msgAdapter.onDataChanged();

        bottomBar = findViewById(R.id.bottom_bar);
        sendButton = findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);

        // initTabs comes after both tab views are inflated because the content factory hands out
        // sendView and receiveView. adjustViewHeights comes last because it needs sendPanel,
        // sendContent and emptyView.
        initTabs();
        adjustViewHeights();
    }

    /**
     * Gives the send panel and the empty view a minimum height equal to the screen height minus
     * the status bar, title bar, tab, tab margins and bottom bar, and gives the text box three
     * quarters of that. For example, 1920 − 75 − 144 − 120 − 40 − 150 = 1391 px, so the text box
     * gets 1391 * 3 / 4 = 1043 px after integer division.
     */
    public final void adjustViewHeights() {
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.clipboard_tab_height);
        int tabMargin = getResources().getDimensionPixelSize(R.dimen.clipboard_tab_margin_top)
                + getResources().getDimensionPixelSize(R.dimen.clipboard_tab_margin_bottom);
        int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.clipboard_bottom_bar_height);
        int statusBarHeight = UIHelper2.getStatusBarHeight(this);
        int screenHeight = UIHelper2.getScreenHeight(this);

        int minimumHeight = screenHeight - statusBarHeight - titleHeight - tabHeight - tabMargin - bottomBarHeight;
        sendPanel.setMinimumHeight(minimumHeight);
        sendContent.setMinimumHeight(minimumHeight * 3 / 4);

        emptyView.setMinimumHeight(minimumHeight);
    }

    public final void pasteFromClipboard() {
        CharSequence clip = clipboardHelper.getText(this);
        if (TextUtils.isEmpty(clip))
            return;
        String content = clip.toString();
        // pasted text is capped at 3000 characters
        if (content.length() > 3000)
            content = content.substring(0, 3000);

        // If the capped text already equals the box content, nothing changes and a bubble says so.
        // Otherwise the box is replaced and, when it has focus, the cursor moves to the end.
        if (!content.equals(sendContent.getText().toString())) {
            sendContent.setText(content);
            if (sendContent.isFocused())
                sendContent.setSelection(sendContent.length());
        } else
            showBubble(R.string.clipboard_resume_history_content);
    }

    /**
     * Shows a loading dialog and then hands the text to the manager. The callback posts its work
     * to the activity handler, so the dialog and views are touched on that handler's thread. On
     * success the box is cleared and unfocused; on failure the callback's error text is shown.
     */
    public final void sendMessage(String content) {
        showLoadingDialog(false, getString(R.string.clipboard_msg_sending));
        msgManager.sendMessage(this, content, new ClipboardMsgManager.SendCallback() {
            @Override
            public void onResult(final boolean success, final int errorCode, final String errMsg) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (success) {
                            showBubble(R.string.clipboard_send_suc);
                            sendContent.setText("");
                            sendContent.clearFocus();
                        } else {
                            showBubble(errMsg);
                        }
                    }
                });
            }
        });
    }

    public final void setHintShown(boolean shown) {
        if (shown)
            contentEmptyHint.setVisibility(View.VISIBLE);
        else
            contentEmptyHint.setVisibility(View.GONE);
    }

    /**
     * The breathing animation is loaded once and reused. It plays on the restore button while the
     * clipboard holds text and is cancelled when the clipboard is empty.
     */
    public final void updateRestoreButton() {
        if (breathAnimation == null) {
            breathAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_half_breath);
        }
        CharSequence text = clipboardHelper.getText(this);
        if (TextUtils.isEmpty(text))
            breathAnimation.cancel();
        else
            restoreButton.startAnimation(breathAnimation);
    }

    /**
     * Any tag other than "send" yields the receive view. As a field initializer, it already exists
     * when onCreate calls initTabs.
     */
    public TabHost.TabContentFactory tabContentFactory = new TabHost.TabContentFactory() {

        @Override
        public View createTabContent(String tag) {
            if ("send".equals(tag))
                return sendView;
            else
                return receiveView;
        }
    };

    /**
     * An empty box disables the send button and shows the hint unless the box has focus; any text
     * enables the button and hides the hint.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            if (s == null || s.length() <= 0) {
                sendButton.setEnabled(false);
                if (!sendContent.hasFocus())
                    setHintShown(true);
            } else {
                setHintShown(false);
                sendButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Holds a copy of the manager's message list. Construction registers it as a change listener
     * on the singleton manager, and release undoes that.
     */
    public static class ClipboardMsgAdapter extends BaseAdapter implements ClipboardMsgManager.ChangeListener {

        public LayoutInflater mInflater;
        public Handler handler;

        public List<ClipboardMsg> items;
        public ClipboardMsgManager mMsgManager;

        public ClipboardMsgAdapter(Context context, Handler handler) {
            this.items = new ArrayList<ClipboardMsg>();
            this.mInflater = LayoutInflater.from(context);
            this.mMsgManager = ClipboardMsgManager.getInstance();
            this.mMsgManager.addListener(this);
            this.handler = handler;
        }

        /**
         * The list swap and notifyDataSetChanged run together inside a runnable posted to the
         * handler, so the ListView sees the new list only on that handler's thread.
         */
        @Override
        public void onDataChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    items = mMsgManager.getMessages();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns null instead of throwing for positions outside 0 to getCount() - 1, and callers
         * check for null.
         */
        public Object getItem(int position) {
            if (position >= 0 && position < getCount()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        /**
         * The id is just the position, so it does not stay with a message when the list changes.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through an ItemViewHolder stored as its tag. A lone row gets the
         * single-item background, row 0 the top one, the last row the bottom one and all others
         * the middle one; with three rows that gives top, middle, bottom.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.clipboard_msg_item, null);
                holder.itemView = convertView.findViewById(R.id.clipboard_msg_item);
                holder.contentView = (TextView) convertView.findViewById(R.id.msg_content);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            ClipboardMsg msg = (ClipboardMsg) getItem(position);
            if (msg != null) {
                holder.contentView.setText(msg.content);
            }
            if (position == 0 && getCount() == 1) {
                holder.itemView.setBackgroundResource(R.drawable.common_setting_item_bg_selector);
            } else if (position == 0) {
                holder.itemView.setBackgroundResource(R.drawable.common_setting_item_top_selector);
            } else if (position == getCount() - 1) {
                holder.itemView.setBackgroundResource(R.drawable.common_setting_item_bottom_selector);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.common_setting_item_middle_selector);
            }

            return convertView;
        }

        public void release() {
            mMsgManager.removeListener(this);
        }

        public static class ItemViewHolder {
            public View itemView;
            public TextView contentView;
        }
    }

}
