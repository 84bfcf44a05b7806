/*
 * Shows an OCR result screen with a scrollable source image on top. Below it sits the recognized
 * text, shown as a read-only view, an editor, or a card list, with a loading overlay above them.
 * Recognition requests, edits, selection changes and image clicks are all passed to a
 * ResultHandler, which must be set before startRecognition or any edit or selection event.
 * Whenever needsLayout is set, onMeasure splits the measured height between the image area and the
 * content area, either at once or, after a zoom change, by animating to the new split.
 * contentBuffer holds the committed text that both text views show, and
 * saveViewState/restoreViewState write it back together with scroll and selection state.
 */
package com.qq.qcloud.ai.ocr.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.widget.animator.WidthHeightViewWrapper;

import app.note.HtmlNoteUtils;

import pl.droidsonroids.gif.GifDrawable;

public class ResultLayout extends FrameLayout implements SelectionChangedEditText.SelectionListener, TextWatcher {
    public ScrollView imageScroll;
    public MarkImageView srcImage;
    public View contentContainer;
    public TextView resultText;
    public SelectionChangedEditText editText;
    public ListView cardList;
    public View loadingContainer;
    public ImageView loadingIcon;
    public TextView loadingText;
    /**
     * Null when the GIF cannot be decoded in the constructor; every use of it checks for null
     * first.
     */
    public GifDrawable loadingDrawable;

    public boolean isLoading;
    /**
     * True while a card list replaces the text views; getTitle and getContent then return null,
     * and editing and state saving leave the text alone.
     */
    public boolean cardListMode = false;
    public boolean editing = false;
    /**
     * Text last committed to resultText; editText is reset to it when an edit is discarded and on
     * restore.
     */
    public StringBuilder contentBuffer = new StringBuilder();
    public ResultHandler resultHandler;

    /**
     * -1 means no margin is saved; stopEditing restores a saved one and resets it to -1.
     */
    public int savedBottomMargin = -1;
    public AnimatorSet animatorSet;
    public WidthHeightViewWrapper imageWrapper;
    public WidthHeightViewWrapper contentWrapper;
    /**
     * Offset in drawable pixels to scroll the image to, or -1 for none; set by showMarkRect and
     * applied again after every resize animation ends.
     */
    public int pendingScrollTop = -1;

    /**
     * Callbacks to the owner of this layout; only onImageClick is guarded by a null check, the
     * others are called directly.
     */
    public interface ResultHandler {
        /**
         * Receives srcImage so the handler can load the picture into it; data is passed through
         * unchanged from startRecognition.
         */
        void onRequestRecognition(Activity activity, ImageView imageView, Object data);

        /**
         * start and end give the replaced range in the old text, and text is what was inserted
         * there.
         */
        void onContentChanged(CharSequence text, int start, int end);

        void onSelectionChanged(int start, int end);

        void onImageClick();
    }

    public ResultLayout(Context context) {
        this(context, null);
    }

