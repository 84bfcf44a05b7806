/*
 * Splits the screen between a scrollable source image and a content area below it. The content
 * area shows either recognized text (read-only or editable) or a card list. Image and content
 * heights are set in onMeasure, either directly or by a 300 ms animation, whenever needsLayout has
 * been set by an image size, margin or compact-mode change. Highlighted regions are drawn on the
 * image through MarkImageView, and the image scroll follows the mark once layout or animation has
 * finished. Text edits and selection moves from the editor are passed to ResultHandler as ranges.
 * resultHandler must be set before any image is loaded or any text is edited.
 */
package com.qq.qcloud.ocr.ui;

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
import com.qq.qcloud.widget.animator.WidthHeightViewWrapper;
import com.qq.qcloud.utils.StringUtil;

public class ResultLayout extends FrameLayout implements TextWatcher,
        SelectionChangedEditText.SelectionListener {

    /**
     * Callbacks to the owner: image loading into the given view, text edits reported as replaced
     * ranges, and selection changes.
     */
    public interface ResultHandler {
        void loadImage(Activity activity, ImageView target, Object params);

        void onTextEdited(CharSequence s, int insStart, int insEnd);

        void onSelectionChanged2(int selStart, int selEnd);
    }
    private ScrollView imageScroll;
    private MarkImageView srcImage;
    private View contentContainer;
    private TextView resultText;
    private SelectionChangedEditText editText;
    private ListView cardList;

    /**
     * True once a card list adapter is set. In that mode the text methods do nothing and getTitle
     * and getContent return null.
     */
    private boolean listMode = false;
    private boolean editing = false;
    /**
     * Holds the text kept across saveState and showContent, and the latest text given to
     * setContent.
     */
    private StringBuilder contentBuffer = new StringBuilder();
    /**
     * Set to -1 until showEditor saves the real bottom margin.
     */
    private int savedBottomMargin = -1;
    /**
     * Source-pixel top of the last highlighted rect, or -1 if nothing has been highlighted yet. It
     * is read again after each resize animation.
     */
    private int pendingMarkTop = -1;

    private WidthHeightViewWrapper imageWrapper;
    private WidthHeightViewWrapper contentWrapper;

    private int savedScrollY = 0;
    private int savedResultScrollY = 0;
    private int savedSelection = 0;
    private int savedEditScrollY = 0;

    private AnimatorSet animatorSet;

    /**
     * Tells onMeasure to recompute the image and content heights. It is cleared only after a pass
     * with a non-zero measured size.
     */
    private boolean needsLayout = false;
    /**
     * Both set to -1 by loadImage so that the next setImageSize always triggers a relayout, even
     * with the same size.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    /**
     * Makes the next pending layout animate instead of jumping straight to the new size.
     */
    private boolean animateNext = false;

    private boolean compactMode = false;

    // Set while the text is replaced programmatically, so the next change is not reported
    private boolean suppressTextWatch;

    private ResultHandler resultHandler;

    public ResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.ocr_result_layout, this, true);
        imageScroll = (ScrollView) v.findViewById(R.id.image_scroll);
        srcImage = (MarkImageView) v.findViewById(R.id.src_image);
        contentContainer = v.findViewById(R.id.content_container);
        resultText = (TextView) v.findViewById(R.id.result_text);
        editText = (SelectionChangedEditText) v.findViewById(R.id.edit_text);
        cardList = (ListView) v.findViewById(R.id.card_list);
        imageWrapper = WidthHeightViewWrapper.decorator(imageScroll);
        contentWrapper = WidthHeightViewWrapper.decorator(contentContainer);
        // These listeners call resultHandler, so any later text or selection change needs a
        // handler in place.
        editText.setOnSelectionChangedListener(this);
        editText.addTextChangedListener(this);
    }

    public ResultLayout(Context context) {
        this(context, null);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        if (this.resultHandler != resultHandler) {
            this.resultHandler = resultHandler;
        }
    }

    /**
     * Called after saveState to put the text and positions back. It does nothing in list mode.
     */
    public void showContent() {
        if (!listMode) {
            if (editing) {
                editText.setVisibility(VISIBLE);
                resultText.setVisibility(GONE);
            } else {
                resultText.setVisibility(VISIBLE);
                editText.setVisibility(GONE);
            }
            // Only editText has the watcher, so the flag absorbs the single change report from the
            // editText.setText call below.
            suppressTextWatch = true;
            resultText.setText(contentBuffer);
            editText.setText(contentBuffer);
            // The 100 ms delay lets the new text lay out before scroll and selection are restored.
            // The saved values are then reset to 0, so a second call without saveState starts from
            // the top.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    imageScroll.scrollTo(0, savedScrollY);
                    resultText.scrollTo(0, savedResultScrollY);
                    editText.setSelection(savedSelection);
                    editText.scrollTo(0, ResultLayout.this.savedEditScrollY);
                    savedScrollY = 0;
                    savedResultScrollY = 0;
                    savedSelection = 0;
                    ResultLayout.this.savedEditScrollY = 0;
                }

            }, 100);
        }
    }

    /**
     * The buffer is copied from editText, so any edits the user made are kept.
     */
    public void saveState() {
        if (!listMode) {
            contentBuffer.setLength(0);
            contentBuffer.append(editText.getText());
            savedScrollY = imageScroll.getScrollY();
            savedResultScrollY = resultText.getScrollY();
            savedSelection = editText.getSelectionStart();
            savedEditScrollY = editText.getScrollY();
        }
    }

    /**
     * Leaves list mode and shows whichever text view matches the current editing state.
     */
    public void setContent(String text) {
        listMode = false;
        if (editing) {
            editText.setVisibility(VISIBLE);
            resultText.setVisibility(GONE);
        } else {
            resultText.setVisibility(VISIBLE);
            editText.setVisibility(GONE);
        }
        cardList.setVisibility(GONE);
        contentBuffer.setLength(0);
        contentBuffer.append(text);
        suppressTextWatch = true;
        resultText.setText(contentBuffer);
        editText.setText(contentBuffer);
    }

    /**
     * Switches to list mode. The text views stay hidden until setContent is called.
     */
    public void setListAdapter(ListAdapter adapter) {
        listMode = true;
        resultText.setVisibility(GONE);
        editText.setVisibility(GONE);
        cardList.setVisibility(VISIBLE);
        cardList.setAdapter(adapter);
    }

    /**
     * Clearing the mark here stops an old highlight from being scaled against the new image.
     */
    public void loadImage(Activity activity, Object params) {
        imageWidth = imageHeight = -1;
        srcImage.setMarkRect(null);
        resultHandler.loadImage(activity, srcImage, params);
    }

    /**
     * Only a real change in size sets needsLayout and asks for a new measure pass.
     */
    public void setImageSize(int width, int height) {
        if (imageWidth != width || imageHeight != height) {
            imageWidth = width;
            imageHeight = height;
            needsLayout = true;
            requestLayout();
        }
    }

    /**
     * The bottom margin is saved and set to 0, and the heights are recomputed. Both only happen
     * when the layout params support margins. In list mode only the margin changes, and no editor
     * is shown.
     */
    public void showEditor() {

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams mParams = (MarginLayoutParams) params;
            savedBottomMargin = mParams.bottomMargin;
            mParams.setMargins(mParams.leftMargin, mParams.topMargin, mParams.rightMargin, 0);
            needsLayout = true;
            setLayoutParams(mParams);
        }

        if (!listMode) {
            SoftKeyboardStateListener.showSoftKeyboard();
            editText.setVisibility(VISIBLE);
            resultText.setVisibility(GONE);
            editText.requestFocus();
            editing = true;
        }
    }

    /**
     * The margin is restored only if showEditor saved a value above 0. The initial -1, or a saved
     * 0, leaves the margin as it is.
     */
    public void hideEditor() {
        SoftKeyboardStateListener.hideSoftKeyboard(editText.getWindowToken(), 0);
        // recover margin
        if (savedBottomMargin > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams mParams = (MarginLayoutParams) params;
                mParams.setMargins(mParams.leftMargin, mParams.topMargin, mParams.rightMargin,
                        savedBottomMargin);
                needsLayout = true;
                setLayoutParams(mParams);
            }
        }

        if (!listMode) {
            resultText.setVisibility(VISIBLE);
            editText.setVisibility(GONE);
            editText.clearFocus();
            editing = false;
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * When clear is false, the current mark stays and only the scroll target changes. A null rect
     * means top 0, which scrollToMark handles by scrolling to the top unless the image fits the
     * scroller.
     */
    public void highlightRect(Rect markRect, boolean clear) {
        if (clear) {
            srcImage.setMarkRect(markRect);
        }
        pendingMarkTop = markRect == null ? 0 : markRect.top;
        // A final copy is taken for the posted runnable. pendingMarkTop itself is kept for the
        // scroll that follows a resize animation.
        final int markTop = pendingMarkTop;
        // Scroll once the pending layout pass has run
        post(new Runnable() {

            @Override
            public void run() {
                scrollToMark(markTop);
            }
        });
    }

    /**
     * Turns a source-pixel top into view pixels and tries to centre it in the scroller.
     */
    private void scrollToMark(int markTop) {
        Drawable dr = srcImage.getDrawable();
        if (dr != null) {
            int scrollHeight = imageScroll.getHeight();
            int imageHeight = srcImage.getHeight();
            int srcHeight = dr.getIntrinsicHeight();
            if (srcHeight > 0) {
                // For example, markTop 1000 in a 4000-pixel image shown 2000 high gives 500. With
                // a 600-high scroller, the target scroll is 500 - 300 = 200.
                float scaledTop = 1.0f * markTop * imageHeight / srcHeight;
                // If the image fits within the scroller, this branch runs first and scrolls to
                // half the scroller height. A mark outside the image goes to the top. Otherwise
                // the target is kept between 0 and the image height.
                if (imageHeight <= scrollHeight) {
                    imageScroll.scrollTo(0, Math.round(scrollHeight / 2f));
                } else if (scaledTop <= 0 || scaledTop > imageHeight) {
                    imageScroll.scrollTo(0, 0);
                } else {
                    imageScroll.scrollTo(0, Math
                            .min(Math.max(0, Math.round(scaledTop - scrollHeight / 2f)),
                                    imageHeight));
                }
            }
        }
    }

    /**
     * Passes the edited text, with line breaks replaced by two spaces, to
     * HtmlNoteUtils.extractPlainTitle, along with a string resource and the value 20. Returns null
     * in list mode.
     */
    public String getTitle() {
        return listMode ? null
                : app.note.HtmlNoteUtils.extractPlainTitle(StringUtil.replaceLineBreaks(editText.getText().toString(), "  "),
                        getContext().getString(R.string.note_pure_image_str), 20);
    }

    public String getContent() {
        return listMode ? null : editText.getText().toString();
    }

    /**
     * The relayout is posted 100 ms later and is animated. Repeating the same value does nothing.
     */
    public void setCompact(boolean compact) {
        if (compactMode != compact) {
            compactMode = compact;
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    needsLayout = true;
                    animateNext = true;
                    requestLayout();

                }
            }, 100);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The start sizes are read before super.onMeasure, so the animation begins from the sizes
        // currently on screen.
        int startImageWidth = 0;
        int startImageHeight = 0;
        int startContentHeight = 0;
        if (needsLayout && animateNext) {
            startImageWidth = imageScroll.getWidth();
            startImageHeight = imageScroll.getHeight();
            startContentHeight = contentContainer.getHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsLayout) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            if (height > 0 && width > 0) {
                int sourceWidth = imageWidth;
                int sourceHeight = imageHeight;
                // The image gets 38% of the height. The local imageWidth actually holds the image
                // height when scaled to the full width. For example, in a 500x1000 view a 400x200
                // source gives 250, which is below 380, so the image gets 250 and the content gets
                // 750.
                int imageHeight = Math.round(0.38f * height);
                int imageWidth = 0;
                if (sourceWidth > 0 && sourceHeight > 0) {
                    imageWidth = Math.round((float) sourceHeight / sourceWidth * width);
                }
                if (imageWidth < imageHeight && imageWidth > 0) {
                    imageHeight = imageWidth;
                }
                int contentHeight = height - imageHeight;
                if (animateNext) {
                    // Compact mode shrinks the width and the image height to 80%. The content area
                    // takes the rest of the height.
                    if (compactMode) {
                        width = Math.round(0.8f * width);
                        imageHeight = Math.round(0.8f * imageHeight);
                        contentHeight = height - imageHeight;
                    }
                    animateLayout(width, imageHeight, contentHeight, startImageWidth,
                            startImageHeight, startContentHeight);
                    animateNext = false;
                } else {
                    // Without animation, the heights are written straight into the children's
                    // layout params. srcImage is asked to lay out again at the new size.
                    ViewGroup.LayoutParams params = imageScroll.getLayoutParams();
                    params.height = imageHeight;
                    imageScroll.setLayoutParams(params);
                    srcImage.requestLayout();

                    params = contentContainer.getLayoutParams();
                    params.height = contentHeight;
                    contentContainer.setLayoutParams(params);
                }
                needsLayout = false;
            }
        }
    }

    /**
     * Animates the image scroller's width and height and the content container's height together,
     * through property wrappers.
     */
    private void animateLayout(int width, int height, int contentHeight, int startWidth,
            int startHeight, int startContentHeight) {
        ObjectAnimator animator0 = ObjectAnimator.ofInt(imageWrapper, "width", startWidth, width);
        ObjectAnimator animator1 = ObjectAnimator.ofInt(imageWrapper, "height", startHeight,
                height);
        ObjectAnimator animator2 = ObjectAnimator.ofInt(contentWrapper, "height", startContentHeight,
                contentHeight);

        // A new set is built for each call. cancel stops a running resize before the new one
        // starts.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // The mark path is built for the old size, so it is cleared while the animation runs.
            // When it ends, the path is rebuilt for the new size and the scroll jumps back to the
            // last highlight.
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    srcImage.clearMark();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    srcImage.updateMarkPath();
                    if (pendingMarkTop != -1) {
                        scrollToMark(pendingMarkTop);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            });
        animatorSet.playTogether(animator0, animator1, animator2);
        animatorSet.start();
    }

    // SelectionListener
    @Override
    public void onSelectionChanged2(int selStart, int selEnd) {
        // Forwards selection moves. resultHandler must already be set.
        resultHandler.onSelectionChanged2(selStart, selEnd);
    }

    // TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips the one change caused by setting the text in code.
        if (suppressTextWatch) {
            suppressTextWatch = false;
            return;
        }
        // The inserted text and the range it replaced in the old text. For example, replacing 2
        // chars at 3 with "xyz" reports "xyz" over 3..5.
        CharSequence ins = s.subSequence(start, start + count);
        resultHandler.onTextEdited(ins, start, start + before);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
