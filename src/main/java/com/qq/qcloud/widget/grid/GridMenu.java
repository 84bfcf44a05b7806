package com.qq.qcloud.widget.grid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class GridMenu extends Dialog {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down anywhere the dialog receives it cancels the menu, so cancel listeners run
        // and the event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.cancel();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles the menu closed; the event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }

    protected GridMenu() {
        // Passing a null Context to Dialog fails at construction, so this constructor cannot build
        // a usable instance.
        super(null);
    }

    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * The menu's own layout becomes the dialog's content, so a subclass finds its views through
     * findViewById right after this constructor.
     */
    protected GridMenu(Context context) {
        super(context);
        setContentView(getMenuLayout());
    }

    /**
     * The whole menu view; the grid returned by getGridLayout lies inside it.
     */
    protected ViewGroup getMenuLayout() {
        return getGridLayout();
    }

    protected CustomGridLayout getGridLayout() {
        return null;
    }

    protected MenuItemView createItemView() {
        return null;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * Adds one cell to the grid; a click on it reports itemId to the listener, and the menu is
     * dismissed unless the listener returns true.
     */
    public void addItem(final int itemId, CharSequence title, int iconResId) {
        MenuItemView itemView = createItemView();
        if (iconResId != 0) {
            itemView.setIcon(getContext().getResources().getDrawable(iconResId));
        }
        itemView.setTitle(title);
        itemView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(GridMenu.this, itemId)) {
                    dismiss();
                }
            }
        });
        getGridLayout().addView(itemView.getView());
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(GridMenu grid, int itemId);
    }

    public interface MenuItemView {
        View getView();

        void setIcon(Drawable icon);

        void setTitle(CharSequence title);
    }

    public enum Mode {
        NO_STRETCH,
        AUTO_FIT
    }
}
