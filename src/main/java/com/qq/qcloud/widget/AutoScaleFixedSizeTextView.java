/*
 * A single-line text view that starts each new text at 32dp and shrinks the text when it would
 * overflow a width close to the screen width. onMeasure restores 32dp whenever the text differs
 * from lastText. When the width spec is within 100 px of the screen width, it sums the measured
 * width of the characters, using measureCharSpan to measure paired characters together, and drops
 * the size to 32dp/1.5 in pixels if the sum exceeds the content width.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.qq.qcloud.helper.ScreenHelper;
import com.qq.qcloud.utils.StringUtil;

public class AutoScaleFixedSizeTextView extends AppCompatTextView {
    /**
     * Text seen at the last measure; the 32dp reset runs only when the text changes, so a shrunken
     * size survives later measures of the same text.
     */
    public String lastText = "";

    public AutoScaleFixedSizeTextView(Context context) {
        this(context, null);
    }

    public AutoScaleFixedSizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleFixedSizeTextView(Context context, @Nullable AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        setSingleLine();
    }

    /**
     * *测量字符的长度
     * @return 0 非法位置，1 单个字符，2 两个字符
     */
    public final int measureCharSpan(char[] chars, int currentPosition, boolean reverse) {
        // Returns 2 only when the character and its neighbour (the previous one when reverse,
        // otherwise the next one) both satisfy StringUtil.isPairChar, so the two are measured as
        // one unit.
        if (chars == null || currentPosition >= chars.length || currentPosition < 0) {
            return 0;
        }
        char c = chars[currentPosition];
        if (!StringUtil.isPairChar(c)) {
            return 1;
        }

        if (reverse) {
            if (currentPosition - 1 >= 0 && StringUtil.isPairChar(chars[currentPosition - 1])) {
                return 2;
            } else {
                return 1;
            }
        } else {
            if (currentPosition + 1 < chars.length && StringUtil.isPairChar(chars[currentPosition + 1])) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!lastText.equals(getText().toString())) {
            lastText = getText().toString();
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Narrower views skip scaling entirely. For example, on a 1080 px screen only a width spec
        // of at least 980 px is checked.
        if (width < ScreenHelper.getScreenWidth(getContext()) - 100) {
            return;
        }

        char[] chars = getText().toString().toCharArray();

        int size = 0;
        // Advances by the span each time; a span of 0 stops the sum.
        for (int index = 0; index < chars.length;) {
            int charSpan = measureCharSpan(chars, index, false);
            if (charSpan <= 0) {
                break;
            } else {
                size = (int) (size + getPaint().measureText(chars, index, charSpan));
                index = index + charSpan;
            }
        }

        // The 0.001 makes text that exactly fills the content width count as too wide. Example:
        // 600 px of text in 600 px of content gives 1.001, so the size shrinks.
        float multiple = ((float) size / (float) (width - getPaddingLeft() - getPaddingRight())) + 0.001f;
        float RawUnit = ScreenHelper.dpToPx(getContext(), 32);
        if (multiple > 1) {
            // The new size is in pixels: at density 3, 32dp is 96 px, so the text becomes 64 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, RawUnit / 1.5f);
        }
    }
}
