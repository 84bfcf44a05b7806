/*
 * Shows a share screen for a picture-backup message and keeps its editable text in shareText. Each
 * of the three buttons opens ShareSendActivity with a title and the current text, under request
 * codes 0, 1 and 2. The edited text comes back under "content_key" and replaces shareText. Only
 * code 2 sends a WeiboSendRequest, behind a loading dialog that handleMsg closes when a result
 * arrives; codes 0 and 1 just show the text in a bubble.
 */
package com.qq.qcloud.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.proto.msg.WeiboSendRequest;
import com.qq.qcloud.net.RequestScheduler;

public class SharePicStarActivity extends BaseFragmentActivity {
    private String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pic_star);
        setTitleText(R.string.share_pic_title);
        // Default text; it is replaced by whatever ShareSendActivity returns and cleared after a
        // successful send.
        this.shareText = "텐센트 클라우드 사진 1200장 백업";
    }

    public void onClickWeixinFriends(View v) {
        Intent intent = new Intent(this, ShareSendActivity.class);
        intent.putExtra("title_key", "친구의 원 공유");
        intent.putExtra("edit_text_key", this.shareText);
        startActivityForResult(intent, 0);
    }

    public void onClickSinaWeibo(View v) {
        Intent intent = new Intent(this, ShareSendActivity.class);
        intent.putExtra("title_key", "시나 웨이보에 공유하기");
        intent.putExtra("edit_text_key", this.shareText);
        startActivityForResult(intent, 1);
    }

    public void onClickTencentWeibo(View v) {
        Intent intent = new Intent(this, ShareSendActivity.class);
        intent.putExtra("title_key", "텐센트 마이크로 블로깅에 공유하기");
        intent.putExtra("edit_text_key", this.shareText);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data or no extras is ignored, and the base class is not called for it
        // either.
        if (data != null && data.getExtras() != null) {
            String content = data.getExtras().getString("content_key");
            this.shareText = content;
            if (requestCode == 0) {
                showBubble("친구의 원" + content);
            } else if (requestCode == 1) {
                showBubble("시나 웨이보" + content);
            } else if (requestCode == 2) {
                WeiboSendRequest request = new WeiboSendRequest();
                request.setContent(content);
                showLoadingDialog("보내기");
                RequestScheduler.getInstance().send(request, new WeiboSendCallback(this), 0);
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // The loading dialog is dismissed for every message, including unknown codes.
        dismissLoadingDialog();
        switch (msg.what) {
            case 0:
                // Clearing the text on success means the next button opens ShareSendActivity with
                // empty text.
                this.shareText = "";
                showBubble(R.string.send_succeed);
                return;
            case 1:
                showBubble(R.string.err_weibo_too_often);
                return;
            case 2:
                showBubble(R.string.err_weibo_not_regist);
                return;
            case 3:
                showBubble(R.string.err_weibo_not_confirm);
                return;
            case 4:
                showBubble(R.string.send_failed);
                return;
            case 5:
                showBubble(R.string.err_weibo_server_busy);
                return;
            default:
                return;
        }
    }
}
