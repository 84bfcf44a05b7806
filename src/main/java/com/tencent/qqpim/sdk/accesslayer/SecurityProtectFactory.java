/*
 * Hands out ISecurityProtectProcessor objects, creating a new SecurityProtectProcessorImpl on
 * every call, so callers share no object through it.
 */
package com.tencent.qqpim.sdk.accesslayer;

import com.tencent.qqpim.sdk.accesslayer.interfaces.ISecurityProtectProcessor;
import com.tencent.qqpim.sdk.apps.security.SecurityProtectProcessorImpl;

/**
 * 取得防护接口实例的工厂类
 */
public class SecurityProtectFactory {

	public static ISecurityProtectProcessor getSecurityProtectProcessor(){
		return new SecurityProtectProcessorImpl();
	}
	
}
