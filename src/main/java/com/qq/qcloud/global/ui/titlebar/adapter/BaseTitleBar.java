/*
 * Relative layout that holds one TitleBarAdapter and declares the kinds of title click reported to
 * listeners. Setting an adapter stores it and then hands this bar to it, so the adapter binds its
 * views at that moment.
 */
package com.qq.qcloud.global.ui.titlebar.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseTitleBar<T> extends RelativeLayout {
    public TitleBarAdapter adapter;

    public BaseTitleBar(Context context) {
        super(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBarAdapter getAdapter() {
        return adapter;
    }

    public void setTitleBarAdapter(TitleBarAdapter adapter) {
        this.adapter = adapter;
        // The field is stored first so the adapter's bindTitleBar can already reach it through
        // getAdapter; a null adapter throws here.
        adapter.attachTitleBar(this);
    }

    /**
     * Sent through TitleClickListener.onTitleClick to tell handlers which part of the bar was
     * clicked.
     */
    public static enum TitleClickType {
        TITLE_INVALID, TITLE_CLICK_TYPE, MENU_CLICK_TYPE, LOADING_CLICK_TYPE, EDIT_CLICK_TYPE, CREATE_ALBUM_CLICK_TYPE,
        VIP_CLICK_TYPE, NEWCOMER_CLICK_TYPE, CANCEL_CLICK_TYPE, CREATE_GROUP_CLICK_TYPE, RIGHT_IMAGE_CLICK_TYPE,
        RIGHT_IMAGE_CLICK_TYPE2, SELECTALL_CLICK_TYPE, BACK_CLICK_TYPE,PICK_CLICK_TYPE,REFRESH_EVENT,SIGN_IN_CLICK_TYPE,SIGN_ALREADY_CLICK_TYPE
        ,TEAM_MODE, SINGLE_MODE, MORE_TEAM_MODE,SORT
    }
}
