/*
 * Combines an account text field with a clear button and a "more" button into one row, and shows
 * the stored accounts in a popup list under an anchor view. Tapping "more" hides the soft
 * keyboard, switches the icon and shows the popup 100 ms later. The popup is built on its first
 * showing and then reused. Removing an account drops the cached popup, so the next showing
 * rebuilds it. Callers must call setAccountData and setDropDownAnchor before the popup is first
 * shown, because building it reads accounts.size() and anchorView. The inner AccountInputView
 * turns off the platform's own autocomplete dropdown, so only this popup lists accounts.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉输入控件
 */
public class DropdownView extends RelativeLayout implements AdapterView.OnItemClickListener
{
    /**
     * Created by the first showAccountPopup call and reused after that. removeAccount sets it back
     * to null so the next showing builds it again with the current list and sizes.
     */
    public PopupWindow accountPopup;
    /**
     * The same list object passed to setAccountData. The adapter reads it directly and
     * removeAccount removes from it, so the caller's list changes too.
     */
    public List<String> accounts;
    /**
     * Caps the number of rows counted when the popup height is computed. Longer lists get no extra
     * height.
     */
    public int maxVisibleItems = 5;
    public AccountInputView textInput;
    public ImageView moreButton;
    public ImageView clearButton;
    public final ViewGroup.LayoutParams fullWidthParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * The popup drops down below this view. When autoMeasureWidth is set, the popup also takes its
     * width from this view.
     */
    public View anchorView;
    /**
     * A value of 0 or less makes the popup match its parent's width. It is read only while the
     * popup is being built.
     */
    public int popupWidth;
    public int popupHeight;
    public int popupOffsetX;
    public int popupOffsetY;
    public boolean autoMeasureWidth = false;
    /**
     * Each constructor passes its own arguments to the inner field, so XML attributes and styles
     * apply to the text field as well as to this layout.
     */
    public DropdownView(Context context)
    {
        super(context);
        textInput = new AccountInputView(context);
        initView(context);
    }

