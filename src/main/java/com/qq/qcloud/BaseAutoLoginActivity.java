/*
 * Adds session handling to BaseActivity. Creation registers this screen's handler with AppContext
 * and then branches: an existing login refreshes metadata, an account that needs login is logged
 * out and the screen closes, and otherwise the screen only logs the state. checkLogin starts a
 * background login with the stored account and listens through AutoLoginCallback, whose listener
 * is detached on every pause. A handler message whose "ret" is 0 saves metadata and calls the
 * onLoginSuccess hook.
 */
package com.qq.qcloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.platform.ILoginInfo;
import com.qq.qcloud.platform.LoginListener;

import org.slf4j.LoggerFactory;

public class BaseAutoLoginActivity extends BaseActivity
{
	/**
	 * Consecutive state codes 0 through 3.
	 */
	public final int STATE_IDLE        = 0;
    public final int STATE_LOGGING_IN  = STATE_IDLE + 1;
	public final int STATE_VERIFYING   = STATE_LOGGING_IN + 1;
	public final int STATE_ERROR 	   = STATE_VERIFYING + 1;
	/**
	 * 30 seconds, passed as the timeout of each login attempt.
	 */
	private final int TIMEOUT_MS       = 30*1000;
	private int timeoutMs              = TIMEOUT_MS;
	
	AccountManager loginController;
	/**
	 * Together with verifyCode, sent as extras by startVerifyActivity.
	 */
	byte [] verifyImage;
	String verifyCode;
	
	/**
	 * When true, checkLogin returns early unless forced.
	 */
	boolean autoLoginDone = false;

	static void startVerifyActivity(BaseAutoLoginActivity activity, String uin) {
		Intent intent = new Intent(activity, activity.loginController.getLoginActivityClass());
		intent.putExtra("VERIFY", true);
		intent.putExtra("UIN", uin);
		intent.putExtra("VERIFY_CODE", activity.verifyCode);
		intent.putExtra("IMAGE", activity.verifyImage);
		// Request code 4; the result comes back through onActivityResult.
		activity.startActivityForResult(intent, 4);
	}

	static void relogin(BaseAutoLoginActivity activity) {
		// Logs out first, then closes this screen.
		AppContext.getInstance().logout(activity);
		activity.finish();
	}

	static void onLoginError() {
	}

	static void refreshMetaData() {
		MetaDataManager.getInstance(AppContext.getInstance()).refresh();
	}

	static void onLoginDone() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy, so AppContext reaches this screen only while it
		// exists.
		AppContext.getInstance().addHandler(loginHandler);
		loginController = AppContext.getInstance().getAccountManager();
		        
        if (AppContext.getInstance().isLogined()) {
            MetaDataManager.getInstance(AppContext.getInstance()).refresh();
            LoggerFactory.getLogger("BaseAutoLoginActivity").info("app logined.");
        } 
        else if (loginController.needLogin()) {
            LoggerFactory.getLogger("BaseAutoLoginActivity").info("app should login");
        	AppContext.getInstance().logout(this);
            this.finish();
        }
        else {
            LoggerFactory.getLogger("BaseAutoLoginActivity").info("app not logined.");
        }
	}
	
	public static AppContext getAppContext() {
	    return AppContext.getInstance();
	}
	
	/**
	 * 返回登陆信息
	 */
	public final ILoginInfo getLoginInfo() {
		return loginController.getLoginInfo();
	}
	
	@Override
	public void onMessageReceived(Message msg) {
	    Bundle bd = msg.getData();
	    // Bundle.getInt yields 0 for a missing key, so a message without "ret", such as one from
	    // sendRefreshMessage, also takes the success path.
	    int netComm = bd.getInt("ret");
	    if (netComm == 0) {
	        if (null != MetaDataManager.getInstance(AppContext.getInstance())) {                
                MetaDataManager.getInstance(AppContext.getInstance()).save();
            }
	        
	        // Requests garbage collection right after the metadata save.
	        System.gc(); 
	        
	        onLoginSuccess();
	    }
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
		super.onPause();
		// Pairs with addListener in checkLogin, so a login answer that arrives after pausing does
		// not reach this screen's callback.
		loginController.removeListener(loginCallback);
	}

    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
    	AppContext.getInstance().removeHandler(loginHandler);
	}
	
	protected void onLoginSuccess() {};

	/**
	 * Signs the stored account in again when the app is not signed in (or always, with force);
	 * the answer goes to the login callback. An account that must type its password goes to the
	 * login screen.
	 */
	protected final void checkLogin(boolean force) {
		// With force false and the app already logged in, nothing happens; with force true both
		// checks are skipped.
		if (!force && (autoLoginDone || AppContext.getInstance().isLogined())) {
			return;
		}
		if (loginController.needLogin()) {
			relogin(this);
			return;
		}
		ILoginInfo info = loginController.getLoginInfo();
		// Without stored login info, no attempt is made and no listener is added.
		if (info != null) {
			loginController.addListener(loginCallback);
			// Uses only the stored account; the password argument is null.
			loginController.loginWithPwdMd5(info.getAccount(), null, timeoutMs, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}	
	
	/**
	 * Field initializers run after the BaseActivity constructor, so the message holder already
	 * exists here and this is the same handler getHandler returns.
	 */
	private Handler loginHandler = getHandler();
	private LoginListener loginCallback = new AutoLoginCallback(this);
}
