/*
 * Builds one settings row entirely in code. It is a horizontal LinearLayout holding an optional
 * icon, a stretching column of name and subtitle, and then the right-hand marks in a fixed order,
 * each starting GONE. Setters show a part when given content and hide it when not, and many
 * methods are second names that forward to the same setter. When the row is made from a layout,
 * the SettingItem styleable attributes fill in the icon, the texts and the switch, edit box and
 * arrow flags once, in the constructor.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

/**
 * 设置页里的一行：左边图标、名称和副标题，右边依次是红点、“新”标记、VIP 标记、输入框、内容文字、
 * 选中标记、开关和箭头。没有内容的部分不占位置。titleView/subTextView 与 nameView/subNameView、
 * switchView/checkBox 与 switchButton 是同一个 view。
 */
public class SettingItem extends LinearLayout {

    public ImageView iconView;
    public TextView nameView;
    public TextView subNameView;
    public View redPointView;
    public TextView newTagView;
    public TextView contentView;
    public ImageView selectIconView;
    public CompoundButton switchButton;
    public CompoundButton switchView;
    public CompoundButton checkBox;
    public TextView titleView;
    public TextView subTextView;
    public TextView vipTextView;
    public EditText editText;
    public ImageView arrowView;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and turned into pixels by dp, so the row keeps the same
        // proportions on any screen density.
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));
        // Sets a floor of 56 dp; a subtitle or large text can make the row taller.
        setMinimumHeight(dp(56));

        iconView = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
        iconLp.rightMargin = dp(12);
        // Hidden until an icon is given, so a row without one starts its text at the left padding.
        iconView.setVisibility(GONE);
        addView(iconView, iconLp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(0xFF222222);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameView);
        subNameView = new TextView(context);
        subNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subNameView.setTextColor(0xFF888888);
        subNameView.setVisibility(GONE);
        texts.addView(subNameView);
        // Width 0 with weight 1 gives the text column all the space the right-hand parts leave.
        // This pushes those parts to the right edge and cuts a long name short there.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        redPointView = new View(context);
        redPointView.setBackgroundResource(R.drawable.ui_setting_item_red_point);
        LayoutParams pointLp = new LayoutParams(dp(8), dp(8));
        pointLp.leftMargin = dp(8);
        redPointView.setVisibility(GONE);
        addView(redPointView, pointLp);

        newTagView = new TextView(context);
        newTagView.setText("NEW");
        newTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        newTagView.setTextColor(0xFFF5412E);
        newTagView.setVisibility(GONE);
        LayoutParams tagLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLp.leftMargin = dp(8);
        addView(newTagView, tagLp);

        vipTextView = new TextView(context);
        vipTextView.setText("VIP");
        vipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        vipTextView.setTextColor(0xFFE6A23C);
        vipTextView.setVisibility(GONE);
        // The VIP mark is the only part given an id, so findViewById can reach it from outside the
        // row.
        vipTextView.setId(R.id.velnelia_vip_text);
        LayoutParams vipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vipLp.leftMargin = dp(8);
        addView(vipTextView, vipLp);

        editText = new EditText(context);
        editText.setSingleLine();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setVisibility(GONE);
        // The edit box has a fixed width of 80 dp and does not grow with its text.
        LayoutParams editLp = new LayoutParams(dp(80), LayoutParams.WRAP_CONTENT);
        editLp.leftMargin = dp(8);
        addView(editText, editLp);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF888888);
        contentView.setSingleLine();
        // Middle ellipsizing keeps both ends of a long value visible.
        contentView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        contentView.setVisibility(GONE);
        LayoutParams contentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLp.leftMargin = dp(8);
        addView(contentView, contentLp);

        selectIconView = new ImageView(context);
        selectIconView.setImageResource(R.drawable.ui_setting_item_select);
        selectIconView.setVisibility(GONE);
        LayoutParams selectLp = new LayoutParams(dp(16), dp(16));
        selectLp.leftMargin = dp(8);
        addView(selectIconView, selectLp);

        // A Switch is a CompoundButton, so this one object serves as switchButton, switchView and
        // checkBox.
        android.widget.Switch onOff = new android.widget.Switch(context);
        // The app theme gives a switch no knob or track (only its on/off word): it gets both.
        onOff.setThumbResource(R.drawable.switch_thumb);
        onOff.setTrackResource(R.drawable.setting_switch_track);
        switchButton = onOff;
        switchButton.setVisibility(GONE);
        LayoutParams switchLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchLp.leftMargin = dp(8);
        addView(switchButton, switchLp);

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ui_setting_item_arrow);
        arrowView.setVisibility(GONE);
        LayoutParams arrowLp = new LayoutParams(dp(8), dp(12));
        arrowLp.leftMargin = dp(8);
        addView(arrowView, arrowLp);

        // These are aliases, not copies: setting text through titleView or a check state through
        // checkBox changes the same views as nameView and switchButton.
        titleView = nameView;
        subTextView = subNameView;
        switchView = switchButton;
        checkBox = switchButton;

        // Without attributes, as when made in code, every optional part stays hidden and the name
        // is blank until a setter runs.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
            Drawable icon = a.getDrawable(R.styleable.SettingItem_settingIcon);
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(VISIBLE);
            }
            // Missing attributes read as null: the name then shows no text, while the subtitle and
            // content stay hidden.
            setName(a.getString(R.styleable.SettingItem_settingName));
            setSubName(a.getString(R.styleable.SettingItem_settingSubName));
            setContent(a.getString(R.styleable.SettingItem_settingContent));
            switchButton.setVisibility(a.getBoolean(R.styleable.SettingItem_settingShowSwitch, false) ? VISIBLE : GONE);
            editText.setVisibility(a.getBoolean(R.styleable.SettingItem_settingShowEditText, false) ? VISIBLE : GONE);
            arrowView.setVisibility(a.getBoolean(R.styleable.SettingItem_settingShowArrow, false) ? VISIBLE : GONE);
            a.recycle();
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 16 dp
        // becomes 24 px, and 7 dp (10.5) would become 11.
        return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
    }

    private static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        // Null and empty text both hide the view; any other text shows it.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // A resource id of 0 means no icon and hides the view.
        iconView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void setName(CharSequence name) {
        // Unlike the subtitle and content, the name is never hidden; null just leaves it blank.
        nameView.setText(name);
    }

    public void setTitle(CharSequence title) {
        setName(title);
    }

    public void setSubName(CharSequence subName) {
        setTextOrHide(subNameView, subName);
    }

    /** The older screens' call to style the item; the style is read from the layout when it is made. */
    public void initStyle() {
    }

    public void setSummary(CharSequence summary) {
        setSubName(summary);
    }

    /** 右边的内容文字，例如当前的取值。 */
    public void setContent(CharSequence content) {
        setTextOrHide(contentView, content);
    }

    public void setValueText(CharSequence value) {
        setContent(value);
    }

    /** 内容文字连同它的颜色一起设。 */
    public void setState(CharSequence state, int color) {
        setContent(state);
        // The colour stays on the content view after this call; a later setContent keeps it.
        contentView.setTextColor(color);
    }

    public void showRedPoint(boolean show) {
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNewAlert(boolean show) {
        showRedPoint(show);
    }

    public void showNewTag(boolean show) {
        newTagView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSelectIcon() {
        selectIconView.setVisibility(VISIBLE);
    }

    public void hideSelectIcon() {
        selectIconView.setVisibility(GONE);
    }

    public void select() {
        showSelectIcon();
    }

    public void unselect() {
        hideSelectIcon();
    }

    /** A disabled row is greyed out and takes no clicks. */
    public void setEnableGrey(boolean enable) {
        setEnabled(enable);
        // Enabled rows draw at full opacity and disabled ones at 40 percent; only the row itself
        // changes state, while its children keep their own.
        setAlpha(enable ? 1f : 0.4f);
    }

    public boolean isSwitchChecked() {
        // Reads the switch even while it is hidden, so a row without a visible switch reports the
        // switch's own state, unchecked unless set.
        return switchButton.isChecked();
    }

    public boolean isChecked() {
        // Same answer as isSwitchChecked, since checkBox and switchView are that view too.
        return isSwitchChecked();
    }
}
