/*
 * Draws a fixed number of password boxes over an EditText, keeps a per-box copy of the typed
 * characters and paints them itself instead of the normal text. Input first passes through
 * PassInputFilter, which caps the length at charCount and drops characters outside the allowed
 * set. The TextWatcher then copies the accepted text into chars, upper-casing it if configured.
 * onMeasure calls computeLayout to size the frame, content, mask and per-box width, and onDraw
 * uses those values to paint the frame, content background, dividers, characters and an optional
 * mask. getPassword and getShowTextLength read chars, so they reflect only what the watcher last
 * accepted.
 */
package com.qq.qcloud.widget.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;

import app.res.PullToRefreshAttrs;

/**
 * The rect style password input widget made of EditText
 */
public class RectPassInputText extends EditText {

    /**
     * Shared default for the frame, divider and text colours until readAttributes or a setter
     * replaces them.
     */
    public static final int DEFAULT_FRAME_COLOR = Color.parseColor("#d1d2d6");
    /**
     * 字数
     */
    public int charCount = 6;

    /**
     * 外框颜色
     */
    public int frameColor = DEFAULT_FRAME_COLOR;

    /**
     * 外框边框宽度
     */
    public int frameStrokeWidth = 1;

    /**
     * 外框圆角度
     */
    public int cornerRadius = 0;

    /**
     * 内框颜色
     */
    public int dividerColor = DEFAULT_FRAME_COLOR;

    /**
     * 内框宽度
     */
    public int dividerWidth = 1;
    /**
     * 字体颜色
     */
    public int textColor = DEFAULT_FRAME_COLOR;

    /**
     * 0 is a fully transparent ARGB colour, so the content fill shows nothing until
     * setContentBackgroundRes or setDefaultContentSelectedStyle sets a colour.
     */
    public int contentBackgroundColor = 0;

    /**
     * 字体左边他框的左距离
     */
    public float contentMarginLeft = 0f;

    /**
     * The right, top and bottom margins, like the left one, inset the content rectangle, the
     * per-box width and the divider lines from the view edges; readAttributes stores them in
     * pixels.
     */
    public float contentMarginRight = 0f;

    /**
     * Also moves the divider tops and the text baseline down.
     */
    public float contentMarginTop = 0f;

    /**
     * Also shortens each divider line at its lower end.
     */
    public float contentMarginBottom = 0f;

    /**
     * 字宽
     */
    public float charWidth;

    /**
     * 文字的 baseline
     */
    public float textBaseline;
    /**
     * 画笔
     */
    public Paint paint;
    /**
     * 外框的绘制区域
     */
    public RectF frameRect;
    /**
     * 内容背景
     */
    public RectF contentRect;
    /**
     * Covers the whole view; onDraw draws it last when showingMask is set, so it lies over the
     * frame and characters.
     */
    public RectF maskRect;

    /**
     * The content of current input
     */
    public String[] chars;
    /**
     * Reused by getPassword, which clears it before each build.
     */
    public StringBuilder passwordBuilder = new StringBuilder();
    /**
     * 是否支持大小写转化
     */
    public boolean upperCase;

    /**
     * Characters are lower-cased before the contains check, so this set matches upper-case input
     * through its lower-case entries; null or empty turns the check off in both the filter and the
     * watcher.
     */
    public String allowedChars;
    /**
     * Told when the filter or the watcher finds a character outside allowedChars.
     */
    public InvalidCharListener listener;

    /**
     * 输入内容过滤器
     */
    public PassInputFilter filter;

    /**
     * 是否显示了mask
     */
    public boolean showingMask;

    /**
     * Static accessors through which the anonymous listeners built in the constructor read this
     * instance's state.
     */
    public static String[] getChars(RectPassInputText rectPassInputText) {
        return rectPassInputText.chars;
    }

    public static int getCharCount(RectPassInputText rectPassInputText) {
        return rectPassInputText.charCount;
    }

    public static String getAllowedChars(RectPassInputText rectPassInputText) {
        return rectPassInputText.allowedChars;
    }

    public static InvalidCharListener getListener(RectPassInputText rectPassInputText) {
        return rectPassInputText.listener;
    }

