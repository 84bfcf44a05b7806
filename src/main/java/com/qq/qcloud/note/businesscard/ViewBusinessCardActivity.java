/*
 * Displays a business-card note fetched by its cloud key and lets the user switch between a
 * read-only show layer and an edit layer inside one scroll view. onCreate reads the key and hands
 * a NoteLoadTask to the app thread pool. The loaded item comes back through handleMsg, which
 * parses the note content into cardData and enters show mode. The editMode flag and cardData are
 * shared by enterEditMode, enterShowMode, onResume, onBackPressed and saveCard. Back and save read
 * the edit layer's values and compare or write them to cardData; a changed card is sent to the
 * note service. Phone, SMS, email and address actions take a given value, fall back to the only
 * stored one, or offer a bottom popup when there are several, then start a system intent.
 */
package com.qq.qcloud.note.businesscard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.DetailActionCallback;
import com.qq.qcloud.activity.detail.FileOperateDialogFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.TitleBar;

import corona.graffito.Graffito;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import app.thread.ThreadUtil2;
import app.provider.UserActivityTracker;
import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.image4.ThumbnailOptions;
import app.businesscard.BusinessCard;
import app.note.NoteLoadTask;
import app.menu2.ItemMenuDialog;
import app.ui.bottompopup.BottomPopupDialog;
import app.recent.listener.CommonItemListener;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import java.util.List;
import java.util.Map;

/**
 * 名片卡包预览界面
 */
