package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * A gallery of pictures, one page each. A subclass makes the page views ({@link #createChildView()})
 * and gives each page's bitmap ({@link #loadBitmap(View, int)}), which is shown in the first image
 * view of the page; {@link #refresh()} reloads the pages after the subclass's list changed, and a
 * single tap is told to the {@link MotionListener}.
 */
public abstract class TencentGallery extends MultiTouchGalleryBase {

    private MotionListener motionListener;
    private PageAdapter pageAdapter;

    public TencentGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        onSetup();
    }

    /** Called once from the constructor, before the subclass's own fields are set. */
    protected abstract void onSetup();

    protected abstract Bitmap loadBitmap(View child, int position);

    protected abstract Object getItem(int position);

    protected abstract long getItemId(int position);

    protected abstract View createChildView();

    public abstract int getCount();

    public void setMotionListener(MotionListener listener) {
        motionListener = listener;
    }

    /** The page now in the middle of the gallery. */
    public View getCurrentView() {
        return getSelectedView();
    }

    /** Reloads the pages from the subclass's list. */
    public void refresh() {
        if (pageAdapter == null) {
            pageAdapter = new PageAdapter();
            setAdapter(pageAdapter);
        } else {
            pageAdapter.notifyDataSetChanged();
        }
    }

    /** The same as {@link #refresh()}. */
    public void notifyDataChanged() {
        refresh();
    }

    /** How many pictures the gallery has. */
    public int getImageCount() {
        return getCount();
    }

    /** Shows the bitmap on the page now selected. */
    public void showBitmap(Bitmap bitmap) {
        ImageView imageView = findImageView(getSelectedView());
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = super.onSingleTapUp(e);
        if (motionListener != null) {
            motionListener.onSingleTap();
        }
        return handled;
    }

    private static ImageView findImageView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private final class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return TencentGallery.this.getCount();
        }

        @Override
        public Object getItem(int position) {
            return TencentGallery.this.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return TencentGallery.this.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View child = convertView != null ? convertView : createChildView();
            Bitmap bitmap = loadBitmap(child, position);
            ImageView imageView = findImageView(child);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            return child;
        }
    }
}