    public static boolean isUpperCase(RectPassInputText rectPassInputText) {
        return rectPassInputText.upperCase;
    }

    public RectPassInputText(Context context) {
        this(context, null);
    }

    public RectPassInputText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init
        initPaint();
        // readAttributes never sets charCount, so chars and the filter below are both sized to its
        // field default of 6; initPaint runs first so the paint takes the text size EditText's
        // constructor already applied.
        readAttributes(context, attrs);

        // custom setup
        setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The caret is hidden because onDraw never calls super.onDraw, so EditText's own text and
        // cursor are not drawn; only the boxes and chars appear.
        setCursorVisible(false);
        // One entry per box; null marks an empty box.
        chars = new String[charCount];
        // Replaces the input filters with this single PassInputFilter, which is kept in a field so
        // setInputRule can update its rule later.
        setFilters(new PassInputFilter[]{filter = new PassInputFilter(charCount)});

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Before each key is handled, the cursor moves to the count of filled boxes, so
                // typing and delete act at the end; returning false lets EditText still process
                // the key.
                setSelection(getShowTextLength());
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cleared text empties every box here, because the copy loop below is never
                // reached for this case.
                if (editable.length() == 0) {
                    for (int i = 0; i < getChars(RectPassInputText.this).length; i++) {
                        getChars(RectPassInputText.this)[i] = null;
                    }
                    return;
                }

                // Text longer than the box count is ignored and chars keeps its previous contents.
                if (editable.length() > getCharCount(RectPassInputText.this) || editable.length()
                        <= 0) {
                    return;
                }
                boolean isError = false;
                int lastCharIndex = editable.length() - 1;

                // Only the newest, last character is checked; if it is disallowed, the listener is
                // told and chars is left as it was.
                if (!TextUtils.isEmpty(getAllowedChars(RectPassInputText.this))) {
                    char lastChar = editable.charAt(lastCharIndex);
                    if (!getAllowedChars(RectPassInputText.this).contains(
                            String.valueOf(lastChar).toLowerCase())) {
                        isError = true;
                        getListener(RectPassInputText.this).onInvalidChar();
                    }
                }

                if (isError) {
                    return;
                }

