/*
 * A full-size overlay for typing a comment, with a tappable mask behind the input field. show
 * makes it visible, focuses the field and requests the soft keyboard. hide makes it gone,
 * optionally closing the keyboard first. On the release of the Enter key the text is checked for
 * emptiness and length. When a reply user is set, a ShareReply is built with commentId. The
 * listener then gets feedId, the reply and the text, and the overlay hides. reset clears the feed,
 * comment and reply target between uses.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.ToastUtils;

import share3.ShareReply;
import share3.ShareUser;

public class CommentInputView extends FrameLayout {

    /**
     * Both start empty and are restored to empty by reset; the setters compare against the current
     * value with equals.
     */
    public String feedId = "";
    public String commentId = "";
    public EditText inputText;
    public InputMethodManager inputMethodManager;
    public OnCommentCreatedListener commentCreatedListener;
    public View maskView;
    /**
     * Compared against String.length(), so it counts UTF-16 code units, not characters as shown.
     */
    public final int MAX_COMMENT_LENGTH = 150;
    public ShareUser replyUser;
    public Context context;



    public void reset(){
        feedId = "";
        commentId = "";
        replyUser = null;
    }

    /**
     * Returns whether the view was visible; only isForce also closes the keyboard, and the field's
     * text is left as it was.
     */
    public boolean hide(boolean isForce) {

        if (getVisibility() == View.VISIBLE) {
            if (isForce){
                inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
            setVisibility(View.GONE);

            return true;
        } else {
            return false;

        }
    }

    public EditText getInputText() {
        return inputText;
    }

    public interface OnCommentCreatedListener {
        public boolean onCommentCreated(String feedId, ShareReply reply, String message);
    }

    public CommentInputView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {

        //输入评论

        
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Inflated without a parent, then added to fill this frame so the mask covers the whole
        // overlay.
        View commentInputView = LayoutInflater.from(context).inflate(R.layout.layout_comment_input, null);

        this.addView(commentInputView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        maskView = commentInputView.findViewById(R.id.mask);

        inputText = (EditText) commentInputView.findViewById(R.id.input);
        inputText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter submits; the key-down event falls through to the
                // field's default handling.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // With no listener, Enter is never consumed here and nothing is validated.
                    if (commentCreatedListener != null) {
                        String comment = inputText.getText().toString();
                        final int realCommentLength = comment.length();
                        if (TextUtils.isEmpty(comment)) {
                            ToastUtils.showResToastContextType(getContext(), R.string.comment_cannot_be_null, TopToast.Type.ERROR);
                            return true;
                        } else if (realCommentLength > MAX_COMMENT_LENGTH) {
                            ToastUtils.showTextToastContextTypeOnly(getContext(), getContext().getString(
                                    R.string.max_comment_size, MAX_COMMENT_LENGTH), TopToast.Type.ERROR);
                            return true;
                        }

                        // Left null for a top-level comment; a reply carries the target user and
                        // commentId.
                        ShareReply shareReply = null;
                        if (replyUser != null) {
                            shareReply = new ShareReply();
                            shareReply.commentId = commentId;
                            shareReply.replyUser = replyUser;
                        }

                        // The listener's boolean result is ignored: the overlay hides with the
                        // keyboard closed whether or not the listener accepted the comment.
                        commentCreatedListener.onCommentCreated(feedId, shareReply, inputText.getText().toString());
                        hide(true);
                    }
                }
                // Returning false also after a submit lets the field handle the Enter event as
                // usual.
                return false;
            }
        });

     


        // Tapping outside the input closes the overlay and the keyboard without submitting.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    /**
     * Returns false and does nothing when already visible, so repeated calls do not request the
     * keyboard again.
     */
    public boolean show() {

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            inputText.requestFocus();
            inputMethodManager.showSoftInput(inputText, 0);
            return true;
        }else{
           return false;
        }
    }

    public void setCommentId(String commentId) {
        if (!this.commentId.equals(commentId)){
            this.commentId = commentId;
        }
    }

    public void setFeedId(String feedId) {
        if (!this.feedId.equals(feedId)) {
            this.feedId = feedId;
        }
    }

    public void setOnCommentCreatedListener(OnCommentCreatedListener listener) {
        commentCreatedListener = listener;
    } 
    
    /**
     * Also clears any typed text, so switching the reply target starts from an empty field.
     */
    public void setPlaceHolder(String placeHolder) {
        inputText.setHint(placeHolder);
        inputText.setText("");
    }


    /**
     * A non-null user turns the next submission into a reply to commentId; reset or null turns it
     * back into a plain comment.
     */
    public void setReplyUser(ShareUser replyUser){
        this.replyUser = replyUser;
    }


}
