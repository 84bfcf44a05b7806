/*
 * Lets the user type text, post it to a blog and then closes right away. The static sending flag
 * blocks a second send until a result message arrives through onMessageReceived: 1000 for success,
 * or 1001 for failure with the code in arg1. Either message clears the flag and shows a toast. A
 * BlogTimeoutTask is posted on the send button 30 seconds after each send.
 */
package com.qq.qcloud.blog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.ToastBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TencentBlogMain extends BaseActivity implements View.OnClickListener
{    
    private EditText editText;
    private View sendButton;
    private ToastBuilder toast2;
    
    /**
     * Static so that it outlives this activity, which finishes after each send; a new instance
     * still sees a send in progress.
     */
    static boolean sending = false;
    
    /**
     * Taken from BaseActivity when the instance is constructed, before onCreate runs.
     */
    Handler handler = this.getHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.bolg_tencent);
        
        editText = (EditText) this.findViewById(R.id.editText);
        sendButton = this.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        
        toast2 = new ToastBuilder(this);
    }
    
    @Override
    public void onClick(View v)
    {
        if(v == sendButton)
        {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                toast2.setText(R.string.offline_net_invalid).showWithDuration(0);
                return; 
            }
            
            // While a send is pending, a second tap closes the screen without sending.
            if (sending) {
                Logger logger = LoggerFactory.getLogger("TencentBlogMain");
                logger.debug("have already clicked sent to blog, can send after 30s.");
                finish();
                return;
            }
            
            AppContext app = AppContext.getInstance();
            BlogSender.sendToBlog(app, editText.getEditableText().toString(), new BlogCallback(this));
            sending = true;
            
            // 30 * 1000 is 30,000 ms, the 30 seconds named in the log message above.
            sendButton.postDelayed(new BlogTimeoutTask(), 30 * 1000);
            this.finish();
        }
    }
    
    @Override
    protected final void onMessageReceived(Message msg)
    {
        if (1000 == msg.what)
        {
            sending = false;
            toast2.setText(getString(R.string.share_result_succ)).show();
        }
        else if (1001 == msg.what)
        {
            sending = false;
            // arg1 carries the server's error code; codes 100038 and 100039 show the send-success
            // text, and codes not listed show the default error.
            switch (msg.arg1)
            {
                case 100031:
                    toast2.setText(getString(R.string.send2blog_err_no_account)).show();
                    break;
                case 100033:
                    toast2.setText(getString(R.string.send2blog_err_share_fail)).show();
                    break;
                case 100034:
                    toast2.setText(getString(R.string.send2blog_err_sensitive_words)).show();
                    break;
                case 100037:
                case 100040:
                case 100035:
                    toast2.setText(getString(R.string.send2blog_err_exception_account)).show();
                    break;
                case 100036:
                    toast2.setText(getString(R.string.send2blog_err_exceed_limit)).show();
                    break;
                case 100038:
                case 100039:
                    toast2.setText(getString(R.string.send2blog_succ)).show();
                    break;
                default:
                    toast2.setText(getString(R.string.send2blog_err_default)).show();
            }
        }
    }
}
