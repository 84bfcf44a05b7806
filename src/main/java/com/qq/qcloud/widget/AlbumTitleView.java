/*
 * Shows a row of album names after a leading "..." label, fitting as many names as the width
 * allows. showAlbums rebuilds the children: the "..." view is always child 0, followed by one
 * clickable name view per album ID. onMeasure runs the normal LinearLayout measure, then picks
 * which name children fit beside the "..." width and records them in visibleViews and hasOverflow.
 * onLayout then places only those recorded views left to right, and puts "..." after them when
 * something did not fit, so onLayout relies on the state from the preceding onMeasure.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.framework.content.CloudAlbumAdapter.GalleryClickListener;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.utils.CollectionUtils;

import app.res.PullToRefreshAttrs;

import java.util.ArrayList;
import java.util.List;

public class AlbumTitleView extends LinearLayout {

    /**
     * Gap in pixels added after each placed name, both when checking fit in onMeasure and when
     * advancing x in onLayout.
     */
    public int itemSpacing = 10;
    public TextView albumNameView;
    /**
     * True when at least one name child did not fit in the last measure pass; tells onLayout to
     * place child 0 ("...").
     */
    public boolean hasOverflow = false;
    /**
     * Name children that fit in the last measure pass, in child order; onLayout positions only
     * these, so children left out keep whatever bounds they had before.
     */
    public List<View> visibleViews = new ArrayList<View>();
    /**
     * Receives the gallery item for a tapped name; may be null, in which case taps do nothing.
     */
    public GalleryClickListener albumClickListener;


    public AlbumTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.PullToRefresh);
        // Index 1 of the styled attributes is read as the spacing only when index 0 is present;
        // otherwise the default of 10 stays.
        if (typedArray.hasValue(0)) {
            this.itemSpacing = typedArray.getInteger(1, 1);
        }
        typedArray.recycle();

        setOrientation(HORIZONTAL);
    }

    public void setCloudAlbumID(final List<Long> cloudAlbumID) {
        showAlbums(cloudAlbumID);
    }

    /**
     * Calling it again replaces all children, so names and the "..." label never accumulate across
     * calls.
     */
    public final void showAlbums(final List<Long> cloudAlbumID) {
        this.removeAllViews();
        final TimelineManager manager = TimelineManager.getInstance();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // For a null or empty list the view is left with no children, and onMeasure then records
        // nothing to lay out.
        if (CollectionUtils.isNotEmpty(cloudAlbumID)) {
            // Child 0 must be this "..." view: onMeasure reserves its width and onLayout places it
            // on overflow by index.
            albumNameView = (TextView) inflater.inflate(R.layout.cloud_album_title_album_name, null);
            albumNameView.setText("...");
            addView(albumNameView);
            int count = cloudAlbumID.size();
            for (int i = 0; i < count; i++) {
                TextView temp = (TextView) inflater.inflate(R.layout.cloud_album_album_text, null);
                String galleryName = manager.getGalleryItem(cloudAlbumID.get(i)).getName();
                if (!TextUtils.isEmpty(galleryName)) {
                    // Every name but the last gets a trailing space; an empty name leaves the
                    // inflated text unchanged.
                    if (i != count - 1) {
                        temp.setText(galleryName + " ");
                    } else {
                        temp.setText(galleryName);
                    }
                }
                final Long id = cloudAlbumID.get(i);
                // The gallery item is looked up again at click time by the captured ID instead of
                // reusing the object fetched for the label.
                temp.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumClickListener != null) {
                            albumClickListener.onGalleryItemClick(manager.getGalleryItem(id));
                        }
                    }
                });
                addView(temp);

            }
        }
    }

    public void setAlbumClickListener(GalleryClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    /**
     * Places the fitted names left to right, each vertically centred in this view's measured
     * height, then appends "..." at the next x when overflow was recorded.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int currentWidth = 0;
        int currentHeight;
        int size = visibleViews.size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            View view = visibleViews.get(i);
            // Centring example: parent 48 px tall, child 20 px tall gives a top of 14.
            currentHeight = (getMeasuredHeight() - view.getMeasuredHeight()) / 2;
            view.layout(currentWidth, currentHeight,
                    view.getMeasuredWidth() + currentWidth, view.getMeasuredHeight() + currentHeight);

            // After the loop currentWidth includes one trailing spacing, so "..." starts one gap
            // after the last name.
            currentWidth += view.getMeasuredWidth() + itemSpacing;
        }
        if (hasOverflow) {
            View view = getChildAt(0);
            currentHeight = (getMeasuredHeight() - view.getMeasuredHeight()) / 2;
            view.layout(currentWidth, currentHeight,
                    view.getMeasuredWidth() + currentWidth, view.getMeasuredHeight() + currentHeight);

        }

    }

    /**
     * Decides which names fit: each one must fit together with the names already taken and the
     * "..." width. Example: width 300, "..." 30, spacing 10, names 100 each: the first needs 140
     * and fits, the second needs 250 and fits, and the third needs 360, so it overflows.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int maxWidth = getMeasuredWidth();
        int displayWidth = 0;
        // Both results are reset on every pass so a shorter list or a wider view is not blocked by
        // an earlier overflow.
        visibleViews.clear();
        hasOverflow = false;
        // With only the "..." child, or none, nothing is recorded.
        if (count > 1) {
            View titleView = getChildAt(0);
            int titleWidth = titleView.getMeasuredWidth();

            for (int i = 1; i < count; i++) {
                View view = getChildAt(i);
                if (view != null) {
                    int childWidth = view.getMeasuredWidth();
                    // Zero-width children, such as a name view whose text was never set, are
                    // skipped and affect neither the fit nor overflow.
                    if (childWidth != 0) {
                        // The loop keeps going after an overflow, so a later, narrower name can
                        // still be added after a wider one was dropped.
                        if (displayWidth + childWidth + itemSpacing + titleWidth > maxWidth) {
                            hasOverflow = true;
                        } else {
                            visibleViews.add(view);
                            displayWidth += childWidth + itemSpacing;
                        }

                    }

                }
            }
        }

        // Keeps the dimensions that super.onMeasure resolved from each spec's mode and size,
        // so unspecified and at-most specs yield the content size.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
}
