/*
 * List-screen counterpart of BaseActivity with only the lock and message parts. Each resume tracks
 * the lock state, each pause locks the app through LockManager unless a lock is pending, and
 * destruction releases the message holder and runs AppCleaner.
 */
package com.qq.qcloud;

import android.app.ListActivity;
import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.helper.AppCleaner;
import com.qq.qcloud.lock.LockManager;
import com.qq.qcloud.lock.LockStateTracker;

public class BaseListActivity extends ListActivity implements Handler.Callback {
    
    private MessageHandlerHolder messageHandler = new MessageHandlerHolder(BaseListActivity.this /* callback*/);
    
    private LockStateTracker lockState = new LockStateTracker();
    
    @Override
    protected void onPause() {
        if (!lockState.pending) {
            LockManager.getInstance(this).setLocked(true);
        }
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Unlike BaseActivity, tracking happens after the framework resume.
        lockState.track(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.release();
        AppCleaner.clean();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Consumes every message without acting on it.
        return true;
    }
}
