// Stand-in for the contacts sync SDK's push connect strategy: no push server is configured, so there is no address to try.
package com.tencent.qqpim.push;

import com.tencent.qqpim.sdk.libs.netengine.DefaultConnectStrategy;

class AddrConnectStrategy extends DefaultConnectStrategy {
}