public class ViewBusinessCardActivity
        extends BaseFragmentActivity
        implements CommonItemListener, DetailActionCallback, BCShowLayout.ActionResponder,
        BottomPopupDialog.NoteActionListener {

    private static final String TAG = "ViewBusinessCardActivity";
    /**
     * Intent extra holding the note's cloud key. launch writes it, and readIntentData refuses to
     * start loading when it is missing or empty.
     */
    private static final String EXTRA_CLOUD_KEY = "cloud_key";

    /**
     * Handler message ids. CLEAR resets menuShowing 250 ms after the more menu opens;
     * ON_GET_NOTE_ITEM carries the loaded NoteItem in msg.obj.
     */
    private static final int MESSAGE_CLEAR_MENU_SHOWING_FLAG = 0x12;
    private static final int MESSAGE_ON_GET_NOTE_ITEM = 0x14;

    /**
     * Button ids of the unsaved-changes dialog, delivered back to onDialogClick.
     */
    private static final int DIALOG_ID_EXIT_YES = 200;
    private static final int DIALOG_ID_EXIT_NO = 201;

    private static final String TAG_CONFIRM_DIALOG = "exit_confirm";

    /**
     * Popup item types. showPopupList tags each row with one of them, and onItemSelected receives
     * it back as the object argument to choose which action to run.
     */
    private static final int POPUP_TYPE_PHONE = 0x1;
    private static final int POPUP_TYPE_SMS = 0x2;
    private static final int POPUP_TYPE_EMAIL = 0x3;
    private static final int POPUP_TYPE_URL = 0x4;

    private static final String TAG_DETAIL_OPERATION = "tag_detail_operation";

    public TitleBar titleBar;
    public ScrollView scrollView;
    public BCShowLayout showLayout;
    public BCEditLayout editLayout;
    public View editBar;
    /**
     * Scroll offset captured in onPause and restored once, 100 ms after onResume, then reset to 0
     * so a later resume without a pause starts at the top.
     */
    public int scrollPosition = 0;

    /**
     * Stays null until the first load result arrives; handleMsg ignores any later result once this
     * is set.
     */
    public ListItems.NoteItem noteItem;
    public BusinessCard cardData;
    /**
     * True while the edit layer is visible. onResume reads it to re-enter the same mode.
     */
    public boolean editMode;

    public ItemMenuDialog actionDialog;
    public BottomPopupDialog popupDialog;
    public FileOperateDialogFragment operationFragment;
    /**
     * Debounce flag for showMoreMenu, cleared by a delayed handler message.
     */
    public boolean menuShowing;
    /**
     * Created lazily on the first show-mode image load, then reused for every later load.
     */
    public LoadObserver loadObserver;

    public static void launch(Activity activity, CommonItem item) {
        Intent intent = new Intent(activity, ViewBusinessCardActivity.class);
        // With a null item no key is stored, so the started activity logs and finishes itself in
        // onCreate.
        if (item != null) {
            intent.putExtra(EXTRA_CLOUD_KEY, item.getCloudKey());
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewNoTitle(R.layout.activity_business_card);
        // Loading is asynchronous. The loading dialog stays up until handleMsg receives the result
        // and dismisses it.
        if (readIntentData()) {
            initViews();
            showLoadingDialog(getString(R.string.note_item_is_loading));
        } else {
            LogUtils.logError(TAG, "read intent data failed and returns");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed with state loss allowed because the activity's state may already be saved at
        // this point.
        if (operationFragment != null) {
            operationFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle extra) {
        switch (dialogId) {
            // Yes saves and then falls through into the No case, so both buttons dismiss the
            // dialog and return to show mode. With No, the edits are not written to cardData.
            case DIALOG_ID_EXIT_YES:
                saveCard();
            case DIALOG_ID_EXIT_NO:
                BaseDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(TAG_CONFIRM_DIALOG);
                if (fragment != null) {
                    fragment.dismissAllowingStateLoss();
                }
                enterShowMode();
                return true;
            default:
                return super.onDialogClick(dialogId, extra);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Open menus and popups are closed before the configuration change is passed to the
        // superclass.
        if (actionDialog != null && !actionDialog.isDismissed()) {
            actionDialog.dismiss();
        }

        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Only in edit mode with a loaded card are the edit layer's values compared. Indices 0 to
        // 8 of getListData use the same order that saveCard reads. Otherwise, including before
        // loading finishes, back closes the screen.
        if (cardData != null && editMode) {
            Object[] listData = editLayout.getListData();
            final String name = (String) listData[0];
            final String job_title = (String) listData[1];
            final String company = (String) listData[2];
            final String notes = (String) listData[3];
            final List<String> phones = (List<String>) listData[4];
            final List<String> mobiles = (List<String>) listData[5];
            final List<String> emails = (List<String>) listData[6];
            final List<String> addresses = (List<String>) listData[7];
            final Map<String, List<String>> extras = (Map<String, List<String>>) listData[8];

            // Unsaved differences raise the yes/no dialog; an unchanged card simply returns to
            // show mode.
            if (cardData.differsFrom(name, job_title, company, notes,
                    phones, mobiles, emails, addresses, extras)) {
                AlertDialogFragment.Builder.create()
                        .setMessage(getString(R.string.business_card_save_tips))
                        .setPositiveButton(getString(R.string.yes), DIALOG_ID_EXIT_YES)
                        .setNegativeButton(getString(R.string.no), DIALOG_ID_EXIT_NO)
                        .build()
                        .show(getSupportFragmentManager(), TAG_CONFIRM_DIALOG);
            } else {
                enterShowMode();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true keeps whatever the user typed in the edit layer. Both mode methods return
        // early while cardData is still null.
        if (editMode) {
            enterEditMode(true);
        } else {
            enterShowMode();
        }

        // The 100 ms delay gives the restored layout time to settle before the saved offset is
        // applied.
        ThreadUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollPosition);
                scrollPosition = 0;
            }
        }, 100L);
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollPosition = scrollView.getScrollY();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }

    /**
     * Runs on the activity's handler, so both cases touch views and fields on the UI thread.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MESSAGE_CLEAR_MENU_SHOWING_FLAG:
                menuShowing = false;
                break;
            case MESSAGE_ON_GET_NOTE_ITEM:
                dismissLoadingDialog();
                if (noteItem != null) {
                    // 已有数据时忽略后续的加载结果
                    break;
                }

                // A null item closes the screen. Empty content closes it too, and shows the
                // failure bubble only when checkAndShowNetworkStatus(true) returns true. Any other
                // content is parsed into cardData and shown.
                noteItem = (ListItems.NoteItem) msg.obj;
                if (noteItem == null) {
                    LogUtils.logInfo(TAG, "CommonItemProvider.getCommonItem returns null");
                    finish();
                } else if (TextUtils.isEmpty(noteItem.content)) {
                    LogUtils.logError(TAG, "init NoteItem, comment is empty.");
                    if (checkAndShowNetworkStatus(true)) {
                        showBubbleFail(R.string.note_item_is_loading_failed);
                    }
                    finish();
                } else {
                    cardData = new BusinessCard(noteItem.content);
                    enterShowMode();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(Object object, String data) {
        // The popup is closed first. object is the Integer type that showPopupList stored, and
        // data is the non-empty chosen value, so the open method uses it directly instead of
        // popping up again.
        if (popupDialog != null) {
            popupDialog.dismiss();
        }

        int which = (Integer) object;
        switch (which) {
            case POPUP_TYPE_PHONE:
                openPhone(data);
                break;
            case POPUP_TYPE_SMS:
                openSms(data);
                break;
            case POPUP_TYPE_EMAIL:
                openEmail(data);
                break;
            case POPUP_TYPE_URL:
                openLink(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommonItemsChanged(List<CommonItem> items, int flag) {
        // Flag 11 opens the contacts intent before the empty-list check, so it works even with no
        // items.
        if (flag == 11) {
            openContacts();
            return;
        }

        if (CollectionUtils.isEmpty(items)) {
            showBubble(R.string.operate_data_is_empty);
            return;
        }

        // Any existing operation fragment is detached from this listener before removal, so the
        // old instance cannot call back once the new one is shown.
        FragmentManager manager = getSupportFragmentManager();
        operationFragment = (FileOperateDialogFragment) manager.findFragmentByTag(
                TAG_DETAIL_OPERATION);
        if (operationFragment != null) {
            operationFragment.setOperationListener(null);
            manager.beginTransaction()
                    .remove(operationFragment)
                    .commitAllowingStateLoss();
        }
        // Only the first item of the list is passed to the operation dialog.
        operationFragment = FileOperateDialogFragment.newInstance(items.get(0), flag);
        operationFragment.setOperationListener(this);
        operationFragment.show(manager, TAG_DETAIL_OPERATION);
    }

    @Override
    public void notifyDataChange() {
    }

    @Override
    public void deleteFileSuc(CommonItem item) {
        // A deleted note has nothing left to show, so the screen closes after the success bubble.
        showBubbleSucc(getString(R.string.batch_delete_success));
        finish();
    }

    @Override
    public void moveSecretFileToDirSuc(CommonItem item) {
    }

    @Override
    public void moveFileSuc(CommonItem item) {
    }

    @Override
    public void moveDirFileToBoxSuc(CommonItem item) {
    }

    @Override
    public void onOperationDialogDismiss() {
    }

    @Override
    public void rename(String value) {
    }

    @Override
    public CommonItem getItem() {
        // Returns null until the note has loaded.
        return noteItem;
    }

    @Override
    public void startMarkFavorite(boolean favoriteFlag) {
        int tipId = favoriteFlag ? R.string.add_favorite_succeed
                : R.string.remove_favorite_succeed;
        showBubbleSucc(tipId);
    }

    /**
     * 拨打电话
     *
     * @param number 预选电话号码
     */
    @Override
    public void openPhone(String number) {
        // An empty number with two or more phones opens a chooser. For example, with phones
        // ["a","b"] the popup appears, and picking "b" comes back through onItemSelected as
        // openPhone("b"). An empty number with one phone dials it, and with none nothing happens.
        if (TextUtils.isEmpty(number) && cardData.phones.size() > 1) {
            showPopupList(POPUP_TYPE_PHONE, cardData.phones);
            return;
        }

        if (TextUtils.isEmpty(number)) {
            number = cardData.phones.isEmpty() ? null : cardData.phones.get(0);
        }

        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // The resolveActivity check stops startActivity from throwing when no dialer exists; a
            // bubble is shown instead.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showBubble(R.string.business_card_no_phone_application);
            }
        }
    }

    /**
     * 打开收件人已填写的默认Email应用。
     */
    @Override
    public void openEmail(String email) {
        // Same selection rule as openPhone, applied to the email list. The chosen address is sent
        // as a mailto: SENDTO intent.
        if (TextUtils.isEmpty(email) && cardData != null
                && cardData.emails != null && cardData.emails.size() > 1) {
            showPopupList(POPUP_TYPE_EMAIL, cardData.emails);
            return;
        }

        if (TextUtils.isEmpty(email)) {
            email = cardData.emails.isEmpty() ? null : cardData.emails.get(0);
        }
        if (!TextUtils.isEmpty(email)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showBubble(R.string.business_card_no_email_application);
            }
        }
    }

    /**
     * 打开短信应用，并填写收件人号码。
     *
     * @param number 预选号码
     */
    @Override
    public void openSms(String number) {
        // Uses the phones list, like openPhone, but builds an smsto: SENDTO intent so a messaging
        // app opens with the recipient filled in.
        if (TextUtils.isEmpty(number) && cardData.phones.size() > 1) {
            showPopupList(POPUP_TYPE_SMS, cardData.phones);
            return;
        }

        if (TextUtils.isEmpty(number)) {
            number = cardData.phones.isEmpty() ? null : cardData.phones.get(0);
        }

        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showBubble(R.string.business_card_no_sms_application);
            }
        }
    }

    /**
     * 打开系统通讯录应用
     */
    public final void openContacts() {
        // A null intent from the card ends the call silently, without a bubble.
        Intent intent = cardData.toContactIntent();
        if (intent == null) {
            return;
        }

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showBubble(R.string.business_card_no_contacts_application);
        }
    }

    /**
     * 跳转到地理位置应用
     *
     * @param address 预选地址
     */
    @Override
    public void openLink(String address) {
        // Chooses from the address list with the same rule as openPhone.
        if (TextUtils.isEmpty(address) && cardData.addresses.size() > 1) {
            showPopupList(POPUP_TYPE_URL, cardData.addresses);
            return;
        }

        if (TextUtils.isEmpty(address)) {
            address = cardData.addresses.isEmpty() ? null : cardData.addresses.get(0);
        }

        if (!TextUtils.isEmpty(address)) {
            // A geo:0,0?q= URI asks a map app to search for the text. The address is URI-encoded,
            // so "1 Main St" becomes geo:0,0?q=1%20Main%20St.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + Uri.encode(address)));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showBubble(R.string.business_card_no_address_application);
            }
        }
    }

    /**
     * Returns false only when the key is missing or empty. Otherwise it queues the load with the
     * message id that handleMsg waits for and returns true before any data exists.
     */
    public final boolean readIntentData() {
        String cloud_key = getIntent().getStringExtra(EXTRA_CLOUD_KEY);
        if (TextUtils.isEmpty(cloud_key)) {
            return false;
        }
        VelneliaApplication app = VelneliaApplication.getInstance();
        app.getThreadPool().execute(new NoteLoadTask(this, cloud_key, MESSAGE_ON_GET_NOTE_ITEM));
        return true;
    }

    public final void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleTextResWithColor(R.string.business_card_title, R.color.black);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setRightBtnTextColor(getResources().getColor(R.color.title_bar_default_text_color));

        // The left title button goes through onBackPressed, so it gets the same unsaved-changes
        // check as the hardware back key.
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editBar = findViewById(R.id.edit_bar);
        editBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means the edit fields are refilled from cardData each time editing starts
                // from the edit bar.
                enterEditMode(false);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        showLayout = (BCShowLayout) findViewById(R.id.show_layer);
        editLayout = (BCEditLayout) findViewById(R.id.edit_layer);

        showLayout.setActionResponder(this);
    }

    /**
     * Does nothing until the card has loaded. With preserveInput false the edit layer is filled
     * from cardData; with true (from onResume) the typed values are left as they are.
     */
    public final void enterEditMode(boolean preserveInput) {
        if (cardData == null) {
            return;
        }
        editMode = true;

        titleBar.setTitleText(R.string.business_card_title_edit);
        titleBar.setLeftBtnTextAndBg(getString(R.string.edit_cancel), R.drawable.transparent);
        titleBar.setLeftBtnTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleBar.setRightBtnText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save writes the edited values first, then show mode redraws from cardData.
                saveCard();
                enterShowMode();
            }
        });

        editBar.setVisibility(View.GONE);
        if (!preserveInput) {
            editLayout.setCardData(cardData.name, cardData.jobTitle, cardData.company,
                    cardData.notes, cardData.phones, cardData.mobiles, cardData.emails,
                    cardData.addresses, cardData.extras);
        }
        // accountId is used as the image source. When it is empty the image view is hidden.
        if (!TextUtils.isEmpty(cardData.accountId)) {
            Graffito.with(this).from(cardData.accountId)
                    .apply(ThumbnailOptions.SCREEN_FIT_OPTIONS)
                    .into(editLayout.getSourceImage());
        } else {
            editLayout.getSourceImage().setVisibility(View.GONE);
        }
        editLayout.setVisibility(View.VISIBLE);

        showLayout.setVisibility(View.GONE);

        // Each mode switch starts at the top. onResume overrides this 100 ms later with the saved
        // offset.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Does nothing before load. It reloads cardData and rebuilds the show layer. The phone and SMS
     * buttons are both enabled by a non-empty phones list, and the email button by a non-empty
     * email list.
     */
    public final void enterShowMode() {
        if (cardData == null) {
            return;
        }

        editMode = false;

        titleBar.setTitleText(R.string.business_card_title);
        titleBar.setLeftBtnTextAndBg(getString(R.string.back_text), R.drawable.icon_title_bar_back);
        titleBar.setLeftBtnTextGravity(Gravity.CENTER);
        titleBar.setMoreBtnImageOptional(R.drawable.navbar_ic_black_more,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu();
                    }
                });

        editBar.setVisibility(View.VISIBLE);

        cardData.reload();
        showLayout.setCardData(cardData.name, cardData.jobTitle, cardData.company);
        showLayout.setActionEnabled(!cardData.phones.isEmpty(),
                !cardData.phones.isEmpty(), !cardData.emails.isEmpty());
        showLayout.setListData(cardData.toPairs());
        if (!TextUtils.isEmpty(cardData.accountId)) {
            if (loadObserver == null) {
                loadObserver = new LoadObserver() {
                    @Override
                    public void onLoadStarted(long l, Object o) {
                    }

                    @Override
                    public void onLoadProgress(long l, Object o, Object o1, float v, float v1,
                            DataUnit dataUnit) {
                    }

                    @Override
                    public void onLoadCompleted(long l, Object o, Image<?> image,
                            DataFrom dataFrom) {
                        // The image may finish after the activity starts finishing. Both checks
                        // stop relayout on a dying activity, and the inner one also skips it if
                        // edit mode began during the 100 ms delay.
                        if (isFinishing()) {
                            return;
                        }
                        // 图片加载完成后延迟重新布局
                        ThreadUtil2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                if (!editMode) {
                                    showLayout.getSourceImage().requestLayout();
                                }
                            }
                        }, 100L);
                    }

                    @Override
                    public void onLoadFailed(long l, Object o, Throwable throwable) {
                    }

                    @Override
                    public void onLoadCancelled(long l, Object o) {
                    }
                };
            }
            Graffito.with(this).from(cardData.accountId)
                    .apply(ThumbnailOptions.SCREEN_FIT_OPTIONS)
                    .observeBy(loadObserver)
                    .into(showLayout.getSourceImage());
        } else {
            showLayout.getSourceImage().setVisibility(View.GONE);
        }
        showLayout.setVisibility(View.VISIBLE);

        editLayout.setVisibility(View.GONE);

        scrollView.scrollTo(0, 0);
        // Returning from editing closes any soft keyboard left open by the edit fields.
        SoftKeyboardStateListener.hideSoftKeyboard(editLayout.getWindowToken(), 0);
    }

    /**
     * Taps within 250 ms of opening are ignored. A previous dialog loses its listener before it is
     * dismissed, so only the new one reports selections.
     */
    public void showMoreMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        getHandler().sendEmptyMessageDelayed(MESSAGE_CLEAR_MENU_SHOWING_FLAG, 250L);
        if (actionDialog != null) {
            actionDialog.setListener((CommonItemListener) null);
            actionDialog.dismiss();
        }
        actionDialog = new ItemMenuDialog(this, this, noteItem);
        actionDialog.show();
    }

    /**
     * One popup dialog is created once and reused. Its rows are cleared on every call, and empty
     * strings are skipped, so a list of ["", "x"] shows only "x".
     */
    public final void showPopupList(int type, List<String> list) {
        if (popupDialog == null) {
            popupDialog = new BottomPopupDialog(this, this,
                    R.layout.business_card_bottom_popup_dialog);
        }

        popupDialog.clearItems();
        for (String data : list) {
            if (!TextUtils.isEmpty(data)) {
                popupDialog.addItem(type, data, true);
            }
        }
        popupDialog.show();
    }

    public final void saveCard() {
        // Reads the edit layer in the same index order as onBackPressed. The note is only
        // rewritten and sent when updateAll reports a change.
        Object[] listData = editLayout.getListData();
        final String name = (String) listData[0];
        final String jobTitle = (String) listData[1];
        final String company = (String) listData[2];
        final String notes = (String) listData[3];
        final List<String> phones = (List<String>) listData[4];
        final List<String> mobiles = (List<String>) listData[5];
        final List<String> emails = (List<String>) listData[6];
        final List<String> addresses = (List<String>) listData[7];
        final Map<String, List<String>> extras = (Map<String, List<String>>) listData[8];

        if (cardData.updateAll(name, jobTitle, company, notes,
                phones, mobiles, emails, addresses, extras)) {
            // The note's content and name are regenerated from the updated card before the update
            // request is sent.
            noteItem.content = cardData.toHtml();
            noteItem.setName(cardData.getDisplayName());
            FileSystemServiceHelper.updateNote(noteItem.id, noteItem.getName(), noteItem.content,
                    new WeakResultCallback<ViewBusinessCardActivity>(this) {
                        @Override
                        public void onReceiveResult(ViewBusinessCardActivity thiz, int resultCode,
                                PackMap data) {
                            // Only result code 0 is handled. Its modify time replaces the local
                            // one only when it is positive.
                            switch (resultCode) {
                                case 0:
                                    long mt = (Long) data.get("com.qq.qcloud.filesystem.NOTEMODIFYTIME ");
                                    if (mt > 0) {
                                        noteItem.modifyTime = mt;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }
}
