/*
 * Builds the main title bar from a layout and routes taps on its title, loading indicator, task
 * state bar and buttons to a single TitleBarListener. updateState takes a requested TitleBarState
 * and applies only what differs from the state held in titleState. That covers the title text, the
 * arrow icon, the select-all label and, for each child view, a flag word packing visibility,
 * enabled and a delayed-show request. The held state is mutated in place, so views are touched
 * only when a value changes.
 */
package com.qq.qcloud.global.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.frw.component.TaskStateBar;
import com.tencent.component.utils.ThreadUtils;

/** 主框架标题Bar **/
public class MainFrameTitleBar extends RelativeLayout implements View.OnClickListener {
    
    protected ImageView plusButton;
    
    protected ImageView editButton;

    private TextView backButton, cancelButton, selectAllButton, titleText;
    
    private View loadingView;
    
    private TaskStateBar taskStateBar;
    
    private ImageView giftButton, giftRedDot;
    
    private TitleBarState titleState;
    
    private TitleBarListener titleBarListener;
    
    public MainFrameTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public MainFrameTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainFrameTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor calls this. Inflating into the bar itself attaches the children to this,
     * and the returned view is the bar.
     */
    private View initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_title_bar, this);
        titleText = (TextView) view.findViewById(R.id.fw_title_text);
        loadingView = view.findViewById(R.id.lib_sync_loading);
        taskStateBar = (TaskStateBar) view.findViewById(R.id.fw_task_layout);
        plusButton = (ImageView) view.findViewById(R.id.fw_btn_plus);
        editButton = (ImageView) view.findViewById(R.id.fw_btn_edit);
        giftButton = (ImageView)view.findViewById(R.id.gift_btn);
        giftRedDot = (ImageView)view.findViewById(R.id.gift_red_dot);
        selectAllButton = (TextView) view.findViewById(R.id.fw_edit_btn_select_all);
        backButton= (TextView) view.findViewById(R.id.fw_title_back);
        cancelButton = (TextView) view.findViewById(R.id.fw_edit_btn_cancel);
        
        titleText.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        taskStateBar.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        // Passing null gives the red dot no handler, so taps on it never reach onClick.
        giftRedDot.setOnClickListener(null);
        selectAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        titleState = new TitleBarState(-1);
        return view;
    }

    /** 是否处于“编辑”模式 */
    private boolean editMode = false;
    
    @Override
    public void onClick(View v) {
        // Reading the field once means every branch of this tap reports to the same listener
        // object.
        TitleBarListener listener = titleBarListener;
        if (v == titleText) {
            // With no listener set, taps are dropped, though edit and cancel taps still change
            // editMode.
            if (listener != null)listener.onTitleClick();
        } else if (v == loadingView) {
            if (listener != null)listener.onLoadingClick();
        } else if (v == taskStateBar) {
            if (listener != null)listener.onTaskStateClick();
        } else if (v == plusButton) {
            if (listener != null)listener.onPlusClick();
        } else if (v == editButton) {
            // Edit taps set editMode and cancel taps clear it; no other code here changes it.
            editMode = true;
            if (listener != null)listener.onEditClick();
        } else if (v == giftButton) {
            if (listener != null)listener.onGiftClick();
        } else if (v == selectAllButton) {
            // Select-all taps are reported however edit mode was entered.
            if (listener != null)listener.onSelectAllClick();
        } else if (v == backButton) {
            if (listener != null)listener.onBackClick();
        } else if (v == cancelButton) {
            editMode = false;
            if (listener != null)listener.onCancelClick();
        }
    }
    
    public void setOnTitleBarListener(TitleBarListener listener) {
        this.titleBarListener = listener;
    }

    public void showTaskStatus() {
        taskStateBar.showStatus();
    }

    public void hideTaskStatus() {
        taskStateBar.hideStatus();
    }

    public void resetTaskStatus() {
        taskStateBar.resetStatus();
    }
    
    /**
     * 更新标题栏状态
     */
    public void updateState(TitleBarState newState) {
        // A null requested title is replaced by "" on the caller's own object before comparing, so
        // null and empty both clear the text.
        TitleBarState currentState = titleState;
        //update title text
        if(newState.title == null)
            newState.title = "";
        if(!newState.title.equals(currentState.title)) {
            currentState.title = newState.title;
            titleText.setText(currentState.title);
        }
        
        if(newState.arrowType != currentState.arrowType) {
            currentState.arrowType = newState.arrowType;
            updateTitleArrow(currentState.arrowType);
        }
        // newState.selectAllText must not be null, since equals is called on it directly.
        if(!newState.selectAllText.equals(currentState.selectAllText)) {
            currentState.selectAllText = newState.selectAllText;
            selectAllButton.setText(currentState.selectAllText);
        }
        
        //update visibility
        int cVisibility = currentState.titleFlags, nVisibility = newState.titleFlags;
        // Each view's flags go through mergeVisibility, which applies the change to the view and
        // returns the flags to remember.
        currentState.titleFlags = mergeVisibility(cVisibility, nVisibility, titleText);
        cVisibility = currentState.loadingFlags; nVisibility = newState.loadingFlags;
        currentState.loadingFlags = mergeVisibility(cVisibility, nVisibility, loadingView);
        cVisibility = currentState.taskStateFlags; nVisibility = newState.taskStateFlags;
        currentState.taskStateFlags = mergeVisibility(cVisibility, nVisibility, taskStateBar);
        cVisibility = currentState.plusFlags; nVisibility = newState.plusFlags;
        currentState.plusFlags = mergeVisibility(cVisibility, nVisibility, plusButton);
        cVisibility = currentState.editFlags; nVisibility = newState.editFlags;
        currentState.editFlags = mergeVisibility(cVisibility, nVisibility, editButton);
        cVisibility = currentState.giftFlags; nVisibility = newState.giftFlags;
        currentState.giftFlags = mergeVisibility(cVisibility, nVisibility, giftButton);
        cVisibility = currentState.giftRedDotFlags; nVisibility = newState.giftRedDotFlags;
        currentState.giftRedDotFlags = mergeVisibility(cVisibility, nVisibility, giftRedDot);
        cVisibility = currentState.cancelFlags; nVisibility = newState.cancelFlags;
        currentState.cancelFlags = mergeVisibility(cVisibility, nVisibility, cancelButton);
        cVisibility = currentState.selectAllFlags; nVisibility = newState.selectAllFlags;
        currentState.selectAllFlags = mergeVisibility(cVisibility, nVisibility, selectAllButton);
        cVisibility = currentState.backFlags; nVisibility = newState.backFlags;
        currentState.backFlags = mergeVisibility(cVisibility, nVisibility, backButton);
        
    }

    /**
     * Types 0, 1 and 2 mean no arrow, up and down; any other value leaves the current icon in
     * place.
     */
    private void updateTitleArrow(int arrowType) {
        switch (arrowType) {
        case 0:
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            break;
        case 1:
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_bar_index_up,
                    0);
            break;
        case 2:
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_bar_index_down,
                    0);
            break;
        }
    }
    
    // state flags: 1 = visible, 2 = enabled, 4 = delayed update
    private int mergeVisibility(int currentState, int newState, View view){
        // Equal flags skip every view call and are returned as they are, so repeating a state
        // changes nothing.
        int result = newState;
        if(currentState != newState){
            boolean currentVisibility = (currentState & 1)>0;
            boolean newVisibility = (newState & 1)>0;
            boolean currentEnable = (currentState & 2)>0;
            boolean newEnable =  (newState & 2)>0;
            boolean newDelayUpdate = (newState & 4)>0;
            if(currentVisibility != newVisibility){
                view.setVisibility(newVisibility ? View.VISIBLE : View.GONE);
            }
            if(currentEnable != newEnable){
                view.setEnabled(newEnable);
            }
            // The delayed show is queued only when visible and enabled are also set. Going from 3
            // to 7 posts ShowViewRunnable after 50 ms; a request of 5, visible and delayed but not
            // enabled, posts nothing.
            if(newDelayUpdate 
                    && newVisibility 
                    && newEnable){
                ThreadUtils.postDelayed(new ShowViewRunnable(this,view), 50L);
            }
            // Bit 4 is dropped from the stored flags, so after 3 to 7 the stored value is 3. A
            // later request of 7 then differs again and posts another delayed show.
            result = (newVisibility ? 1 : 0) | (newEnable?2:0);
        }
        return result;
    }
    
}
