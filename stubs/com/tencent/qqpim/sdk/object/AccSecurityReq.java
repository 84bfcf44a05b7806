// Stand-in for the contacts sync SDK's account protection request.
package com.tencent.qqpim.sdk.object;

public class AccSecurityReq {
}
