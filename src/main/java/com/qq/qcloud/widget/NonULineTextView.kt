/*
 * TextView that gives clickable spans press feedback. onTouchEvent lets TextView handle the event
 * first, then maps the touch point to a character offset, finds a ClickableSpan there and tracks
 * it in pressedSpan, with its range in selectionStart and selectionEnd. A TouchableSpan is marked
 * pressed so that its updateDrawState picks pressed colours, while any other ClickableSpan gets a
 * BackgroundColorSpan in highlightColor. Lifting, cancelling or touching outside a span resets the
 * range to -1.
 */
package com.qq.qcloud.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView
import com.qq.qcloud.R

class NonULineTextView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    TextView(context, attrs, defStyleAttr) {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    private val highlightColor = context?.resources?.getColor(R.color.url_span_bg_color_default) ?: 0

    /**
     * -1 in both means nothing is pressed; the test selectionStart in 0..selectionEnd is false for
     * -1 in 0..-1, so there is nothing to clear.
     */
    private var selectionStart = -1
    private var selectionEnd = -1

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // TextView's own handling runs first, and its result is returned when the text is empty,
        // not Spannable, or span handling throws.
        val flag = super.onTouchEvent(event)
        event ?: return flag
        val text = this.text
        if (!TextUtils.isEmpty(text) && text is Spannable) {
            try {
                val action = event.actionMasked
                val x = event.x.toInt()
                val y = event.y.toInt()
                // Converts view coordinates to layout coordinates. For example, a touch at x=50
                // with 10px left padding and scrollX 0 gives ox=40.
                val ox = x - totalPaddingLeft + scrollX
                val oy = y - totalPaddingTop + scrollY
                val layout = this.layout
                val line = layout.getLineForVertical(oy)
                val offset = layout.getOffsetForHorizontal(line, ox.toFloat())
                val spans = text.getSpans(offset, offset, ClickableSpan::class.java)
                // With no span under the finger, any span still marked pressed is released and
                // false is returned, whatever TextView returned.
                return if (spans == null || spans.isEmpty()) {
                    if (selectionStart in 0..selectionEnd) {
                        val span = pressedSpan
                        if (span != null && span is TouchableSpan) {
                            span.setPressed(false)
                            pressedSpan = null
                        } else {
                            text.setSpan(BackgroundColorSpan(0), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        Selection.removeSelection(text)
                        selectionStart = -1
                        selectionEnd = -1
                    }
                    false
                } else when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Only the first span is tracked when several overlap the offset.
                        pressedSpan = spans[0]
                        selectionStart = text.getSpanStart(pressedSpan)
                        selectionEnd = text.getSpanEnd(pressedSpan)
                        if (selectionStart in 0..selectionEnd) {
                            val span = pressedSpan
                            if (span != null && span is TouchableSpan) {
                                span.setPressed(true)
                            } else {
                                text.setSpan(BackgroundColorSpan(highlightColor), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                        // Returning true on DOWN keeps the later MOVE and UP events coming to this
                        // view.
                        true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (selectionStart in 0..selectionEnd) {
                            val span = pressedSpan
                            if (span != null && span is TouchableSpan) {
                                span.setPressed(false)
                                pressedSpan = null
                            } else {
                                text.setSpan(BackgroundColorSpan(0), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            Selection.removeSelection(text)
                            selectionStart = -1
                            selectionEnd = -1
                        }
                        true
                    }

                    else -> true
                }
            } catch (e: Exception) {
                // Errors such as a null layout before the first layout pass are logged, and the
                // TextView result is returned instead.
                Log.e("NoUnderlineTextView", "on touch event handle span failed", e)
            }
        }
        return flag
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(l: OnTouchListener?) {
        super.setOnTouchListener(l)
    }

    var pressedSpan: ClickableSpan? = null

    /**
     * Base for spans drawn without an underline, whose text and optional background colours come
     * from ColorStateLists. Each colour is resolved for either the pressed state or the default
     * state, according to pressed.
     */
    abstract class TouchableSpan(
        private val textColor: ColorStateList,
        private val bgColor: ColorStateList? = null,
        private var pressed: Boolean = false
    ) : ClickableSpan() {

        fun setPressed(isSelected: Boolean) {
            pressed = isSelected
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = if (pressed) {
                // Looks up the colour for a state set holding only state_pressed, or 0 if the list
                // has no match.
                textColor.getColorForState(intArrayOf(android.R.attr.state_pressed), 0)
            } else {
                textColor.getColorForState(intArrayOf(), 0)
            }
            if (bgColor != null) {
                ds.bgColor = if (pressed) {
                    bgColor.getColorForState(intArrayOf(android.R.attr.state_pressed), 0)
                } else {
                    bgColor.getColorForState(intArrayOf(), 0)
                }
            } else {
                ds.bgColor = 0
            }
        }
    }
}