                // 更新数据
                for (int j = 0; j < getChars(RectPassInputText.this).length; j++) {
                    // Positions up to the last index copy the text, optionally upper-cased, and
                    // later positions are cleared, so going from 3 characters to 2 sets chars[2]
                    // to null.
                    if (j <= lastCharIndex) {
                        char charAt = editable.charAt(j);
                        if (isUpperCase(RectPassInputText.this)) {
                            getChars(RectPassInputText.this)[j] =
                                    String.valueOf(charAt).toUpperCase();
                        } else {
                            getChars(RectPassInputText.this)[j] = String.valueOf(charAt);
                        }
                    } else {
                        getChars(RectPassInputText.this)[j] = null;
                    }
                }
            }

        });
    }

    /**
     * 获取用户输入的密码
     *
     * @return 密码
     */
    public String getPassword() {
        // Joins the non-null boxes in order; chars {a, b, null, ...} gives "ab".
        passwordBuilder.setLength(0);
        for (int i = 0; i < chars.length; i++) {
            String aChar = chars[i];
            if (aChar != null) {
                passwordBuilder.append(aChar);
            }
        }
        return passwordBuilder.toString();
    }
    /**
     * Counts the filled boxes; the key listener uses this as the cursor position.
     */
    public int getShowTextLength(){
        int length = 0;
        for (int i = 0; i < chars.length; i++) {
            String aChar = chars[i];
            if (aChar != null) {
                length++;
            }
        }
        return length;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Frame first, then content background, dividers and characters, and the mask last so it
        // lies over all of them.
        drawFrame(canvas);
        drawContent(canvas);

        if (showingMask) {
            drawMask(canvas);
        }
    }

    /**
     * 绘制外框
     */
    public final void drawFrame(Canvas canvas) {
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(frameStrokeWidth);

        // frameRect is inset by the stroke width so the stroke stays inside the view; a radius of
        // 0 draws square corners.
        if (cornerRadius == 0) {
            canvas.drawRect(frameRect, paint);
        } else {
            canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * 绘制内容
     */
    public final void drawContent(Canvas canvas) {
        // contentRect is inset only by the content margins, not by the frame stroke.
        paint.setColor(contentBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(contentRect, paint);
        drawDividers(canvas);
        drawChars(canvas);
    }

    public final void drawDividers(Canvas canvas) {
        paint.setStrokeWidth(dividerWidth);
        paint.setColor(dividerColor);

        // charCount boxes need charCount - 1 dividers. Divider i sits at x =
        // (i+1)*(dividerWidth+charWidth) plus the frame stroke and left margin; with dividerWidth
        // 1, charWidth 100, stroke 1 and no margin, the first one is at x = 102.
        for (int i = 0; i < charCount - 1; i++) {
            float startX =
                    dividerWidth * (i + 1) + (i + 1) * charWidth + frameStrokeWidth + contentMarginLeft;

            float stopX = startX;
            float startY = frameStrokeWidth + contentMarginTop;
            // Each line runs between the top and bottom insets, each inset being the frame stroke
            // plus the content margin on that side.
            float stopY = getHeight() - frameStrokeWidth - contentMarginBottom;
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    public final void drawMask(Canvas canvas) {
        // The style is not set here; when called from onDraw it is still FILL, as drawChars set it
        // just before.
        paint.setColor(getResources().getColor(R.color.share_mask));
        paint.setDither(true);
        canvas.drawRect(maskRect, paint);
    }

    public final void drawChars(Canvas canvas) {
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < charCount; i++) {
            // Paint alignment is CENTER, so x is the middle of box i: i*(dividerWidth+charWidth) +
            // charWidth/2 plus stroke and left margin; with the numbers above, box 0 is centred at
            // x = 51.
            float startX =
                    (dividerWidth * i + i * charWidth + charWidth / 2F + frameStrokeWidth
                            + contentMarginLeft);
            String theChar = chars[i];

            if (theChar != null) {
                canvas.drawText(theChar, startX, textBaseline, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout values are rebuilt from the measured size on every measure pass.
        computeLayout(getMeasuredWidth(), getMeasuredHeight());
    }

    public final void computeLayout(int width, int height) {
        maskRect = new RectF(0, 0, width, height);
        frameRect =
                new RectF(frameStrokeWidth, frameStrokeWidth, width - frameStrokeWidth, height
                        - frameStrokeWidth);

        contentRect = new RectF(contentMarginLeft, contentMarginTop, width - contentMarginRight,
                height - contentMarginBottom);

        // The boxes share the width left after both content margins and the dividers; for width
        // 606, no margins, 6 boxes and 1px dividers, charWidth = (606 - 5) / 6 ≈ 100.17.
        float pattern_total_width = width - contentMarginLeft - contentMarginRight;
        float divider_total_width = (charCount - 1) * dividerWidth;
        charWidth = (pattern_total_width - divider_total_width) / charCount;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // FontMetrics.top is negative, so this sum is bottom minus the top's distance above the
        // baseline. With top -30 and bottom 8 it is -22, and for height 100, no margins and a 1px
        // stroke, the baseline is (100 + 22) / 2 + 1 = 62.
        float textHeight = fontMetrics.bottom + fontMetrics.top;
        float v = (height - contentMarginTop - contentMarginBottom - textHeight) / 2F;
        textBaseline = v + contentMarginTop + frameStrokeWidth;
    }

    /**
     * Indices are positions in the PullToRefreshAttrs.RectPassInputText array. The fallback values
     * convert each field's current dp value to pixels, so unset attributes give a 1dp divider, a
     * 1dp frame stroke and zero margins.
     */
    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainedStyledAttributes =
                context.obtainStyledAttributes(attributeSet, PullToRefreshAttrs.RectPassInputText);

        // 输入框边线宽度，默认 1dp
        dividerWidth =
                (int) obtainedStyledAttributes.getDimension(
                        5, UIHelper2.dpToPx(getContext(), dividerWidth));

        // 外框线宽，默认 1dp
        frameStrokeWidth =
                (int) obtainedStyledAttributes.getDimension(8,
                        UIHelper2.dpToPx(getContext(), frameStrokeWidth));

        // 外框圆角度，默认 0dp
        cornerRadius =
                (int) obtainedStyledAttributes.getDimension(7, 0F);

        // 是否转换为大写，默认否
        upperCase = obtainedStyledAttributes.getBoolean(11, false);

        // 输入框颜色
        frameColor = obtainedStyledAttributes.getColor(6, frameColor);

        // 边线颜色和字体颜色
        dividerColor =
                obtainedStyledAttributes.getColor(4, dividerColor);

        // Text colour falls back to the divider colour just read, not to the field's own default.
        textColor = obtainedStyledAttributes.getColor(9, dividerColor);

        contentMarginLeft =
                obtainedStyledAttributes.getDimension(1,
                        UIHelper2.dpToPx(getContext(), contentMarginLeft));

        contentMarginRight =
                obtainedStyledAttributes.getDimension(2,
                        UIHelper2.dpToPx(getContext(), contentMarginRight));

        contentMarginTop =
                obtainedStyledAttributes.getDimension(3,
                        UIHelper2.dpToPx(getContext(), contentMarginTop));

        contentMarginBottom =
                obtainedStyledAttributes.getDimension(0,
                        UIHelper2.dpToPx(getContext(), contentMarginBottom));

        // Recycled once all values are read; the TypedArray must not be used after this.
        obtainedStyledAttributes.recycle();

    }

    /**
     * CENTER alignment lets drawChars pass the box midpoint as x. The text size is copied once at
     * construction, so later text-size changes on the EditText do not reach this paint.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setDither(true);
    }

    public void setStyleRes(int frameColorRes, int contentResId) {
        setFrameColorRes(frameColorRes);
        setContentBackgroundRes(contentResId);
    }
    /**
     * Selected gives a blue frame and the input content background; otherwise the default frame
     * colour and a transparent content area.
     */
    public void setDefaultContentSelectedStyle(boolean isSelected){
        if (isSelected) {
            setStyleRes(R.color.text_color_blue_new, R.color.rect_pass_input_content_background);
        } else {
            setStyleRes(R.color.rect_pass_input_default_frame_color, R.color.transparent);
        }
    }

    public void setContentBackgroundRes(int contentBackgroundRes) {
        this.contentBackgroundColor = getResources().getColor(contentBackgroundRes);
        invalidate();
    }

    /**
     * The margin setters only redraw; contentRect, charWidth and textBaseline keep their values
     * until the next measure pass runs computeLayout.
     */
    public void setContentMarginBottom(float contentMarginBottom) {
        this.contentMarginBottom = contentMarginBottom;
        invalidate();
    }

    public void setContentMarginLeft(float contentMarginLeft) {
        this.contentMarginLeft = contentMarginLeft;
        invalidate();
    }

    public void setContentMarginRight(float contentMarginRight) {
        this.contentMarginRight = contentMarginRight;
        invalidate();
    }

    public void setContentMarginTop(float contentMarginTop) {
        this.contentMarginTop = contentMarginTop;
        invalidate();
    }

    public void setFrameColorRes(int frameColorRes) {
        this.frameColor = getResources().getColor(frameColorRes);
        invalidate();
    }


    /**
     * 显示Mask, mask会遮住文本和文本外框。
     */
    public void showMask() {
        // Disabling the view blocks input while the mask is shown; hideMask enables it again.
        showingMask = true;
        setEnabled(false);
        invalidate();
    }

    public void hideMask() {
        showingMask = false;
        setEnabled(true);
        invalidate();
    }

    /**
     * Stores the rule for the watcher's check and passes it to the filter, so disallowed input is
     * dropped before it reaches the text.
     */
    public void setInputRule(String allowedChars, InvalidCharListener listener) {
        this.allowedChars = allowedChars;
        this.listener = listener;
        if (filter != null) {
            filter.setRule(allowedChars, listener);
        }
    }

    /**
     * Notified when typed input holds a character outside the allowed set.
     */
    public interface InvalidCharListener {

        void onInvalidChar();
    }

}
