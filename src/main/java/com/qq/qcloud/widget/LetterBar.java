/*
 * Draws a vertical column of index letters along the right edge and turns touches near that edge
 * into letter selections. setLetters fills the list, dispatchTouchEvent maps a touch height to an
 * index, and updateSelection stores it, tells the listener and redraws. onDraw paints the column
 * through drawLetters and, while mode is MODE_MARK, adds the bubble from drawMarker on top. All
 * drawing shares one Paint, so each method sets its own color and text size before use.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterBar extends View {
    public final int MODE_NONE = 0;
    public final int MODE_MARK = 1;

    /**
     * Instance initializers run after the View super constructor returns, so getContext() is
     * already set here and each dp size is converted to pixels once per view.
     */
    public final int minLetterSize = UIHelper2.dpToPx(getContext(), 16f);
    public final int smallLetterSize = UIHelper2.dpToPx(getContext(), 14f);
    public final int markerTextSize = UIHelper2.dpToPx(getContext(), 25f); // 标记中字母的字号
    public final int maxItemHeight = UIHelper2.dpToPx(getContext(), 100f); // 字母的最高间隙
    public final int topMargin = UIHelper2.dpToPx(getContext(), 50f);
    public final int bottomMargin = UIHelper2.dpToPx(getContext(), 50f);

    public Paint paint;
    public List<String> letters; // 字符串
    public int selectedIndex; // 当前选择的索引
    public int rightPadding; // 右侧的padding

    public int scrollAreaWidth; // 有效滚动区域

    public boolean touching; // 触摸中
    public int mode; // 当前模式

    public OnLetterChangedListener listener;

    public LetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterBar(Context context) {
        super(context);
        init();
    }

    // 根据字母、存在的边距计算出每个字母的高度
    private int getSingleHeight() {
        // Spacing between letter baselines: the height left after both margins is split into size
        // - 1 gaps, so the first letter sits at topMargin and, unless capped by maxItemHeight, the
        // last one sits at the bottom margin. For example, a view 1000 px tall at density 3 with 8
        // letters gives (1000 - 300) / 7 = 100 px. A single letter yields 0, so it is drawn at
        // topMargin.
        int contentHeight = getHeight() - topMargin - bottomMargin;
        return Math.min(letters.size() > 1 ? contentHeight / (letters.size() - 1) : 0, maxItemHeight);
    }

    public final void drawMarker(Canvas canvas) {
        int w = getWidth();
        int singleHeight = getSingleHeight();
        // Clamps the letter size to a third of the spacing, held between smallLetterSize and
        // minLetterSize. At density 3 a spacing of 100 px gives min(48, 33) = 33, which is then
        // raised to 42.
        int letterTextSize = Math.max(Math.min(minLetterSize, singleHeight / 3), smallLetterSize);
        // The bubble's right edge sits markerTextSize + rightPadding in from the view's right
        // side, and it is centred vertically on the selected letter's baseline.
        float x = w - markerTextSize - rightPadding, y = singleHeight * selectedIndex + topMargin;
        Bitmap mark = BitmapFactory.decodeResource(getResources(), R.drawable.mark_press);
        int width = mark.getWidth();
        int height = mark.getWidth();
        canvas.drawBitmap(mark, x - width, y - height / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(markerTextSize);
        // Reads letters.get(selectedIndex) without a range check, so it relies on selectedIndex
        // being valid whenever mode is MODE_MARK. updateSelection only sets that mode together
        // with an in-range index.
        int textWidth = (int) paint.measureText(letters.get(selectedIndex));
        // Centres the letter at 0.6 of the bitmap width left of the bitmap's right edge, and moves
        // the baseline down by half the difference between the marker text size and the list text
        // size.
        canvas.drawText(letters.get(selectedIndex), x - width * 0.6f - textWidth / 2, y + (markerTextSize - letterTextSize - 2)/ 2, paint);
    }

    public final void drawLetters(Canvas canvas) {
        int w = getWidth();
        int singleHeight = getSingleHeight();
        int letterTextSize = Math.max(Math.min(minLetterSize, singleHeight / 3), smallLetterSize);
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setAntiAlias(true);
            paint.setTextSize(letterTextSize);
            int xPos = (int) paint.measureText(letters.get(i));

            // Each letter is centred on the vertical line w - rightPadding, with its baseline at
            // topMargin + i * singleHeight.
            float x = w - rightPadding - xPos / 2, y = singleHeight * i + topMargin;

            canvas.drawText(letters.get(i), x, y, paint);

            // reset clears color, anti-alias and size, which is why all three are set again at the
            // top of each pass and after the loop.
            paint.reset();
        }

        // A selectedIndex of -1 (the start value), or one past the end of a shorter list, skips
        // the highlight.
        if (selectedIndex >= 0 && selectedIndex < letters.size()) {
            paint.setAntiAlias(true);
            paint.setTextSize(letterTextSize);
            int xPos = (int) paint.measureText(letters.get(selectedIndex));

            float x = w - rightPadding - xPos / 2, y = singleHeight * selectedIndex + topMargin;

            // middle approximates the centre of the glyphs, half a text size above the baseline.
            // The circle of radius 0.6 × text size is centred there on the column line, and the
            // letter is redrawn in white 3 px higher on top of it.
            float middle = y - letterTextSize / 2;
            paint.setColor(getResources().getColor(R.color.poi_leter_chose));
            canvas.drawCircle(w- rightPadding,middle + 2, (float) (letterTextSize * 0.6), paint);
            paint.setColor(getResources().getColor(R.color.white));
            canvas.drawText(letters.get(selectedIndex), x, y - 3, paint);
        }
    }

    /**
     * Called from every constructor. selectedIndex starts at -1 so nothing is highlighted before a
     * selection, and only the rightmost scrollAreaWidth (25 dp) accepts the start of a touch.
     */
    public final void init() {
        letters = new ArrayList<String>();
        paint = new Paint();
        selectedIndex = -1;
        rightPadding = UIHelper2.dpToPx(getContext(), 20f);
        scrollAreaWidth = UIHelper2.dpToPx(getContext(), 25f);
        setBackgroundColor(Color.TRANSPARENT);// 透明背景
    }

    /**
     * Copies the given letters into the view's own list, so later changes to the caller's list do
     * not show. An empty list hides the view with GONE; a non-empty one shows it and redraws.
     * selectedIndex is left as it was.
     */
    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (CollectionUtils.isNotEmpty(letters)) {
            this.letters.addAll(letters);
            setVisibility(VISIBLE);
            invalidate();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters the event is not consumed, so it goes on to the views below.
        if (CollectionUtils.isEmpty(letters)) {
            return false;
        }

        int w = getWidth();

        int action = event.getAction();

        float x = event.getX(), y = event.getY();
        int oldSelectedIndex = selectedIndex;
        // 计算出触屏的字符索引。
        int index = (int) (y * 1.0 / getMeasuredHeight() * letters.size());
        switch (action) {
            // Lifting the finger ends the drag and hides the marker, but selectedIndex keeps the
            // last letter.
            case MotionEvent.ACTION_UP:
                mode = MODE_NONE;
                touching = false;
                invalidate(); // 重绘
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are handled here only after a down inside the scroll area; otherwise they
                // go through the normal View dispatch.
                if (touching) {
                    if (oldSelectedIndex != index) {
                        selectIndex(index, MODE_MARK);
                    }
                } else {
                    return super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A down left of the rightmost scrollAreaWidth is passed on and does not start a
                // drag.
                if ((x < w - scrollAreaWidth)) {
                    touching = false;
                    return super.dispatchTouchEvent(event);
                } else {
                    touching = true;
                    if (oldSelectedIndex != index) {
                        selectIndex(index, MODE_MARK);
                    }
                }
                break;
            default:
                break;
        }
        // Every action that reaches this point, including those in the default branch, is reported
        // as consumed.
        return true;
    }

    public final void selectIndex(int index, int mode) {
        updateSelection(index, mode, true);
    }

    public final void updateSelection(int index, int newMode, boolean notify) {
        // Out-of-range indexes (such as -1 from indexOf) and the current index are ignored, so
        // mode changes only when the selection moves. The listener is called before selectedIndex
        // is updated.
        if (index >= 0 && index < letters.size() && selectedIndex != index) {
            if (listener != null && notify) {
                listener.onLetterSelected(letters.get(index));
            }
            selectedIndex = index;
            mode = newMode;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (CollectionUtils.isEmpty(letters)) {
            return;
        }

        // Letters are drawn before the marker so the bubble covers them; drawMarker sets its own
        // paint color and size after the resets in drawLetters.
        drawLetters(canvas);
        if (mode == MODE_MARK) {
            drawMarker(canvas);
        }
    }

    public void setLetter(String letter) {
        // Sets the selection from outside without calling the listener and without showing the
        // marker. A letter not in the list gives -1 and changes nothing.
        updateSelection(letters.indexOf(letter), MODE_NONE, false);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 字母选择的监听器
     */
    public interface OnLetterChangedListener {
        /**
         * 当选中某字母时调用
         */
        public abstract void onLetterSelected(String s);
    }
}
