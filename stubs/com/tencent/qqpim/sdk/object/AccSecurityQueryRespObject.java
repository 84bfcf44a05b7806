// Stand-in for the contacts sync SDK's account protection query answer.
package com.tencent.qqpim.sdk.object;

public class AccSecurityQueryRespObject {
}