    public ResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.ocr_result_layout, this, true);

        imageScroll = (ScrollView) parent.findViewById(R.id.image_scroll);
        srcImage = (MarkImageView) parent.findViewById(R.id.src_image);
        contentContainer = parent.findViewById(R.id.content_container);
        resultText = (TextView) parent.findViewById(R.id.result_text);
        editText = (SelectionChangedEditText) parent.findViewById(R.id.edit_text);
        cardList = (ListView) parent.findViewById(R.id.card_list);
        loadingContainer = parent.findViewById(R.id.loading_container);
        loadingIcon = (ImageView) parent.findViewById(R.id.loading);
        loadingText = (TextView) parent.findViewById(R.id.loading_text);

        // GifDrawable decoding can throw; on failure loadingDrawable stays null and the icon gets
        // no drawable.
        try {
            loadingDrawable = new GifDrawable(getResources(), R.drawable.ic_refreshing);
            // A loop count of 0 makes the GIF loop without end.
            loadingDrawable.setLoopCount(0);
        } catch (Throwable ignore) {
            //ignore
        }
        loadingIcon.setImageDrawable(loadingDrawable);

        // The wrappers let ObjectAnimator set the width and height of the two areas during
        // animateSize.
        imageWrapper = WidthHeightViewWrapper.decorator(imageScroll);
        contentWrapper = WidthHeightViewWrapper.decorator(contentContainer);

        editText.setOnSelectionChangedListener(this);
        editText.addTextChangedListener(this);
        srcImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultHandler != null) {
                    resultHandler.onImageClick();
                }
            }
        });
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isZoomed() {
        return zoomed;
    }

    /**
     * Forwards every selection change of editText, cursor moves included, to the handler.
     */
    @Override
    public void onSelectionChanged2(int start, int end) {
        resultHandler.onSelectionChanged(start, end);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Set before programmatic setText so that onTextChanged does not report it
    public boolean suppressTextWatcher;

    /**
     * Reports only the inserted part and the replaced range. Example: typing "xyz" over "ab" at
     * index 3 gives start 3, before 2, count 3, so the handler gets "xyz" with range 3 to 5. One
     * setText on editText fires this once, so a suppression flag is used up by the first callback
     * after it is set.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (suppressTextWatcher) {
            suppressTextWatcher = false;
            return;
        }
        s = s.subSequence(start, start + count);
        resultHandler.onContentChanged(s, start, start + before);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * -1 means the size is unknown, and onMeasure then keeps the image area at the full 38% share.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;
    public boolean zoomed = false;
    /**
     * needsLayout makes the next onMeasure recompute heights; measurePending, set only by
     * setZoomed, makes it animate instead of applying them at once.
     */
    public boolean needsLayout = false;
    public boolean measurePending = false;

    /**
     * Only a real change triggers a relayout, so repeated reports of the same size do nothing.
     */
    public void setImageSize(int width, int height) {
        if (imageWidth != width || imageHeight != height) {
            imageWidth = width;
            imageHeight = height;
            needsLayout = true;
            requestLayout();
        }
    }

    public void setZoomed(boolean zoomed) {
        if (this.zoomed == zoomed) {
            return;
        }
        this.zoomed = zoomed;
        // After a 100 ms delay both flags are set, so the next measure animates from the current
        // child sizes to the new split.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                needsLayout = true;
                measurePending = true;
                requestLayout();
            }
        }, 100);
    }

    public String getTitle() {
        // Card list mode has no single text, so there is no title to return.
        if (cardListMode) {
            return null;
        }
        return HtmlNoteUtils.extractPlainTitle(StringUtil.replaceLineBreaks(editText.getText().toString(), "  "),
                getContext().getString(R.string.note_pure_image_str), 20);
    }

    public String getContent() {
        if (cardListMode) {
            return null;
        }
        return editText.getText().toString();
    }

    /**
     * Leaves card list mode and shows the editor or the plain text according to the current
     * editing state; both views get the same text.
     */
    public void setContent(String content) {
        cardListMode = false;
        if (editing) {
            editText.setVisibility(VISIBLE);
            resultText.setVisibility(GONE);
        } else {
            resultText.setVisibility(VISIBLE);
            editText.setVisibility(GONE);

        }
        cardList.setVisibility(GONE);
        contentBuffer.setLength(0);
        contentBuffer.append(content);
        // resultText has no watcher, so the flag survives until the editText.setText call that
        // follows, which would otherwise reach the handler as a user edit.
        suppressTextWatcher = true;
        resultText.setText(contentBuffer);
        editText.setText(contentBuffer);
    }

    /**
     * The adapter's list replaces both text views until the next setContent.
     */
    public void setListAdapter(ListAdapter adapter) {
        cardListMode = true;
        resultText.setVisibility(GONE);
        editText.setVisibility(GONE);
        cardList.setVisibility(VISIBLE);
        cardList.setAdapter(adapter);
    }

    /**
     * Resetting the size to -1 makes the handler's next setImageSize count as a change and
     * relayout, even for an image the same size as the last.
     */
    public void startRecognition(Activity activity, Object data) {
        imageWidth = -1;
        imageHeight = -1;
        srcImage.setMarkRect(null);
        resultHandler.onRequestRecognition(activity, srcImage, data);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        if (this.resultHandler != resultHandler) {
            this.resultHandler = resultHandler;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child sizes are captured before super.onMeasure so that an animated resize starts from
        // what is currently on screen.
        int iw = 0, ih = 0, ch = 0;
        if (needsLayout && measurePending) {
            iw = imageScroll.getWidth();
            ih = imageScroll.getHeight();
            ch = contentContainer.getHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!needsLayout) {
            return;
        }
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        // Nothing is done until the view has a real size; needsLayout stays set, so a later
        // measure retries.
        if (h <= 0 || w <= 0) {
            return;
        }

        int rw = imageWidth;
        int rh = imageHeight;
        // The image area takes at most 38% of the height, less if the width-fitted image is shorter
        int imageH = Math.round(h * 0.38f);
        int showImg = 0;
        if (rw > 0 && rh > 0) {
            // showImg is the image's height when scaled to the full width. Example: w 720, h 1000,
            // image 1000x500 gives showImg 360, under the 380 cap, so the image area gets 360 and
            // the content 640.
            showImg = Math.round(1.0f * rh / rw * w);
        }

        // Without a known size showImg stays 0 and the 38% share is kept.
        if (showImg < imageH && showImg > 0) {
            imageH = showImg;
        }
        int contentH = h - imageH;

        if (measurePending) {
            // Zoomed shrinks the image width and height to 80%; the example above animates to 576
            // by 288, with content 712.
            if (zoomed) {
                w = Math.round(w * 0.8f);
                imageH = Math.round(imageH * 0.8f);
                contentH = h - imageH;
            }
            animateSize(w, imageH, contentH, iw, ih, ch);
            measurePending = false;
        } else {
            // Without animation the new heights are written straight into the children's layout
            // params.
            ViewGroup.LayoutParams iparams = imageScroll.getLayoutParams();
            iparams.height = imageH;
            imageScroll.setLayoutParams(iparams);
            srcImage.requestLayout();
            ViewGroup.LayoutParams cparams = contentContainer.getLayoutParams();
            cparams.height = contentH;
            contentContainer.setLayoutParams(cparams);
            // The children were measured above with their old heights; measured again, the new
            // ones take effect in this pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        needsLayout = false;
    }

    /**
     * Animates the width and height properties of the two wrappers together over 300 ms, from the
     * captured start sizes to the computed targets.
     */
    public final void animateSize(final int w, final int imageH, final int contentH,
                             final int startImageW, final int startImageH, final int startContentH) {
        ObjectAnimator animator1 = ObjectAnimator.ofInt(imageWrapper, "width", startImageW, w);
        ObjectAnimator animator2 = ObjectAnimator.ofInt(imageWrapper, "height", startImageH, imageH);
        ObjectAnimator animator3 = ObjectAnimator.ofInt(contentWrapper, "height", startContentH, contentH);
        // A new AnimatorSet is built for each call. Cancelling the previous one first keeps a
        // running resize from fighting the new one.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The mark is cleared while the image resizes; its path is rebuilt for the new
                    // size when the animation ends, followed by the pending scroll.
                    srcImage.clearMark();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    srcImage.updateMarkPath();
                    if (pendingScrollTop != -1) {
                        scrollImageToOffsetOf(pendingScrollTop);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();
    }

    public void startEditing() {
        // The first call saves the bottom margin, sets it to 0 and flags a re-measure; the
        // savedBottomMargin check keeps a second call from saving 0 over the original.
        if (!editing && savedBottomMargin < 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
                savedBottomMargin = mlp.bottomMargin;
                ((ViewGroup.MarginLayoutParams) params).setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, 0);
                needsLayout = true;
                setLayoutParams(params);
            }
        }
        // In card list mode only the margin changes and editing stays false.
        if (cardListMode) {
            return;
        }
        SoftKeyboardStateListener.showSoftKeyboard();
        editText.setVisibility(VISIBLE);
        resultText.setVisibility(GONE);
        editText.requestFocus();
        editing = true;
    }

    public void stopEditing(boolean updateResult) {
        // The keyboard is hidden and the saved margin restored even in card list mode; only the
        // text views are left as they are there.
        SoftKeyboardStateListener.hideSoftKeyboard(editText.getWindowToken(), 0);
        // The saved margin is restored once and then cleared, so the next startEditing saves it
        // again.
        if (savedBottomMargin >= 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
                mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, savedBottomMargin);
                needsLayout = true;
                setLayoutParams(params);
            }
            savedBottomMargin = -1;
        }
        if (cardListMode) {
            return;
        }
        resultText.setVisibility(VISIBLE);
        editText.setVisibility(GONE);
        editText.clearFocus();
        editing = false;
        // true commits the editor text to contentBuffer and resultText; false discards the edit by
        // putting the committed text back into the editor.
        if (updateResult) {
            contentBuffer.setLength(0);
            contentBuffer.append(editText.getText());
            resultText.setText(contentBuffer);
        } else {
            editText.setText(contentBuffer);
        }
    }

    public void showLoading(boolean showIcon, String text) {
        isLoading = true;
        loadingContainer.setVisibility(VISIBLE);
        // INVISIBLE hides the icon but keeps its space; the GIF plays only while the icon is
        // shown.
        loadingIcon.setVisibility(showIcon ? VISIBLE : INVISIBLE);
        loadingText.setText(text);
        if (loadingDrawable != null) {
            if (showIcon) {
                loadingDrawable.start();
            } else {
                loadingDrawable.stop();
            }
        }
    }

    public void hideLoading() {
        isLoading = false;
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        loadingContainer.setVisibility(GONE);
    }

    /**
     * The mark is set only when show is true, but the scroll target is always updated; a null rect
     * targets offset 0. The scroll itself is posted to run later on the UI thread.
     */
    public void showMarkRect(Rect rect, boolean show) {
        if (show) {
            srcImage.setMarkRect(rect);
        }
        pendingScrollTop = (rect == null ? 0 : rect.top);
        final int scrollTop = pendingScrollTop;
        post(new Runnable() {
            @Override
            public void run() {
                scrollImageToOffsetOf(scrollTop);
            }
        });
    }

    // Scrolls the image so that the given offset in drawable pixels is near the middle of the scroll view
    public final void scrollImageToOffsetOf(int offset) {
        // Converts the drawable offset to view pixels. Example: intrinsic height 2000, view height
        // 1000, offset 800 gives v 400; with a 300 px scroll view the top becomes 250. An image no
        // taller than the scroll view scrolls to half the scroll view's height, and an offset at
        // or below 0 or past the image scrolls to the top.
        Drawable drawable = srcImage.getDrawable();
        if (drawable == null) {
            return;
        }
        int scrollHeight = imageScroll.getHeight();
        int imageHeight = srcImage.getHeight();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic height report -1, and 0 would break the division.
        if (intrinsicHeight <= 0) {
            return;
        }
        float v = (float) imageHeight * offset / intrinsicHeight;
        if (imageHeight <= scrollHeight) {
            imageScroll.scrollTo(0, Math.round(scrollHeight / 2f));
        } else if (v <= 0 || v > imageHeight) {
            imageScroll.scrollTo(0, 0);
        } else {
            int sliceTop = Math.max(0, Math.round(v - scrollHeight / 2f));
            sliceTop = Math.min(sliceTop, imageHeight);
            imageScroll.scrollTo(0, sliceTop);
        }
    }

    /**
     * Saved positions; each is reset to 0 once applied, so a restore without a prior save returns
     * everything to the top.
     */
    public int imageScrollY = 0;
    public int contentScrollY = 0;
    public int selectionStart = 0;
    public int editScrollY = 0;

    public void saveViewState() {
        // While editing, the uncommitted editor text is copied into contentBuffer too, so after a
        // restore resultText shows it as well.
        if (isLoading || cardListMode) {
            return;
        }
        contentBuffer.setLength(0);
        contentBuffer.append(editText.getText());
        imageScrollY = imageScroll.getScrollY();
        contentScrollY = resultText.getScrollY();
        selectionStart = editText.getSelectionStart();
        editScrollY = editText.getScrollY();
    }

    public void restoreViewState() {
        if (isLoading || cardListMode) {
            return;
        }
        if (editing) {
            editText.setVisibility(VISIBLE);
            resultText.setVisibility(GONE);
        } else {
            resultText.setVisibility(VISIBLE);
            editText.setVisibility(GONE);
        }
        // Same suppression as in setContent, for the editText.setText call that follows.
        suppressTextWatcher = true;
        resultText.setText(contentBuffer);
        editText.setText(contentBuffer);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                imageScroll.scrollTo(0, imageScrollY);
                resultText.scrollTo(0, contentScrollY);
                // selectionStart was taken from the same text that was just set, so it is within
                // range for setSelection.
                editText.setSelection(selectionStart);
                editText.scrollTo(0, editScrollY);
                imageScrollY = 0;
                contentScrollY = 0;
                selectionStart = 0;
                editScrollY = 0;
            }
        }, 100);
    }
}
