/*
 * Provides a title bar view that stacks a normal layer (back, more, tappable title) over an edit
 * layer (edit title, new-folder, cancel), both inflated from one layout. Both constructors run
 * initViews, which finds the child views, routes their clicks to onClick and adds a global layout
 * listener on the title text. onClick matches the clicked view by identity and forwards to the
 * single TitleBarListener; nothing happens while no listener is set. showEditLayer and
 * hideEditLayer switch the edit layer with slide animations. setTitle sets the text and posts a
 * TitleResetRunnable 100 ms later.
 */
package com.qq.qcloud.frw.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

/**
 * 网盘标题栏,包含普通状态和编辑状态两层布局
 */
public class DiskTitleBar extends RelativeLayout implements View.OnClickListener {
    // 普通状态布局
    private View moreButton;
    private View backButton;
    TextView titleText;
    View titleContainer;
    // 编辑状态布局
    private View editLayer;
    private TextView editTitleText;
    private ImageView newDirButton;
    private Button cancelButton;
    // 回调监听
    private TitleBarListener listener;

    public DiskTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DiskTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private View initViews(Context context) {
        // Because this view is passed as root, the layout's children attach directly to this
        // RelativeLayout, and the returned view is this bar itself.
        View view = LayoutInflater.from(context).inflate(R.layout.component_title_bar, this);
        // 普通状态布局
        backButton = view.findViewById(R.id.fw_btn_back);
        moreButton = view.findViewById(R.id.fw_btn_more);
        titleText = (TextView) view.findViewById(R.id.fw_title_text);
        titleContainer = view.findViewById(R.id.fw_title_text_container);
        // 编辑状态布局
        editLayer = view.findViewById(R.id.fw_edit_layer);
        editTitleText = (TextView) view.findViewById(R.id.fw_edit_title_text);
        newDirButton = (ImageView) view.findViewById(R.id.fw_edit_new_dir);
        cancelButton = (Button) view.findViewById(R.id.fw_edit_btn_cancel);

        // 设置监听
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleContainer.setOnClickListener(this);
        // Making the edit layer clickable lets it consume taps over its area. onClick has no
        // branch for it, so those taps produce no callback.
        editLayer.setOnClickListener(this);
        newDirButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Added on the title text's view tree, so TitleLayoutListener, which holds this bar, runs
        // after layout passes of the tree.
        titleText.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this));

        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the exact child views found in initViews
        // trigger callbacks.
        if (v == moreButton) {
            if (listener != null) {
                listener.onMoreClick();
            }
        } else if (v == backButton) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (v == newDirButton) {
            if (listener != null) {
                listener.onNewDirClick();
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (v == titleContainer) {
            if (listener != null) {
                listener.onTitleClick(this);
            }
        }
    }

    // 分别控制左右
    public final void setBackVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the layout.
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setMoreVisible(boolean visible) {
        moreButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setListener(TitleBarListener l) {
        listener = l;
    }

    public final void showEditLayer() {
        // The layer is made visible and relaid out before the slide-in starts, so the animation
        // has a measured, drawable view to move.
        editLayer.setVisibility(VISIBLE);
        editLayer.requestLayout();
        editLayer.invalidate();
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
        editLayer.startAnimation(anim);
    }

    public final void hideEditLayer() {
        editLayer.setVisibility(INVISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
        editLayer.startAnimation(anim);
    }

    public final void setTitle(String string) {
        titleText.setText(string);
        // Posted on this bar with a 100 ms delay, so the runnable runs after the new text has had
        // a chance to be laid out.
        DiskTitleBar.this.postDelayed(new TitleResetRunnable(this), 100);
    }

    public final void setEditTitle(String editTitle) {
        editTitleText.setText(editTitle);
    }
}
