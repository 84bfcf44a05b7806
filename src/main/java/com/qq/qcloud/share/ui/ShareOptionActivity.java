/*
 * Lets the user edit four share-link options (access rule, password, expiry time and access-count
 * limit) that live in the shared map ShareOptionsMapper.optionsByKey. onCreate sets up the title
 * bar and reads an optional share item from the launching intent. It then binds views and
 * listeners, fetches the four option objects from the map and copies their values into the views,
 * so loadOptions must run before refreshViews. While editing, the password, expiry and limit
 * choices stay in the views: switch states, input text, and the expiry text's Long tag. Tapping
 * the finish button runs SaveClickListener, which validates those values, writes them into the
 * same option objects, posts a ShareOptionEvent and closes the screen.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.PasswordGenerator;
import com.qq.qcloud.utils.ViewLineToggle;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.widget.password.RectPassInputText;

import java.util.Calendar;
import java.util.Map;

import event.EventDispatcher;
import params.IntentParams;
import shareaccess.ShareAccessOption;
import share.ShareOptionsMapper;
import share.option.AccessLimitOption;
import share.option.ExpireOption;
import share.option.PasswordOption;
import share.option.ShareOption;
import app.provider.UserActivityTracker;

/**
 * @description: 选择分享选项
 */
public class ShareOptionActivity extends BaseFragmentActivity {

    /**
     * Set only when the launching intent carries "KEY_SHARE_ITEM"; otherwise it stays null, and
     * the posted event carries null.
     */
    public ShareLinkItemBean shareItem;

    /**
     * These four fields hold the very objects stored in ShareOptionsMapper.optionsByKey, so
     * setPassword, reset and the other setters change the shared map directly.
     */
    public ShareAccessOption shareAccessOption;
    public PasswordOption passwordOption;
    public ExpireOption expireOption;
    public AccessLimitOption accessLimitOption;

    public SettingItem accessItem;
    public SettingItem limitItem;
    public SettingItem passwordItem;
    public SettingItem expireItem;
    public TextView limitTips;

    public TextView expireText;
    public RectPassInputText passwordInput;
    public LinearLayout passwordContainer;
    public ViewLineToggle passwordLine;
    public ViewLineToggle expireLine;

    /**
     * True while the full 6-character password is highlighted after focus; a delete key pressed in
     * this state empties the field, and any text change clears the flag.
     */
    public boolean passwordSelected;

    /**
     * Posted by the save handler; options is the shared map itself, so receivers see the same
     * option objects this screen just updated.
     */
    public static class ShareOptionEvent {
        public Map<String, ShareOption> options;
        public ShareLinkItemBean shareItem;

        public ShareOptionEvent(Map<String, ShareOption> options, ShareLinkItemBean shareItem) {
            this.options = options;
            this.shareItem = shareItem;
        }
    }

    /**
     * Launches without a share item, so loadShareItem leaves shareItem null.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShareOptionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The extra key must match the one loadShareItem looks up.
     */
    public static void startWithShareItem(Activity activity, ShareLinkItemBean shareItem) {
        Intent intent = new Intent(activity, ShareOptionActivity.class);
        intent.putExtra("KEY_SHARE_ITEM", (Parcelable) shareItem);
        activity.startActivity(intent);
    }

    //初始化View，注册监听
    public final void initViews() {

        //权限
        accessItem = (SettingItem) findViewById(R.id.setting_share_option_access);
        // Opens ShareAccessActivity with request code 1, which onActivityResult matches.
        accessItem.setOnClickListener(new AccessClickListener());

        //密码
        passwordItem = (SettingItem) findViewById(R.id.setting_share_option_password);
        passwordContainer = (LinearLayout) findViewById(R.id.setting_share_password_text_container);
        passwordInput = (RectPassInputText) findViewById(R.id.setting_share_password_text);
        passwordLine = new ViewLineToggle(passwordContainer, findViewById(R.id.password_top_line));

        // The switch listeners are registered before refreshViews sets the switches, so restoring
        // an enabled option with setChecked(true) runs the listener that makes the input row
        // visible.
        passwordItem.switchButton.setOnCheckedChangeListener(new PasswordSwitchListener());
        passwordInput.addTextChangedListener(new PasswordTextWatcher());
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener());
        passwordInput.setOnKeyListener(new PasswordKeyListener());
        // Only lowercase letters and digits are accepted; any other character triggers
        // InvalidCharHandler's failure bubble.
        passwordInput.setInputRule("0123456789abcdefghijklmnopqrstuvwxyz", new InvalidCharHandler());
        passwordLine.setVisibility(View.GONE);