    public DropdownView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        textInput = new AccountInputView(context, attrs);
        initView(context);
    }

    public DropdownView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
        textInput = new AccountInputView(context, attrs, defStyle);
        initView(context);
    }

    public AutoCompleteTextView getView()
    {
        return textInput;
    }

    /**
     * Lays out the field and both buttons and wires their listeners. Every constructor calls it
     * after creating textInput.
     */
    public final void initView(Context context)
    {
        // The extra 60 dp of right padding keeps text out from under the two 30 dp buttons. The
        // "more" button sits at the right edge, and the clear button's 30 dp right margin places
        // it just left of it.
        textInput.setPadding(textInput.getPaddingLeft(), textInput.getPaddingTop(), textInput.getPaddingRight() + UIHelper2.dpToPx(context, 60),
                textInput.getPaddingBottom());
        textInput.setHint(R.string.account_hint);
        textInput.setHintTextColor(context.getResources().getColor(R.color.edit_hint_color));
        textInput.setEllipsize(TextUtils.TruncateAt.END);
        this.setLayoutParams(fullWidthParams);
        this.setPadding(0, 0, 0, 0);
        LayoutParams params=new LayoutParams(fullWidthParams);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(textInput,params);
        clearButton = new ImageView(context);
        params = new LayoutParams(UIHelper2.dpToPx(context, 30), UIHelper2.dpToPx(context, 30));
        params.rightMargin = UIHelper2.dpToPx(context, 30);
        clearButton.setLayoutParams(params);
        // Starts hidden. The text watcher and the focus listener show it only when the field holds
        // non-blank text.
        clearButton.setVisibility(View.GONE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        clearButton.setImageResource(R.drawable.ico_login_cancel);
        int pad = UIHelper2.dpToPx(context, 5);
        clearButton.setPadding(pad, pad, pad, pad);
        addView(clearButton, params);

        moreButton = new ImageView(context);
        moreButton.setId(527);
        moreButton.setImageResource(R.drawable.ico_login_more);
        int horizontalPadding = UIHelper2.dpToPx(getContext(), 5);
        int verticalPadding = UIHelper2.dpToPx(getContext(), 5);
        moreButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                verticalPadding);
        params = new LayoutParams(UIHelper2.dpToPx(getContext(), 30), UIHelper2.dpToPx(getContext(),
                30));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(moreButton, params);
        moreButton.setClickable(true);
        moreButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The icon switched here is set back by the popup's dismiss listener.
                SoftKeyboardStateListener.hideSoftKeyboard(getWindowToken(), 0);
                moreButton.setImageResource(R.drawable.ico_login_more_s);
                // Uses the view's handler, so it runs only while the view is attached.
                getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showAccountPopup();
                    }
                }, 100);
            }
        });

        clearButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the text watcher, which hides this button again.
                textInput.setText("");
            }
        });
        textInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Whitespace-only text counts as empty, so it hides the button.
                clearButton.setVisibility(hasInputText() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        textInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The button appears only when the field has focus and non-blank text. Losing
                // focus always hides it.
                clearButton.setVisibility(hasFocus && hasInputText() ? View.VISIBLE : View.GONE);
            }
        });
    }
    /**
     * Trims before checking the length, so "  " gives false and " a " gives true.
     */
    public final boolean hasInputText()
    {
        String uinStr = textInput.getText().toString();
        return uinStr != null && uinStr.trim().length() > 0;
    }
    /**
     * The first call builds the popup: background, width, height, list view and dismiss listener.
     * Every call then grays the text and shows the popup below anchorView with the stored offsets.
     */
    public final void showAccountPopup()
    {
        if (accountPopup == null)
        {
            accountPopup = new PopupWindow(this.getContext());
            Drawable drawable=getResources().getDrawable(R.drawable.bg_setting_bottom);
            accountPopup.setBackgroundDrawable(drawable);
            accountPopup.setOutsideTouchable(false);
            // Width and height are fixed only when the popup is created. Later calls to
            // setAccountWindowWidth or setAutoMesureW take effect once removeAccount has reset the
            // popup.
            if(autoMeasureWidth){
                    popupWidth = anchorView.getWidth();
            }
            if(popupWidth > 0){
                accountPopup.setWidth(popupWidth);
            }else{
                accountPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Needs a non-null account list.
            int visibleItems = accounts.size();
            visibleItems = visibleItems > maxVisibleItems ? maxVisibleItems : visibleItems;
            // Each row is 40 dp, plus 1 dp per row. With 3 accounts this is 40*3 + 3 = 123 dp.
            // With 8 accounts the count is capped at 5, giving 205 dp. Any height set through
            // setAccountWindowHeight is overwritten here.
            popupHeight = UIHelper2.dpToPx(getContext(), 40) * visibleItems + UIHelper2.dpToPx(getContext(), visibleItems);
            accountPopup.setHeight(popupHeight);
            final ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.account_list_layout, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listView.setOnItemClickListener(this);
            listView.setLayoutParams(params);
            listView.setAdapter(new AccountAdapter());
            accountPopup.setContentView(listView);
            // Closing the popup in any way, including removeAccount's dismiss, restores the normal
            // icon and the black text.
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    moreButton.setImageResource(R.drawable.ico_login_more);
                    textInput.setTextColor(getResources().getColor(R.color.black));
                }
            });
        }
        // The field text stays gray for as long as the popup is open.
        textInput.setTextColor(getResources().getColor(R.color.login_uin_gray_textcolor));
        accountPopup.showAsDropDown(anchorView, popupOffsetX, popupOffsetY);
        // Focusability is set after the popup is shown. update() applies it to the window that is
        // already showing.
        accountPopup.setFocusable(true);
        accountPopup.update();
    }

    /**
     * Only hides the "more" button, for a null or empty list. A non-empty list does not make a
     * hidden button visible again.
     */
    public void setAccountData(ArrayList<String> accountData)
    {
        this.accounts = accountData;
        if(accountData == null || accountData.size() <= 0)
        {
            moreButton.setVisibility(GONE);
        }
    }

    /**
     * Both methods have empty defaults, so an implementer overrides only the callbacks it needs.
     */
    public interface AccountChangedListener
    {
        default void onAccountDeleted(String account) {}

        default void onAccountSelected(String account) {}
    }

    public void setDropDownAnchor(View anchor, int offsetX, int offsetY)
    {
        anchorView = anchor;
        popupOffsetX = offsetX;
        popupOffsetY = offsetY;
    }

    public void setAccountChangedListener(AccountChangedListener accountChangedListener)
    {
    }

    /**
     * The value is replaced when the popup is built, because showAccountPopup recomputes
     * popupHeight from the account count.
     */
    public void setAccountWindowHeight(int height)
    {
        popupHeight = height;
    }

    public void setAccountWindowWidth(int width)
    {
        popupWidth = width;
    }

    public void setAutoMesureW(boolean autoMeasure)
    {
        this.autoMeasureWidth = autoMeasure;
    }

    /**
     * Applies the same visibility rule as the field's focus listener, for callers that track focus
     * themselves.
     */
    public void setFocus(boolean hasFocus)
    {
        clearButton.setVisibility(hasFocus && hasInputText() ? View.VISIBLE : View.GONE);
    }

    /**
     * Feeds the popup's ListView from the accounts field. Each row shows the account, its avatar
     * and a delete icon.
     */
    public class AccountAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // A null list gives an empty popup list instead of an exception.
            return accounts != null ? accounts.size() : 0;
        }

        @Override
        public String getItem(int position)
        {
            return accounts != null ? accounts.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LogUtils.logDebug("getView", "position:" + position + "convertView:" + convertView);
            // Rows are inflated once and then recycled. The holder is stored in the tag, and each
            // call only binds new data. The 40 dp row height matches the 40 dp per row used for
            // the popup height.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(DropdownView.this.getContext()).inflate(
                        R.layout.account_item, null);
                int layoutHeight = UIHelper2.dpToPx(DropdownView.this.getContext(), 40);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, layoutHeight));
                convertView.setTag(new AccountViewHolder(convertView));
            }
            ((AccountViewHolder) convertView.getTag()).bind(position, this.getItem(position));
            return convertView;
        }

        public class AccountViewHolder
        {
            /**
             * Holds the bound position plus one, as set in bind.
             */
            public volatile long position;
            /**
             * 头像图片
             */
            public ImageBox avatarImage;
            public TextView uinText;
            public String account;
            public ImageView clearIcon;
            public long uin;

            /**
             * Looks up the row's child views once. It also stores itself as the view's tag, which
             * is the same object getView then sets.
             */
            public AccountViewHolder(View view)
            {
                avatarImage = (ImageBox) view.findViewById(R.id.user_image);
                uinText = (TextView) view.findViewById(R.id.uin_text);
                clearIcon = (ImageView) view.findViewById(R.id.clear_count);
                view.setTag(this);
            }

            public void bind(int position, String account)
            {
                LogUtils.logDebug("AccountCellViewHolder", "position:" + position + " account:"
                        + account);
                // Stores the adapter position plus one. Position 0 is stored as 1.
                this.position = position + 1;
                this.account = account;
                // Looks up the account's uin through the login info. The uin then picks the avatar
                // image.
                uin = VelneliaApplication.getInstance().getLoginManager().getLoginInfoHelper()
                        .getLoginInfo(this.account).getUin();
                uinText.setText(account);
                // The avatar path comes from the uin as a decimal string. The default avatar
                // drawable is shown while the image loads and if loading fails.
                String userFacePath = resolveFacePath(String.valueOf(uin));
                LogUtils.logDebug("DropdownView", "userFacePath=" + userFacePath);
                avatarImage.setMaxImageSize(256).setDefaultImage(R.drawable.avatar)
                        .setFailedImage(R.drawable.avatar).setImagePath(userFacePath);
                // The account is put in the icon's tag, so the click handler removes the account
                // this row was last bound to, even after the row is recycled.
                clearIcon.setTag(this.account);
                clearIcon.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        LogUtils.logDebug("AccountCellViewHolder", "account:" + v.getTag());
                        removeAccount(v.getTag().toString());
                    }
                });
            }

        }

        /**
         * Removes the first match from the list, closes the popup and drops it, so the next
         * showing rebuilds it with the new count and height. It returns right after removing, so
         * the for-each loop never moves on over the changed list. If nothing matches, nothing
         * changes.
         */
        public void removeAccount(String accountToRemove)
        {
            for (String account : accounts)
            {
                if (account.equals(accountToRemove))
                {
                    accounts.remove(accountToRemove);
                    accountPopup.dismiss();
                    accountPopup = null;
                    return;
                }
            }
        }

        public final String resolveFacePath(String userId)
        {
            return StorageUtils.getFaceDir(userId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    /**
     * An AutoCompleteTextView whose built-in suggestion list is kept out of the way. Filtering
     * always counts as possible but does nothing, and any dropdown that is open closes on the next
     * text change.
     */
    public class AccountInputView extends AutoCompleteTextView
    {
        public AccountInputView(Context context)
        {
            super(context);
            setId(526);
            this.popupEnabled = true;
        }

        public AccountInputView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            setId(526);
            this.popupEnabled = true;
        }

        public AccountInputView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
            setId(526);
            this.popupEnabled = true;
        }
        /**
         * Set to true by every constructor. When false, isPopupShowing reports false, so
         * onTextChanged does not dismiss the dropdown.
         */
        public boolean popupEnabled;
        @Override
        public boolean enoughToFilter()
        {
            return true;
        }

        @Override
        public void performFiltering(CharSequence text, int keyCode)
        {
        }

        @Override public boolean isPopupShowing() {
            return popupEnabled && super.isPopupShowing();
        }
        /**
         * Runs the normal text handling first, then closes the built-in dropdown if it is open.
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            if (isPopupShowing()) {
                dismissDropDown();
            }
        }
    }
}
