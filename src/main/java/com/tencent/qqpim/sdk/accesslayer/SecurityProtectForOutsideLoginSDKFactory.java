/*
 * Creates a new SecurityProtectForOutsideLoginSDKProcessorImpl for the given ESDKPRODUCT on each
 * call, and returns it as ISecurityProtectForOutsideLoginSDKProcessor so callers depend only on
 * the interface.
 */
package com.tencent.qqpim.sdk.accesslayer;

import com.tencent.qqpim.sdk.accesslayer.interfaces.ISecurityProtectForOutsideLoginSDKProcessor;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ESDKPRODUCT;
import com.tencent.qqpim.sdk.apps.security.SecurityProtectForOutsideLoginSDKProcessorImpl;

public class SecurityProtectForOutsideLoginSDKFactory {

	public static ISecurityProtectForOutsideLoginSDKProcessor getSecurityProtectProcessor(ESDKPRODUCT iProduct){
		return new SecurityProtectForOutsideLoginSDKProcessorImpl(iProduct);
	}
	
}