        //有效期
        expireItem = (SettingItem) findViewById(R.id.setting_share_option_expire);
        expireText = (TextView) findViewById(R.id.setting_calender_expire);
        expireLine = new ViewLineToggle(expireText, findViewById(R.id.calender_top_line));

        expireItem.switchButton.setOnCheckedChangeListener(new ExpireSwitchListener());
        expireText.setOnClickListener(new ExpireClickListener());
        // Hidden at first; only ExpireSwitchListener shows it, when the expiry switch turns on.
        expireLine.setVisibility(View.GONE);

        //分享次数
        limitItem = (SettingItem) findViewById(R.id.setting_share_option_limit);
        limitTips = (TextView) findViewById(R.id.tips_share_option_limit);
        limitItem.editText.addTextChangedListener(new LimitTextWatcher());
        // The tips text is visible only while the limit field has focus.
        limitItem.editText.setOnFocusChangeListener(new LimitFocusListener());
        // The keyboard offers digits for the access count.
        limitItem.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    //加载用户设置的选项，显示到界面
    public final void refreshViews() {
        // Every update reads an option object, so a key missing from the map leaves a null field
        // and this throws NullPointerException.
        updateAccessText();
        updatePasswordState();
        updateExpireState();
        updateLimitState();
    }

    /**
     * Stores a candidate time in the text's tag even when expiry is off, so turning the switch on
     * already has a value to save. With expiry off and the clock at T, the tag becomes T +
     * 86,400,000 ms, one day later.
     */
    public final void updateExpireState() {

        long expireTime;
        if (expireOption.isEnable()) {
            expireTime = expireOption.getValue();
            expireItem.switchButton.setChecked(true);
            expireText.setText(expireOption.getFormattedDate());
        } else {
            //默认一天
            expireTime = System.currentTimeMillis() + 86400000L;
            expireItem.switchButton.setChecked(false);
            expireText.setText(DateUtils.formatChineseDate(expireTime));
        }
        // The tag is the single holder of the chosen time: ExpireTimeSetListener overwrites it,
        // and the save handler checks and stores it.
        expireText.setTag(expireTime);
    }

    /**
     * With the password off, the field is prefilled with a freshly generated value on each
     * opening. It is saved only if the switch is on at save time; the 6 here matches the length
     * isPasswordComplete requires.
     */
    public final void updatePasswordState() {

        if (passwordOption.isEnable()) {
            passwordItem.switchButton.setChecked(true);
            passwordInput.setText(passwordOption.getPassword());
        } else {
            passwordItem.switchButton.setChecked(false);
            String passwordText = PasswordGenerator.generate(6);
            passwordInput.setText(passwordText);
        }
    }

    /**
     * Empty text makes isLimitValid fail on save, so a disabled limit stays reset unless the user
     * types a number.
     */
    public final void updateLimitState() {
        if (accessLimitOption.isEnable()) {
            limitItem.editText.setText(String.valueOf(accessLimitOption.getLimit()));
        } else {
            limitItem.editText.setText("");
        }
    }

    //初始化标题栏和右上角保存按钮
    public final void initTitleBar8() {
        setTitleText(R.string.share_option_title);
        setRightTextBtn(getString(R.string.finish));
        setLeftBtnBg(R.drawable.bg_navbar);
        mRightBtnText.setTextColor(getResources().getColor(R.color.text_color_blue_new));
        // The finish button is where edits are validated and written back.
        mRightBtnText.setOnClickListener(new SaveClickListener());
    }

    public final void updateAccessText() {
        String text = shareAccessOption.getDescription();
        accessItem.subTextView.setText(text);
    }

