/*
 * Keeps a wrapping group of buttons, one per selected friend, in step with a FriendSelector and
 * sizes the enclosing ScrollView by row count. The selection must change first; updateFriend or
 * toggleFriend then asks the selector whether the friend is selected and adds or removes the
 * button tagged with that friend's uin and gid. The listener hears when the area shows or hides,
 * and again after every toggle. All scroll handling casts this view's grandparent to ScrollView,
 * so the view must sit two levels inside one.
 */
package com.qq.qcloud.share2qq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qq.qcloud.R;

import org.slf4j.LoggerFactory;

public class SelectedFriendView extends AutoWrapViewGroup {
    /**
     * Set via setSelector or setSelection before any toggle, because toggleFriend calls it without
     * a null check.
     */
    private FriendSelector mSelector;
    FriendPickerListener listener;
    /**
     * Row count last acted on. It starts at 0, so a first report of 0 rows counts as unchanged and
     * leaves the scroll view's visibility alone.
     */
    private int lastRowCount = 0;

    public SelectedFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedFriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setSelector(FriendSelector selector) {
        mSelector = selector;
    }

    final FriendSelector getSelector() {
        return mSelector;
    }

    @Override
    protected final void onRowCountChanged(int rowCount) {
        super.onRowCountChanged(rowCount);
        LoggerFactory.getLogger("SelectedFriendView").trace(
                "rows=" + rowCount);
        
        // 如果行数没有变化不做操作
        if(lastRowCount == rowCount)   return;
        
        lastRowCount = rowCount;
        
        // Zero rows hide the scroll view, one or two let it wrap its content, and three or more
        // fix it at 88 dp rounded to pixels, e.g. density 2.0 gives 88*2+0.5 = 176.5, truncated to
        // 176 px, so later rows scroll.
        if (lastRowCount == 0) {
            ((ScrollView) getParent().getParent()).setVisibility(View.GONE);
        } else if (lastRowCount > 0 && lastRowCount <= 2) {
            ((ScrollView) getParent().getParent()).setVisibility(View.VISIBLE);
            ((ScrollView) getParent().getParent()).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        } else {
            ((ScrollView) getParent().getParent()).setVisibility(View.VISIBLE);
            ((ScrollView) getParent().getParent()).getLayoutParams().height = (int) (88*getContext()
                    .getResources().getDisplayMetrics().density + 0.5f);
        }
    }
    
    public final void setListener(FriendPickerListener listener) {
        setFriendPickerListener(listener);
    }

    public final void setSelection(FriendSelection selection) {
        setSelector(selection);
    }

    /** Adds or drops the friend's button after the picker changed its selection. */
    public final void updateFriend(FriendInfo friend) {
        if (friend != null) {
            toggleFriend(friend);
        }
    }

    public final void setFriendPickerListener(FriendPickerListener listener){
        this.listener = listener;
    }
    
    /**
     * Scrolls to the bottom edge that childBounds holds for the view; with no entry it scrolls
     * down by one viewport height instead.
     */
    private void scrollToChild(View v){
        ScrollView scrollView = ((ScrollView) getParent().getParent());
        ChildBounds bound = childBounds.get(v);
        if(bound != null){
            scrollView.scrollTo(0, bound.bottom);
        }else{
            scrollView.scrollBy(0, scrollView.getHeight());
        }
    }

    /**
     * Drops the first child whose fuin and gid tags both equal the friend's uin and gid, reading
     * the Long tags back through toString; children missing either tag are skipped. Removing the
     * last button hides the scroll view and tells the listener.
     */
    private void removeFriend(FriendInfo friend) {
        View select = null;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object uinObject = child.getTag(R.id.fuin);
            Object groupdIdObject = child.getTag(R.id.gid);
            if (uinObject == null || groupdIdObject == null)
                continue;

            long childUin = Long.valueOf(uinObject.toString());
            long groupid = Long.valueOf(groupdIdObject.toString());
            if (childUin == friend.uin && groupid == friend.gid) {
                select = child;
                break;
            }
        }

        if (select != null) {
            removeView(select);
            // 删除后调整滚动位置
            scrollToChild(select);
            
            if (getChildCount() <= 0){
                ((ScrollView) getParent().getParent()).setVisibility(View.GONE);
                if(listener != null) listener.onSelectedAreaVisibilityChanged(false);
            }
        }
    }

/**
 * Does not flip the selection itself: a friend the selector reports as selected gets a new button
 * whose click goes to FriendButtonClickListener, and any other friend is passed to removeFriend.
 * onSelectedFriendsChanged fires either way, even when removal matched no button.
 */
public final void toggleFriend(FriendInfo friend){
        
        if (mSelector.isSelected(friend)){
            Button button = (Button) LayoutInflater.from(getContext()).inflate(
                    R.layout.share2qq_friend_button, null);
            button.setOnClickListener(new FriendButtonClickListener(this, friend));
            button.setText(friend.getDisplayName());
            button.setTag(R.id.fuin, friend.uin);
            button.setTag(R.id.gid, friend.gid);
            button.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            
            addView(button);
            
            // Adding always leaves at least one child, so each add shows the scroll view and
            // reports visibility true to the listener.
            if (getChildCount() > 0) {
                ((ScrollView) getParent().getParent()).setVisibility(View.VISIBLE);
                if(listener != null) listener.onSelectedAreaVisibilityChanged(true);
            }
            
            // 布局完成后再滚动到新添加的好友
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToChild(button);
                }
            });
            
        }else{
            removeFriend(friend);
        }
        
        if (listener != null) {
            listener.onSelectedFriendsChanged();
        }
    }
}
