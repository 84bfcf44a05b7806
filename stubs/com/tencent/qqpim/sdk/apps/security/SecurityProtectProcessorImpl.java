// Stand-in for the contacts sync SDK's account protection processor.
package com.tencent.qqpim.sdk.apps.security;

import com.tencent.qqpim.sdk.accesslayer.interfaces.ISecurityProtectProcessor;

public class SecurityProtectProcessorImpl implements ISecurityProtectProcessor {
}