    /**
     * Request code 1 comes from AccessClickListener; only the row summary is refreshed from
     * shareAccessOption.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享权限选择返回
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            updateAccessText();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_option);

        initTitleBar8();
        loadShareItem();
        initViews();
        loadOptions();
        refreshViews();

    }

    //从ShareOptionsMapper中读取各选项
    public final void loadOptions() {
        // Lookups use fixed string keys; the casts assume each key maps to the matching option
        // type.
        Map<String, ShareOption> optionsMap = ShareOptionsMapper.optionsByKey;
        shareAccessOption = (ShareAccessOption) optionsMap.get("ShareAccessOption");
        passwordOption = (PasswordOption) optionsMap.get("PasswordOption");
        expireOption = (ExpireOption) optionsMap.get("ExpireOption");
        accessLimitOption = (AccessLimitOption) optionsMap.get("AccessLimitOption");
    }

    /**
     * Returns early and leaves shareItem null when the intent params are invalid or carry no
     * extras.
     */
    public final void loadShareItem() {
        IntentParams params = new IntentParams(getIntent());
        if (!params.isValid()) {
            return;
        }
        Bundle bundle = params.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("KEY_SHARE_ITEM")) {
            shareItem = (ShareLinkItemBean) bundle.getParcelable("KEY_SHARE_ITEM");
        }
    }

    //保存右上角点击事件
    public class SaveClickListener implements View.OnClickListener {

        /**
         * Checks run in a fixed order, and a failed password or expiry check returns early. Any
         * option already changed by then, such as a reset access option, stays changed in
         * ShareOptionsMapper.optionsByKey even though no event is posted.
         */
        @Override
        public void onClick(View view) {

            //权限不在有效范围内时
            if (!isAccessOptionValid()) {
                //还原分享权限选项为默认值
                shareAccessOption.reset();
            }

            //密码验证
            if (isPasswordEnabled()) {
                //未输入完整的密码，提示，返回
                if (!isPasswordComplete()) {
                    // A half-typed password aborts the whole save, so the expiry and limit edits
                    // are not applied either.
                    showBubbleFail(R.string.share_password_not_finish);
                    return;
                } else {
                    passwordOption.setPassword(passwordInput.getPassword());
                }
            } else {
                //还原密码选项为默认值
                passwordOption.reset();
            }

            //时间验证
            if (isExpireEnabled()) {
                if (!isExpireTimeValid()) {
                    //过期时间无效，提示，返回
                    showBubble(R.string.invalid_expired_time);
                    return;
                } else {
                    // The tag was just checked to be a Long by isExpireTimeValid, so this cast
                    // holds.
                    expireOption.setExpireTime((Long) expireText.getTag());
                }
            } else {
                //还原过期时间选项为默认值
                expireOption.reset();
            }

            //分享次数验证
            if (isLimitValid()) {
                // Any text Integer.parseInt accepts is stored as is. Empty or too-large text, such
                // as "99999999999", fails isLimitValid and resets the option instead.
                accessLimitOption.setLimit(Integer.valueOf(limitItem.editText.getText().toString()));
            } else {
                //还原分享次数选项为默认值
                accessLimitOption.reset();
            }

            //发出ShareOptionEvent事件
            ShareOptionEvent event = new ShareOptionEvent(ShareOptionsMapper.optionsByKey, shareItem);
            // The event is posted before finish, so receivers get the options while this screen is
            // still closing.
            EventDispatcher.getInstance().post(event);

            //关闭当前界面
            ShareOptionActivity.this.finish();
        }

        public final boolean isAccessOptionValid() {
            // Valid only when the current access value is one of the rules in
            // ShareOptionsMapper.shareRules; otherwise the save handler resets it.
            return ShareOptionsMapper.shareRules.contains(shareAccessOption.getValue());
        }

        public final boolean isPasswordEnabled() {
            return passwordItem.isChecked();
        }

        public final boolean isExpireEnabled() {
            return expireItem.isChecked();
        }

        public final boolean isLimitValid() {
            // The parse is run only to test the text; the value is parsed again when it is stored.
            try {
                Integer.parseInt(limitItem.editText.getText().toString());
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }

        /**
         * Rechecked at save because a default or earlier-picked time can age past the rule while
         * the screen stays open. It applies the same ShareOptionsMapper.isExpiryBeyondTenMinutes
         * check that onTimeSet uses.
         */
        public final boolean isExpireTimeValid() {
            if (!(expireText.getTag() instanceof Long)) {
                return false;
            }
            return ShareOptionsMapper.isExpiryBeyondTenMinutes((Long) expireText.getTag());
        }

        public final boolean isPasswordComplete() {
            // Counts the characters entered; exactly 6 is required, so 5 fails.
            return passwordInput.getPassword().length() == 6;
        }
    }

    //输入必须为数字、字母，否则弹出提示框
    public class InvalidCharHandler implements RectPassInputText.InvalidCharListener {
        @Override
        public void onInvalidChar() {
            showBubbleFail(R.string.only_num_letter);
        }
    }

    //是否全选密码
    private boolean isPasswordSelected() {
        // Read by the text watcher and the delete-key listener to decide whether select-all mode
        // is active.
        return passwordSelected;
    }

    //设置是否全选密码
    private boolean setPasswordSelected(boolean selected) {
        // Returns its argument, though every caller here ignores the result.
        passwordSelected = selected;
        return selected;
    }

    //密码开关监听器
    public class PasswordSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // Only shows or hides the input row; the save handler reads the switch state itself
            // through passwordItem.isChecked().
            if (isChecked) {
                //显示密码输入区
                passwordLine.setVisibility(View.VISIBLE);
            } else {
                //隐藏密码输入区
                passwordLine.setVisibility(View.GONE);
            }
        }
    }

    //密码输入监听器
    public class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit after a select-all ends selection mode, so a later delete key removes
            // single characters again.
            if (isPasswordSelected()) {
                setPasswordSelected(false);
                passwordInput.setDefaultContentSelectedStyle(false);
            }
        }
    }

    //密码输入框焦点监听器
    public class PasswordFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Select-all happens only when exactly 6 characters are shown; with 4 characters, the
            // cursor goes to position 4 instead.
            if (hasFocus && passwordInput.getShowTextLength() == 6) {
                setPasswordSelected(true);
                passwordInput.setSelectAllOnFocus(true);
                passwordInput.selectAll();
                passwordInput.setDefaultContentSelectedStyle(true);
            } else {
                setPasswordSelected(false);
                passwordInput.setSelection(passwordInput.getShowTextLength());
                passwordInput.setDefaultContentSelectedStyle(false);
            }
        }
    }

    //删除键监听器
    public class PasswordKeyListener implements View.OnKeyListener {

        //全选状态下按删除键时清空整个密码
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false lets the field still handle the key after it has been cleared.
            if (isPasswordSelected()
                    && (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL)) {
                setPasswordSelected(false);
                passwordInput.setDefaultContentSelectedStyle(false);
                passwordInput.setText("");
            }
            return false;
        }
    }

    //设置有效期开关监听器
    public class ExpireSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                //显示有效期
                expireLine.setVisibility(View.VISIBLE);
            } else {
                //隐藏有效期
                expireLine.setVisibility(View.GONE);
            }
        }
    }

    //点击有效期弹出日期选择框
    public class ExpireClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            // The picker starts from the saved option value, not from the tag, so a picked but
            // unsaved time is not shown when the dialog reopens.
            if (expireOption.getValue() > 0) {
                calendar.setTimeInMillis(expireOption.getValue());
            } else {
                calendar.setTimeInMillis(System.currentTimeMillis());
            }

            new DatePickerDialog(ShareOptionActivity.this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog,
                    new ExpireDateSetListener(calendar),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
            ).show();
        }
    }

    public class ExpireDateSetListener implements DatePickerDialog.OnDateSetListener {

        public Calendar calendar;

        public ExpireDateSetListener(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            //弹出时间选择对话框
            new TimePickerDialog(ShareOptionActivity.this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog,
                    new ExpireTimeSetListener(year, month, day),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    true).show();
        }
    }

    public class ExpireTimeSetListener implements TimePickerDialog.OnTimeSetListener {

        public int year, month, day;

        public ExpireTimeSetListener(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            // set() leaves the seconds and milliseconds from the current moment. Picking 14:30 at
            // 09:12:45.300, for example, yields 14:30:45.300 on the chosen day.
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(year, month, day, hour, minute);
            long newExpireTime = newCalendar.getTimeInMillis();

            // On failure, the earlier tag and text are kept, so the last accepted time remains the
            // one saved.
            if (ShareOptionsMapper.isExpiryBeyondTenMinutes(newExpireTime)) {
                //显示当前设置的时间
                expireText.setText(DateUtils.formatChineseDate(newExpireTime));
                //保存时间戳，方便保存
                expireText.setTag(newExpireTime);
            } else {
                //有效期无效，提示
                showBubble(R.string.share_view_option_expire_tips);
            }
        }
    }

    //分享次数输入框焦点监听器
    public class LimitFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                //显示Tips
                limitTips.setVisibility(View.VISIBLE);
            } else {
                //隐藏Tips
                limitTips.setVisibility(View.GONE);
            }
        }
    }

    public class LimitTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 设置权限点击监听器
     */
    public class AccessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Code 1 is the request code that onActivityResult checks for.
            Intent intent = new Intent(ShareOptionActivity.this, ShareAccessActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onUserInteraction() {
        // Records the interaction before the base class handles it.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
