/*
 * Draws its own text, character by character, wrapped to at most lineLimit lines. If the text
 * would overflow the last line, it draws the start of the text up to half a line, then "...", then
 * as much of the end of the text as fits in the other half. onMeasure sets lineHeight, fontDescent
 * and contentWidth, and onDraw uses them, so drawing depends on a measure pass having run first.
 * Foreground color spans of spanned text are kept by switching the paint color at span boundaries.
 * When followSingleLineSetting is on, a stored user flag and an event bus event switch the view
 * between one line and its XML maxLines.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.res.PullToRefreshAttrs;
import share.AdDownloadManager;

import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtil;

import event.EventBus;

import vapor.event.Subscribe;

public class EllipsisMiddleTextView extends AppCompatTextView {

    /**
     * Taken from the TextView in the constructor and copied into textPaint. All measuring and
     * drawing here go through textPaint.
     */
    public float textSize;
    public float leftPadding;
    public float rightPadding;
    /**
     * Gap in pixels between drawn lines. The constructor replaces it with the view's line spacing
     * extra when that is positive.
     */
    public float lineSpacing = 5f;
    /**
     * Set by onMeasure from textPaint's font metrics. onDraw subtracts it from each line's bottom
     * to get the text baseline.
     */
    public float fontDescent;
    public float lineHeight;
    /**
     * Drawable width: the measured width minus the left and right padding. It is recomputed in
     * both onMeasure and onDraw.
     */
    public float contentWidth;
    public TextPaint textPaint = new TextPaint();
    /**
     * Number of lines actually drawn. It is 1 while single-line mode applies, and defaultLineLimit
     * otherwise.
     */
    public int lineLimit = 2;
    public int defaultLineLimit = 2;
    /**
     * Width of a single "." character. The ellipsis is counted as three of these.
     */
    public float dotWidth;

    /**
     * Read from the first styled attribute. When false, the single-line preference and event are
     * ignored.
     */
    public boolean followSingleLineSetting = false;
    /**
     * Parallel arrays filled by collectColorSpans. Entry i of each array describes colorSpans[i].
     */
    public ForegroundColorSpan[] colorSpans = null;
    public int[] spanStarts = null;
    public int[] spanEnds = null;
    public int[] spanColors = null;

    /**
     * Gives the number of chars the code point at index i takes: 2 for a surrogate pair, otherwise
     * 1. A surrogate without a matching neighbor counts as 1. isLeft checks the previous char, for
     * backward scans; otherwise it checks the next char. An index out of range, or a null array,
     * gives 0, which the callers treat as the signal to stop their loops.
     */
    public final int getCharLength(char[] charArray, int i, boolean isLeft) {
        if (charArray == null || i >= charArray.length || i < 0) {
            return 0;
        }
        char ch = charArray[i];
        if (!StringUtil.isSurrogate(ch)) {
            return 1;
        }
        if (isLeft) {
            if (i - 1 < 0 || !StringUtil.isSurrogate(charArray[i - 1])) {
                return 1;
            }
            return 2;

        } else {
            if (i + 1 >= charArray.length || !StringUtil.isSurrogate(charArray[i + 1])) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * Called at the start of each onDraw. It always resets colorSpans first, so plain text draws
     * in one color. The position arrays are read only while colorSpans is non-null.
     */
    public final void collectColorSpans(CharSequence charSequence) {
        colorSpans = null;
        if (charSequence instanceof Spanned) {
            Spanned spanned = (Spanned) charSequence;
            colorSpans = spanned.getSpans(0, charSequence.length(), ForegroundColorSpan.class);
            if (colorSpans != null) {
                //记录span的位置和颜色
                spanStarts = new int[colorSpans.length];
                spanEnds = new int[colorSpans.length];
                spanColors = new int[colorSpans.length];
                for (int i = 0; i < colorSpans.length; i++) {
                    ForegroundColorSpan span = colorSpans[i];
                    spanColors[i] = span.getForegroundColor();
                    spanStarts[i] = spanned.getSpanStart(span);
                    spanEnds[i] = spanned.getSpanEnd(span);
                }
            }
        }
    }

    public EllipsisMiddleTextView(Context context) {
        this(context, null);
    }

    public EllipsisMiddleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsisMiddleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = getTextSize();
        leftPadding = getPaddingLeft();
        rightPadding = getPaddingRight();
        textPaint.setTextSize(textSize);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        // Measures only the first character of "...". The ellipsis width is dotWidth * 3 wherever
        // it is used.
        dotWidth = textPaint.measureText("...", 0, 1);
        TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.EllipsisMiddleTextView);
        followSingleLineSetting = a.getBoolean(0, false);
        // Kept so onTextChanged and the event handler can go back to the XML line count after
        // single-line mode ends.
        defaultLineLimit = getMaxLines();
        if (followSingleLineSetting && PreferenceUtil.getUserFlag("tools_file_name_single_line", false)) {
            lineLimit = 1;
        } else {
            lineLimit = getMaxLines();
        }
        if (getLineSpacingExtra() > 0) {
            lineSpacing = getLineSpacingExtra();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the event subscription tied to
        // the view's window lifetime.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Also bounded by the view's maxWidth, so a maxWidth smaller than the spec wins.
        int maxWith = Math.min(widthSize, getMaxWidth());
        if (widthMode == MeasureSpec.AT_MOST) {
            String text = getText().toString();
            char[] charArray = text.toCharArray();
            float textWidth = 0f;
            // Adds up the width of every code point, surrogate pairs measured together. Newlines
            // are measured too, so they add to the total.
            for (int i = 0, len = 0; i < charArray.length; i += len) {
                len = getCharLength(charArray, i, false);
                if (len <= 0) {
                    break;
                }
                textWidth += textPaint.measureText(charArray, i, len);
            }
            contentWidth = maxWith - leftPadding - rightPadding;

            // Example: text 450 px wide in a 200 px content width gives 2. The remainder 50 raises
            // it to 3, and a lineLimit of 2 caps it at 2. The height is then 2 * lineHeight + one
            // lineSpacing + the vertical padding.
            int maxLines = (int) (textWidth / contentWidth);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            fontDescent = metrics.descent;
            lineHeight = metrics.descent - metrics.ascent;
            // Text narrower than one full line keeps its own width, rounded up, plus the
            // horizontal padding.
            if (maxLines < 1) {
                setMeasuredDimension((int) Math.ceil(textWidth + leftPadding + rightPadding), (int) (0f + lineHeight + getPaddingTop() + getPaddingBottom()));
            } else {
                // Single-line mode uses the full width so the middle ellipsis has room.
                if (lineLimit == 1) {
                    setMeasuredDimension(maxWith, (int) (0f + lineHeight + getPaddingTop() + getPaddingBottom()));
                } else {
                    if ((textWidth % contentWidth) > 0) maxLines++;
                    if (maxLines > lineLimit) maxLines = lineLimit;
                    setMeasuredDimension(maxWith, (int) (0f + lineHeight * maxLines + lineSpacing * (maxLines - 1) + getPaddingTop() + getPaddingBottom()));
                }
            }
        } else {
            // The base class decides the width. The height below replaces its height using this
            // view's own line math.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            lineHeight = metrics.descent - metrics.ascent;
            fontDescent = metrics.descent;
            // With one line the height is lineHeight plus the vertical padding, whatever the text
            // length.
            if (lineLimit == 1) {
                setMeasuredDimension(getMeasuredWidth(), (int) (0f + lineHeight + getPaddingTop() + getPaddingBottom()));
            } else {
                String text = getText().toString();
                char[] charArray = text.toCharArray();
                float textWidth = 0f;
                for (int i = 0, len = 0; i < charArray.length; i += len) {
                    len = getCharLength(charArray, i, false);
                    if (len <= 0) {
                        break;
                    }
                    textWidth += textPaint.measureText(charArray, i, len);
                }
                contentWidth = getMeasuredWidth() - leftPadding - rightPadding;
                int maxLines = (int) (textWidth / contentWidth);
                if ((textWidth % contentWidth) > 0) maxLines++;
                if (maxLines > lineLimit) maxLines = lineLimit;
                setMeasuredDimension(getMeasuredWidth(), (int) (0f + lineHeight * maxLines + lineSpacing * (maxLines - 1) + getPaddingTop() + getPaddingBottom()));
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a 300 px content width with a 6 px dot gives (300 - 18) / 2 = 141 px for each
        // side of the ellipsis.
        contentWidth = getMeasuredWidth() - leftPadding - rightPadding;
        //省略号两侧各自可用的宽度
        float halfWidth = (contentWidth - dotWidth * 3) / 2;
        CharSequence text = getText();
        if (text == null) return;

        // Spans are collected again on every draw, so changes to the text's spans show up without
        // extra calls.
        collectColorSpans(text);
        String str = text.toString();
        char[] charArray = str.toCharArray();
        // Resets the paint each draw, so a color set through setPaintColor or left by a span lasts
        // only until the next draw.
        textPaint.setColor(getCurrentTextColor());
        boolean hasEllipsis = false;
        int row = 0;
        float x = 0;
        //最后一行起剩余文字的总宽度，只测量一次
        boolean restMeasured = false;
        float restWidth = 0f;
        for (int i = 0, len = 0; i < charArray.length; i += len) {
            // A color applies from the index equal to a span's start until the index equal to its
            // end. A surrogate pair whose boundary falls on its second char is skipped over.
            if (colorSpans != null) {
                for (int j = 0; j < colorSpans.length; j++) {
                    if (i == spanStarts[j]) {
                        textPaint.setColor(spanColors[j]);
                    } else if (i == spanEnds[j]) {
                        textPaint.setColor(getCurrentTextColor());
                    }
                }
            }

            len = getCharLength(charArray, i, false);
            if (len <= 0) {
                break;
            }

            float width = textPaint.measureText(charArray, i, len);
            // Newlines are measured but neither drawn nor added to x. They do not force a line
            // break, because wrapping depends only on width.
            if (charArray[i] == '\n') {
                continue;
            }
            // Rows before the last one wrap normally. A character that does not fit starts the
            // next row at x = 0.
            int newRow = row + 1;
            if (newRow < lineLimit) {
                //剩余宽度不足时换行
                if (contentWidth - x < width) {
                    x = 0f;
                } else {
                    newRow = row;
                }
            } else if (newRow != lineLimit) {
                newRow = row;
            } else {
                // Reached only on the last allowed row. restWidth is what is already drawn on that
                // row plus every character from i to the end, measured once per draw.
                if (!restMeasured) {
                    restWidth = x;
                    for (int s = i, la; s < charArray.length; s += la) {
                        if (s >= 0) {
                            la = getCharLength(charArray, s, false);
                            if (la <= 0) {
                                break;
                            }
                            restWidth += textPaint.measureText(charArray, s, la);
                        } else {
                            la = 1;
                        }
                    }
                    restMeasured = true;
                }
                // Remaining text wider than one line gets the middle ellipsis. Characters are
                // drawn until the next one would pass halfWidth, and then the loop ends with
                // hasEllipsis set.
                if (restWidth > contentWidth) {
                    //剩余文字一行放不下，画满半行后改画省略号
                    if (halfWidth - x < width) {
                        hasEllipsis = true;
                        break;
                    }
                    newRow = row;
                } else if (contentWidth - x < width) {
                    x = 0f;
                } else {
                    newRow = row;
                }
            }
            // Baseline of a row: (row + 1) * lineHeight + row * lineSpacing + paddingTop -
            // fontDescent. For row 1 with lineHeight 20, spacing 5, paddingTop 4 and descent 5,
            // this gives 40 + 5 + 4 - 5 = 44.
            if (newRow == 0) {
                canvas.drawText(charArray, i, len, leftPadding + x, (newRow + 1) * lineHeight + getPaddingTop() - fontDescent, textPaint);
            } else {
                canvas.drawText(charArray, i, len, leftPadding + x, (newRow + 1) * lineHeight + newRow * lineSpacing + getPaddingTop() - fontDescent, textPaint);
            }
            x += width;
            row = newRow;
        }
        if (!hasEllipsis) {
            return;
        }
        //绘制省略号
        float baseline = lineHeight * (row + 1) + lineSpacing * row + getPaddingTop() - fontDescent;
        // The ellipsis goes on the row where the head stopped, right after the last head character
        // drawn.
        canvas.drawText("...", leftPadding + x, baseline, textPaint);
        // The tail starts after the three dots.
        float tailX = x + dotWidth * 3;
        //从末尾往前取半行宽度能放下的文字
        int tailStart = charArray.length - 1;
        // Scans backward from the last char, adding code-point widths while the total still fits
        // in halfWidth. It stops at index 0, so the first char is never part of the tail.
        float tailWidth = 0f;
        for (int la; tailStart > 0; tailStart -= la) {
            if (charArray[tailStart] == '\n') {
                la = 1;
            } else {
                // A backward scan needs the left neighbor to recognise a surrogate pair. The pair
                // is then measured from its high surrogate.
                la = getCharLength(charArray, tailStart, true);
                if (la <= 0) {
                    break;
                }
                float width2 = textPaint.measureText(charArray, tailStart - (la - 1), la);
                // tailStart stops on the first character that does not fit. The tail is drawn from
                // the char after it.
                if (halfWidth - tailWidth < width2) {
                    break;
                }
                tailWidth += width2;
            }
        }
        //画省略号右边的文字
        for (int r = tailStart + 1, le; r < charArray.length; r += le) {
            // Applies the same span boundary color switching as the head loop, so colored ranges
            // near the end keep their colors.
            if (colorSpans != null) {
                for (int j = 0; j < colorSpans.length; j++) {
                    if (r == spanStarts[j]) {
                        textPaint.setColor(spanColors[j]);
                    } else if (r == spanEnds[j]) {
                        textPaint.setColor(getCurrentTextColor());
                    }
                }
            }

            le = getCharLength(charArray, r, false);
            if (le <= 0) {
                break;
            }
            float w = textPaint.measureText(charArray, r, le);
            canvas.drawText(charArray, r, le, leftPadding + tailX, baseline, textPaint);
            tailX += w;
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (followSingleLineSetting && PreferenceUtil.getUserFlag("tools_file_name_single_line", false)) {
            lineLimit = 1;
        } else {
            lineLimit = defaultLineLimit;
        }
        requestLayout();
        invalidate();
    }

    @Subscribe
    public void handleFileNameSingleLineEvent(final AdDownloadManager.SingleLineEvent event) {
        if (followSingleLineSetting && event.singleLine) {
            lineLimit = 1;
        } else {
            lineLimit = defaultLineLimit;
        }
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    /**
     * The color is replaced by the view's current text color at the start of the next onDraw.
     */
    public void setPaintColor(int color) {
        textPaint.setColor(color);
    }

    @Override
    public void setTextSize(float size) {
        this.textSize = size;
        textPaint.setTextSize(this.textSize);
    }
}
