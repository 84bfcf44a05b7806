package com.qq.qcloud.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view for user text (notes, clipboard, scan results) whose web addresses are tappable
 * links. A tap on a link that no app can open is dropped instead of ending the screen.
 */
public class SafeTouchTextView extends TextView {

    public SafeTouchTextView(Context context) {
        super(context);
    }

    public SafeTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the text with its web addresses turned into links. */
    public void setTextAndReplaceUrlClick(CharSequence text) {
        if (text == null) {
            setText(null);
            return;
        }
        Spannable spannable = new SpannableString(text);
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS)
                && spannable.getSpans(0, spannable.length(), URLSpan.class).length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(spannable);
    }

    public void setSafeText(CharSequence text) {
        setTextAndReplaceUrlClick(text);
    }

    public void setContent(CharSequence text) {
        setTextAndReplaceUrlClick(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (ActivityNotFoundException e) {
            Log.w("SafeTouchTextView", "no app opens this link", e);
            return true;
        }
    }
}
