/*
 * Opens the membership privilege page in the shared web-view activity, hides its bottom bar and
 * turns the right title button into an open or renew membership action. createIntent builds the
 * launch intent. It reads a URL template from cloud configuration, fills its ${clientuin} and
 * ${clientkey} placeholders with the current account's number and client key, and passes the
 * result as the "url" extra.
 */
package com.qq.qcloud.activity.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.utils.ByteUtils;
import com.qq.qcloud.utils.LogUtil;

public class HuangzhuanDetail extends WebViewActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomBar();

    }
    
    protected void hideBottomBar() {
    	findViewById(R.id.bottomBar).setVisibility(View.GONE);
    	setupRightButton();
    }
    
    protected void setupRightButton() {
    	// The label follows the user's VIP status when the screen is created; this class does not
    	// refresh it later.
    	String buttonText = VipTextHelper.getString(getBaseContext(), 
    			VelneliaApplication.getInstance().getUserInfo().isVip() ? R.string.renewals_vip : R.string.open_vip);
    	mRightBtnText.setText(buttonText);
    	mRightBtnText.setOnClickListener(new DetailClickListener(this));
    	mRightBtnText.setVisibility(View.VISIBLE);
    }
    
    protected void setTitle() {
    	setTitleText(R.string.detail_page_title);
    }
    
    public static Intent createIntent(Context context) {
    	Intent intent = new Intent();
    	intent.setClass(context, HuangzhuanDetail.class);
        String url = VelneliaApplication.getInstance().getCloudConfig().getString("ClientParam_previlege_url", "");
    	long clientUin = (VelneliaApplication.getInstance().getUin());
    	String clientKey = "";
    	byte[] bytesClientKey = VelneliaApplication.getInstance().getAccountManager().getCurrentAccount().getClientKeyBytes();
    	// Without key bytes, clientKey stays empty, so the placeholder is replaced by nothing
    	// rather than by the text "null".
    	if(bytesClientKey != null){
    	    clientKey = ByteUtils.bytesToString(bytesClientKey);
    	}
    	LogUtil.debug("WebViewActivity", "clientUin:"+clientUin);
    	LogUtil.debug("WebViewActivity", "clientKey length:"+clientKey.length());
    	url = url.replace("${clientuin}", ""+clientUin);
    	// logged before the client key is filled in, so the key stays out of the log
    	LogUtil.info("WebViewActivity", "Detail Page url = " + url);
    	url = url.replace("${clientkey}", ""+clientKey);
    	intent.putExtra("url", url);
    	
    	return intent;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 0 is handled, and only by logging; the superclass's onActivityResult
    	// is not called.
    	switch (requestCode) {
    	case 0:
    		LogUtil.info("WebViewActivity", "resultCode = " + resultCode);
    		break;
    	}
    }
}
